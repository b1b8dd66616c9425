/*
 * Shows the available providers in a two-column grid and, depending on the "from" extra, offers an
 * add button that opens the credit card, bank or investment form. It reads the same LOGIN
 * preferences as the add screens, fetches the provider list with the stored access token, and
 * builds a BankList item from each JSON entry for BankListAdapter. In onCreate the instance stores
 * itself in a static field so Add_Bank can finish it after a successful save.
 */
package com.zalvovel.zalvovel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.BankListAdapter;
import com.zalvovel.zalvovel.Model.BankList;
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

public class Add_Bank_List extends AppCompatActivity {
    String bank_id, user_id, accessToken;
    Toolbar mToolbar;
    /**
     * Holds the "from" extra: "none" hides the add button, and "credit", "bank" and "investment"
     * choose which form the button opens.
     */
    String from_screen;
    ImageView ivDrawer, ivAdd;
    ArrayList<BankList> bankList = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    BankListAdapter adapter;

    /**
     * Assigned on every onCreate and not cleared in this class, so it refers to the most recently
     * created instance.
     */
    public static Add_Bank_List add_bank_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__bank__list);
        add_bank_list = this;
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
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

    private void initview() {
        if (getIntent()!=null){
            from_screen = getIntent().getStringExtra("from");
        }
        SharedPreferences sp = getSharedPreferences("LOGIN", Activity.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        mToolbar = findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        recyclerView = (RecyclerView) findViewById(R.id.rvBankList);
        ivAdd = (ImageView) findViewById(R.id.ivAdd);
        // The launching intent must carry a "from" extra; getStringExtra returns null without one,
        // and this call would throw.
        if (from_screen.equalsIgnoreCase("none")){
            ivAdd.setVisibility(View.GONE);
        }
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching ignores case, so "Bank" opens Add_Bank too; any other value leaves the
                // button doing nothing.
                if (from_screen.equalsIgnoreCase("credit")){
                    Intent in = new Intent(Add_Bank_List.this,Add_Credit_Card.class);
                    startActivity(in);
                }else if (from_screen.equalsIgnoreCase("bank")){
                    Intent in = new Intent(Add_Bank_List.this,Add_Bank.class);
                    startActivity(in);
                }else if (from_screen.equalsIgnoreCase("investment")){
                    Intent in = new Intent(Add_Bank_List.this,Add_Investment.class);
                    startActivity(in);
                }
            }
        });
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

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
        // Uses the same provider endpoint and token as Add_Bank, so both screens list the same
        // providers.
        call = restInterface.getprovider(accessToken);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    pd.dismiss();
                    // A null body from an unsuccessful HTTP reply throws here and is caught below,
                    // which only dismisses the dialog.
                    String str = response.body().string();
                    Log.e("get_provider", "" + str);
                    JSONObject jsonObject = new JSONObject(str);
                    try {
                        // A missing or non-array "data" key throws into the inner catch without a
                        // toast; an empty array shows the server's "message" instead.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            passdata(data);
                        } else {
                            showToast(Add_Bank_List.this, jsonObject.optString("message"));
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
     * Keys missing from an entry become empty strings through optString. bankList is never
     * cleared, and a new adapter replaces the old one on each call.
     */
    private void passdata(JSONArray data) {
        // Each entry maps to one grid cell;
        // {"id":"3","name":"A","Institutionname":"B","ProviderLogo":"c.png"} yields
        // BankList("3","A","B","c.png").
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            String id = jsonObject.optString("id");
            String name = jsonObject.optString("name");
            String Institutionname = jsonObject.optString("Institutionname");
            String ProviderLogo = jsonObject.optString("ProviderLogo");
            bankList.add(new BankList(id, name, Institutionname, ProviderLogo));
        }
        adapter = new BankListAdapter(bankList);
        recyclerView.setAdapter(adapter);
        // Tells the RecyclerView its size does not depend on adapter content, so it can skip
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        // A span count of 2 lays items out in rows of two, so five providers fill three rows with
        // the last cell alone.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the text for the long duration with the given context.
     */
    public static void showToast(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
