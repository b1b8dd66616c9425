/*
 * Binds each transaction in the held list to a row showing its description, date, a signed dollar
 * amount and the balance after it. Rows are read straight from the list at bind time, with no
 * filtering or sorting.
 */
package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvovel.zalvovel.Model.transactionData;
import com.zalvovel.zalvovel.R;

import java.util.ArrayList;

/**
 * Lists an account's transactions. It keeps the caller's list itself, so pages that
 * AccountTransaction appends show after notifyDataSetChanged.
 */
public class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.MyViewHolder> {
    Context context;
    private ArrayList<transactionData> transactionList;

    /**
     * Finds the four text views once per inflated row, so binding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_desc, tv_date, tv_amount, tv_balance;

        public MyViewHolder(View view) {
            super(view);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_balance = (TextView) view.findViewById(R.id.tv_balance);
        }
    }

    public TransactionListAdapter(Context context, ArrayList<transactionData> transactionList) {
        this.context = context;
        this.transactionList = transactionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_transaction_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        transactionData data = transactionList.get(position);
        holder.tv_desc.setText(data.getTransactionDesc());
        holder.tv_date.setText(data.getTransactionDate());
        // A transaction is either a debit or a credit; the unused one comes empty.
        if (TextUtils.isEmpty(data.getTransactionDebit())) {
            holder.tv_amount.setText("+$" + data.getTransactionCredit());
        } else {
            holder.tv_amount.setText("-$" + data.getTransactionDebit());
        }
        // The balance string is shown as received, with a fixed label and a dollar sign.
        holder.tv_balance.setText("Balance $" + data.getTransactionBalance());
    }

    @Override
    public int getItemCount() {
        // Reads the live size, so rows appended to the same list count once the adapter is
        // notified.
        return transactionList.size();
    }
}
