/*
 * Lists notification history entries in a RecyclerView, styling each row as read or unread from
 * its isread flag and formatting its creation time. Tapping a row sends a read request; on a "200"
 * status the entry is marked read locally, the list is redrawn, and bill notifications open
 * Bill_History. The delete button asks for confirmation, then sends a delete request whose success
 * removes the row at the stored position_delete index. Both requests build their own Retrofit
 * client on Utils.Base_Url and show a progress dialog that every response and failure path
 * dismisses.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.notification_history_api.notificationHistory;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Bill_History;
import com.zalvovel.zalvovel.extras.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;


public class myNotificationsAdapter extends RecyclerView.Adapter<myNotificationsAdapter.MyViewHolder> {

    /**
     * Holds the row container, message and date texts, icon and delete button, looked up once per
     * inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlRow;
        TextView tvMessage,tvDate;
        CircleImageView ivIcon;
        ImageButton ibDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlRow = (RelativeLayout) itemView.findViewById(R.id.browseTask);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivIcon = (CircleImageView) itemView.findViewById(R.id.imgProfile);
            ibDelete = (ImageButton) itemView.findViewById(R.id.ibDelete);

        }
    }

    /**
     * The caller's list, held directly: reads mark entries inside it and deletes remove entries
     * from it.
     */
    private List<notificationHistory> dataSet;
    Context context;
    /**
     * Used by the read request; the delete request reads its credentials from preferences instead.
     */
    String user_id,accessToken;

    public myNotificationsAdapter(Context context, List<notificationHistory> data, String user_id, String accessToken) {
        this.dataSet = data;
        this.context = context;
        this.user_id = user_id;
        this.accessToken = accessToken;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public myNotificationsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                  int viewType) {
        // Replaces the constructor's context with the RecyclerView's. Later dialogs, toasts, color
        // lookups and activity starts all use this one.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notifications_row_layout, parent, false);

        myNotificationsAdapter.MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tvMessage.setText(dataSet.get(position).getMessage());

        // The raw createdAt text is set first so it stays visible if parsing fails. On success it
        // is replaced by the same time parsed from yyyy-MM-dd HH:mm:ss and shown as dd-MM-yy.
        holder.tvDate.setText(dataSet.get(position).getCreatedAt());
        try {
            creationDate = Constants.formatDate(dataSet.get(position).getCreatedAt(),
                    "yyyy-MM-dd HH:mm:ss", "dd-MM-yy");
            holder.tvDate.setText(creationDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only "1", ignoring case, counts as read; any other value, such as "0", gets the unread
        // icon and colors.
        if (dataSet.get(position).getIsread().equalsIgnoreCase("1")) {
            holder.ivIcon.setImageResource(R.drawable.notification_hide);
            setDesign(holder, dataSet.get(position).getIsread());
        } else {
            holder.ivIcon.setImageResource(R.drawable.notification_show);
            setDesign(holder, dataSet.get(position).getIsread());
        }

        // position is the value captured at this bind. removeItemAtPosition rebinds later rows so
        // that their captured positions stay current.
        holder.rlRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readnotificationhistory(dataSet.get(position).getId(), position, dataSet.get(position));
            }
        });

        holder.ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in a field because the delete response callback reads it later, so the
                // most recently tapped row is the one removed.
                position_delete = position;
                alertDialog("Are you sure you want to delete this notification?", "Yes", "No",
                        dataSet.get(position).getId());

            }
        });
    }

    /**
     * Only the positive button sends the delete request; both buttons dismiss the dialog.
     */
    public void alertDialog(String message, String button1, String button2, final String id) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        call_delete_notification(id);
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

    /**
     * Index of the row most recently chosen for deletion, read when the delete succeeds.
     */
    int position_delete;

    private void call_delete_notification(String id) {
        final ProgressDialog pd = new ProgressDialog(context,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        // Credentials come from the "LOGIN" preferences, keys "id" and "accessToken", defaulting
        // to empty strings, rather than from the constructor fields.
        final SharedPreferences sp = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id = sp.getString("id", "");
        String accessToken = sp.getString("accessToken", "");

        Call<ResponseBody> call = restInterface.deletenotificationhistory(user_id, "YOUR_APP_ID", accessToken, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or text that is not JSON lands in the outer catch, which only
                    // dismisses the progress dialog.
                    String str = response.body().string();
                    final JSONObject jsonObject = new JSONObject(str);
                    Log.e("delete_bank", "" + str);
                    try {
                        // Status must match "200" exactly as a string. getJSONObject throws when
                        // the response has no "data" object; the inner catch then dismisses the
                        // dialog and shows the message without removing the row.
                        if (jsonObject.optString("status").matches("200")) {
                            JSONObject result = jsonObject.getJSONObject("data");
                            pd.dismiss();
                            removeItemAtPosition(position_delete);
                            Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        } else {
                            pd.dismiss();
                            Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(context,jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network or conversion failure the error is logged, the dialog is dismissed,
                // and the list is left unchanged.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }

    /**
     * Removes the entry from the backing list and animates its removal. The range change makes the
     * rows after it rebind, so their click listeners capture the shifted positions; removing index
     * 2 of 5 turns old row 3 into row 2.
     */
    public void removeItemAtPosition(int index) {
        this.dataSet.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, dataSet.size());
    }

    /**
     * Holds the last formatted date; it is written and then read within a single bind.
     */
    String creationDate;

    /**
     * Sends the read request with the constructor's user id and access token. The position and
     * entry are captured for use when the response arrives.
     */
    private void readnotificationhistory(String id, final int position, final notificationHistory notificationHistory) {
        final ProgressDialog pd = new ProgressDialog(context,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.readnotificationhistory(user_id, "YOUR_APP_ID", accessToken, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String data = response.body().string();
                    final JSONObject jsonObject = new JSONObject(data);
                    Log.e("bank_list", "" + data);

                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            pd.dismiss();
                            // Marks the entry read in place and redraws every row, so its icon and
                            // colors switch to the read style.
                            dataSet.get(position).setIsread("1");
                            notifyDataSetChanged();

                            // Only pnType "bills", ignoring case, opens Bill_History with the
                            // entry's history_id; other types are only marked read.
                            if (notificationHistory.getPnType().equalsIgnoreCase("bills")) {
                                Intent in = new Intent(context, Bill_History.class);
                                in.putExtra("history_id", notificationHistory.getHistory_id());
                                context.startActivity(in);
                            }
                        } else {
                            // A non-200 status leaves the entry unread and only closes the dialog.
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }

    /**
     * Applies the read colors to the message, date and row background when is_read is "1",
     * ignoring case, and the unread colors otherwise. The colors are resolved through the
     * adapter's current context.
     */
    private void setDesign(myNotificationsAdapter.MyViewHolder holder, String is_read) {
        if (is_read.equalsIgnoreCase("1")) {
            holder.tvMessage.setTextColor(context.getResources().getColor(R.color.notifications_read_clr));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.notifications_read_time_clr));
            holder.rlRow.setBackgroundColor(context.getResources().getColor(R.color.notifications_read_bg_clr));
        } else {
            holder.tvMessage.setTextColor(context.getResources().getColor(R.color.notifications_unread_clr));
            holder.tvDate.setTextColor(context.getResources().getColor(R.color.notifications_unread_time_clr));
            holder.rlRow.setBackgroundColor(context.getResources().getColor(R.color.notifications_unread_bg_clr));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataSet.size();
    }


}
