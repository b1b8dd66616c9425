/*
 * Shows investment records in a RecyclerView, one row per item, and lets the user open an edit
 * screen for a row or delete the record through the server. Two list fields work together: allList
 * holds the full data and investmentList is what the rows show. setFilter swaps in a copy, and
 * onAttachedToRecyclerView points investmentList back at allList. A delete tap stores the row
 * position and opens a yes/no dialog, and only its Yes button sends the request. The row leaves
 * both lists once the reply carries status "200". Row taps, the dialog and the reply callbacks all
 * read the shared investmentList and position_delete.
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

import com.zalvovel.zalvovel.Model.Investment_Data;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Update_Investment;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InvestmentAdapter extends RecyclerView.Adapter<InvestmentAdapter.MyViewHolder> {
 Context context;
    /**
     * Holds the row position of the most recent delete tap, read when the delete is confirmed.
     */
    int position_delete;
    /**
     * allList is the unfiltered data and investmentList is the list bound to rows; both name the
     * same object until setFilter runs, and every position the adapter uses indexes
     * investmentList.
     */
    private ArrayList<Investment_Data> allList, investmentList;

    /**
     * Looks up the row's views once per inflated row, so binding needs no further findViewById
     * calls; edit and delete each have a text view and a surrounding layout, giving every action
     * two tap targets.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView investment_name, tv_amount, tv_time_frame, tv_return_investment, tv_percentage_return, tv_edit, tv_delete;
        LinearLayout ll_edit, ll_delete;
        public MyViewHolder(View view) {
            super(view);
            investment_name = (TextView) view.findViewById(R.id.investment_name);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_time_frame = (TextView) view.findViewById(R.id.tv_time_frame);
            tv_return_investment = (TextView) view.findViewById(R.id.tv_return_investment);
            tv_percentage_return = (TextView) view.findViewById(R.id.tv_percentage_return);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so removals here change that list; a
     * search shows a copy until the fragment sets this adapter again after a reload.
     */
    public InvestmentAdapter(Context context, ArrayList<Investment_Data> investmentList) {
        this.context = context;
        this.allList = investmentList;
        this.investmentList = investmentList;
    }

    /**
     * Runs when the adapter is attached to a RecyclerView; dropping any filtered copy here means a
     * reattached list starts from the full data again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        investmentList = allList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_investment_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Investment_Data data1 = investmentList.get(position);
        holder.investment_name.setText(investmentList.get(position).getCategoryName());
        holder.tv_amount.setText("$"+investmentList.get(position).getAmountInvested());
        holder.tv_time_frame.setText(investmentList.get(position).getTimeframe() +" "+investmentList.get(position).getHowLongTime());
        holder.tv_return_investment.setText("$"+investmentList.get(position).getReturnOnInvestment());
        holder.tv_percentage_return.setText(investmentList.get(position).getPercentageReturn());

        // Both edit targets start Update_Investment with the row id under "catid" and the shown
        // values under their own keys, read at the position captured at bind time; that position
        // stays correct because removeItemAtPosition rebinds the rows after a removed one.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context,Update_Investment.class);
                in.putExtra("catid",investmentList.get(position).getId());
                in.putExtra("cat_type",investmentList.get(position).getCategoryName());
                in.putExtra("amount_invested",investmentList.get(position).getAmountInvested());
                in.putExtra("timeframe",investmentList.get(position).getTimeframe());
                in.putExtra("how_long_time",investmentList.get(position).getHowLongTime());
                in.putExtra("return_on_investment",investmentList.get(position).getReturnOnInvestment());
                in.putExtra("percentage_return",investmentList.get(position).getPercentageReturn());
                context.startActivity(in);
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context,Update_Investment.class);
                in.putExtra("catid",investmentList.get(position).getId());
                in.putExtra("cat_type",investmentList.get(position).getCategoryName());
                in.putExtra("amount_invested",investmentList.get(position).getAmountInvested());
                in.putExtra("timeframe",investmentList.get(position).getTimeframe());
                in.putExtra("how_long_time",investmentList.get(position).getHowLongTime());
                in.putExtra("return_on_investment",investmentList.get(position).getReturnOnInvestment());
                in.putExtra("percentage_return",investmentList.get(position).getPercentageReturn());
                context.startActivity(in);
            }
        });

        // A delete tap only records the position and asks for confirmation, passing the row id
        // read at tap time; nothing changes until Yes is pressed and the server replies.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this investments", "Yes", "No", investmentList.get(position).getId());
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this investments", "Yes", "No", investmentList.get(position).getId());
            }
        });
    }
 /**
  * Removes the row from the shown list, then removes that same object from the full list, so a row
  * deleted while a filter is active does not come back when the full list is restored.
  * notifyItemRangeChanged rebinds the rows after the removed one so their click listeners capture
  * their new positions: after row 2 is removed, old row 5 becomes row 4, and without the rebind
  * its listener would still use 5 and act on the next item.
  */
 public void removeItemAtPosition(int position) {
        allList.remove(investmentList.remove(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, investmentList.size());
    }
    @Override
    public int getItemCount() {
        return investmentList.size();
    }

    /**
     * Builds and shows a two-button dialog with the given texts; the positive button starts the
     * delete for id and the negative one only closes it, and cancelling the dialog reaches neither
     * branch.
     */
    public void alertDialog(String message,String button1,String button2,final String id) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        call_delete_investment(id);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(button1, dialogClickListener)
                .setNegativeButton(button2, dialogClickListener).show();
    }

    private void call_delete_investment(String id) {
        // The progress dialog is shown before the request is queued and is dismissed on every path
        // through onResponse and in onFailure. The row confirmed here is the one the reply removes.
        final Investment_Data deleted=investmentList.get(position_delete);
        final ProgressDialog pd=new ProgressDialog(context, 0);
        pd.setMessage("Please wait...");
        pd.show();

        // A new Retrofit instance is built for every delete, using the shared base URL and HTTP
        // client from Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        // Preferences file "LOGIN" is opened in private mode. A missing id or token is sent as
        // an empty string.
        SharedPreferences sp=context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id=sp.getString("id","");
        String accessToken=sp.getString("accessToken","");

        // The call is queued asynchronously, so the callbacks below run after this method has
        // returned; by then position_delete may already hold a later tap, which is why the
        // confirmed row object is captured first.
        Call<ResponseBody> call=restInterface.deleteinvestment(user_id, id, "YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try  {
                    // Retrofit gives a null body for a non-2xx reply; that null, or text that is
                    // not JSON, lands in the outer catch, which only dismisses the dialog and
                    // shows no message.
                    String json_out = response.body().string();
                    JSONObject data = new JSONObject(json_out);
                    Log.e("delete_investment", "" + json_out);
                    try{
                        // matches treats "200" as a regular expression over the whole value, so
                        // only the exact string 200 passes; "2000", or a missing status (optString
                        // gives ""), goes to the else branch, which just shows the server's
                        // message.
                        if(data.optString("status").matches("200")){
                            pd.dismiss();
                            // The row is found by object rather than by the tapped position, so a
                            // list that was filtered or changed since the tap still loses the
                            // right row; -1, meaning the row is no longer shown, skips the
                            // removal.
                            int at=investmentList.indexOf(deleted);
                            if(at>=0) removeItemAtPosition(at);
                            Toast.makeText(context,data.optString("message"), Toast.LENGTH_SHORT).show();
                        }else {
                            pd.dismiss();
                            Toast.makeText(context,data.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(context, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On request failure the progress dialog closes, Utils.NO_NETWORK is shown and the
                // row stays.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                Toast.makeText(context, Utils.NO_NETWORK, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setFilter(ArrayList<Investment_Data> newList) {
        // Copies into a fresh list, so the list given to the constructor is never narrowed.
        investmentList = new ArrayList<>();
        investmentList.addAll(newList);
        // Every row is rebound, since the new list can differ from the old one at any position.
        notifyDataSetChanged();
    }

}
