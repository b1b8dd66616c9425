/*
 * Shows net worth entries in a RecyclerView and wires each row's edit and delete controls. Edit
 * hands the entry's fields to Add_Networth as intent extras. Delete first asks in alertDialog,
 * then call_delete_networth sends the request with the LOGIN credentials and, on success, removes
 * the entry from both lists. setFilter puts a search result in front of the full list, and the
 * full list comes back when the adapter is attached again, so allList is what both paths fall back
 * to.
 */
package com.zalvovel.zalvovel.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Networth_Data;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Add_Networth;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists net worth entries and lets the user edit (Add_Networth, filled in) or delete each one.
 * A delete removes the row only after the server answers with status "200".
 */
public class NetworthAdapter extends RecyclerView.Adapter<NetworthAdapter.MyViewHolder> {
    /**
     * Used to start Add_Networth, build the dialogs, read the LOGIN preferences and show toasts.
     * Row inflation uses the parent's context instead.
     */
    Context context;
    /**
     * allList is the fragment's list; bookingList is what the rows show, a copy after a search.
     */
    private ArrayList<Networth_Data> allList, bookingList;

    /**
     * Finds the row's four text views and two clickable areas once per inflated row, so binding
     * only sets text and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_type, tv_amount, tv_date;
        LinearLayout ll_edit, ll_delete;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        }
    }

    /**
     * Both fields start as the caller's list object itself, so until setFilter runs, a removal
     * here also changes the fragment's list.
     */
    public NetworthAdapter(Context context, ArrayList<Networth_Data> bookingList) {
        this.context = context;
        this.allList = bookingList;
        this.bookingList = bookingList;
    }

    /**
     * The fragment sets this adapter again after each reload, which brings back its full list
     * in place of an earlier search's copy.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        bookingList = allList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_networth_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // data1 is final so the listeners below capture this row's entry. Rebinding a recycled
        // holder sets new listeners, which replace the old ones.
        final Networth_Data data1 = bookingList.get(position);
        holder.tv_name.setText(data1.getNetworhName());
        holder.tv_type.setText(data1.getTypeofIncome());
        // The stored amount is only prefixed, not formatted, so an amount of "1500" shows as
        // "$1500".
        holder.tv_amount.setText("$" + data1.getAmount());
        holder.tv_date.setText(data1.getDate());

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add_Networth reads these keys and then updates this entry.
                Intent in = new Intent(context, Add_Networth.class);
                in.putExtra("networth_id", data1.getId());
                in.putExtra("name", data1.getNetworhName());
                in.putExtra("typeofincome", data1.getTypeofIncome());
                in.putExtra("amount", data1.getAmount());
                in.putExtra("date", data1.getDate());
                context.startActivity(in);
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent yet. The request goes out only if the user picks the positive
                // button.
                alertDialog("Are you sure you want to delete this networth", "Yes", "No", data1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, which after a search is the filtered copy rather than allList.
        return bookingList.size();
    }

    /**
     * One listener serves both buttons. Only BUTTON_POSITIVE starts the delete, and either button
     * dismisses the dialog. button1 labels the positive choice and button2 the negative one.
     */
    public void alertDialog(String message, String button1, String button2, final Networth_Data item) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    call_delete_networth(item);
                }
                dialog.dismiss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(button1, dialogClickListener)
                .setNegativeButton(button2, dialogClickListener).show();
    }

    private void call_delete_networth(final Networth_Data item) {
        // The dialog is dismissed in both callbacks, so it stays up until the request answers or
        // fails.
        final ProgressDialog pd = new ProgressDialog(context, 0);
        pd.setMessage("Please wait...");
        pd.show();

        // A Retrofit client is built for each delete from the base URL and HTTP client in Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        // Credentials come from the LOGIN preferences; empty strings are sent when they are
        // absent.
        SharedPreferences sp = context.getSharedPreferences("LOGIN", 0);
        String user_id = sp.getString("id", "");
        String accessToken = sp.getString("accessToken", "");

        // Sends the user id, the entry's id, the API key and the access token. On Android,
        // Retrofit delivers the callbacks on the main thread, so the list and the toast can be
        // changed directly inside them.
        Call<ResponseBody> objlogin = restInterface.deletenetworth(user_id, item.getId(), "YOUR_API_KEY", accessToken);
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pd.dismiss();
                try {
                    String json_out = response.body().string();
                    JSONObject data = new JSONObject(json_out);
                    Log.e("delete_networth", "" + json_out);
                    // matches with this pattern requires the whole string to be "200", so "2000"
                    // or " 200" fail. optString gives "" for a missing status, which also fails.
                    if (data.optString("status").matches("200")) {
                        // Removed from both lists, so a later search does not bring it back.
                        allList.remove(item);
                        bookingList.remove(item);
                        // A full refresh is used because the entry's position in the shown list is
                        // not tracked here.
                        notifyDataSetChanged();
                    }
                    // The server's message is shown whether or not the delete succeeded.
                    Toast.makeText(context, data.optString("message"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, and the entry stays in the list.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    /**
     * Takes the caller's search result. An empty result shows no rows until the full list is
     * restored.
     */
    public void setFilter(ArrayList<Networth_Data> newList) {
        // A copy, so the fragment's list is never narrowed.
        bookingList = new ArrayList<>();
        bookingList.addAll(newList);
        notifyDataSetChanged();
    }
}
