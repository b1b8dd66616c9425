/*
 * Shows bank accounts as RecyclerView rows with the provider name, a masked account number and a
 * dollar-prefixed balance, and opens AccountTransaction when a row is tapped. onBindViewHolder
 * fills each row from bankList and passes the account number through hideBankAcno, which builds
 * its result in the shared hidden_no field. The tap handler copies the row's name, number, bank
 * code, balance and id into the intent, so AccountTransaction receives the full, unmasked number.
 * The toast and dialog helpers use the constructor's context.
 */
package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Data_Bank;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.AccountTransaction;

import java.util.ArrayList;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.MyViewHolder> {

    Context context;
    private ArrayList<Data_Bank> bankList;
    /**
     * Scratch value for hideBankAcno; it is reset to empty at the start of every call and returned
     * at the end, so it is meaningful only right after a call.
     */
    String  hidden_no;

    public BankAdapter(Context context, ArrayList<Data_Bank> bankList) {
        this.context = context;
        this.bankList = bankList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bank_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        Data_Bank bank = bankList.get(position);

        holder.ProviderName.setText(bankList.get(position).getProviderName());


        holder.AccountNo.setText(hideBankAcno(bankList.get(position).getAccountNo()));



        // The balance is appended as is after a literal dollar sign, with no number formatting.
        holder.balance.setText("$"+ bankList.get(position).getBalance());



        // Extras are read from bankList at tap time using the position captured at bind time; the
        // account number sent is the raw value, not the masked text shown in the row.
        holder.rlBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(context, AccountTransaction.class);
                in.putExtra("bank_name",bankList.get(position).getProviderName());
                in.putExtra("account_no",bankList.get(position).getAccountNo());
                in.putExtra("bank_code",bankList.get(position).getBankCode());
                in.putExtra("account_balance",bankList.get(position).getBalance());
                in.putExtra("selected_bank_id",bankList.get(position).getId());
                context.startActivity(in);

            }
        });














    }


    // Keeps the first four and last four characters and masks the rest with '*'.
    private String hideBankAcno(String acno) {

        // Null or empty input skips the loop, and the method returns the empty string.
        hidden_no = "";
            if (!TextUtils.isEmpty(acno)) {

                String bank_no = acno;




                // A non-empty number needs at least four characters, because the substring for the
                // last four starts at length minus four and throws StringIndexOutOfBoundsException
                // on shorter input.
                String bank_first_four = bank_no.substring(0, 3);
                String bank_last_four = bank_no.substring(bank_no.length() - 4, bank_no.length());

                // Example: '1234567890' keeps indices 0–3 and 6–9 and masks 4–5, giving
                // '1234**7890'; with eight or fewer characters the two kept ranges cover every
                // index, so nothing is masked.
                for (int i = 0; i < bank_no.length(); i++) {

                    if (i <= 3) {
                        hidden_no = hidden_no + Character.toString(bank_no.charAt(i));
                    } else if (i >= (bank_no.length() - 4) && i <= bank_no.length()) {
                        hidden_no = hidden_no + (Character.toString(bank_no.charAt(i)));
                    } else {
                        hidden_no = hidden_no + "*";
                    }

                }

            }

        return hidden_no;
        }













    @Override
    public int getItemCount() {
        // One row per entry in bankList at the time of the call.
        return bankList.size();
    }







    public void showToast(String value) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Two-button dialog whose buttons both just dismiss it; nothing is reported back to the
     * caller.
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
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton(button1, dialogClickListener)
                .setNegativeButton(button2, dialogClickListener).show();
    }

    /**
     * Caches the three text views and the clickable row container, looked up once per inflated
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView ProviderName, AccountNo,balance;
        LinearLayout rlBank;

        public MyViewHolder(View view) {
            super(view);

            ProviderName = view.findViewById(R.id.ProviderName);
            AccountNo = view.findViewById(R.id.AccountNo);
            balance = view.findViewById(R.id.balance);
            rlBank = view.findViewById(R.id.row_layout_bank);

        }


    }

}
