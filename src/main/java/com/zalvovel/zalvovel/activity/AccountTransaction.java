/*
 * Shows a paged list of transactions for one bank account of the logged-in user. initview reads
 * the user id and access token from the LOGIN preferences and the bank details from the intent
 * extras, then requests the first page with an empty page id. Each successful page is parsed by
 * passdata into transactionData items appended to transactionList; the first page builds the
 * adapter and layout manager, later pages only notify the adapter. A scroll listener asks for page
 * current_page + 1 when the last row becomes visible, and the loading flag allows one such request
 * until a non-empty page arrives.
 */
package com.zalvovel.zalvovel.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalvovel.zalvovel.Adapter.TransactionListAdapter;
import com.zalvovel.zalvovel.Model.transactionData;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountTransaction extends AppCompatActivity {

    Toolbar mToolbar;
    ImageView ivAdd, ivDrawer;
    ArrayList<transactionData> transactionList;
    /**
     * Of these, only user_id, accessToken and selected_bank_id are passed to the request in this
     * class.
     */
    String user_id, accessToken, account_balance, bank_name, account_no, bank_code, selected_bank_id;
    Constants cs;
    TransactionListAdapter adapter;
    RecyclerView rvList;
    View v1;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    RelativeLayout rl_no_bank, rl_bank_viw;
    /**
     * Refreshed from the layout manager on every downward scroll to detect when the last row is on
     * screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * pageId is empty for the first page and afterwards holds the number, as text, of the page
     * last requested.
     */
    String date, email, pageId = "";
    /**
     * True while another page may be requested; the scroll listener clears it before a request and
     * only a non-empty page sets it again, so an empty or failed later page stops further paging.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_transaction);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // setStatusBarColor exists from API 21; the translucent flag is cleared and the
            // bar-background flag added so the colour actually shows. Any exception here is only
            // printed and setup continues.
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
        // Missing preference values become empty strings and are sent in the request as they are.
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");
        Bundle extras = getIntent().getExtras();
        // Without extras the bank fields stay null.
        if (extras != null) {
            bank_name = extras.getString("bank_name");
            account_no = extras.getString("account_no");
            bank_code = extras.getString("bank_code");
            account_balance = extras.getString("account_balance");
            selected_bank_id = extras.getString("selected_bank_id");
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        rl_no_bank = (RelativeLayout) findViewById(R.id.rl_no_bank);
        rl_bank_viw = (RelativeLayout) findViewById(R.id.rl_bank_viw);
        // The list area starts visible; rl_no_bank is only ever set to GONE afterwards.
        rl_bank_viw.setVisibility(View.VISIBLE);
        v1= findViewById(R.id.v1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rvList = (RecyclerView) findViewById(R.id.rvList);
        cs = new Constants(AccountTransaction.this);
        // An empty pageId marks the first page, which makes the request show the modal dialog
        // instead of the inline progress bar.
        pageId = "";
        callTransactionListMethod(pageId);
    }

    /**
     * Fetches one page asynchronously and routes the result to setRecyclerView for rows, or to
     * endWait plus a message for empty, failed or rejected responses.
     */
    private void callTransactionListMethod(String pageId) {
        // Created on every call but shown only for the first page; endWait dismisses it only in
        // that case.
        final ProgressDialog pd = new ProgressDialog(AccountTransaction.this, 0);
        if (TextUtils.isEmpty(pageId)) {
            pd.setMessage("Please wait...");
            pd.show();
        } else {
            v1.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // A new Retrofit instance is built per page, using the base URL and HTTP client from
        // Utils.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.transactionhistory(user_id, selected_bank_id, "YOUR_API_SECRET", accessToken, pageId);
        // Retrofit on Android runs these callbacks on the main thread, so the views can be changed
        // directly here.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                JSONObject jsonObject = null;
                // Only an HTTP 200 body is read as data; any other code goes to the error body
                // branch.
                if (response.code() == 200) {
                    try {
                        String sResponse = response.body().string();
                        jsonObject = new JSONObject(sResponse);
                        Log.e("bank_list", "" + sResponse);
                        // matches("200") needs the whole text to equal 200; a numeric status 200
                        // reads as "200" through optString and passes, while "2000" fails.
                        if (jsonObject.optString("status").matches("200")) {
                            // getJSONObject throws when data is absent, which sends control to the
                            // catch block below.
                            JSONObject jdata = jsonObject.getJSONObject("data");
                            JSONArray jarray = jdata.optJSONArray("data");
                            String current_page = jdata.optString("current_page");
                            // A null or empty array means no rows: paging stops because loading
                            // stays false.
                            if (jarray != null && jarray.length() > 0) {
                                rl_no_bank.setVisibility(View.GONE);
                                rl_bank_viw.setVisibility(View.VISIBLE);
                                loading = true;
                                setRecyclerView(jarray, pd, current_page);
                            } else {
                                endWait(pd, pageId);
                                rl_no_bank.setVisibility(View.GONE);
                                // On the first page the list area is hidden; on a later page the
                                // rows already loaded stay visible.
                                rl_bank_viw.setVisibility(TextUtils.isEmpty(pageId) ? View.GONE : View.VISIBLE);
                                cs.ShowValidation(jsonObject.optString("message"), AccountTransaction.this, "0");
                            }
                        } else {
                            // A body whose status is not "200" ends the wait and shows the
                            // server's message, leaving the views as they are.
                            endWait(pd, pageId);
                            cs.ShowValidation(jsonObject.optString("message"), AccountTransaction.this, "0");
                        }
                    } catch (Exception e) {
                        // Reached when the body cannot be read, is not JSON, or lacks data; both
                        // list areas are hidden.
                        e.getLocalizedMessage();
                        endWait(pd, pageId);
                        rl_no_bank.setVisibility(View.GONE);
                        rl_bank_viw.setVisibility(View.GONE);
                        // no message to show when the body could not be parsed
                        if (jsonObject != null) {
                            cs.ShowValidation(jsonObject.optString("message"), AccountTransaction.this, "0");
                        }
                    }
                } else {
                    try {
                        String sResponse = response.errorBody().string();
                        JSONObject jobj = new JSONObject(sResponse);
                        endWait(pd, pageId);
                        rl_no_bank.setVisibility(View.GONE);
                        rl_bank_viw.setVisibility(View.VISIBLE);
                        // For a later page the error message is not shown, so a failing next page
                        // just ends the inline progress.
                        if (pageId.equalsIgnoreCase("")) {
                            cs.ShowValidation(jobj.optString("message"), AccountTransaction.this, "0");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        endWait(pd, pageId);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                endWait(pd, pageId);
                Log.e("inspeclogff", "API-errore-" + t.getMessage());

            }
        });
    }

    /** Ends a page's wait: the dialog of the first page, or the inline bar and overlay of a later one. */
    private void endWait(ProgressDialog pd, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            pd.dismiss();
        } else {
            v1.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds one page of rows: the first call (transactionList still null) creates the list, adapter
     * and vertical layout manager, later calls append and refresh. In both cases it then replaces
     * the scroll listener with one that knows this page's number.
     */
    private void setRecyclerView(JSONArray jarray, ProgressDialog pd, String current_page) {
        if (transactionList == null) {
            // pageId here is the field, which holds the same value the request was made with.
            endWait(pd, pageId);
            transactionList = new ArrayList<>();
            passdata(jarray);
            adapter = new TransactionListAdapter(AccountTransaction.this, transactionList);
            rvList.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setLayoutManager(layoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(adapter);
        } else if (transactionList != null) {
            endWait(pd, pageId);
            // Taken before appending so the view can return to the row the user was at after
            // notifyDataSetChanged.
            int currentPosition = layoutManager.findLastVisibleItemPosition();
            passdata(jarray);
            adapter.notifyDataSetChanged();
            rvList.scrollToPosition(currentPosition);
        }
        // only the listener for the latest page may request the next one
        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger loading; upward scrolls and the
                // initial layout pass are ignored.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 10 rows on screen starting at position 40 with 50 items in
                        // total gives 10 + 40 >= 50, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            // current_page comes from the response that built this listener, so
                            // "3" requests "4"; it must be an integer string, as Integer.parseInt
                            // throws NumberFormatException otherwise.
                            pageId = String.valueOf(Integer.parseInt(current_page) + 1);
                            callTransactionListMethod(pageId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Appends each object of the page to transactionList without clearing it, so rows accumulate
     * across pages. optString yields an empty string for a missing key, and keys are
     * case-sensitive, so BankId must match the server's spelling exactly.
     */
    private void passdata(JSONArray jarray) {
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jobj = jarray.optJSONObject(i);
            transactionData transaction = new transactionData();
            transaction.setId(jobj.optString("id"));
            transaction.setUserId(jobj.optString("userId"));
            transaction.setBankId(jobj.optString("BankId"));
            transaction.setAccountId(jobj.optString("account_id"));
            transaction.setTransactionDate(jobj.optString("transaction_date"));
            transaction.setTransactionCode(jobj.optString("transaction_code"));
            transaction.setTransactionDesc(jobj.optString("transaction_desc"));
            transaction.setTransactionDebit(jobj.optString("transaction_debit"));
            transaction.setTransactionCredit(jobj.optString("transaction_credit"));
            transaction.setTransactionBalance(jobj.optString("transaction_balance"));
            transaction.setTransactionId(jobj.optString("transaction_id"));
            transactionList.add(transaction);
        }
    }
}
