/*
 * Lets a signed-in user add a credit card: it loads bank providers and card types from the server
 * into two spinners, collects the card fields and an expiry, and posts them to the server. The
 * stored login id and access token are read first, then both lists are fetched at once, each
 * behind its own progress dialog. Spinner selections write into shared fields (bank_id, card_type)
 * that the save handler reads later, so a save uses whatever was last selected. On a successful
 * save the activity closes itself and, if it exists, the bank list screen too.
 */
package com.zalvovel.zalvovel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Bank;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the form's views plus the state that the asynchronous callbacks and click listeners share;
 * all of it is filled in during onCreate through initview().
 */
public class Add_Credit_Card extends AppCompatActivity {

    Toolbar mToolbar;
    ImageView ivDrawer;

    Spinner spin_bank, spin_card_type, spin_exp_month;

    EditText ed_card_name, ed_card_number, ed_credit_limit, ed_ava_balance;

    TextView btn_save, tv_year, btn_cancel;
    RelativeLayout rl_year;
    /**
     * Backing lists for the two spinners; the response handlers append to them before building
     * each adapter.
     */
    ArrayList<Bank> bankList = new ArrayList<Bank>();
    ArrayList<Bank> card_tye = new ArrayList<Bank>();

    String accessToken;
    /**
     * bank_id and card_type stay null until their spinner reports a selection, and that value is
     * sent as-is when saving.
     */
    String user_id, bank_id;
    String card_type;
    /**
     * Kept as a field so the OK button inside the dialog can cancel the dialog that is built after
     * its listener is attached.
     */
    AlertDialog alertDialogfp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_credit_card_view);

        // Keeps the keyboard hidden on entry so the form opens without focus popping it up.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.
                        SOFT_INPUT_STATE_HIDDEN);

        try {

            // The status bar colour call only exists from Lollipop on; the try block keeps a
            // styling failure from stopping the screen from loading.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initview();

    }

    private void initview() {

        // Reads the values stored under the "LOGIN" preferences; missing keys become empty
        // strings, and those are still sent with every request.
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spin_bank = (Spinner) findViewById(R.id.spin_bank);
        spin_card_type = (Spinner) findViewById(R.id.spin_card_type);
        spin_exp_month = (Spinner) findViewById(R.id.spin_exp_month);

        ed_card_name = (EditText) findViewById(R.id.ed_card_name);
        ed_card_number = (EditText) findViewById(R.id.ed_card_number);
        ed_credit_limit = (EditText) findViewById(R.id.ed_credit_limit);
        ed_ava_balance = (EditText) findViewById(R.id.ed_ava_balance);

        btn_save = (TextView) findViewById(R.id.btn_save);

        rl_year = (RelativeLayout) findViewById(R.id.rl_year);
        tv_year = (TextView) findViewById(R.id.tv_year);

        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        // Builds a new year-picker dialog on each tap and writes the chosen value into tv_year,
        // which the save handler sends as the expiry year.
        rl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();

                View dialogView = getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
                final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.picker_year);
                // Calendar year modulo 100, so the picker starts at the current two-digit year and
                // tv_year holds two-digit values.
                int year = cal.get(Calendar.YEAR) % 100;
                yearPicker.setMinValue(year);
                yearPicker.setMaxValue(38);
                yearPicker.setValue(year);

                final TextView tv_ok = (TextView) dialogView.findViewById(R.id.tv_ok);
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_year.setText(String.valueOf(yearPicker.getValue()));
                        // At click time the field already points to the dialog created below, so
                        // this closes the one that holds this button.
                        alertDialogfp.cancel();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(Add_Credit_Card.this)
                        .setView(dialogView);
                alertDialogfp = builder.create();
                alertDialogfp.setCancelable(true);
                alertDialogfp.show();
            }
        });

        // Setting an adapter selects its first item and fires this listener, so bank_id is filled
        // once the provider list loads, without user action.
        spin_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bank bank = (Bank) parent.getSelectedItem();
                bank_id = bank.getId();
                Log.e("Bank_detais", "Bank ID: " + bank.getId()+",  Bank Name : "+bank.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stores the selected card type's id; the types are held as Bank objects, so getId()
        // yields the card type id here.
        spin_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bank cardType = (Bank) parent.getSelectedItem();
                card_type = cardType.getId();
                Log.e("Bank_detais", "Bank ID: " + cardType.getId()+",  Bank Name : "+cardType.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, giving one toast per tap; a
                // 12-character number passes the empty check and fails the 16-digit check. Only
                // the character count is checked here, and month and year are not validated.
                if (ed_card_name.getText().toString().length() == 0) {
                    showToast(Add_Credit_Card.this, "Please enter card name");
                } else if (ed_card_number.getText().toString().length() == 0) {
                    showToast(Add_Credit_Card.this, "Please enter card number");
                } else if (ed_card_number.getText().toString().length() != 16) {
                    showToast(Add_Credit_Card.this, "Please enter 16 digit card number");
                } else if (ed_card_number.getText().toString().length() == 0) {
                    showToast(Add_Credit_Card.this, "Please enter card number");
                } else if (ed_credit_limit.getText().toString().length() == 0) {
                    showToast(Add_Credit_Card.this, "Please enter credit limit");
                } else if (ed_ava_balance.getText().toString().length() == 0) {
                    showToast(Add_Credit_Card.this, "Please enter available balance limit");
                } else {

                    // The month is the spinner item's text and the year is tv_year's current text,
                    // which is whatever was last picked or its initial layout text.
                    call_add_credit_card(ed_card_name.getText().toString(),
                            ed_card_number.getText().toString(),
                            bank_id,
                            card_type,
                            spin_exp_month.getSelectedItem().toString(),
                            tv_year.getText().toString(),
                            ed_credit_limit.getText().toString(),
                            ed_ava_balance.getText().toString(),
                            user_id);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both requests start together, so two progress dialogs can be on screen at once, and
        // either list may finish first.
        callGet_provider_method();
        call_get_card_type_method();
    }

    private void callGet_provider_method() {

        // Dismissed in every path of the callback, including parse errors and network failure, so
        // the screen is not left blocked.
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        // A fresh Retrofit client is built for each request, using the shared base URL and HTTP
        // client from Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.getprovider(accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    pd.dismiss();
                    // Retrofit gives a null body for non-success HTTP codes, so the resulting
                    // exception lands in the outer catch, which only dismisses the dialog.
                    String str = response.body().string();
                    Log.e("get_provider", "" + str);
                    JSONObject jsonObject = new JSONObject(str);
                    try {
                        // getJSONArray throws when "data" is missing or not an array, so that case
                        // ends in the inner catch with no toast; an empty array shows the server's
                        // message instead.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            passdata(data);
                        } else {
                            showToast(Add_Credit_Card.this, jsonObject.optString("message"));
                        }
                    } catch (Exception ee) {
                        pd.dismiss();
                        ee.printStackTrace();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                try {
                    pd.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the provider request, but for card types, filling card_tye through
     * passdata_card.
     */
    private void call_get_card_type_method() {

        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.getcarttype(accessToken);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    pd.dismiss();
                    String str = response.body().string();
                    Log.e("get_card_type", "" + str);
                    JSONObject jsonObject = new JSONObject(str);
                    try {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            passdata_card(data);
                        } else {
                            showToast(Add_Credit_Card.this, jsonObject.optString("message"));
                        }
                    } catch (Exception ee) {
                        pd.dismiss();
                        ee.printStackTrace();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                try {
                    pd.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns each element's id and name into a Bank, keeping the server's order, then rebinds the
     * spinner; optString yields "" for a missing key.
     */
    private void passdata(JSONArray data) {

        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            String id = jsonObject.optString("id");
            String name = jsonObject.optString("name");

            bankList.add(new Bank(id, name));

        }

        // ArrayAdapter shows each entry through its toString(), so what the spinner displays
        // depends on Bank.
        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(this, R.layout.spinner_item_view_white_bg, bankList);
        spin_bank.setAdapter(adapter);

    }

    private void passdata_card(JSONArray data) {

        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            String id = jsonObject.optString("id");
            String name = jsonObject.optString("name");

            card_tye.add(new Bank(id, name));

        }

        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(this, R.layout.spinner_item_view_white_bg, card_tye);
        spin_card_type.setAdapter(adapter);

    }

    /**
     * Sends the form through storecreditcard; the parameters arrive already validated for presence
     * only, as strings exactly as entered.
     */
    private void call_add_credit_card(String NameOnCard, String CardNumber, String BankId, String cardType, String Expiration_M, String Expiration_Y, String creditLimit, String availableBalance, String userId) {

        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // user_id from preferences goes in both as the first argument and again as userId, which
        // the save handler also fills from user_id.
        Call<ResponseBody> call = restInterface.storecreditcard(user_id, "YOUR_API_KEY", accessToken, NameOnCard, CardNumber, BankId, cardType, Expiration_M, Expiration_Y, creditLimit, availableBalance, userId);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String str = "";
                JSONObject data = null;
                try {
                    // An unreadable or non-JSON body ends the callback here after closing the
                    // dialog, with no message shown.
                    str = response.body().string();
                    data = new JSONObject(str);
                    Log.e("add_credit", "" + str);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try {
                    // matches() needs the whole string to match, so only a status of exactly "200"
                    // counts as success.
                    if (data.optString("status").matches("200")) {

                        // The result is unused, but the call throws when "data" is not an object,
                        // which sends the flow to the catch and shows the server message rather
                        // than closing.
                        data.getJSONObject("data");

                        pd.dismiss();

                        // Add_Bank_List.add_bank_list is a static reference that may be null; it
                        // is finished first so going back does not land on that screen.
                        if (Add_Bank_List.add_bank_list != null) {
                            Add_Bank_List.add_bank_list.finish();
                        }

                        onBackPressed();

                    } else {
                        pd.dismiss();
                        showToast(Add_Credit_Card.this, data.optString("message"));
                    }
                } catch (Exception e) {
                    // Nested try because showToast runs inside a failed state; if it throws too,
                    // the dialog is still dismissed.
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(Add_Credit_Card.this, data.optString("message"));
                    } catch (Exception e2) {
                        e2.getLocalizedMessage();
                        pd.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                try {
                    pd.dismiss();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });

    }

    /**
     * Static so any context can show a long toast; each validation and server message goes through
     * here.
     */
    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

}
