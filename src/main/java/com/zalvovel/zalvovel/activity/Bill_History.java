/*
 * Shows one bill and its payment history, loaded by the history_id extra, and lets the user edit
 * or delete the bill, mark it paid from a bank account or card, or mark a past payment unpaid.
 * Setup reads the login id and token from the LOGIN preferences, wires the views and starts four
 * requests: history, bill types with how-often options, bank accounts and cards. The history reply
 * fills shared fields that the dialogs read, and the other three fill the spinner lists, so a
 * dialog shows whatever has arrived when it opens. Successful updates and marks reload the
 * history, and a successful delete leaves the screen.
 */
package com.zalvovel.zalvovel.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Bank;
import com.zalvovel.zalvovel.Model.Myhistory;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Keeps the shown bill's values in fields that the network callbacks write and the dialogs read.
 * Retrofit's enqueue on Android delivers its callbacks on the main thread, so these fields are
 * only touched from that thread.
 */
public class Bill_History extends AppCompatActivity {

    Toolbar mToolbar;
    ImageView ivDrawer,iv_setting,half_img;

    //    RecyclerView
    RecyclerView rvList;
    /**
     * Built over the same historyList object as the activity, so clearing and refilling that list
     * changes the rows once notifyDataSetChanged is called.
     */
    Bill_History_Adapter historyAdapter;


    /**
     * Each dialog is recreated every time it opens, and the instance stored here is the one the
     * network callbacks cancel when a reply comes.
     */
    Dialog alertDialog_set,alertDialogedit,alertDialog_mark;
    TextView bill_name,due_date,amount,mark_btn;
    /**
     * Bill values copied by passdata from the history reply. id is the bill id sent by edit,
     * delete and mark-as-paid, and all of these stay null until the first reply is parsed. bank_id
     * and card_id are set by the mark-as-paid spinners and again by its save button.
     */
    String id,string_bill,string_due_date,interval,string_amount,type_of_bill,accessToken,user_id,card_id,bank_id;

    /**
     * Raw payments array of the current bill, which passdata_hisory turns into Myhistory rows.
     */
    JSONArray myhistory;
    /**
     * history_id comes from the launching intent and is reused for every reload. pass_how_name is
     * the how-often id chosen in the edit dialog, and type is "bank" or "card", set on
     * mark-as-paid save.
     */
    String dueDate,due,intervalday,howname,history_id,pass_how_name,type;
    ArrayList<Myhistory> historyList = new ArrayList<Myhistory>();
    /**
     * Spinner sources for the edit dialog. Bill types carry an empty id and the BillName, and
     * how-often entries carry Nameval as id and Name as name. Both are filled once, by the
     * bill-types request started from initview.
     */
    ArrayList<Bank> billTypeName = new ArrayList<Bank>();
    ArrayList<Bank> howOftenName = new ArrayList<Bank>();

    /**
     * Spinner sources for the mark-as-paid dialog. They are filled by the bank and card list
     * requests and emptied when either request answers with a non-200 status.
     */
    ArrayList<Bank> bankName_spinner = new ArrayList<Bank>();
    ArrayList<Bank> cardName_spinner = new ArrayList<Bank>();
    /**
     * Point to the rows of the most recently opened mark-as-paid dialog; the radio listener shows
     * one and hides the other.
     */
    RelativeLayout rl_bank,rl_card;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_history_view);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // setStatusBarColor exists only from API 21, hence the version check. The translucent
            // flag must be cleared and the draws-system-bar-backgrounds flag set for the colour to
            // take effect. Any exception here is printed, and setup still continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        initview();

    }

    private void initview() {
        // Login values default to empty strings when absent. Every request on this screen sends
        // them, and the delete and mark calls read them again from the same file.
        SharedPreferences sp=  getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id  =   sp.getString("id", "");
        accessToken  =   sp.getString("accessToken", "");

        Bundle b = getIntent().getExtras();
        // Without extras history_id stays null and is passed to the history request as it is.
        if (b != null) {
            history_id = b.getString("history_id");

        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer icon on this screen acts as a back button.
                onBackPressed();
            }
        });
        bill_name=(TextView) findViewById(R.id.bill_name);
        half_img=(ImageView)findViewById(R.id.img_round);
        due_date=(TextView)findViewById(R.id.due_date);
        amount =(TextView)findViewById(R.id.amount);
        mark_btn=(TextView)findViewById(R.id.mark_btn);

        iv_setting=(ImageView)findViewById(R.id.iv_setting) ;
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_setting_method();
            }
        });

        mark_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes id and intervalday as they stand at click time, so both are null before
                // the history reply. passdata later shows or hides this button from the
                // mark_as_paid flag.
                call_mark_as_paid_method(id,intervalday);
            }
        });

        rvList = (RecyclerView) findViewById(R.id.rvList);
        historyAdapter = new Bill_History_Adapter(this, historyList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(historyAdapter);


        // The four requests run at the same time and may finish in any order, and each writes only
        // its own fields or list. The history and bill-type requests each show their own progress
        // dialog; the bank and card list requests show none.
        call_get_histroy_method(history_id);
        callGet_billtype_method();
        callbanklistmethod();
        callcardlistmethod();
    }

    /**
     * Fetches bill types and how-often options with the access token and appends them to
     * billTypeName and howOftenName. The progress dialog is dismissed as soon as a reply arrives
     * and again in each catch, so it closes on every path.
     */
    private void callGet_billtype_method() {
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        Call<ResponseBody> call=restInterface.billtypes(accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    pd.dismiss();
                    // For a non-2xx status Retrofit leaves body() null, so this line throws and
                    // the outer catch only dismisses the dialog.
                    String str=response.body().string();
                    Log.e("get_billtype",""+str);
                    JSONObject jsonObject=new JSONObject(str);
                    try {
                        // getJSONObject throws when data is missing or is not an object, so the
                        // null test below always passes. The message toast therefore appears only
                        // for an empty data object.
                        JSONObject data=jsonObject.getJSONObject("data");
                        if(data!=null&&data.length()>0){
                            // Both arrays are read before either list is filled, so a missing
                            // howoften_list throws here and leaves both lists empty.
                            JSONArray billtypes_list=data.getJSONArray("billtypes_list");
                            JSONArray howoften_list=data.getJSONArray("howoften_list");

                            passdata_spinner(billtypes_list);
                            passdata_spinner_two(howoften_list);
                        }else {
                            showToast(Bill_History.this,jsonObject.optString("message"));
                        }
                    }catch (Exception e){
                        pd.dismiss();
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    pd.dismiss();
                    e.printStackTrace();
                }}

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Appends one entry per bill type with an empty id. The edit dialog later matches type_of_bill
     * against these entries' string form and sends the selected entry's string form back.
     */
    private void passdata_spinner(JSONArray data) {
        for(int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            String BillName=jsonObject.optString("BillName");
            billTypeName.add(new Bank("",BillName));

        }
    }
    /**
     * Nameval becomes the id that the edit dialog sends as how-often. Name is the value matched
     * against howname when the dialog preselects an entry.
     */
    private void passdata_spinner_two(JSONArray data) {
        for(int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            String id=jsonObject.optString("Nameval");
            String name=jsonObject.optString("Name");
            howOftenName.add(new Bank(id,name));

        }
    }

    /**
     * Loads the bill and its payments for history_id and hands a non-empty data array to passdata.
     * It runs from initview and again after every successful update, mark-as-paid or
     * mark-as-unpaid, and each reload replaces the rows instead of adding to them.
     */
    private void call_get_histroy_method(String history_id) {
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        Call<ResponseBody> call=restInterface.bills_history(user_id,history_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try{

                    // An unreadable or non-JSON body closes the progress dialog and returns
                    // without any message.
                    String str=response.body().string();
                    jsonObject=new JSONObject(str);
                    Log.e("bill_history",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try {
                    // matches takes a regular expression that must cover the whole string, so only
                    // a status of exactly "200" passes. A numeric 200 also reads as "200" through
                    // optString, while "2000" or an absent status goes to the else branch.
                    if (jsonObject.optString("status").matches("200")) {
                        // Every successful load wipes this whole preferences file before the data
                        // is read; commit writes synchronously.
                        SharedPreferences sp= getSharedPreferences("PURO_NOTIFICATION_DATA", MODE_PRIVATE);
                        sp.edit().clear().commit();
                        // A missing or non-array data throws here, and the catch below toasts the
                        // server message.
                        JSONArray data =jsonObject.getJSONArray("data");
                        pd.dismiss();
                        // An empty array shows the server message and leaves the bill and rows
                        // already on screen in place.
                        if (data!=null&&data.length()>0){
                            passdata(data);
                        }else {
                            showToast(Bill_History.this,jsonObject.optString("message"));
                        }
                    }else {
                        pd.dismiss();
                        showToast(Bill_History.this,jsonObject.optString("message"));

                    }
                }catch (Exception e){
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(Bill_History.this,jsonObject.optString("message"));
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes each element's values into the shared fields and the header views. With several
     * elements, each one overwrites the previous, so for a two-element array the fields, the
     * header and the rows all come from element 1.
     */
    @SuppressLint("SetTextI18n")
    private void passdata(JSONArray data) {
        for(int i=0;i<data.length();i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            id =jsonObject.optString("id");
            string_bill=jsonObject.optString("billname");
            string_due_date=jsonObject.optString("dueDate_format");
            interval=jsonObject.optString("interval");
            intervalday=jsonObject.optString("intervalday");
            string_amount=jsonObject.optString("due_amount");
            type_of_bill=jsonObject.optString("billType");
            howname=jsonObject.optString("howname");
            dueDate=jsonObject.optString("dueDate");
            due=jsonObject.optString("due");
            bill_name.setText(jsonObject.optString("billname"));
            // The header text is built with literal prefixes: a dueDate_format of X shows as "Due
            // on X", and a due_amount of 25 shows as "$25".
            due_date.setText("Due on "+jsonObject.optString("dueDate_format"));
            amount.setText("$"+jsonObject.optString("due_amount"));
            // optJSONArray returns null when myhistory is absent. passdata_hisory then throws on
            // length(), and the exception reaches the history callback's catch, which toasts the
            // server message.
            myhistory=jsonObject.optJSONArray("myhistory");

            // Only the exact value "Past Due" picks the navy ellipse; any other value, including
            // an empty one, gets the blue one.
            if (due.matches("Past Due")){
                half_img.setBackground(getResources().getDrawable(R.drawable.elipse_img_navi_blue));
            }else {
                half_img.setBackground(getResources().getDrawable(R.drawable.elipse_img_blue));
            }

            // Clearing before each refill keeps reloads from stacking copies of the same payments.
            if (historyList.size() != 0) {
                historyList.clear();
            }
            passdata_hisory(myhistory);

            // The mark button is shown only when mark_as_paid is exactly "1".
            if (jsonObject.optString("mark_as_paid").matches("1")){
                mark_btn.setVisibility(View.VISIBLE);
            }else {
                mark_btn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This appends to historyList, so the caller clears the list first. The rows are redrawn once
     * after the loop.
     */
    private void passdata_hisory(JSONArray data) {
        // Copies each payment's fields as strings. optString turns a missing key into an empty
        // string, which the adapter then fails to parse as a date.
        for(int i=0;i<data.length();i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Myhistory history = new Myhistory();
            history.setId(jsonObject.optString("id"));
            history.setPaidBillId(jsonObject.optString("paidBillId"));
            history.setAmount(jsonObject.optString("amount"));
            history.setBankId(jsonObject.optString("bankId"));
            history.setCardId(jsonObject.optString("cardId"));
            history.setType(jsonObject.optString("type"));
            history.setCreatedAt(jsonObject.optString("created_at"));
            history.setUpdatedAt(jsonObject.optString("updated_at"));
            history.setUserId(jsonObject.optString("userId"));

            historyList.add(history);
        }
        // Setting the same adapter again after notifying makes the RecyclerView rebind every row.
        historyAdapter.notifyDataSetChanged();
        rvList.setAdapter(historyAdapter);
    }


    /**
     * Shows a long toast. It is also used for server messages, which optString turns into an empty
     * string when they are missing.
     */
    public static void showToast(Context c, String toast){
        Toast.makeText(c,toast,Toast.LENGTH_LONG).show();
    }

//    call_setting_method Edit Delete

    private void call_setting_method() {
        // A new settings dialog is built on each tap of the settings icon. It is kept in
        // alertDialog_set so that a successful delete can close it.
        alertDialog_set = new Dialog(this, R.style.AlertDialogCustom);
        alertDialog_set.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_set.setContentView(R.layout.setting_bill_layout);
        alertDialog_set.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_set.setCanceledOnTouchOutside(true);

        ImageView iv_edit =(ImageView)alertDialog_set.findViewById(R.id.iv_edit);
        TextView tv_edit=(TextView)alertDialog_set.findViewById(R.id.tv_edit);

        ImageView iv_delete =(ImageView)alertDialog_set.findViewById(R.id.iv_delete);
        TextView tv_delete = (TextView)alertDialog_set.findViewById(R.id.tv_delete);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_edit_method();
                alertDialog_set.cancel();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings dialog stays open behind the confirmation. Only a successful delete
                // closes it; choosing No leaves it showing.
                alertDialog("Are you sure you want to delete this bill", "Yes","No", id);
            }
        });

        TextView tv_save = (TextView) alertDialog_set.findViewById(R.id.tv_save);
        // if button is clicked, close the custom dialog
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save here only closes the dialog; edits are saved from the edit dialog.
                alertDialog_set.cancel();

            }
        });

        TextView tv_cancel = (TextView) alertDialog_set.findViewById(R.id.tv_cancel);
        // if button is clicked, close the custom dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog_set.cancel();
            }
        });
        alertDialog_set.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The width fills the screen and the height wraps the content. It is set after
        // setContentView and before show.
        alertDialog_set.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_set.show();
    }

    /**
     * Two-button confirmation. The positive button starts call_delete_bill with the given id and
     * closes the box, and the negative button only closes it. The message and the button labels
     * come from the caller.
     */
    public void alertDialog(String message, String button1, String button2, final String id) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        call_delete_bill(id);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setPositiveButton(button1, dialogClickListener)
                .setNegativeButton(button2, dialogClickListener).show();
    }

    // call_delete_bill
    private void call_delete_bill(String id) {
        // Deletes bill id, reading the user id and token again from LOGIN into locals that shadow
        // the fields. On status 200 it toasts, closes the settings dialog and leaves the screen.
        // Any other status toasts the server message and stays.
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        SharedPreferences sp=  getSharedPreferences("LOGIN", MODE_PRIVATE);
        String user_id  =   sp.getString("id", "");
        String accessToken  =   sp.getString("accessToken", "");

        Call<ResponseBody> call=restInterface.billdelete(user_id,id,"YOUR_API_KEY",accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;
                try{
                    String str=response.body().string();
                    data=new JSONObject(str);
                    Log.e("delete_bill",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try{
                    if(data.optString("status").matches("200")){
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                        alertDialog_set.cancel();
                        // onBackPressed leaves this screen, so no history reload follows a delete.
                        onBackPressed();
                    }else{
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    try{
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    // call_update_bill
    private void call_update_bill(String select_BillId, String nameBill,String billType,String amountDue,String dueDate
            ,String howToPay) {
        // Sends the edited values for bill select_BillId with the stored user id and token. On
        // status 200 it closes the edit dialog and reloads the history, so the header and rows
        // show the saved values; any other status only toasts the message.
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        Call<ResponseBody> call=restInterface.billupdate(user_id,select_BillId,"YOUR_API_KEY",accessToken,nameBill,billType,
                amountDue,dueDate,howToPay);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;
                try{
                    String str=response.body().string();
                    data=new JSONObject(str);
                    Log.e("update_bill",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try{
                    if(data.optString("status").matches("200")){
                        // A 200 reply without a data object throws here, so the catch toasts the
                        // message and no reload happens.
                        data.getJSONObject("data");
                        pd.dismiss();
                        showToast(Bill_History.this,data.optString("message"));
                        alertDialogedit.cancel();
                        // Reloads with the history_id from the intent, not with the bill id.
                        call_get_histroy_method(history_id);
                    }else{
                        pd.dismiss();
                        showToast(Bill_History.this,data.optString("message"));
                    }
                }
                catch (Exception e){
                    try{
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(Bill_History.this,data.optString("message"));
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    // call edit method//

    private void call_edit_method() {
        // Opens the edit dialog prefilled from the last history reply. The date field starts with
        // interval, and a picked date replaces it in yyyy-MM-dd form.
        alertDialogedit = new Dialog(this, R.style.AlertDialogCustom);
        alertDialogedit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogedit.setContentView(R.layout.edit_bill_layout);
        alertDialogedit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogedit.setCanceledOnTouchOutside(true);

        final EditText ed_bill_name = (EditText) alertDialogedit.findViewById(R.id.ed_bill_name);
        final EditText ed_amount_due = (EditText) alertDialogedit.findViewById(R.id.ed_amount_due);
        final TextView  ed_date = (TextView) alertDialogedit.findViewById(R.id.ed_date);
        final Spinner spin_type_of_bill=(Spinner)alertDialogedit.findViewById(R.id.spin_type_of_bill) ;
        Spinner spin_how_often =(Spinner)alertDialogedit.findViewById(R.id.spin_how_often) ;

        ed_bill_name.setText(string_bill);
        ed_amount_due.setText(string_amount);
        // The date field is filled from interval, not dueDate. If the user picks no date, interval
        // is what save sends as the due date.
        ed_date.setText(interval);
        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the date already shown.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(Bill_History.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                Calendar newDate = Calendar.getInstance();

                                // monthOfYear is zero-based like Calendar's own month field, so 0
                                // is stored as January and formats as 01 under MM.
                                newDate.set(year, monthOfYear, dayOfMonth);
                                // Locale.US keeps the formatted digits ASCII whatever the device
                                // locale is.
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                ed_date.setText(dateFormatter.format(newDate.getTime() ) ) ;
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // The adapters wrap the shared lists as they are at this moment. If the bill-type request
        // has not answered yet, the spinner is empty and save falls back to type_of_bill.
        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(this,
                R.layout.spinner_item_view_new, billTypeName);
        spin_type_of_bill.setAdapter(adapter);
        // Preselects the entry whose string form equals type_of_bill, ignoring case; otherwise the
        // first entry is selected.
        spin_type_of_bill.setSelection(getIndex(spin_type_of_bill, type_of_bill));


        ArrayAdapter<Bank> adapter_new = new ArrayAdapter<Bank>(this,
                R.layout.spinner_item_view_new, howOftenName);
        spin_how_often.setAdapter(adapter_new);
        spin_how_often.setSelection(getIndex(spin_how_often, howname));

        // Android spinners report the initial selection once they are laid out, so pass_how_name
        // normally holds the preselected entry's id even if the user never changes it. With an
        // empty list it keeps its earlier value, which is null at first.
        spin_how_often.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bank howOften  = (Bank) parent.getSelectedItem();
                pass_how_name=  howOften.getId();
                Log.e("pass_how_name",""+pass_how_name);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        TextView tv_save = (TextView) alertDialogedit.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty field. Only length is
                // tested, so a field of spaces passes.
                if(ed_bill_name.getText().toString().length()==0){
                    showToast(Bill_History.this,"Please add bill name");
                }else if(ed_amount_due.getText().toString().length()==0) {
                    showToast(Bill_History.this, "Please add amount");
                }else if(ed_date.getText().toString().length()==0) {
                    showToast(Bill_History.this, "Please select date");
                }else {
                    // The bill type is sent as the selected item's string form (the bill's own
                    // type while no types have loaded), while how-often is sent as the stored id.
                    // The edit dialog closes at once, before the server replies.
                    call_update_bill(id,ed_bill_name.getText().toString(),spin_type_of_bill.getSelectedItem()==null?type_of_bill:spin_type_of_bill.getSelectedItem().toString(),ed_amount_due.getText().toString(),
                            ed_date.getText().toString(),pass_how_name);
                 alertDialogedit.cancel();
                }
            }
        });

        TextView tv_cancel = (TextView) alertDialogedit.findViewById(R.id.tv_cancel);
        // if button is clicked, close the custom dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogedit.cancel();
            }
        });
        alertDialogedit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialogedit.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialogedit.show();
    }
    /**
     * Scans for the first item whose string form equals myString, ignoring case, so "rent" matches
     * "Rent". It returns 0 when nothing matches, when myString is null or when the spinner is
     * empty, and the first entry is then selected.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /// Mark_as_paid_method
    private void call_mark_as_paid_method(final String id, final String intervaldate) {
        // Opens the mark-as-paid dialog for bill id with the amount prefilled from due_amount;
        // intervaldate is the intervalday captured when the button was tapped. The radio group
        // decides whether the bank or the card spinner is shown and which id save sends. The
        // dialog stays open until the reply arrives.
        alertDialog_mark = new Dialog(this, R.style.AlertDialogCustom);
        alertDialog_mark.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_mark.setContentView(R.layout.mark_as_paid_bill_layout);
        alertDialog_mark.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_mark.setCanceledOnTouchOutside(true);

        final EditText ed_amount = (EditText) alertDialog_mark.findViewById(R.id.ed_amount);
        ed_amount.setText(string_amount);
        final RadioGroup RGroup = (RadioGroup)alertDialog_mark.findViewById(R.id.RGroup) ;
        final RadioButton check_bank_account =(RadioButton) alertDialog_mark.findViewById(R.id.check_bank_account);

        RadioButton check_credit_card=(RadioButton) alertDialog_mark.findViewById(R.id.check_credit_card);
        final Spinner spin_bank=(Spinner)alertDialog_mark.findViewById(R.id.spin_bank) ;
        final Spinner spin_card=(Spinner)alertDialog_mark.findViewById(R.id.spin_card) ;
        rl_bank=(RelativeLayout) alertDialog_mark.findViewById(R.id.rl_bank);
        rl_card=(RelativeLayout) alertDialog_mark.findViewById(R.id.rl_card);

        // Both spinners wrap the shared bank and card lists as they are now. A list that is still
        // loading gives an empty spinner and an empty id on save.
        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(this,
                R.layout.spinner_item_view_new, bankName_spinner);
        spin_bank.setAdapter(adapter);

        ArrayAdapter<Bank> adapter_card = new ArrayAdapter<Bank>(this,
                R.layout.spinner_item_view_new, cardName_spinner);
        spin_card.setAdapter(adapter_card);

        // The starting visibility follows whichever radio button the layout checks, because the
        // change listener is not called for that state.
        if (check_bank_account.isChecked()){
            rl_bank.setVisibility(View.VISIBLE);
            rl_card.setVisibility(View.GONE);
        }else {
            rl_bank.setVisibility(View.GONE);
            rl_card.setVisibility(View.VISIBLE);
        }

        RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two ids are handled; any other checked id leaves both rows as they
                // are.
                switch (checkedId) {
                    case R.id.check_bank_account:
                        rl_bank.setVisibility(View.VISIBLE);
                        rl_card.setVisibility(View.GONE);
                        break;
                    case R.id.check_credit_card:
                        rl_bank.setVisibility(View.GONE);
                        rl_card.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        spin_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a bank blanks card_id. Save sets both ids again from the radio button.
                Bank bank  = (Bank) parent.getSelectedItem();
                bank_id=  bank.getId();
                card_id="";
                Log.e("Bank_detais", "Bank ID: "+ bank.getId()+ ",  Bank Name : " + bank.getName());
                Log.e("id_detais", "Bank ID: "+ bank_id+ ",  Card id : " + card_id);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the bank listener: choosing a card blanks bank_id.
                Bank card  = (Bank) parent.getSelectedItem();
                card_id =  card.getId();
                bank_id="";
                Log.e("Card_detais", "Card ID: "+ card.getId()+ ",  Card Name : " + card.getName());
                Log.e("id_detais", "Bank ID: "+ bank_id+ ",  Card id : " + card_id);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        TextView tv_save = (TextView) alertDialog_mark.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, and the amount text is sent as typed.
                if(ed_amount.getText().toString().length()==0){
                    showToast(Bill_History.this,"Please add amount");
                }else {
                    // The id sent is that of the spinner of the chosen option.
                    if(check_bank_account.isChecked()){
                        type="bank";
                        bank_id=spin_bank.getSelectedItem()==null?"":((Bank) spin_bank.getSelectedItem()).getId();
                        card_id="";
                    }else {
                        type="card";
                        card_id=spin_card.getSelectedItem()==null?"":((Bank) spin_card.getSelectedItem()).getId();
                        bank_id="";
                    }
                    // The dialog is not closed here; the reply closes it on status 200 and on any
                    // other parsed status.
                    call_mark_as_paid_bill(id,ed_amount.getText().toString(),type,card_id,
                            bank_id,intervaldate);
                }
            }
        });

        TextView tv_cancel = (TextView) alertDialog_mark.findViewById(R.id.tv_cancel);
        // if button is clicked, close the custom dialog
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog_mark.cancel();
            }
        });
        alertDialog_mark.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_mark.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_mark.show();
    }
    // call_mark_as_paid_bill
    private void call_mark_as_paid_bill(String id, String amount, String type, String cardId, String bankId,
                                        String intervaldate) {
        // Records a payment of bill id with the amount, the type and the chosen bank or card id,
        // reading the login values again into locals. Status 200 toasts, closes the dialog and
        // reloads the history. Another status toasts and closes the dialog without a reload. A
        // thrown exception only toasts and leaves the dialog open.
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        SharedPreferences sp=  getSharedPreferences("LOGIN", MODE_PRIVATE);
        String user_id  =   sp.getString("id", "");
        String accessToken  =   sp.getString("accessToken", "");
        Call<ResponseBody> call = null;
        // The endpoint is picked by whether cardId is empty. Save blanks the id of the option not
        // chosen, so this agrees with type.
        if (TextUtils.isEmpty(cardId)){
            call=restInterface.markaspaid_bank(user_id,id,"YOUR_API_KEY",accessToken,amount,type,
                    bankId,intervaldate);
        }else {
            call=restInterface.markaspaid_card(user_id,id,"YOUR_API_KEY",accessToken,amount,type,
                    cardId,intervaldate);
        }
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;
                try{
                    String str=response.body().string();
                    data=new JSONObject(str);
                    Log.e("mark_as_paid",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try{
                    if(data.optString("status").matches("200")){
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                        alertDialog_mark.cancel();
                        call_get_histroy_method(history_id);
                    }else{
                        pd.dismiss();
                        alertDialog_mark.cancel();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    try{
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the user's bank accounts without a progress dialog and appends each id and
     * ProviderName to bankName_spinner. A non-200 status toasts the message and empties the list,
     * while an empty array only toasts.
     */
    private void callbanklistmethod() {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);

        Call<ResponseBody> call=restInterface.bankaccount(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try{

                    String str=response.body().string();
                    jsonObject=new JSONObject(str);
                    Log.e("bank_list",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    // A failed read or parse returns without any message.
                    return;
                }
                try {
                    if (jsonObject.optString("status").matches("200")) {
                        JSONArray data =jsonObject.getJSONArray("data");

                        if (data!=null&&data.length()>0){
                            passdata_bank_spinner(data);
                        }else {
                            showToast(Bill_History.this,jsonObject.optString("message"));
                        }
                    }else {
                        showToast(Bill_History.this,jsonObject.optString("message"));
                        bankName_spinner.clear();

                    }
                }catch (Exception e){
                    try {
                        e.getLocalizedMessage();
                        showToast(Bill_History.this,jsonObject.optString("message"));
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
            }
        });
    }
    /**
     * Appends one entry per account; the entry's id is what mark-as-paid sends as bankId.
     */
    private void passdata_bank_spinner(JSONArray data) {
        for(int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            String id=jsonObject.optString("id");
            String name=jsonObject.optString("ProviderName");
            bankName_spinner.add(new Bank(id,name));

        }

    }
    /**
     * Uses the same keys as the bank list, id and ProviderName. The id is sent as cardId and also
     * decides which mark-as-paid endpoint is called.
     */
    private void passdata_card_spinner(JSONArray data) {
        for(int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            String id=jsonObject.optString("id");
            String name=jsonObject.optString("ProviderName");
            cardName_spinner.add(new Bank(id,name));

        }
    }

    /**
     * Card counterpart of callbanklistmethod: it fills cardName_spinner the same way and empties
     * it on a non-200 status.
     */
    private void callcardlistmethod() {
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);

        Call<ResponseBody> call=restInterface.creditcard(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try{

                    String str=response.body().string();
                    jsonObject=new JSONObject(str);
                    Log.e("credit_card_list",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    return;
                }
                try {
                    if (jsonObject.optString("status").matches("200")) {
                        JSONArray data =jsonObject.getJSONArray("data");

                        if (data!=null&&data.length()>0){
                            passdata_card_spinner(data);
                        }else {
                            showToast(Bill_History.this,jsonObject.optString("message"));
                        }
                    }else {
                        showToast(Bill_History.this,jsonObject.optString("message"));
                        cardName_spinner.clear();

                    }
                }catch (Exception e){
                    try {
                        e.getLocalizedMessage();
                        showToast(Bill_History.this,jsonObject.optString("message"));
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
            }
        });
    }



    // call_mark_as_unpaid_bill
    private void call_mark_as_unpaid_bill(String id) {
        // Marks one payment unpaid; id is the payment row's id from Myhistory, not the bill id. It
        // runs without confirmation as soon as a row's button is tapped. On status 200 it reloads
        // the history, which rebuilds the rows and the header.
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface=retrofit.create(SendAPI.class);
        SharedPreferences sp=  getSharedPreferences("LOGIN", MODE_PRIVATE);
        String user_id  =   sp.getString("id", "");
        String accessToken  =   sp.getString("accessToken", "");
        Call<ResponseBody> call=restInterface.markasunpaid(user_id,id,"YOUR_API_KEY",accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;
                try{
                    String str=response.body().string();
                    data=new JSONObject(str);
                    Log.e("mark_as_unpaid",""+str);
                }catch (Exception e){
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try{
                    if(data.optString("status").matches("200")){
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                        call_get_histroy_method(history_id);

                    }else{
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    try{
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(Bill_History.this, data.optString("message"), Toast.LENGTH_SHORT).show();
                    }catch (Exception e2){
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                try{
                    pd.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * A non-static inner adapter, so row clicks can call the activity's call_mark_as_unpaid_bill
     * directly.
     */
    public class Bill_History_Adapter extends RecyclerView.Adapter<Bill_History_Adapter.MyViewHolder> {
        Context context;

        /**
         * The same list object that the activity fills; the adapter only reads it.
         */
        private ArrayList<Myhistory> historyList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            /**
             * amout shows the amount, date shows the payment date, and btn_paid starts the unpaid
             * request.
             */
            public TextView amout,date,btn_paid;
            public MyViewHolder(View view) {
                super(view);

                amout = (TextView) view.findViewById(R.id.amout);
                date = (TextView) view.findViewById(R.id.date);
                btn_paid = (TextView) view.findViewById(R.id.btn_paid);
            }
        }

        public Bill_History_Adapter(Context context, ArrayList<Myhistory> historyList) {
            this.context=context;
            this.historyList = historyList;
        }

        @Override
        public Bill_History_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the row the RecyclerView's
            // layout params; the RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_history_list, parent, false);

            return new Bill_History_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Bill_History_Adapter.MyViewHolder holder, final int position) {
            Myhistory myhistory = historyList.get(position);

            // The amount is shown as stored, with a "$" prefix and no number formatting.
            holder.amout.setText("$"+historyList.get(position).getAmount());

            // parse(String) reads from the start and ignores trailing text, so a created_at with a
            // time after year-month-day still parses. The output is "ON " followed by the
            // abbreviated month, a two-digit day and a four-digit year in the device locale.
            SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outputSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
            String inputDateStr = historyList.get(position).getCreatedAt();
            Date date = null;
            try {
                date = inputSimpleDateFormat.parse(inputDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // When parsing fails, the date view is left as it is.
            if (date != null) {
                holder.date.setText("ON " + outputSimpleDateFormat.format(date));
            }

            holder.btn_paid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time to pick this row's payment id.
                    call_mark_as_unpaid_bill(historyList.get(position).getId());

                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it is zero until the history reply has
            // been parsed.
            return historyList.size();
        }

    }

}
