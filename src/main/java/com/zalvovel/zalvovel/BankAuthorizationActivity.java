/*
 * A two-step form for linking a bank account. The bank comes from the "bank_detail" intent extra,
 * and the user id and access token come from the "LOGIN" preferences. The first submit sends a
 * username and password. If the reply carries a security challenge, the form swaps to a
 * question-and-answer layout and relabels the button "Continue". The next tap sends the answer
 * together with the request id and question stored from that first reply. The button label alone
 * decides which of the two calls runs.
 */
package com.zalvovel.zalvovel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvovel.zalvovel.Model.BankList;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Tools.Edittext_roboto_slab_regualr;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BankAuthorizationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate, so it always points at the most recently created instance, which lets other
     * code reach this screen.
     */
    public static BankAuthorizationActivity bankAuthorizationActivity;
    Toolbar mToolbar;
    ImageView ivDrawer;

    Constants cs;
    /**
     * Read from preferences in initview and sent with both authorization calls. Missing keys
     * become empty strings and are sent as they are.
     */
    String user_id,accessToken;

    CircleImageView ivProfileImage;
    TextView tvDisplayName;

    Edittext_roboto_slab_regualr etEmail, etPassword,etAnswer;
    TextView tvSubmit,tvQuestion;
    RelativeLayout rlSubmit, rl_pwd, rl_email,rl_answer;
    /**
     * The bank chosen before this screen opens; initview reads its logo, name and id, and both
     * calls send its id.
     */
    BankList bank_detail;

    String bank_id;
    /**
     * question and requestId are filled from the first call's security challenge and passed into
     * authorizeBank2 on the next submit.
     */
    String question,requestId,answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_authorization);
        bankAuthorizationActivity = this;

        // The extra must be read before initview, which reads the logo and name from bank_detail.
        if (getIntent() != null) {
            bank_detail = (BankList) getIntent().getSerializableExtra("bank_detail");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try {
            // Status bar colouring is applied only on API 21 and above.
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
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ivDrawer = (ImageView) findViewById(R.id.ivDrawer);
        tvDisplayName = (TextView) findViewById(R.id.tv_display_name);

        tvQuestion = (TextView) findViewById(R.id.tvQuestion);

        tvSubmit = (TextView) findViewById(R.id.tvSubmit);

        ivProfileImage = (CircleImageView) findViewById(R.id.iv_profile_image);

        etEmail = (Edittext_roboto_slab_regualr) findViewById(R.id.email);
        etPassword = (Edittext_roboto_slab_regualr) findViewById(R.id.password);
        etAnswer = (Edittext_roboto_slab_regualr) findViewById(R.id.etAnswer);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlLogin);
        rl_answer = (RelativeLayout) findViewById(R.id.rl_answer);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);

        cs = new Constants(this);

        // Loads the bank logo at 100x100 and shows the edit-profile drawable while loading and if
        // loading fails.
        Glide.with(this)
                .load(bank_detail.getProviderLogo())
                .apply(new RequestOptions().override(100, 100).
                        placeholder(R.drawable.ic_action_edit_profile)
                        .error(R.drawable.ic_action_edit_profile))
                .into(ivProfileImage);

        tvDisplayName.setText(bank_detail.getName());

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rlSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLogin:
                if (checkValidation()) {
                    // The label starts as the layout's text and becomes "Continue" only after a
                    // challenge arrives, so the label picks the step. Validation still checks the
                    // username and password fields in the second step; they are hidden but keep
                    // their text.
                    if (tvSubmit.getText().toString().equalsIgnoreCase("Submit")) {
                        authorizeBank(etEmail.getText().toString().trim(), etPassword.getText().toString().trim());
                    }
                    else{
                        authorizeBank2(requestId,question,etAnswer.getText().toString().trim());
                    }

                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down hides an open keyboard. The event is then passed on, so the tapped view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so the keyboard closes whichever view has focus.
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Step one: posts the credentials and either switches the form to the challenge question or
     * shows the server's message. The dialog shown here is closed on every response path and on
     * network failure.
     */
    private void authorizeBank(String uname, String pwd){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Sending Credentials...");
        pd.show();
        // A new Retrofit client is built on each call, using the shared base URL and HTTP client
        // from Utils.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.authorizeBank(user_id,"YOUR_API_KEY",accessToken,bank_detail.getId(),uname,pwd);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Both the HTTP code and the "status" field in the JSON body must be 200. A body
                // status other than "200" closes the dialog and shows the server's message.
                if (response.code() == 200){
                    String res = null;
                    try {
                        res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        Log.e("budgets_list",""+res);
                        try {
                            // matches() tests the whole string as a pattern, so only a status of
                            // exactly "200" passes; a missing field gives "" and falls to the else
                            // branch.
                            if(object.optString("status").matches("200")){
                                JSONObject data = object.getJSONObject("data");
                                JSONArray SecurityChallenges = data.optJSONArray("SecurityChallenges");
                                pd.dismiss();
                                // A non-empty SecurityChallenges array means the bank wants an
                                // answer before it finishes linking.
                                if (SecurityChallenges!=null && SecurityChallenges.length()>0){

                                    tvSubmit.setText("Continue");
                                    rl_pwd.setVisibility(View.GONE);
                                    rl_email.setVisibility(View.GONE);
                                    rl_answer.setVisibility(View.VISIBLE);
                                    etAnswer.setText("");
                                    etAnswer.setHint("Answer");
                                    tvQuestion.setVisibility(View.VISIBLE);

                                    // Only the first challenge is shown and answered; any others
                                    // are ignored.
                                    JSONObject sc = SecurityChallenges.optJSONObject(0);
                                    tvQuestion.setText(sc.getString("Prompt"));
                                    question = sc.getString("Prompt");
                                    requestId = data.optString("RequestId");
                                }else {
                                    // No challenge: the message is shown but the label stays
                                    // "Submit", so the next tap sends the credentials again.
                                    showToast(BankAuthorizationActivity.this,object.optString("message"));
                                }

                            }else {
                                pd.dismiss();
                                showToast(BankAuthorizationActivity.this,object.optString("message"));
                            }
                        }catch (Exception e){
                            // Raised when data, Prompt or the challenge object is missing; the
                            // dialog still closes and the top-level message is shown.
                            String msg = e.getLocalizedMessage();
                            pd.dismiss();
                            showToast(BankAuthorizationActivity.this,object.optString("message"));
                        }


                    } catch (Exception e) {
                        // Reached when the body can't be read or isn't JSON; the dialog closes
                        // with no message.
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                    }

                }
                else if (response.code() == 400) {
                    // A 400 reply carries its JSON in errorBody. The text is shown only when that
                    // body's status is "400", and it comes from data.Message with a capital M.
                    try {
                        pd.dismiss();
                        String res = response.errorBody().string();
                        JSONObject object = new JSONObject(res);
                        if (object.optString("status").matches("400")) {
                            JSONObject data = object.getJSONObject("data");
                            cs.ShowValidation(data.optString("Message"),BankAuthorizationActivity.this, "0");
                        }

                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    // Any other HTTP code shows the HTTP reason phrase.
                    pd.dismiss();
                    showToast(BankAuthorizationActivity.this,""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog and logs; the user sees no message.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });

    }

    /**
     * Step two: sends the stored requestId and question with the typed answer. On success it shows
     * the reply's message through ShowValidation with the "refresh_banks" tag instead of "0".
     */
    private void authorizeBank2(String requestId,String question,String answer){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Sending Credentials...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        // The seven-argument overload of authorizeBank, separate from the six-argument one used
        // for credentials.
        Call<ResponseBody> call = restInterface.authorizeBank(user_id,"YOUR_API_KEY",accessToken,bank_detail.getId(),requestId,question,answer);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == 200){
                    String res = null;
                    try {
                        res = response.body().string();
                        JSONObject object = new JSONObject(res);
                        Log.e("budgets_list",""+res);
                        try {
                            if(object.optString("status").matches("200")){
                                pd.dismiss();
                                // getString throws if "message" is missing, which sends control to
                                // the catch below.
                                cs.ShowValidation(object.getString("message"),BankAuthorizationActivity.this, "refresh_banks");

                            }else {
                                pd.dismiss();
                                showToast(BankAuthorizationActivity.this,object.optString("message"));
                            }
                        }catch (Exception e){
                            String msg = e.getLocalizedMessage();
                            pd.dismiss();
                            showToast(BankAuthorizationActivity.this,object.optString("message"));
                        }


                    } catch (Exception e) {
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                    }

                }
                else if (response.code() == 400) {
                    try {
                        pd.dismiss();
                        String res = response.errorBody().string();
                        JSONObject object = new JSONObject(res);
                        if (object.optString("status").matches("400")) {
                            JSONObject data = object.getJSONObject("data");
                            cs.ShowValidation(data.optString("Message"),BankAuthorizationActivity.this, "0");
                        }

                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    pd.dismiss();
                    showToast(BankAuthorizationActivity.this,""+response.message());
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
     * Returns true only when both the username and password fields are non-empty. Otherwise it
     * shows the message for the first empty field; untrimmed spaces count as content.
     */
    private boolean checkValidation() {
        boolean ret = false;
        if (TextUtils.isEmpty(etEmail.getText().toString())) {
            cs.ShowValidation("Please enter Username.", BankAuthorizationActivity.this, "0");
        } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
            cs.ShowValidation("Please enter Password.", BankAuthorizationActivity.this, "0");
        } else {
            ret = true;
        }
        return ret;
    }
    /**
     * Static so that callbacks and other classes can show a long toast with any Context.
     */
    public static void showToast(Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
