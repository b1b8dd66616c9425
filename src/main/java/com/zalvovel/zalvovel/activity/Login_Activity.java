/*
 * Runs the sign-in screen. On start it reads the saved LOGIN preferences and goes straight to
 * MainActivity when an earlier login is recorded; otherwise it wires the login, register and
 * forgot-password views to onClick. A login press is checked on the device first. It is then
 * either sent to the server through Retrofit or, with no network, compared against the e-mail and
 * PBKDF2 key saved by the last successful online login. A successful server reply stores the
 * account in the LOGIN and USER_INFO preferences, and a rejected one clears the saved e-mail, key
 * and flag. The forgot-password dialog runs its own request and keeps its handle in alertDialogfp
 * so that the reply can close it.
 */
package com.zalvovel.zalvovel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Login_Activity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlLogin, rlRegister;
    EditText email, password;
    TextView tv_forgot_pwd;
    /**
     * E-mail saved by the last successful login, reloaded in initview and onResume; the offline
     * check and the different-account test compare the typed e-mail against it.
     */
    String semail;
    /**
     * spassword holds the stored Base64 PBKDF2 key from LOGIN, not the typed password. deviceId
     * and deviceToken are filled by checkvalidation just before callloginmethod sends them.
     */
    String spassword,deviceId,deviceToken;
    /**
     * Copy of the LOGIN flag; while it is false the offline branch refuses every login.
     */
    boolean is_login=false;
    /**
     * Dialog built by callforgotpassmethod and kept as a field so its asynchronous success
     * callback can cancel it; each new dialog replaces the reference.
     */
    AlertDialog alertDialogfp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Keeps the soft keyboard closed when the screen opens, even though the e-mail field can
        // take focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        try{
            // setStatusBarColor exists only from API 21, hence the version check; the try stops a
            // failure here from aborting onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // The status bar colour only takes effect with the translucent flag cleared and
                // the system-bar-background flag set.
                window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor( getResources().getColor(R.color.status_bar));

            }


        }catch (Exception e){
            e.printStackTrace();
        }


        // initview must run first because it finds the views implmentlistner attaches to, and it
        // may already have started MainActivity and finished this screen.
        initview();
        implmentlistner();
    }

    private void initview() {

        rlLogin = (RelativeLayout) findViewById(R.id.rlLogin);
        rlRegister = (RelativeLayout) findViewById(R.id.rlRegister);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);

        tv_forgot_pwd = (TextView)findViewById(R.id.tv_forgot_pwd);

        // LOGIN is the file the login callback writes, so these reads see the result of the last
        // online attempt.
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        semail = sp.getString("email", "");
        spassword = sp.getString("password", "");
        is_login = sp.getBoolean("is_login",false);

        // Both fields are prefilled from LOGIN, so a returning user sees the last e-mail.
        email.setText(semail);
        password.setText(spassword);
        // Auto-login needs the flag and both stored strings to be non-empty. After a rejected
        // login the strings are "" and the flag is false, so the screen stays.
        if(is_login && semail.length() != 0 && spassword.length() != 0) {
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
        }

    }

    private void implmentlistner() {

        rlLogin.setOnClickListener(this);
        rlRegister.setOnClickListener(this);
        tv_forgot_pwd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
        semail = sp.getString("email", "");
        spassword = sp.getString("password", "");
        is_login = sp.getBoolean("is_login",false);
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; only the three views registered in implmentlistner reach this
        // method.
        switch (view.getId()) {
            case R.id.rlLogin:
                checkvalidation();
                break;

            case R.id.rlRegister:
                startActivity(new Intent(this, Register_Activity.class));
                break;

            case R.id.tv_forgot_pwd:
                callforgotpassmethod();
                break;
            default:
                break;
        }

    }

    @SuppressLint("HardwareIds")
    private void checkvalidation() {

        // Checks run in order (empty e-mail, e-mail format through Utils.emailValidator, empty
        // password), and the first failure shows a toast and stops; trim makes whitespace-only
        // input count as empty.
        if (email.getText().toString().trim().length() == 0) {

            showToast(Login_Activity.this, "Please, enter email.",1);
        } else if (!Utils.emailValidator(email.getText().toString().trim())) {

            showToast(Login_Activity.this, "Please, enter valid email.",1);
        } else if (password.getText().toString().trim().length() == 0) {

            showToast(Login_Activity.this, "Please enter password.",1);
        } else {

            if (Utils.isNetworkAvailable(this)) {

                // ANDROID_ID identifies this device to the server in the login request.
                deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                SharedPreferences sp=getSharedPreferences("FIREBASE_TOKEN",MODE_PRIVATE);
                // The token saved in FIREBASE_TOKEN is preferred; FirebaseInstanceId.getToken is
                // the fallback and may still return null if no token has been issued yet.
                deviceToken=sp.getString("refreshed_token","");

                if (TextUtils.isEmpty(deviceToken)) {
                    deviceToken = FirebaseInstanceId.getInstance().getToken();
                }

                callloginmethod();
            }else {

               // Offline: accept only the credentials saved from the last successful login
               if(is_login){
                    // The stored value is a key, so the typed password is hashed with the saved
                    // e-mail as salt before comparing; both the e-mail and the password must match
                    // the last online login.
                    if (semail.equals(email.getText().toString().trim()) && spassword.equals(passwordHash(semail, password.getText().toString().trim()))) {

                        showToast(Login_Activity.this, "Success",1);

                        Intent in = new Intent(this, MainActivity.class);
                            startActivity(in);
                            finish();


                    } else {

                        showToast(Login_Activity.this, "record not found",1);
                    }
                }else {

                    showToast(Login_Activity.this, "record not found",1);
               }
            }

        }
    }

    private void callloginmethod() {

        // Blocks the screen while the request runs; every outcome in the callback below dismisses
        // it.
        final ProgressDialog pd = new ProgressDialog(this, 0);
        pd.setMessage("Please wait...");
        pd.show();

        // A new Retrofit instance is built on each login, using the base URL and HTTP client from
        // Utils.
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = builder.create(SendAPI.class);

        // Sends the trimmed credentials, the device id, the literal device type "2" and the push
        // token.
        Call<ResponseBody> objlogin = restInterface.getlogin(email.getText().toString().trim(),password.getText().toString().trim(),deviceId,"2",deviceToken);

        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so they can touch views.
        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                try {

                    // body() is null for non-2xx replies, so such a reply throws here and lands in
                    // the outer catch, as does a body that is not valid JSON.
                    String res = response.body().string();
                    JSONObject jsonObject = new JSONObject(res);
                    Log.e("Login_response", "" + jsonObject.optString("status"));

                    try {

                        String status = jsonObject.optString("status");
                        // matches treats "200" as a regex that must match the whole status, so
                        // only exactly "200" passes; for example, "2000" does not.
                        if (status.matches("200")) {
                            // getJSONObject throws if "data" is absent, which sends control to the
                            // inner catch and shows the server message.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            // These locals shadow the fields email, deviceId and deviceToken,
                            // which is why the code below writes Login_Activity.this.email to
                            // reach the EditText.
                            String id = jsonObject1.optString("id");
                            String email = jsonObject1.optString("email");
                            String first_name = jsonObject1.optString("first_name");
                            String last_name = jsonObject1.optString("last_name");
                            String bio = jsonObject1.optString("bio");
                            String gender = jsonObject1.optString("gender");
                            String dob = jsonObject1.optString("dob");
                            String pic = jsonObject1.optString("pic");
                            String country = jsonObject1.optString("country");
                            String state = jsonObject1.optString("state");
                            String city = jsonObject1.optString("city");
                            String address = jsonObject1.optString("address");
                            String postal = jsonObject1.optString("postal");
                            String phone = jsonObject1.optString("phone");
                            String credit_score = jsonObject1.optString("credit_score");
                            String api_token = jsonObject1.optString("api_token");
                            String deviceId = jsonObject1.optString("deviceId");
                            String deviceType = jsonObject1.optString("deviceType");
                            String deviceToken = jsonObject1.optString("deviceToken");
                            String full_name = jsonObject1.optString("full_name");
                            String accessToken = jsonObject1.optString("accessToken");

                            // A different account is logging in: drop the previous user's data
                            if(!semail.equals(Login_Activity.this.email.getText().toString().trim())){
                                Log.e("Email","true");

                                SharedPreferences sp = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                                // commit writes synchronously, so both files are already empty
                                // before the new values are staged and applied below; with a
                                // deferred write the order would not be certain.
                                sp.edit().clear().commit();

                                SharedPreferences spp = getSharedPreferences("LOGIN", MODE_PRIVATE);
                                spp.edit().clear().commit();
                            }

                            // initview's auto-login and the offline branch of checkvalidation read
                            // these keys.
                            SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("id", jsonObject1.optString("id"));
                            edit.putString("email", Login_Activity.this.email.getText().toString().trim());
                            // The e-mail is the salt, so the same password under another e-mail
                            // gives a different key.
                            edit.putString("password", passwordHash(Login_Activity.this.email.getText().toString().trim(), password.getText().toString().trim()));
                            edit.putString("accessToken",jsonObject1.optString("accessToken") );
                            edit.putBoolean("is_login",true);
                            edit.apply();

                            // USER_INFO holds the profile copy of the server's user record.
                            SharedPreferences sp_user_info = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                            SharedPreferences.Editor editUserInfo = sp_user_info.edit();
                            editUserInfo.putString("id", jsonObject1.optString("id"));
                            editUserInfo.putString("email", jsonObject1.optString("email"));
                            editUserInfo.putString("first_name", jsonObject1.optString("first_name"));
                            editUserInfo.putString("last_name", jsonObject1.optString("last_name"));
                            // On Android, optString returns the text "null" for a JSON null, so
                            // each nullable profile field is checked first and stored as ""
                            // instead; a missing key also counts as null here.
                            if(jsonObject1.isNull("bio")) {
                                editUserInfo.putString("bio", "");
                            } else {
                                editUserInfo.putString("bio", jsonObject1.optString("bio"));
                            }

                            if(jsonObject1.isNull("gender")) {
                                editUserInfo.putString("gender", "");
                            } else {
                                editUserInfo.putString("gender", jsonObject1.optString("gender"));
                            }

                            if(jsonObject1.isNull("dob")) {
                                editUserInfo.putString("dob", "");
                            } else {
                                editUserInfo.putString("dob", jsonObject1.optString("dob"));
                            }


                            if(jsonObject1.isNull("pic")) {
                                editUserInfo.putString("pic", "");
                            } else {

                                editUserInfo.putString("pic", jsonObject1.optString("pic"));
                            }


                            if(jsonObject1.isNull("country")) {
                                editUserInfo.putString("country", "");
                            } else {
                                editUserInfo.putString("country", jsonObject1.optString("country"));
                            }

                            if(jsonObject1.isNull("state")) {
                                editUserInfo.putString("state", "");
                            } else {
                                editUserInfo.putString("state", jsonObject1.optString("state"));
                            }

                            if(jsonObject1.isNull("city")) {
                                editUserInfo.putString("city", "");
                            } else {
                                editUserInfo.putString("city", jsonObject1.optString("city"));
                            }

                            if(jsonObject1.isNull("address")) {
                                editUserInfo.putString("address", "");
                            } else {
                                editUserInfo.putString("address", jsonObject1.optString("address"));
                            }

                            if(jsonObject1.isNull("postal")) {
                                editUserInfo.putString("postal", "");
                            } else {
                                editUserInfo.putString("postal", jsonObject1.optString("postal"));
                            }

                            if(jsonObject1.isNull("phone")) {
                                editUserInfo.putString("phone", "");
                            } else {
                                editUserInfo.putString("phone", jsonObject1.optString("phone"));
                            }

                            if(jsonObject1.isNull("credit_score")) {
                                editUserInfo.putString("credit_score", "");
                            } else {
                                editUserInfo.putString("credit_score", jsonObject1.optString("credit_score"));
                            }




                            // These fields are copied without the null check, so a JSON null is
                            // stored as "null" and a missing key as "".
                            editUserInfo.putString("api_token", jsonObject1.optString("api_token"));
                            editUserInfo.putString("deviceId", jsonObject1.optString("deviceId"));
                            editUserInfo.putString("deviceType", jsonObject1.optString("deviceType"));
                            editUserInfo.putString("deviceToken", jsonObject1.optString("deviceToken"));
                            editUserInfo.putString("full_name", jsonObject1.optString("full_name"));
                            editUserInfo.putString("accessToken", jsonObject1.optString("accessToken"));

                            editUserInfo.putString("role_id", jsonObject1.optString("role_id"));
                            editUserInfo.putString("planId", jsonObject1.optString("planId"));
                            editUserInfo.putString("PlanName", jsonObject1.optString("PlanName"));
                            editUserInfo.putString("AllowedFeatures", jsonObject1.optString("AllowedFeatures"));

                            editUserInfo.putString("isverified", jsonObject1.optString("isverified"));


                            editUserInfo.putString("document_type", jsonObject1.optString("document_type"));
                            editUserInfo.putString("document1", jsonObject1.optString("document1"));
                            editUserInfo.putString("document2", jsonObject1.optString("document2"));



                            editUserInfo.apply();

                            pd.dismiss();

                            // finish removes the login screen, so Back from MainActivity does not
                            // return here.
                            Intent in = new Intent(Login_Activity.this, MainActivity.class);
                            startActivity(in);
                            finish();
                        } else {

                            // For any status other than "200" the server message is shown, and the
                            // e-mail, key and flag are cleared. This blocks both auto-login and
                            // offline login, while the id and accessToken keys stay in LOGIN.
                            pd.dismiss();
                            showToast(Login_Activity.this, jsonObject.optString("message"),1);

                            SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("email", "");
                            edit.putString("password", "");
                            edit.putBoolean("is_login",false);
                            edit.apply();

                        }
                    } catch (Exception e) {
                        // Reached after a valid JSON reply when the data part cannot be read; the
                        // server's message, or "" if it has none, is shown.
                        e.getLocalizedMessage();

                        pd.dismiss();
                        showToast(Login_Activity.this,  jsonObject.optString("message"),1);
                    }

                } catch (Exception e) {
                    // Reached for a null body or unparseable JSON; a fixed message is shown
                    // instead.
                    e.getLocalizedMessage();
                    pd.dismiss();
                    showToast(Login_Activity.this, "Please Check your details or Activate your account",1);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when no HTTP response arrived, for example on a lost connection or a
                // timeout.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                showToast(Login_Activity.this, Utils.NO_NETWORK,1);
            }
        });
    }

    /** What the login keeps in place of the password: a PBKDF2 key of it, salted with the e-mail address, enough to
     *  check an offline login without storing the password itself. */
    private static String passwordHash(String email, String password) {
        try {
            // 10000 iterations and a 256-bit key give 32 bytes, which NO_WRAP Base64 encodes as 44
            // characters with no line break.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), email.getBytes("UTF-8"), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception, such as a missing algorithm, yields "" instead of a key.
            return "";
        }
    }

    public static void showToast(Context context, String message, int duration ) {
         // Static so the Retrofit callbacks and other screens can call it with any Context; the
         // message and duration are passed to Constants.showMessage.
         Constants constants = new Constants(context);
         constants.showMessage(message, context, duration, "");
    }

    private void callforgotpassmethod(){

        LayoutInflater vi = getLayoutInflater();
        // Inflated with no parent because the AlertDialog builder takes the view as its content.
        View v = vi.inflate(R.layout.alert_forgot_pass_mob, null);
        final EditText ed_email = (EditText)v.findViewById(R.id.ed_email);
        final TextView tv_warningf = (TextView)v.findViewById(R.id.tv_warning);
        final TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Problems are written into the dialog's warning text rather than shown as a
                // toast, so the dialog stays open for a retry.
                if(ed_email.getText().toString().trim().length() == 0){
                    tv_warningf.setText("Please, Enter Email Address.");

                }else if (!Utils.emailValidator(ed_email.getText().toString().trim())) {
                    tv_warningf.setText("Please, Enter Valid Email Address.");


                }else if (Utils.isNetworkAvailable(Login_Activity.this)) {

                    String femail = ed_email.getText().toString().trim();

                    final ProgressDialog pd = new ProgressDialog(Login_Activity.this, 0);
                    pd.setMessage("Please wait...");
                    pd.show();

                    Retrofit builder = new Retrofit.Builder()
                            .baseUrl(Utils.Base_Url)
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(Utils.gethttpclient())
                            .build();

                    SendAPI restInterface = builder.create(SendAPI.class);

                    // Asks the server to start a password reset for the typed address.
                    Call<ResponseBody> call = restInterface.forgot_password(femail);
                    call.enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                            try {

                                String res = response.body().string();
                                JSONObject jsonObject = new JSONObject(res);
                                Log.e("forgot_pwd", "" + res);

                                // Dismissed before the status check, so both branches below leave
                                // it closed.
                                pd.dismiss();

                                if (jsonObject.optString("status").equals("200")) {

                                    // alertDialogfp was assigned when this dialog was shown,
                                    // before any OK click could happen, so it points to this
                                    // dialog unless another was opened since.
                                    alertDialogfp.cancel();

                                    showToast(Login_Activity.this,  jsonObject.optString("message"),1);
                                }else {

                                    // Every status other than "200" is reported as an invalid
                                    // e-mail, and the dialog stays open.
                                    tv_warningf.setText("Invalid Email.");
                                }

                            }catch (Exception e){
                                e.getLocalizedMessage();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("inspeclogff", "API-errore-"+t.getMessage());
                            pd.dismiss();
                            // Network failure is shown inside the dialog so the user can retry
                            // from it.
                            tv_warningf.setText(Utils.NO_NETWORK);
                        }
                    });

                } else {

                    // With no network no request is made, so a toast is enough.
                    Toast.makeText(Login_Activity.this, Utils.NO_NETWORK, Toast.LENGTH_LONG).show();

                }
            }
        });

        // construct our Alert Dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(v);
        alertDialogfp = builder.create();
        // Cancelable, so Back or an outside tap closes it without a request.
        alertDialogfp.setCancelable(true);
        alertDialogfp.show();
    }
}
