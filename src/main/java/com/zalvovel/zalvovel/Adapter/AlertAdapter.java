/*
 * Binds a list of Alert_datum entries to RecyclerView rows, each showing the entry's message in
 * the adapter_alert_list layout. Tapping a row opens Bill_History for that entry. The constructor
 * stores a reference to the caller's list, so the list's contents and size when rows are bound
 * decide what is shown. The toast and dialog helpers need only the stored context.
 */
package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Alert_datum;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.Bill_History;

import java.util.ArrayList;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.MyViewHolder> {

    /**
     * Context supplied by the caller; row taps start Bill_History with it and the helpers build
     * toasts and dialogs from it.
     */
    Context context;
    private ArrayList<Alert_datum> alertList;


    public AlertAdapter(Context context, ArrayList<Alert_datum> alertList) {
        this.context = context;
        this.alertList = alertList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_alert_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        Alert_datum alert_datum = alertList.get(position);
        holder.msg.setText(alertList.get(position).getMessage());


        // A fresh listener is set on every bind, replacing any listener left on a recycled holder,
        // so a tap acts on the row most recently bound to this holder.
        holder.alert_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(context,Bill_History.class);
                // The entry is read from alertList again at tap time, using the position
                // captured at bind time. Bill_History receives only the history id, under the key
                // "history_id".
                in.putExtra("history_id",alertList.get(position).getHistoryId());
                context.startActivity(in);

            }
        });




    }

    @Override
    public int getItemCount() {
        // Row count tracks the list's current size, so callers that change the list must notify
        // the adapter for the rows to match.
        return alertList.size();
    }







    public void showToast(String value) {
        Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a dialog with the given message and two button labels; both buttons only dismiss it,
     * so the choice is not reported back to the caller.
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
     * Looks up the message text and the clickable row container once per inflated view, so binding
     * does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView  msg;
        LinearLayout alert_view;

        public MyViewHolder(View view) {
            super(view);

            msg = view.findViewById(R.id.msg);
            alert_view = view.findViewById(R.id.alert_view);

        }


    }

}
