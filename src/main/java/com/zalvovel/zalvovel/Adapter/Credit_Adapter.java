/*
 * Shows credit cards as RecyclerView rows, reusing the adapter_bank_list layout and its view ids:
 * the name on the card fills the provider-name view, a masked card number fills the account view
 * and the available balance fills the balance view. hideCreditCard masks the number, building its
 * result in the shared hidden_no field. Tapping a row opens AccountTransaction with only the
 * provider name and card id as extras. The toast and dialog helpers use the constructor's context.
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

import com.zalvovel.zalvovel.Model.Data_Credit;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.AccountTransaction;

import java.util.ArrayList;

public class Credit_Adapter extends RecyclerView.Adapter<Credit_Adapter.MyViewHolder> {

    Context context;
    private ArrayList<Data_Credit> cardList;
    /**
     * Scratch value for hideCreditCard; it is reset to empty at the start of each call and
     * returned at the end.
     */
    String hidden_no;

    public Credit_Adapter(Context context, ArrayList<Data_Credit> cardList) {
        this.context = context;
        this.cardList = cardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same row layout as the bank list, so MyViewHolder looks up the same view ids.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bank_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        Data_Credit credit = cardList.get(position);

        // The provider-name view holds the name on the card here, while the tap handler below
        // sends the card's provider name.
        holder.ProviderName.setText(cardList.get(position).getNameOnCard());


        holder.AccountNo.setText(hideCreditCard(cardList.get(position).getCardNumber()));


        // The available balance is shown after a literal dollar sign, with no number formatting.
        holder.balance.setText("$"+ cardList.get(position).getAvailableBalance());

        holder.rlBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only two extras are sent, so AccountTransaction gets no account number, bank
                // code or balance from a card row.
                Intent in = new Intent(context, AccountTransaction.class);
                in.putExtra("bank_name",cardList.get(position).getProviderName());
                in.putExtra("selected_bank_id",cardList.get(position).getId());
                context.startActivity(in);

            }
        });



    }



    // Keeps the first four and last four characters and masks the rest with '*'.
    private String hideCreditCard(String cardNumber) {

        // Null or empty input skips masking, and the method returns the empty string.
        hidden_no = "";
        if (!TextUtils.isEmpty(cardNumber)) {

            String card_no = cardNumber;




            // A non-empty card number needs at least four characters; the substring for the last
            // four starts at length minus four and throws StringIndexOutOfBoundsException on
            // shorter input.
            String card_first_four = card_no.substring(0, 3);
            String card_last_four = card_no.substring(card_no.length() - 4, card_no.length());

            // Example: '1234567812345678' (16 characters) keeps indices 0–3 and 12–15 and masks
            // 4–11, giving '1234********5678'; eight or fewer characters are returned unmasked.
            for (int i = 0; i < card_no.length(); i++) {

                if (i <= 3) {
                    hidden_no = hidden_no + Character.toString(card_no.charAt(i));
                } else if (i >= (card_no.length() - 4) && i <= card_no.length()) {
                    hidden_no = hidden_no + (Character.toString(card_no.charAt(i)));
                } else {
                    hidden_no = hidden_no + "*";
                }

            }

        }

        return hidden_no;

    }



    @Override
    public int getItemCount() {
        // One row per card in cardList when the call is made.
        return cardList.size();
    }







    public void showToast(String value) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons only dismiss the dialog; which one was pressed is not passed on.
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
     * Caches the row's text views and clickable container, using the bank-row ids because the
     * layout is shared.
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
