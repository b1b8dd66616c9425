/*
 * Shows upcoming bills in a RecyclerView, one row per UpcomingBill. Each row has a zero-padded day
 * with the month, the due text, the bill name and a dollar amount. Every bind also sums the
 * amounts of the whole list and writes that total into the static total view on Overview_Fragment,
 * so that view must exist before any row is bound. The adapter keeps a reference to the caller's
 * list, so getItemCount follows whatever that list holds.
 */
package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Fragment.Overview_Fragment;
import com.zalvovel.zalvovel.Model.UpcomingBill;
import com.zalvovel.zalvovel.R;

import java.util.ArrayList;

public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.MyViewHolder> {
    /**
     * Used only to build toasts and dialogs.
     */
    Context context;
    private ArrayList<UpcomingBill> billList;

    public UpcomingAdapter(Context context, ArrayList<UpcomingBill> billList) {
        this.context = context;
        this.billList = billList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_upcomingbill_list, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView day_month,tv_due,tv_billType,tv_amount;

        public MyViewHolder(View view) {
            super(view);
            day_month = (TextView) view.findViewById(R.id.day_month);
            tv_due = (TextView) view.findViewById(R.id.tv_due);
            tv_billType = (TextView) view.findViewById(R.id.tv_billType);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        String day_value = "";
        // A day below 10 is rebuilt from its integer value with a leading zero, so "7" and "07"
        // both show as "07", while "12" is shown as given. A day that is not an integer makes
        // Integer.valueOf throw.
        if (Integer.valueOf(billList.get(position).getDay())<10){
            day_value = "0"+Integer.valueOf(billList.get(position).getDay());
        }else {
            day_value = billList.get(position).getDay();
        }

        holder.day_month.setText(day_value+" "+billList.get(position).getMonth());
        holder.tv_due.setText(billList.get(position).getDue());
        holder.tv_billType.setText(billList.get(position).getBillname());

        // amountNew is shown unless it is exactly the string "0", in which case the original
        // amount is shown; for example, amount "50" with amountNew "0" shows "$50".
        if (billList.get(position).getAmountNew().matches("0")) {
            holder.tv_amount.setText("$" + billList.get(position).getAmount());
        }else {
            holder.tv_amount.setText("$" + billList.get(position).getAmountNew());
        }
        // Total of all upcoming bills, shown in the overview header
        Integer total_up_bill = 0;
        // The total is rebuilt from scratch on every bind from getAmount of each bill, regardless
        // of amountNew. Any amount that is not an integer makes parseInt throw.
        for (int i=0;i<billList.size();i++){
            total_up_bill=total_up_bill+Integer.parseInt(billList.get(i).getAmount());
        }
        Overview_Fragment.tv_total_upbills.setText("$"+total_up_bill);
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    /**
     * Shows a short toast on the adapter's context.
     */
    public void showToast(String value) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons only dismiss the dialog. The builder uses the constructor's context, so that
     * context must be able to host a dialog.
     */
    public void alertDialog(String message, String button1, String button2) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton(button1, dialogClickListener)
                .setNegativeButton(button2, dialogClickListener).show();
    }
}
