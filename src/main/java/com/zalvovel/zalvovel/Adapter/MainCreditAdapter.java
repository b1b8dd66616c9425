package com.zalvovel.zalvovel.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Data_Credit;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.AccountTransaction;
import com.zalvovel.zalvovel.activity.Update_Credit_Card;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainCreditAdapter extends RecyclerView.Adapter<MainCreditAdapter.MyViewHolder> {

    Context context;
    private ArrayList<Data_Credit> allList, cardList;
    String hidden_no;
    int position_delete;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView card_name, tv_card_no, tv_exp_month,tv_exp_year,tv_bank_name,tv_card_type,tv_credit_limit,tv_edit,tv_delete;
        LinearLayout ll_edit,ll_delete,ll_bank_name,bank_details;
        public MyViewHolder(View view) {
            super(view);
            card_name = (TextView) view.findViewById(R.id.card_name);
            tv_card_no = (TextView) view.findViewById(R.id.tv_card_no);
            tv_exp_month = (TextView) view.findViewById(R.id.tv_exp_month);
            tv_exp_year = (TextView) view.findViewById(R.id.tv_exp_year);
            tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
            tv_card_type = (TextView) view.findViewById(R.id.tv_card_type);
            tv_credit_limit = (TextView) view.findViewById(R.id.tv_credit_limit);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);

            ll_edit=(LinearLayout) view.findViewById(R.id.ll_edit);
            ll_delete=(LinearLayout) view.findViewById(R.id.ll_delete);
            ll_bank_name=(LinearLayout) view.findViewById(R.id.ll_bank_name);
            bank_details=(LinearLayout) view.findViewById(R.id.bank_details);

        }
    }


    public MainCreditAdapter(Context context, ArrayList<Data_Credit> cardList) {
        this.context = context;
        this.allList = cardList;
        this.cardList = cardList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        cardList = allList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_adapter_credit_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MainCreditAdapter.MyViewHolder holder, final int position) {
        final Data_Credit card = cardList.get(position);
        holder.card_name.setText(cardList.get(position).getNameOnCard());
        holder.tv_card_no.setText(hideCreditCard(cardList.get(position).getCardNumber()));
        holder.tv_exp_month.setText(cardList.get(position).getExpirationM());
        holder.tv_exp_year.setText(cardList.get(position).getExpirationY());
        holder.tv_bank_name.setText(cardList.get(position).getProviderName());
        holder.tv_card_type.setText(cardList.get(position).getCardName());
        holder.tv_credit_limit.setText("$" + cardList.get(position).getCreditLimit());

        holder.ll_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, AccountTransaction.class);
                in.putExtra("bank_name", cardList.get(position).getProviderName());
                in.putExtra("selected_bank_id", cardList.get(position).getId());
                context.startActivity(in);
            }
        });
        holder.bank_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, AccountTransaction.class);
                in.putExtra("bank_name", cardList.get(position).getProviderName());
                in.putExtra("selected_bank_id", cardList.get(position).getId());
                context.startActivity(in);
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, Update_Credit_Card.class);
                in.putExtra("card_name", cardList.get(position).getNameOnCard());
                in.putExtra("card_num", cardList.get(position).getCardNumber());
                in.putExtra("bank_name", cardList.get(position).getProviderName());
                in.putExtra("card_id", cardList.get(position).getCardId());
                in.putExtra("card_type", cardList.get(position).getCardName());
                in.putExtra("exp_month", cardList.get(position).getExpirationM());
                in.putExtra("exp_year", cardList.get(position).getExpirationY());
                in.putExtra("credit_limit", cardList.get(position).getCreditLimit());
                in.putExtra("ava_balance", cardList.get(position).getAvailableBalance());
                in.putExtra("selected_bank_id", cardList.get(position).getId());
                context.startActivity(in);
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, Update_Credit_Card.class);
                in.putExtra("card_name", cardList.get(position).getNameOnCard());
                in.putExtra("card_num", cardList.get(position).getCardNumber());
                in.putExtra("bank_name", cardList.get(position).getProviderName());
                in.putExtra("card_id", cardList.get(position).getCardId());
                in.putExtra("card_type", cardList.get(position).getCardName());
                in.putExtra("exp_month", cardList.get(position).getExpirationM());
                in.putExtra("exp_year", cardList.get(position).getExpirationY());
                in.putExtra("credit_limit", cardList.get(position).getCreditLimit());
                in.putExtra("ava_balance", cardList.get(position).getAvailableBalance());
                in.putExtra("selected_bank_id", cardList.get(position).getId());
                context.startActivity(in);

            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this card", "Yes", "No", cardList.get(position).getId());
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this card", "Yes", "No", cardList.get(position).getId());
            }
        });
    }

    // Keeps the first four and last four characters and masks the rest with '*'
    private String hideCreditCard(String cardNumber) {
        hidden_no="";

        if (!TextUtils.isEmpty(cardNumber)) {
            String card_no = cardNumber;
            card_no.substring(0, 3);
            card_no.substring(card_no.length() - 4, card_no.length());
            for (int i = 0; i < card_no.length(); i++) {
                if (i <= 3) {
                    hidden_no = hidden_no + Character.toString(card_no.charAt(i));
                } else if (i >= (card_no.length() - 4) && i <= card_no.length()) {
                    hidden_no = hidden_no + Character.toString(card_no.charAt(i));
                } else {
                    hidden_no = hidden_no + "*";
                }
            }
        }
        return hidden_no;
    }

    public void removeItemAtPosition(int position) {
        allList.remove(cardList.remove(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, cardList.size());
    }
    @Override
    public int getItemCount() {
        return cardList.size();
    }


    public void alertDialog(String message, String button1, String button2,String id) {


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        call_delete_card(id);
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

    private void call_delete_card(String id) {
        final ProgressDialog pd = new ProgressDialog(context,0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        SharedPreferences sp = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id=sp.getString("id","");
        String accessToken=sp.getString("accessToken","");

        Call<ResponseBody> call = restInterface.deletecreditcard(user_id,id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;

                try {
                    String str = response.body().string();
                    data = new JSONObject(str);
                    Log.e("delete_bank", "" + str);

                    try {
                        if (data.optString("status").matches("200")) {
                            data.getJSONObject("data");
                            pd.dismiss();
                            removeItemAtPosition(position_delete);
                            Toast.makeText(context, data.optString("message"), Toast.LENGTH_SHORT).show();

                        } else {
                            pd.dismiss();
                            Toast.makeText(context, data.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(context, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();

                }
            }

            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    public void setFilter(ArrayList<Data_Credit> newList){
        cardList  = new ArrayList<>();
        cardList.addAll(newList);
        notifyDataSetChanged();
    }
}
