/*
 * Edits an existing credit card. The screen is pre-filled from intent extras. Two lists, banks and
 * card types, are fetched from the server to fill spinners, and Save posts the edited values back.
 * initview reads the stored login id and access token, binds the views and starts both list
 * requests. Each list handler fills its list and then selects the entry whose text matches the
 * name passed in. Spinner listeners keep bank_id and card_id in step with the selection, and the
 * save handler validates the form before call_update_credit_card sends it; a successful update
 * closes the screen through onBackPressed.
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
import com.zalvovel.zalvovel.extras.Constants;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Update_Credit_Card extends AppCompatActivity {
    Toolbar mToolbar;
    TextView btn_save, tv_year, btn_cancel;
    ImageView ivDrawer;
    Spinner spin_bank, spin_card_type, spin_exp_month;
    EditText ed_card_number, ed_card_name, ed_ava_balance, ed_credit_limit;
    RelativeLayout rl_year;
    Constants cs;
    AlertDialog alertDialogfp;
    /**
     * Expiry month label and two-digit year text, both taken from the intent extras; the month
     * preselects the month spinner and the year fills tv_year.
     */
    String exp_month,exp_year;
    /**
     * Backing lists for the bank and card-type adapters. Both reuse Bank as an id and name pair,
     * and entries are only ever appended.
     */
    ArrayList<Bank> bankList = new ArrayList<Bank>();
    ArrayList<Bank> card_tye = new ArrayList<Bank>();
    /**
     * bank_id is set only by the bank spinner listener, so it stays null until a bank is selected.
     * card_id starts as the intent extra and is overwritten by the card-type spinner listener.
     */
    String bank_id, card_id;
    String user_id, accessToken;
    /**
     * Values handed in by the previous screen. selected_bank_id is sent unchanged with the update,
     * while bank_name and card_type are matched by text against the spinner entries once the
     * server lists arrive.
     */
    String selected_bank_id,card_name,card_num,bank_name,card_type,credit_limit,ava_balance;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_credit_card_view);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initview();
    }

    private void initview() {
        // Both values default to empty strings when absent, and the token is sent with each of the
        // three requests below.
        SharedPreferences sp =  getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");
        // Without extras every prefilled value stays null, so the text fields show nothing and
        // getIndex falls back to position 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selected_bank_id = bundle.getString("selected_bank_id");
            card_name = bundle.getString("card_name");
            card_num = bundle.getString("card_num");
            bank_name = bundle.getString("bank_name");
            card_id = bundle.getString("card_id");
            card_type = bundle.getString("card_type");
            exp_month = bundle.getString("exp_month");
            exp_year = bundle.getString("exp_year");
            credit_limit = bundle.getString("credit_limit");
            ava_balance = bundle.getString("ava_balance");
        }
        mToolbar = findViewById(R.id.toolbar);
        ivDrawer = findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        spin_bank = findViewById(R.id.spin_bank);
        spin_card_type = findViewById(R.id.spin_card_type);
        spin_exp_month = findViewById(R.id.spin_exp_month);
        // Matches against whatever entries the month spinner holds at this point; a month that is
        // not found leaves the first entry selected.
        spin_exp_month.setSelection(getIndex(spin_exp_month, exp_month));
        ed_card_name = findViewById(R.id.ed_card_name);
        ed_card_name.setText(card_name);
        ed_card_number = findViewById(R.id.ed_card_number);
        ed_card_number.setText(card_num);
        ed_credit_limit = findViewById(R.id.ed_credit_limit);
        ed_credit_limit.setText(credit_limit);
        ed_ava_balance = findViewById(R.id.ed_ava_balance);
        ed_ava_balance.setText(ava_balance);
        btn_save = findViewById(R.id.btn_save);
        rl_year = findViewById(R.id.rl_year);
        tv_year = findViewById(R.id.tv_year);
        tv_year.setText(exp_year);
        btn_cancel = findViewById(R.id.btn_cancel);
        cs = new Constants(this);
        rl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                View views = getLayoutInflater().inflate(R.layout.date_picker_dialog, null);
                final NumberPicker yearPicker = (NumberPicker) views.findViewById(R.id.picker_year);
                // The picker works in two-digit years. The current year modulo 100 is the minimum
                // and 38 is the fixed maximum, so a current two-digit year of 30 offers 30 through
                // 38, starting on 30.
                int year = cal.get(Calendar.YEAR);
                year = year % 100;
                yearPicker.setMinValue(year);
                yearPicker.setMaxValue(38);
                yearPicker.setValue(year);
                TextView tv_ok = (TextView) views.findViewById(R.id.tv_ok);
                // The dialog is reached through the field because this listener is built before
                // builder.create() assigns it; at click time the field holds the dialog that is
                // showing.
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen value is written as a bare number, so the year sent on save
                        // is two digits, for example 31.
                        tv_year.setText(String.valueOf(yearPicker.getValue()));
                        alertDialogfp.cancel();
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(Update_Credit_Card.this).setView(views);
                alertDialogfp = builder.create();
                alertDialogfp.setCancelable(true);
                alertDialogfp.show();
            }
        });
        spin_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Bank objects, so the selected item is cast back to read its
                // id.
                Bank bank = (Bank) parent.getSelectedItem();
                bank_id = bank.getId();
                Log.e("Bank_detais", "Bank ID: " + bank.getId() + ",  Bank Name : " + bank.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spin_card_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Bank cardType = (Bank) parent.getSelectedItem();
                // Replaces the card id from the intent with the chosen type's id; this is the
                // value Save sends as cardType.
                card_id = cardType.getId();
                Log.e("Bank_detais", "Bank ID: " + cardType.getId() + ",  Bank Name : " + cardType.getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failing field, which shows one toast.
                // For the card number only the length is checked, so any 16 characters pass.
                if (ed_card_name.getText().toString().length() == 0) {
                    showToast(Update_Credit_Card.this, "Please enter card name");
                } else if (ed_card_number.getText().toString().length() == 0) {
                    showToast(Update_Credit_Card.this, "Please enter card number");
                } else if (ed_card_number.getText().toString().length() != 16) {
                    showToast(Update_Credit_Card.this, "Please enter 16 digit card number");
                } else if (ed_credit_limit.getText().toString().length() == 0) {
                    showToast(Update_Credit_Card.this, "Please enter credit limit");
                } else if (ed_ava_balance.getText().toString().length() == 0) {
                    showToast(Update_Credit_Card.this, "Please enter available balance limit");
                } else {
                    // The expiry month is the spinner's label text and the year is tv_year's text.
                    // bank_id comes from the spinner listener, and selected_bank_id comes from the
                    // intent.
                    call_update_credit_card(ed_card_name.getText().toString(), selected_bank_id, ed_card_number.getText().toString(), bank_id, card_id, spin_exp_month.getSelectedItem().toString(),
                            tv_year.getText().toString(), ed_credit_limit.getText().toString(), ed_ava_balance.getText().toString(), user_id);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both list requests start together and each shows its own progress dialog. Their order of
        // completion is not fixed, and each one touches only its own list and spinner.
        callGet_provider_method();
        call_get_card_type_method();
    }

    private void callGet_provider_method() {
        // The dialog is dismissed on success, on parse errors and on network failure, so it never
        // stays up after the call ends.
        final ProgressDialog pd = new ProgressDialog(Update_Credit_Card.this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.getprovider(accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    pd.dismiss();
                    // Retrofit's body() is null for non-2xx responses, so that case throws here
                    // and lands in the outer catch, which only logs.
                    String res = response.body().string();
                    Log.e("get_provider", "" + res);
                    JSONObject jsonObject = new JSONObject(res);
                    try {
                        // getJSONArray throws when "data" is missing or is not an array, and that
                        // case is only logged. Only a present but empty array shows the server's
                        // message.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            passdata(jsonArray);
                        } else {
                            showToast(Update_Credit_Card.this, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors callGet_provider_method, but requests card types and hands the array to
     * passdata_card.
     */
    private void call_get_card_type_method() {
        final ProgressDialog pd = new ProgressDialog(Update_Credit_Card.this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.getcarttype(accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    pd.dismiss();
                    String res = response.body().string();
                    Log.e("get_card_type", "" + res);
                    JSONObject jsonObject = new JSONObject(res);
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            passdata_card(jsonArray);
                        } else {
                            showToast(Update_Credit_Card.this, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends to bankList, so a second call would list every bank twice.
     */
    private void passdata(JSONArray jsonArray) {
        // Each element's id and name become one spinner entry. optString yields an empty string
        // for a missing key, so incomplete entries still appear.
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject obj_op = jsonArray.optJSONObject(j);
            String id = obj_op.optString("id");
            String name = obj_op.optString("name");
            bankList.add(new Bank(id, name));
        }
        ArrayAdapter<Bank> adapter =
                new ArrayAdapter<Bank>(this, R.layout.spinner_item_view_white_bg, bankList);
        spin_bank.setAdapter(adapter);
        // The selection is restored only now, after the adapter exists, by matching bank_name
        // against each entry's toString text.
        spin_bank.setSelection(getIndex(spin_bank, bank_name));
    }

    /**
     * Returns the first position whose item text equals myString, ignoring case, or 0 when nothing
     * matches. A null myString never matches, so it also gives 0. For entries A, b, C and myString
     * B, the result is 1.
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

    /**
     * Same steps as passdata, applied to card types, with card_type from the intent choosing the
     * initial entry.
     */
    private void passdata_card(JSONArray jsonArray) {
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject obj_op = jsonArray.optJSONObject(j);
            String id = obj_op.optString("id");
            String name = obj_op.optString("name");
            card_tye.add(new Bank(id, name));
        }
        ArrayAdapter<Bank> adapter =
                new ArrayAdapter<Bank>(this, R.layout.spinner_item_view_white_bg, card_tye);
        spin_card_type.setAdapter(adapter);
        spin_card_type.setSelection(getIndex(spin_card_type, card_type));
    }

    /**
     * The selected_bank_id parameter shadows the field of the same name; the caller passes the
     * field, so both hold the same value. user_id is sent both as the first argument and again as
     * userId.
     */
    private void call_update_credit_card(String NameOnCard, String selected_bank_id, String CardNumber, String BankId, String cardType, String Expiration_M, String Expiration_Y, String creditLimit, String availableBalance, String userId) {
        final ProgressDialog pd = new ProgressDialog(Update_Credit_Card.this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.updatecreditcard(user_id, selected_bank_id, "YOUR_API_KEY", accessToken, NameOnCard, CardNumber, BankId, cardType, Expiration_M, Expiration_Y, creditLimit, availableBalance, userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success needs both an HTTP 200 and a body whose status field is exactly the text
                // 200. matches treats "200" as a regex, which for these digits is an exact match.
                if (response.code() == 200) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        Log.e("add_credit", "" + res);
                        try {
                            if (jsonObject.optString("status").matches("200")) {
                                // throws if the response carries no "data" object
                                jsonObject.getJSONObject("data");
                                pd.dismiss();
                                showToast(Update_Credit_Card.this, jsonObject.optString("message"));
                                onBackPressed();
                            } else {
                                pd.dismiss();
                                showToast(Update_Credit_Card.this, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            // Reached mainly when the data object is missing. The dialog closes
                            // and the server message is shown, but the screen stays open.
                            e.getLocalizedMessage();
                            pd.dismiss();
                            showToast(Update_Credit_Card.this, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        // The body could not be read or parsed, so the dialog closes with no
                        // message.
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } else if (response.code() == 400) {
                    // Validation errors arrive in the error body. One is shown, by handing its
                    // error field to cs.ShowValidation, only when its own status text is 400.
                    try {
                        pd.dismiss();
                        String error = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(error);
                        if (jsonObject.optString("status").matches("400")) {
                            cs.ShowValidation(jsonObject.optString("error"), Update_Credit_Card.this, "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other HTTP code shows the response's status message.
                    pd.dismiss();
                    showToast(Update_Credit_Card.this, "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures only close the dialog; no message reaches the
                // user.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Long toast used for every validation and server message on this screen.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
