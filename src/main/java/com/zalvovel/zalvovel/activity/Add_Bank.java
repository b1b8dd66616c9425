/*
 * Lets a logged-in user register a bank account. It reads the user id and access token saved under
 * the LOGIN preferences, fetches the provider list into a spinner, and then posts the chosen
 * provider with the typed account number, bank code and balance. The spinner's selection listener
 * keeps bank_id in step with the chosen Bank, and the save button sends only once all three text
 * fields are non-empty. Both requests run asynchronously through Retrofit, with a progress dialog
 * shown until the callback dismisses it. A successful save finishes the Add_Bank_List screen held
 * in its static field and then leaves this screen.
 */
package com.zalvovel.zalvovel.activity;

import android.app.Activity;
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

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Add_Bank extends AppCompatActivity {
    /**
     * bank_id stays null until the spinner first reports a selection; user_id and accessToken fall
     * back to empty strings when the LOGIN preferences lack them.
     */
    String bank_id, user_id, accessToken;
    Toolbar mToolbar;
    ImageView ivDrawer;
    TextView tv_bank, tv_account_no,tv_bank_code, tv_balance, btn_save , btn_cancel;
    Spinner spin_add_bank;
    ArrayList<Bank> bankList = new ArrayList<>();
    EditText ed_account_no , ed_bank_code ,ed_account_balance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_view);
        // Keeps the soft keyboard closed when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // setStatusBarColor exists only from Lollipop on, hence the version check; the
            // surrounding catch keeps a failure here from stopping initview below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initview();
    }

    private void initview(){
        // Both values are read once here and reused by every request this screen sends.
        SharedPreferences sp = getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        mToolbar = findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_bank = findViewById(R.id.tv_bank);
        tv_account_no = findViewById(R.id.tv_account_no);
        tv_bank_code = findViewById(R.id.tv_bank_code);
        tv_balance = findViewById(R.id.tv_balance);
        spin_add_bank = findViewById(R.id.spin_add_bank);
        ed_account_no = findViewById(R.id.ed_account_no);
        ed_bank_code = findViewById(R.id.ed_bank_code);
        ed_account_balance = findViewById(R.id.ed_account_balance);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);

        spin_add_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getSelectedItem returns the Bank at the chosen position of the adapter built in
                // passdata, so the cast holds only while that adapter backs the spinner.
                Bank bank = (Bank) parent.getSelectedItem();
                bank_id= bank.getId();
                Log.e("Bank_detais", "Bank ID: " + bank.getId()+",  Bank Name : " + bank.getName());
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field, so only one toast shows;
                // for example an empty account number reports only that, even if the other two are
                // also empty. Length is not trimmed, so whitespace-only input counts as filled.
                if (ed_account_no.getText().toString().length() == 0) {
                    showToast(Add_Bank.this, "Please enter account number");
                }
                else if (ed_bank_code.getText().toString().length() == 0) {
                    showToast(Add_Bank.this, "Please enter bank code");
                }
                else if (ed_account_balance.getText().toString().length() == 0) {
                    showToast(Add_Bank.this, "Please enter account balance");
                }
                else {
                    // bank_id is the last id set by the spinner listener; the three text values
                    // are sent exactly as typed.
                    call_add_bank(ed_account_no.getText().toString(), bank_id ,ed_bank_code.getText().toString(),ed_account_balance.getText().toString() ,user_id);
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The provider list loads after every listener is attached, so the spinner listener is
        // already in place when passdata sets the adapter.
        callGet_provider_method();
    }

    private void callGet_provider_method() {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = null;
        call = restInterface.getprovider(accessToken);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    pd.dismiss();
                    // body() is null for unsuccessful HTTP responses, so such a reply throws here
                    // and ends in the outer catch, which only dismisses the dialog.
                    String str = response.body().string();
                    Log.e("get_provider", "" + str);
                    JSONObject jsonObject = new JSONObject(str);
                    try {
                        // getJSONArray throws when "data" is missing or not an array, which lands
                        // in the inner catch with no toast; an empty array instead shows the
                        // server's "message".
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            passdata( data);
                        }else {
                            showToast(Add_Bank.this, jsonObject.optString("message"));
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
     * Appends to bankList without clearing it. The spinner labels come from Bank.toString()
     * through ArrayAdapter.
     */
    private void passdata(JSONArray data) {
        // Each entry becomes one spinner row; an entry {"id":"5","name":"X"} yields Bank("5","X"),
        // and a missing key gives an empty string.
        for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                String id = jsonObject.optString("id");
                String name = jsonObject.optString("name");
                bankList.add(new Bank(id,name));
        }
        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(this, R.layout.spinner_item_view_white_bg, bankList);
        spin_add_bank.setAdapter(adapter);
    }

    private void call_add_bank(String AccountNo , String BankId ,String BankCode ,String balance ,String userId) {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = null;
        // user_id is sent twice, as the first argument and again as userId from the save handler;
        // both come from the same preference value.
        call = restInterface.storebankaccount(user_id,"YOUR_API_KEY",accessToken,AccountNo,BankId,BankCode,balance,userId);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);
                    Log.e("add_bank", "" + str);
                    try {
                        // matches treats "200" as a pattern that must cover the whole status, so a
                        // numeric 200 passes because optString turns it into "200", while "2000"
                        // or " 200" does not.
                        if (data.optString("status").matches("200")) {
                            // throws when the response has no "data" object
                            data.getJSONObject("data");
                                pd.dismiss();
                            showToast(Add_Bank.this, data.optString("message"));
                            // The static field is set by Add_Bank_List in onCreate; finishing that
                            // screen here means the back press below does not return to the list.
                            if (Add_Bank_List.add_bank_list != null){
                                Add_Bank_List.add_bank_list.finish();
                            }
                            // With the list screen finished, leaving here returns the user to
                            // whatever screen opened the list.
                            onBackPressed();
                        } else {
                            pd.dismiss();
                            showToast(Add_Bank.this, data.optString("message"));
                        }
                    }catch(Exception e){
                        // Reached when the status is 200 but "data" is not an object, among other
                        // failures; the server message is still shown and the screen stays open.
                        try {
                            e.getLocalizedMessage();
                            pd.dismiss();
                            showToast(Add_Bank.this, data.optString("message"));
                        }catch(Exception f){
                            f.getLocalizedMessage();
                            pd.dismiss();
                        }
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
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
                // Only transport failures show Utils.NO_NETWORK; failures inside onResponse show
                // the server message or nothing.
                showToast(Add_Bank.this, Utils.NO_NETWORK);
            }
        });
    }

    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
