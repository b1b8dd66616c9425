/*
 * Shows bank accounts in a RecyclerView with a masked account number. From a row the user can open
 * a transaction screen or an edit screen, or delete the account through the server after a yes/no
 * dialog. allList holds the full data and bankList the rows shown; setFilter swaps in a copy, and
 * onAttachedToRecyclerView points bankList back at allList. A delete tap stores the row position
 * in position_delete and the dialog's Yes starts the request. A reply with status "200" and a
 * "data" object then removes the row found at position_delete at that moment.
 */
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

import com.zalvovel.zalvovel.Model.Data_Bank;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.AccountTransaction;
import com.zalvovel.zalvovel.activity.Update_Bank;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainBankAdapter extends RecyclerView.Adapter<MainBankAdapter.MyViewHolder> {
 Context context;
    /**
     * Position of the latest delete tap; it is read again when the delete reply arrives, not when
     * the dialog is confirmed, so the row removed is whichever one sits at this index then.
     */
    int position_delete;
    /**
     * Working buffer for hideBankAcno, reset at the start of each call; after a call it holds the
     * last masked number.
     */
    String hidden_no;
    /**
     * allList is the unfiltered data and bankList the list bound to rows; they are one object
     * until setFilter runs, and every position used here indexes bankList.
     */
    private ArrayList<Data_Bank> allList, bankList;

    /**
     * Each row has several tap targets: the name area and the details block open transactions, the
     * edit text and layout open editing, and the delete text and layout open the dialog.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView bank_name, tv_account_no, tv_bank_code, tv_balance, tv_edit, tv_delete;
        LinearLayout ll_edit, ll_delete, ll_bank_name, bank_details;
        public MyViewHolder(View view) {
            super(view);
            bank_name = (TextView) view.findViewById(R.id.bank_name);
            tv_account_no = (TextView) view.findViewById(R.id.tv_account_no);
            tv_bank_code = (TextView) view.findViewById(R.id.tv_bank_code);
            tv_balance = (TextView) view.findViewById(R.id.tv_balance);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ll_edit = (LinearLayout) view.findViewById(R.id.ll_edit);
            ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            ll_bank_name = (LinearLayout) view.findViewById(R.id.ll_bank_name);
            bank_details = (LinearLayout) view.findViewById(R.id.bank_details);
        }
    }

    /**
     * Stores the caller's list by reference, so removals mutate it; a search shows a copy until
     * the fragment sets this adapter again after a reload.
     */
    public MainBankAdapter(Context context, ArrayList<Data_Bank> bankList) {
        this.context = context;
        this.allList = bankList;
        this.bankList = bankList;
    }

    /**
     * Runs when the adapter is attached to a RecyclerView; dropping any filtered copy here means a
     * reattached list starts from the full data again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        bankList = allList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_adapter_bank_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Data_Bank bank = bankList.get(position);
        holder.bank_name.setText(bankList.get(position).getProviderName());
        // Only the masked form is displayed; the screens opened below still receive the full
        // account number in their extras.
        holder.tv_account_no.setText(hideBankAcno(bankList.get(position).getAccountNo()));
        holder.tv_bank_code.setText(bankList.get(position).getBankCode());
        holder.tv_balance.setText("$"+bankList.get(position).getBalance());

        // The name area and the details block both start AccountTransaction with the same five
        // extras, read at the position captured at bind time; removals keep that position correct
        // by rebinding later rows.
        holder.ll_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent in=new Intent(context,AccountTransaction.class);
                    in.putExtra("bank_name",bankList.get(position).getProviderName());
                    in.putExtra("account_no",bankList.get(position).getAccountNo());
                    in.putExtra("bank_code",bankList.get(position).getBankCode());
                    in.putExtra("account_balance",bankList.get(position).getBalance());
                    in.putExtra("selected_bank_id",bankList.get(position).getId());
                    context.startActivity(in);
            }
        });
        holder.bank_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent in=new Intent(context,AccountTransaction.class);
                    in.putExtra("bank_name",bankList.get(position).getProviderName());
                    in.putExtra("account_no",bankList.get(position).getAccountNo());
                    in.putExtra("bank_code",bankList.get(position).getBankCode());
                    in.putExtra("account_balance",bankList.get(position).getBalance());
                    in.putExtra("selected_bank_id",bankList.get(position).getId());
                    context.startActivity(in);
            }
        });

        // Both edit targets send Update_Bank the same five extras under the same keys as the
        // transaction screen, so either screen can read them alike.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context,Update_Bank.class);
                in.putExtra("bank_name",bankList.get(position).getProviderName());
                in.putExtra("account_no",bankList.get(position).getAccountNo());
                in.putExtra("bank_code",bankList.get(position).getBankCode());
                in.putExtra("account_balance",bankList.get(position).getBalance());
                in.putExtra("selected_bank_id",bankList.get(position).getId());
                context.startActivity(in);
            }
        });

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(context,Update_Bank.class);
                in.putExtra("bank_name",bankList.get(position).getProviderName());
                in.putExtra("account_no",bankList.get(position).getAccountNo());
                in.putExtra("bank_code",bankList.get(position).getBankCode());
                in.putExtra("account_balance",bankList.get(position).getBalance());
                in.putExtra("selected_bank_id",bankList.get(position).getId());
                context.startActivity(in);
            }
        });

        // A delete tap only records the position and asks for confirmation, passing the row id
        // read at tap time; nothing changes until Yes is pressed and the server replies.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this account", "Yes", "No", bankList.get(position).getId());
            }
        });

        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position_delete=position;
                alertDialog("Are you sure you want to delete this account", "Yes", "No", bankList.get(position).getId());
            }
        });
    }

    /**
     * Keeps the first four and the last four characters and puts one "*" in place of each
     * character between them, so the length is unchanged: "1234567890" gives "1234**7890". Eight
     * characters or fewer come back unmasked, for example "12345678" stays as is, and null or
     * empty input gives "". Non-empty input shorter than four characters makes a substring call
     * throw StringIndexOutOfBoundsException.
     */
    private String hideBankAcno(String acno) {
        hidden_no="";
        if (!TextUtils.isEmpty(acno)) {
            String bank_no=acno;
            String starts=bank_no.substring(0,3);
            String last4Chars = bank_no.substring(bank_no.length()-4,bank_no.length());
            for(int i=0; i<bank_no.length(); i++) {
                // i <= 3 covers indices 0 to 3, the first four characters; the next branch keeps
                // every index from length-4 to the end.
                if (i <= 3) {
                    hidden_no =hidden_no+ Character.toString(bank_no.charAt(i));
                }else if (i>= bank_no.length()-4 && i<=bank_no.length()) {
                    hidden_no =hidden_no+ Character.toString(bank_no.charAt(i));
                }else {
                    hidden_no=hidden_no+"*";
                }
            }
        }
        return hidden_no;
    }

    /**
     * Removes the row from the shown list and then that same object from the full list, so a row
     * deleted during a search stays gone when the full list returns. notifyItemRangeChanged
     * rebinds the rows after it so their listeners capture their new positions; otherwise, after
     * row 2 goes, old row 5 (now 4) would still act on index 5.
     */
    public void removeItemAtPosition(int position) {
        allList.remove(bankList.remove(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, bankList.size());
    }
    @Override
    public int getItemCount() {
        return bankList.size();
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
                        call_delete_bank(id);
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

    private void call_delete_bank(String id) {
        // Shown before the request is queued; dismissed on every onResponse path and on failure.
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

        // A missing user id or token is sent as "".
        SharedPreferences sp=context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id=sp.getString("id","");
        String accessToken=sp.getString("accessToken","");

        // The call is queued asynchronously; the callbacks below run after this method returns and
        // read position_delete only then.
        Call<ResponseBody> call=restInterface.deletebankaccount(user_id, id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try  {
                    // Retrofit gives a null body for a non-2xx reply; that null, or text that is
                    // not JSON, lands in the outer catch, which only dismisses the dialog and
                    // shows no message.
                    String json_out = response.body().string();
                    JSONObject data = new JSONObject(json_out);
                    Log.e("delete_bank", "" + json_out);
                    try{
                        // matches treats "200" as a regular expression over the whole value, so
                        // only the exact string 200 passes; "2000", or a missing status (optString
                        // gives ""), goes to the else branch, which just shows the server's
                        // message.
                        if(data.optString("status").matches("200")){
                            // getJSONObject throws when "data" is missing or is not an object; the
                            // inner catch then closes the dialog and shows the message, and the
                            // row stays even though the status was 200.
                            JSONObject data_object=data.getJSONObject("data");
                            pd.dismiss();
                            // Removes the row at position_delete as it stands when the reply
                            // arrives.
                            removeItemAtPosition(position_delete);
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
                // On request failure only the progress dialog closes; no message is shown and the
                // row stays.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }

    public void setFilter(ArrayList<Data_Bank> newList) {
        // New list instance, so the constructor's list is never narrowed.
        bankList = new ArrayList<>();
        bankList.addAll(newList);
        // Every row is rebound, since the new list can differ from the old one at any position.
        notifyDataSetChanged();
    }

}
