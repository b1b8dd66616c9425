/*
 * Reads the saved login, prefills the form from any extras, and on Save validates the four fields
 * before building a Retrofit client and enqueuing either the store or the update call. The date
 * field is a TextView filled only by the picker or by the extras, so the check on its text is what
 * makes picking a date required. The save reply is parsed as JSON; its message is toasted and only
 * status "200" closes the screen.
 */
package com.zalvovel.zalvovel.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.Calendar;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Adds a net worth entry (networthstore). Started by NetworthAdapter with "networth_id", "name",
 * "typeofincome", "amount" and "date", it edits that entry instead (networthupdate). The date is
 * picked in a DatePickerDialog and sent as yyyy-MM-dd. Closes on success.
 */
public class Add_Networth extends AppCompatActivity {
    /**
     * networth_id null means add mode; it is set only from the extras.
     */
    String user_id, accessToken, networth_id;
    EditText ed_name, ed_typeofincome, ed_amount;
    TextView tv_date;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.networth_form_view);
        initview();
    }

    private void initview() {
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        ed_name = findViewById(R.id.ed_name);
        ed_typeofincome = findViewById(R.id.ed_typeofincome);
        ed_amount = findViewById(R.id.ed_amount);
        tv_date = findViewById(R.id.tv_date);

        // Any extras put the screen in edit mode, filling each field from its key; a missing key
        // leaves that field empty.
        Bundle ex = getIntent().getExtras();
        if (ex != null) {
            networth_id = ex.getString("networth_id");
            ed_name.setText(ex.getString("name"));
            ed_typeofincome.setText(ex.getString("typeofincome"));
            ed_amount.setText(ex.getString("amount"));
            tv_date.setText(ex.getString("date"));
            ((TextView) findViewById(R.id.tv_title)).setText("Edit networth");
        }

        // Header icon and Cancel share this listener and leave as Back does.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        findViewById(R.id.ivDrawer).setOnClickListener(back);
        findViewById(R.id.btn_cancel).setOnClickListener(back);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today, not on the date already in the field.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(Add_Networth.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are zero-based, so one is added: month 0 and day 7
                        // become "-01-07" after the four-digit year; Locale.US keeps the digits
                        // ASCII whatever the device language.
                        tv_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read once per tap and sent untrimmed, so a lone space passes the
                // checks.
                String name = ed_name.getText().toString();
                String type = ed_typeofincome.getText().toString();
                String amount = ed_amount.getText().toString();
                String date = tv_date.getText().toString();
                // Only the first empty field, in form order, is reported.
                if (name.length() == 0) {
                    showToast(Add_Networth.this, "Please enter name");
                } else if (type.length() == 0) {
                    showToast(Add_Networth.this, "Please enter type of income");
                } else if (amount.length() == 0) {
                    showToast(Add_Networth.this, "Please enter amount");
                } else if (date.length() == 0) {
                    showToast(Add_Networth.this, "Please select date");
                } else {
                    // Built fresh on each valid save, so it uses whatever Utils.Base_Url holds at
                    // that moment.
                    SendAPI restInterface = new Retrofit.Builder()
                            .baseUrl(Utils.Base_Url)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(Utils.gethttpclient())
                            .build().create(SendAPI.class);
                    // Adding sends the user id; editing sends the entry's id in its place, with
                    // the same remaining fields.
                    call_save(networth_id == null
                            ? restInterface.networthstore(user_id, "YOUR_API_KEY", accessToken, name, type, amount, date)
                            : restInterface.networthupdate(networth_id, "YOUR_API_KEY", accessToken, name, type, amount, date));
                }
            }
        });
    }

    /**
     * The dialog is dismissed in both callbacks before anything else, so it closes on every reply
     * and on failure.
     */
    private void call_save(Call<ResponseBody> objlogin) {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pd.dismiss();
                try {
                    // A non-success reply has no body, so this throws and the screen stays open
                    // with no message.
                    String str = response.body().string();
                    Log.e("save_networth", "" + str);
                    JSONObject data = new JSONObject(str);
                    showToast(Add_Networth.this, data.optString("message"));
                    // The whole status must be exactly "200" for the screen to close; any other
                    // value leaves the form for another try.
                    if (data.optString("status").matches("200")) {
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is dropped here.
                    e.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                // On a network failure the user sees only the dialog closing.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
