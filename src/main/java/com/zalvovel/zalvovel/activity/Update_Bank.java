/*
 * Lets a signed-in user edit one saved bank account. The form is prefilled from intent extras, a
 * provider list is fetched to fill the bank spinner, and Save posts the edited values. initview
 * reads the credentials from the "LOGIN" preferences, and it must run before either network call
 * because both send accessToken. callGet_provider_method feeds passdata, which fills bankList and
 * preselects the entry matching bank_name; each spinner selection then updates bank_id.
 * call_update_bank sends the form together with selected_bank_id and bank_id, and leaves the
 * screen only when the server reports status "200" with a data object.
 */
package com.zalvovel.zalvovel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Bank;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Update_Bank extends AppCompatActivity {

    TextView btn_save,btn_cancel;
    Toolbar mToolbar;

    Spinner spin_add_bank;
    /**
     * Backing list for the spinner adapter; each Bank carries the id and name read from the
     * provider response.
     */
    ArrayList<Bank> bankList = new ArrayList<>();
    /**
     * Id of the bank currently chosen in the spinner; it stays null until the spinner reports its
     * first selection, which can only happen after passdata sets an adapter.
     */
    String bank_id;

    EditText ed_account_balance,ed_account_no,ed_bank_code;
Constants cs;
String user_id,accessToken;


    /**
     * Values received through the intent extras; selected_bank_id identifies the account record
     * being edited, separately from bank_id, which names the chosen bank.
     */
    String selected_bank_id,bank_name,account_no,bank_code,account_balance;
    ImageView ivDrawer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_bank_account);

        // Keeps the keyboard hidden on entry even though the fields are prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try{
            // The status bar color can only be set from Lollipop on, and the translucent flag must
            // be cleared and the bar-background flag added for the color to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }



        initview();
    }

private void initview() {
    // Missing entries fall back to empty strings, so both calls below still go out, with an empty
    // token.
    SharedPreferences sp = getSharedPreferences("LOGIN",MODE_PRIVATE);
    user_id = sp.getString("id","");
    accessToken = sp.getString("accessToken","");

    Bundle ex = getIntent().getExtras();
    // Without extras the fields stay empty and bank_name stays null, so the spinner later falls
    // back to the first bank.
    if (ex != null) {
        bank_name = ex.getString("bank_name");
        account_no = ex.getString("account_no");
        bank_code = ex.getString("bank_code");
        account_balance = ex.getString("account_balance");
        selected_bank_id = ex.getString("selected_bank_id");


    }

    mToolbar = findViewById(R.id.toolbar);
    ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
    ivDrawer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Update_Bank.this.onBackPressed();

        }
    });



    spin_add_bank = (Spinner) findViewById(R.id.spin_add_bank);
    ed_account_no = (EditText) findViewById(R.id.ed_account_no);
    ed_bank_code = findViewById(R.id.ed_bank_code);
    ed_account_balance = findViewById(R.id.ed_account_balance);
    btn_save = (TextView) findViewById(R.id.btn_save);
    btn_cancel = (TextView) findViewById(R.id.btn_cancel);

    // The fields are prefilled before the listeners are attached; setText does not trigger the
    // save validation.
    ed_account_no.setText(account_no);
    ed_bank_code.setText(bank_code);
    ed_account_balance.setText(account_balance);

    cs = new Constants(Update_Bank.this);

    spin_add_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds Bank objects, so the selected item can be cast back to read its
            // id.
            Bank bank = (Bank) parent.getSelectedItem();
            bank_id = bank.getId();
            Log.e("Bank_detais","Bank ID: "+bank.getId()+",  Bank Name : "+bank.getName());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });

    btn_save.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks run in order and stop at the first empty field. For example, with the account
            // number blank only that toast shows and no request is sent. Whitespace-only input
            // counts as filled.
            if (ed_account_no.getText().toString().length() == 0) {
                showToast(Update_Bank.this, "Please enter account number");
            } else if (ed_bank_code.getText().toString().length() == 0) {
                showToast(Update_Bank.this, "Please enter bank code");

            } else if (ed_account_balance.getText().toString().length() == 0) {
                showToast(Update_Bank.this, "Please enter account balance");
            } else {

                // bank_id comes from the spinner, not from the extras, so it reflects whatever
                // bank is selected at the moment Save is tapped.
                call_update_bank(ed_account_no.getText().toString(), selected_bank_id, bank_id, ed_bank_code.getText().toString(),ed_account_balance.getText().toString(), user_id);
            }

        }
    });

    btn_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Update_Bank.this.onBackPressed();
        }
    });


    // Runs last so the spinner and bank_name are ready when the response arrives on the main
    // thread.
    callGet_provider_method();

}

    private void callGet_provider_method() {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Only the token is sent; the response is read raw and parsed by hand rather than through
        // Gson.
        Call<ResponseBody> call = restInterface.getprovider(accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Dismissed first so the dialog closes even when reading or parsing the body
                    // fails below.
                    pd.dismiss();

                    String jsonData = response.body().string();
                    Log.e("get_provider", "" + jsonData);

                    JSONObject jsonObject = new JSONObject(jsonData);
                    try {

                        // getJSONArray throws when "data" is absent or not an array; the inner
                        // catch then only logs, with no toast.
                        JSONArray data = jsonObject.getJSONArray("data");

                        // An empty array shows the server's message instead of filling the
                        // spinner.
                        if (data != null && data.length() > 0) {

                            passdata(data);

                        } else {
                            showToast(Update_Bank.this, jsonObject.optString("message"));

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

    private void passdata(JSONArray data) {
        // Appends to bankList, which is filled only here, once per screen.
        for (int i = 0; i <data.length() ; i++) {
            JSONObject jsonObject = data.optJSONObject(i);

            String id = jsonObject.optString("id");
            String name = jsonObject.optString("name");

            bankList.add(new Bank(id,name));

        }

        // The toString of each Bank supplies the text shown in the spinner rows.
        ArrayAdapter<Bank> dataAdapter = new ArrayAdapter<Bank>(Update_Bank.this, R.layout.spinner_item_view_white_bg,bankList);

        spin_add_bank.setAdapter(dataAdapter);
        // Setting the selection fires onItemSelected, which sets bank_id to the preselected bank.
        spin_add_bank.setSelection(getIndex(spin_add_bank, bank_name));
    }


    /**
     * Returns the position of the first item whose text equals myString ignoring case, or 0 when
     * none match or myString is null. Example: items "Alpha" and "Beta" with myString "beta" give
     * 1.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * The first request argument is the field user_id and the last is the userId parameter; the
     * save button passes user_id for both.
     */
    private void call_update_bank(String AccountNo, String select_BankId, String BankId,String BankCode,String balance ,String userId) {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.updatebankaccount(user_id,select_BankId,"YOUR_API_KEY",accessToken,AccountNo,BankId,BankCode,balance,userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only codes 200 and 400 are parsed; any other code shows the HTTP reason phrase.
                if (response.code()==200){
                    try {

                    String jsonData = response.body().string();
                    JSONObject Jobject = new JSONObject(jsonData);
                        Log.e("update_bank", "" + jsonData);

                    try {
                        // matches compares the whole string with the pattern, so only a status of
                        // exactly "200" passes.
                        if (Jobject.optString("status").matches("200")) {
                            // throws when "data" is missing, which shows the message below
                            Jobject.getJSONObject("data");
                            pd.dismiss();
                            showToast(Update_Bank.this, Jobject.optString("message"));
                            // Leaves the screen only after a successful update; on failure the
                            // form stays open for correction.
                            Update_Bank.this.onBackPressed();

                        } else {
                            pd.dismiss();
                            showToast(Update_Bank.this, Jobject.optString("message"));
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(Update_Bank.this, Jobject.optString("message"));

                    }
                    } catch (Exception e) {
                        // An unreadable body or invalid JSON only dismisses the dialog, with no
                        // toast.
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }
                }else if (response.code()==400){
                    try {
                        pd.dismiss();
                        String error = response.errorBody().string();
                        JSONObject Jobject1 = new JSONObject(error);
                        if (Jobject1.optString("status").matches("400")) {
                            cs.ShowValidation(Jobject1.optString("error"), Update_Bank.this, "0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pd.dismiss();
                    showToast(Update_Bank.this, "" + response.message());

                }
            }

            // Network failures only log and close the dialog; the form keeps its input for another
            // try.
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
     * Shows a long toast with whatever context is passed; used for validation and server messages.
     */
    public static void showToast(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
