package com.zalvovel.zalvovel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Screen for adding an investment: a category from the server's list, then the amount invested,
 * the time frame, how long, the return and its percentage. On success it closes the provider list
 * and itself. Update_Investment is the same screen started with an investment's extras ("catid"
 * holds the investment id); it is then filled in and saves through investmentupdate.
 */
public class Add_Investment extends AppCompatActivity {
    /**
     * investment_id stays null unless the starting intent carries "catid", and save uses that null
     * to choose between store and update; cat_type is the category name to preselect once
     * categories arrive.
     */
    String user_id, accessToken, investment_id, cat_type;
    TextView tv_title, btn_save, btn_cancel;
    Spinner spin_category;
    EditText ed_amount_invested, ed_timeframe, ed_how_long_time, ed_return_on_investment, ed_percentage_return;
    /**
     * Both lists are filled together, one entry per category in server order, so index i in either
     * list is spinner position i.
     */
    ArrayList<String> cat_ids = new ArrayList<>();
    ArrayList<String> cat_names = new ArrayList<>();
    SendAPI restInterface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.investment_form_view);
        initview();
    }

    private void initview() {
        // A missing login gives empty strings, which are sent as they are.
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");
        // Built once and shared by the category load and the save, over the shared OkHttp client,
        // so Utils.Base_Url must already point at the server when the screen is created.
        restInterface = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build().create(SendAPI.class);

        tv_title = findViewById(R.id.tv_title);
        spin_category = findViewById(R.id.spin_category);
        ed_amount_invested = findViewById(R.id.ed_amount_invested);
        ed_timeframe = findViewById(R.id.ed_timeframe);
        ed_how_long_time = findViewById(R.id.ed_how_long_time);
        ed_return_on_investment = findViewById(R.id.ed_return_on_investment);
        ed_percentage_return = findViewById(R.id.ed_percentage_return);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);

        // Any extras at all put the screen in edit mode: fields are prefilled and the title
        // changes, even if "catid" is absent.
        Bundle ex = getIntent().getExtras();
        if (ex != null) {
            investment_id = ex.getString("catid");
            cat_type = ex.getString("cat_type");
            ed_amount_invested.setText(ex.getString("amount_invested"));
            ed_timeframe.setText(ex.getString("timeframe"));
            ed_how_long_time.setText(ex.getString("how_long_time"));
            ed_return_on_investment.setText(ex.getString("return_on_investment"));
            ed_percentage_return.setText(ex.getString("percentage_return"));
            tv_title.setText("Edit investment");
        }

        // One listener serves both the header icon and Cancel, so both leave the way Back does.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        findViewById(R.id.ivDrawer).setOnClickListener(back);
        btn_cancel.setOnClickListener(back);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner reports a negative position (no selection) when it has no items, as
                // while categories are still loading or after their call failed; catching that
                // first keeps cat_ids.get from ever seeing -1.
                int position = spin_category.getSelectedItemPosition();
                if (position < 0) {
                    showToast(Add_Investment.this, "Please select category");
                } else if (ed_amount_invested.getText().toString().length() == 0) {
                    showToast(Add_Investment.this, "Please enter amount invested");
                } else if (ed_timeframe.getText().toString().length() == 0) {
                    showToast(Add_Investment.this, "Please enter time frame");
                } else if (ed_how_long_time.getText().toString().length() == 0) {
                    showToast(Add_Investment.this, "Please enter how long");
                } else if (ed_return_on_investment.getText().toString().length() == 0) {
                    showToast(Add_Investment.this, "Please enter return on investment");
                } else if (ed_percentage_return.getText().toString().length() == 0) {
                    showToast(Add_Investment.this, "Please enter percentage return");
                } else {
                    // The spinner's adapter is built on cat_names, so the same index in cat_ids
                    // gives the chosen category's id.
                    String catid = cat_ids.get(position);
                    String amount_invested = ed_amount_invested.getText().toString();
                    String timeframe = ed_timeframe.getText().toString();
                    String how_long_time = ed_how_long_time.getText().toString();
                    String return_on_investment = ed_return_on_investment.getText().toString();
                    String percentage_return = ed_percentage_return.getText().toString();
                    // Only builds the call; call_save enqueues it and handles the reply.
                    call_save(investment_id == null
                            ? restInterface.investmentstore(user_id, "YOUR_API_KEY", accessToken, catid, amount_invested, timeframe, how_long_time, return_on_investment, percentage_return)
                            : restInterface.investmentupdate(investment_id, "YOUR_API_KEY", accessToken, catid, amount_invested, timeframe, how_long_time, return_on_investment, percentage_return));
                }
            }
        });

        // Runs after the listeners are set, so a Save tap before the reply arrives meets the
        // empty-spinner check.
        call_get_categories();
    }

    private void call_get_categories() {
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();
        // Asynchronous; the reply is read as an object whose "data" array holds objects with "id"
        // and "name".
        restInterface.categories(accessToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pd.dismiss();
                try {
                    // A non-success reply has no body, so this throws and the catch leaves the
                    // spinner empty.
                    String str = response.body().string();
                    Log.e("categories", "" + str);
                    JSONArray data = new JSONObject(str).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // optString gives "" for a missing key, so an entry is still added and the
                        // two lists stay aligned.
                        cat_ids.add(data.getJSONObject(i).optString("id"));
                        cat_names.add(data.getJSONObject(i).optString("name"));
                    }
                    spin_category.setAdapter(new ArrayAdapter<String>(Add_Investment.this, R.layout.spinner_item_view_white_bg, cat_names));
                    // When editing, the category is found by its name.
                    if (cat_names.indexOf(cat_type) >= 0) {
                        // indexOf is -1 when cat_type is null (add mode) or not among the names,
                        // and the spinner then stays on its first item; a name found at index 2
                        // selects position 2.
                        spin_category.setSelection(cat_names.indexOf(cat_type));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    /**
     * Runs either the store or the update call; whatever "message" the server returns is shown as
     * a toast, even an empty one.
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
                    String str = response.body().string();
                    Log.e("save_investment", "" + str);
                    JSONObject data = new JSONObject(str);
                    showToast(Add_Investment.this, data.optString("message"));
                    // matches needs the whole status to be exactly "200"; "2000", "201" or a
                    // missing status keep the screen open so the user can correct and save again.
                    if (data.optString("status").matches("200")) {
                        // Adding came through the provider list, which closes too.
                        if (investment_id == null && Add_Bank_List.add_bank_list != null) {
                            // The provider list is reached through a static reference that is null
                            // when that screen is not open, hence the check.
                            Add_Bank_List.add_bank_list.finish();
                        }
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON is dropped here; the dialog is already dismissed
                    // and the screen stays open.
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

    /**
     * Long toast used by validation and by both reply handlers.
     */
    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
