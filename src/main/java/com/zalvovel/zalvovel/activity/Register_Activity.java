/*
 * Collects email, phone and password for a new account, checks them locally, and sends them to the
 * register endpoint along with the device's Android ID, the stored push token and the device-type
 * value "2". Control runs from onCreate through initview and implmentlistner, then onClick,
 * checkvalidation and callRegistermethod. A successful reply opens a Success dialog that cannot be
 * dismissed, and its OK button calls call_get_packagesettings, which opens either the subscription
 * plan screen or the login screen. checkvalidation fills the deviceId and deviceToken fields just
 * before callRegistermethod reads them, so that call order is required.
 */
package com.zalvovel.zalvovel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvovel.zalvovel.MyApplication;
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

public class Register_Activity extends AppCompatActivity implements View.OnClickListener {

    TextView link_login,link_login_2,link_accept,link_term;
    EditText ed_password,ed_confirm_pwd,ed_phone,email,ed_confirm_email;
    CheckBox check_term;
    RelativeLayout rlSignUp;

    /**
     * Both stay null until checkvalidation passes every check; callRegistermethod sends whatever
     * they hold.
     */
    String deviceToken;
    String deviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Keeps the soft keyboard closed when the screen opens, even though the first field is an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // setStatusBarColor only exists from API 21, hence the version check; any exception is
        // printed and ignored so the form still loads.
        try
        {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // The status bar colour only takes effect when translucent status is cleared and
                // the window draws system bar backgrounds.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // initview must run first because implmentlistner calls setOnClickListener on the fields
        // it fills; the reverse order would dereference null views.
        initview();
        implmentlistner();
    }

    private void initview() {
        rlSignUp=(RelativeLayout)findViewById(R.id.rlSignUp);
        link_login=(TextView) findViewById(R.id.link_login);
        link_login_2=(TextView) findViewById(R.id.link_login_2);
        email=(EditText) findViewById(R.id.email);
        ed_confirm_email=(EditText) findViewById(R.id.ed_confirm_email);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        ed_confirm_pwd = (EditText) findViewById(R.id.ed_confirm_pwd);
        check_term = (CheckBox) findViewById(R.id.check_term);
        link_accept = (TextView) findViewById(R.id.link_accept);
        link_term = (TextView) findViewById(R.id.link_term);

        // Html.fromHtml turns the u tag into an underline span, so the link text shows underlined.
        String htmlString="<u>Login</u>";
        link_login_2.setText(Html.fromHtml(htmlString));
    }

    private void implmentlistner()
    {
        rlSignUp.setOnClickListener(this);
        link_login_2.setOnClickListener(this);
        link_term.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Only two ids have a case; link_term is also registered in implmentlistner but matches no
        // case, so its clicks fall through the switch.
        switch (view.getId())
        {
            case R.id.link_login_2:
                // The login screen is started without finish(), so Back returns to this form.
                startActivity(new Intent(this,Login_Activity.class));
                break;
            case R.id.rlSignUp:
                checkvalidation();
                break;

        }
    }



 // validate the form fields, then register
    @SuppressLint("HardwareIds")
    private void checkvalidation()
    {

        if (email.getText().toString().trim().length() == 0)
        {
            showToast2(Register_Activity.this,"Please enter email."
                    ,11);

        }
        else if(!Utils.emailValidator(email.getText().toString().trim()))
        {
            showToast2(Register_Activity.this,"Please enter valid email."
                    ,11);
        }
        else if (ed_confirm_email.getText().toString().trim().length() == 0) {
            showToast2(Register_Activity.this,"Please enter confirm email."
                    ,11);

        }
        else if(!Utils.emailValidator(ed_confirm_email.getText().toString().trim()))
        {
            showToast2(Register_Activity.this,"Please enter valid confirm email."
                    ,11);
        }
        else if(!email.getText().toString().trim().equals(ed_confirm_email.getText().toString().trim() ))
        {
            showToast2(Register_Activity.this,"Please enter email and confirm email Should Match"
                    ,11);

        }
        else if(ed_phone.getText().toString().trim().length()==0){
            showToast2(Register_Activity.this,"Please, Enter Phone."
                    ,11);

        }
        else if(ed_password.getText().toString().trim().length()==0){
            showToast2(Register_Activity.this,"Please, Enter Password."
                    ,11);

        }
        else if(ed_confirm_pwd.getText().toString().trim().length()==0){
            showToast2(Register_Activity.this,"Please, Enter Confirm Password."
                    ,11);

        }
        else if(!ed_password.getText().toString().trim().equals(ed_confirm_pwd.getText().toString().trim() ))
        {
            showToast2(Register_Activity.this,"Please, Enter Password and Confirm Password Should Match"
                    ,11);

        }
        else if(!check_term.isChecked())
        {
            showToast2(Register_Activity.this,"Please, Accept Terms and Conditions"
                    ,11);
        }

        else if(Utils.isNetworkAvailable(this))
        {
            // ANDROID_ID is the per-device identifier from secure settings and is sent as the
            // deviceId argument.
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            SharedPreferences shared = getSharedPreferences("FIREBASE_TOKEN", MODE_PRIVATE);
             // The token is read from the FIREBASE_TOKEN preferences under refreshed_token; if
             // none was ever stored, the default gives an empty string.
             deviceToken = (shared.getString("refreshed_token", ""));

            callRegistermethod();
        }
    }



//Hit Register API
    private void callRegistermethod()
    {
        // The dialog is shown before the request starts and dismissed in each callback path.
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();

        // A new Retrofit instance is built on each call from Utils.Base_Url and the shared OkHttp
        // client from Utils.gethttpclient.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        // Argument order is email, password, phone, deviceId, device type "2", deviceToken. Email
        // and password are trimmed, but the phone is sent exactly as typed.
        Call<ResponseBody> call = restInterface.register( email.getText().toString().trim(),ed_password.getText().toString().trim()
                ,ed_phone.getText().toString(),deviceId,"2",deviceToken);

        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so they can touch views and dialogs.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                String main_responce = null;

                try {
                    // Retrofit gives a null body for non-2xx replies; their message is in the error body.
                    main_responce = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                    // A reply that is not a JSON object makes the constructor throw, and the outer
                    // catch dismisses the dialog.
                    JSONObject object = new JSONObject(main_responce);

                    Log.e("Register_response", "status " + object.optString("status"));
                    try {

                        String message = object.optString("message");
                        String status = object.optString("status");

                        // String.matches treats its argument as a regular expression, so the dot
                        // in the message matches any character. Success needs both status "200"
                        // and that message. Any other reply, including status 200 with different
                        // text, goes to the else branch and shows the server's message.
                        if(status.matches("200") && message.matches("Account sucessfully created.")) {
                            // getJSONObject throws when data is absent; the inner catch then
                            // handles it.
                            JSONObject data = object.getJSONObject("data");
                            String user_email = data.optString("email");
                            String first_name = data.optString("first_name");
                            String phone = data.optString("phone");
                            String password = data.optString("password");
                            // Only api_token and user_id are passed on, into the Success dialog
                            // and from there to the package settings call.
                            final String api_token =data.optString("accessToken");
                            final String user_id =data.optString("user_id");
                            String deviceId =data.optString("deviceId");
                            String deviceType =data.optString("deviceType");
                            String accessToken =data.optString("accessToken");



                            pd.dismiss();


                            // The dialog's OK button is the only path to call_get_packagesettings.
                            showToast(Register_Activity.this,object.optString("message"),api_token,user_id);
                        }
                        else{
                            pd.dismiss();

                            showToast2(Register_Activity.this,object.optString("message"),11);
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                // A transport failure (no connection, timeout) shows the fixed Utils.NO_NETWORK
                // text instead of a server message.
                showToast2(Register_Activity.this, Utils.NO_NETWORK, 11);
            }
        });
    }

    /**
     * Runs only from the OK button of showToast. A status-200 reply reads
     * data.EnabledSubscription. "Yes", in any case, sets the app-wide isLikePaidPlan flag and
     * opens SubscriptionPlanActivity with from_where "registration". Any other value clears the
     * flag, opens login and finishes this screen.
     */
    private void call_get_packagesettings(final String api_token, final String user_id){
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<ResponseBody> objlogin = restInterface.packagesettings("YOUR_API_SECRET",api_token);

        objlogin.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                String main_responce = null;

                try {
                    // Unlike the register call, this reads body() directly. Retrofit gives a null
                    // body for non-2xx replies, and the resulting exception lands in the outer
                    // catch, which only dismisses the dialog.
                    main_responce = response.body().string();
                    JSONObject object = new JSONObject(main_responce);
                    Log.e("over_view", "" + main_responce);
                    try {

                        String status = object.optString("status");

                        if(status.matches("200"))
                        {

                            pd.dismiss();
                            JSONObject data= object.getJSONObject("data");
                            // getString throws if the key is missing; the inner catch then
                            // dismisses the dialog.
                            String EnabledSubscription=data.getString("EnabledSubscription");

                            if(EnabledSubscription.equalsIgnoreCase("Yes")){
                                MyApplication.getInstance().isLikePaidPlan = true;
                                // This branch does not call finish(), so Back from the plan screen
                                // returns to the registration form.
                                Intent ix =new Intent(Register_Activity.this,SubscriptionPlanActivity.class);
                                ix.putExtra("user_id",user_id);
                                ix.putExtra("accessToken",api_token);
                                ix.putExtra("tokenization_key",data.optString("tokenization_key"));
                                ix.putExtra("from_where","registration");
                                startActivity(ix);
                            }

                            else{
                                MyApplication.getInstance().isLikePaidPlan = false;
                                Intent in =new Intent(Register_Activity.this,Login_Activity.class);
                                startActivity(in);
                                finish();
                            }

                        }
                        else{
                            pd.dismiss();
                            // A non-200 status reopens the Success dialog, whose OK repeats this
                            // same request, so the user can retry until it succeeds.
                            showToast(Register_Activity.this,object.optString("message"),api_token,user_id);
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();

                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                pd.dismiss();
                // A network failure also reopens the dialog, so pressing OK retries the request.
                showToast(Register_Activity.this, Utils.NO_NETWORK, api_token, user_id);
            }
        });
    }


    /**
     * Despite its name, it builds a blocking AlertDialog titled "Success", which is also used for
     * error and no-network text from call_get_packagesettings. The Material alert theme is used
     * from API 21. Back presses and outside taps are disabled, so OK, which re-runs
     * call_get_packagesettings with the same token and id, is the only way out.
     */
    public void showToast(final Context context, final String text, final String api_token, final String user_id)
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new AlertDialog.Builder(context,android.R.style.Theme_Material_Dialog_Alert);
        }
        else
        builder = new AlertDialog.Builder(context);


        Dialog successDialog = builder.setTitle("Success")
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        call_get_packagesettings(api_token,user_id);
                    }
                })
                .show();
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);

    }

    /**
     * Static so it needs no activity instance; a fresh Constants is made per call and the text,
     * context, type and empty string are passed straight to showMessage.
     */
    public static void showToast2(Context context, String text,int type){
        Constants cons = new Constants(context);
        cons.showMessage(text, context, type, "");

    }

}
