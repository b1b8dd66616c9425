/*
 * Shows and edits five notification settings of the logged-in user as toggles, each sent and
 * received as the string "1" or "0". On creation the view is inflated, the user id and access
 * token are read from the "LOGIN" preferences, a click listener goes on each toggle, and the
 * stored settings are fetched and mirrored onto the toggles. Every tap sends all five flags at
 * once: the tapped toggle's new state plus the current state of the other four. The server's reply
 * is then mirrored back. The preferences must be read before either request, because both requests
 * send those values.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Notification_Fragment extends Fragment {


    Toolbar mToolbar;
    ImageView ivDrawer;

    /**
     * Scratch strings for the flags. Just before its request, each listener refills the four flags
     * it doesn't own from the live toggle states, so their values between taps carry no meaning.
     */
    String user_email,emails,device_calender,bills_calender,credit_score_calender,push_notification,user_id;
    /**
     * Sent with both requests. It is an empty string when the login preferences hold no token,
     * because getString is given "" as its default.
     */
    String accessToken;
    /**
     * The declaration order matches the argument order of call_set_notification_method: push,
     * email, device calendar, bill calendar, credit score.
     */
    ToggleButton tb_push,tb_email,tb_device_calender,tb_bill_calender,tb_credit_score;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it twice.
        View rootView = inflater.inflate(R.layout.notification_fragment_view, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);

        // The drawer icon leaves this screen by popping the back stack rather than opening the
        // drawer.
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Runs before the view is returned, so the listeners are in place and the load request is
        // already queued when the screen appears.
        initview(rootView);

        return rootView;
    }

    private void initview(View rootView) {

        // Missing keys yield "", so a user who never logged in still triggers both requests, just
        // with empty id and token, and the server reply decides the outcome.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        user_email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");

        tb_push = (ToggleButton)rootView.findViewById(R.id.tb_push);
        tb_email = (ToggleButton)rootView.findViewById(R.id.tb_email);
        tb_device_calender = (ToggleButton)rootView.findViewById(R.id.tb_device_calender);
        tb_bill_calender = (ToggleButton)rootView.findViewById(R.id.tb_bill_calender);
        tb_credit_score = (ToggleButton)rootView.findViewById(R.id.tb_credit_score);

        // By the time onClick runs, the toggle has already flipped, so isChecked() gives the state
        // the user just chose. Both branches build the same four flags and differ only in the
        // literal passed for push.
        tb_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tb_push.isChecked()){
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    // Example: email on, device off, bill on, credit off, and push tapped on sends
                    // ("1","1","0","1","0").
                    call_set_notification_method("1",emails,device_calender,bills_calender,credit_score_calender);

                }else {

                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    // Same request with push off. The push_notification field is not touched by
                    // this listener, because the literal is passed directly.
                    call_set_notification_method("0",emails,device_calender,bills_calender,credit_score_calender);

                }

            }
        });

        // Email listener, following the same pattern: push comes from tb_push, and the email slot
        // is the literal for the tapped state.
        tb_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tb_email.isChecked()){
                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    // Example: push on, device on, bill off, credit on, and email tapped on sends
                    // ("1","1","1","0","1").
                    call_set_notification_method(push_notification,"1",device_calender,bills_calender,credit_score_calender);

                }else {

                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    call_set_notification_method(push_notification,"0",device_calender,bills_calender,credit_score_calender);

                }

            }
        });

        // Device-calendar listener: the third argument is the literal, and the other four are read
        // from their toggles.
        tb_device_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tb_device_calender.isChecked()){
                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,"1",bills_calender,credit_score_calender);

                }else {

                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,"0",bills_calender,credit_score_calender);

                }

            }
        });

        // Bill-calendar listener: the fourth argument is the literal, and the other four are read
        // from their toggles.
        tb_bill_calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tb_bill_calender.isChecked()){
                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,device_calender,"1",credit_score_calender);

                }else {

                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_credit_score.isChecked()){
                        credit_score_calender = "1";
                    }else {
                        credit_score_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,device_calender,"0",credit_score_calender);

                }


            }
        });

        // Credit-score listener: the fifth argument is the literal, and the other four are read
        // from their toggles.
        tb_credit_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tb_credit_score.isChecked()){
                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,device_calender,bills_calender,"1");

                }else {

                    if(tb_push.isChecked()){
                        push_notification = "1";
                    }else {
                        push_notification = "0";
                    }
                    if(tb_email.isChecked()){
                        emails = "1";
                    }else {
                        emails = "0";
                    }
                    if(tb_device_calender.isChecked()){
                        device_calender = "1";
                    }else {
                        device_calender = "0";
                    }
                    if(tb_bill_calender.isChecked()){
                        bills_calender = "1";
                    }else {
                        bills_calender = "0";
                    }

                    call_set_notification_method(push_notification,emails,device_calender,bills_calender,"0");

                }

            }
        });


        // Issued last, after the listeners exist. The reply sets states through setChecked, which
        // does not invoke click listeners, so mirroring the stored settings never fires a save
        // request.
        call_get_notification_method();
    }

    /**
     * Looks up the drawer in the hosting activity's layout on each call and flips it between open
     * and closed.
     */
    private void drawer() {
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Fetches the stored settings and mirrors them onto the toggles. The spinner is dismissed on
     * every path, including failures; a failed load is told and leaves the screen, so that no tap
     * saves the layout's defaults over the stored settings.
     */
    private void call_get_notification_method(){
        // A new spinner is made per request and bound to the activity. Each response and failure
        // branch below dismisses it.
        final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Please wait...");
        pd.show();

        // A Retrofit instance is built per request from the shared base URL and the HTTP client
        // supplied by Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Sends the user id, a key and the access token. The reply body is read as raw text and
        // parsed by hand below.
        Call<ResponseBody> call = restInterface.get_notification(
                user_id,
                "YOUR_API_KEY",
                accessToken
        );
        // Asynchronous. On Android, Retrofit delivers these callbacks on the main thread, which is
        // what lets them touch the toggles and show toasts directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    // body() is null for a non-2xx reply. The resulting exception lands in the
                    // outer catch, which dismisses the spinner, tells the user and leaves.
                    String response1 = response.body().string();
                    // A body that isn't JSON throws here, so it takes the outer catch path.
                    jsonObject = new JSONObject(response1);

                    Log.e("get_notification", "" + response1);
                    try {

                        // matches() with a plain-digit pattern is whole-string equality, so only a
                        // status of exactly "200" counts as success. A missing status reads as ""
                        // and falls to the else branch.
                        if (jsonObject.optString("status").matches("200")) {

                            // Throws when "data" is absent or isn't an object. The inner catch
                            // then dismisses the spinner and shows the top-level message.
                            JSONObject innerobj = jsonObject.getJSONObject("data");

                            // Dismissed before the toggles are set, so a later throw in this block
                            // still leaves no spinner showing.
                            pd.dismiss();

                            String push_notification = innerobj.optString("push_notification");
                            String emails = innerobj.optString("emails");
                            String device_calender = innerobj.optString("device_calender");
                            String bills_calender = innerobj.optString("bills_calender");
                            String credit_score_calender = innerobj.optString("credit_score_calender");

                            // Only the exact string "1" checks a toggle. "0", "true", or a missing
                            // key (optString gives "") all leave it unchecked.
                            if(push_notification.matches("1")){
                                tb_push.setChecked(true);
                            }else{
                                tb_push.setChecked(false);
                            }

                            if(emails.matches("1")){
                                tb_email.setChecked(true);
                            }else{
                                tb_email.setChecked(false);
                            }

                            if(device_calender.matches("1")){
                                tb_device_calender.setChecked(true);
                            }else{
                                tb_device_calender.setChecked(false);
                            }

                            if(bills_calender.matches("1")){
                                tb_bill_calender.setChecked(true);
                            }else{
                                tb_bill_calender.setChecked(false);
                            }

                            if(credit_score_calender.matches("1")){
                                tb_credit_score.setChecked(true);
                            }else{
                                tb_credit_score.setChecked(false);
                            }




                        } else {

                            // A non-200 status shows the server's message, which is an empty toast
                            // when the reply carries none.
                            pd.dismiss();
                            showToast(getContext(),jsonObject.optString("message"));

                        }
                    } catch (Exception e) {
                        // Inner catch for a malformed success reply. The nested try keeps a second
                        // failure, such as a toast with no context, from escaping the callback.
                        try {
                            e.getLocalizedMessage();
                            pd.dismiss();

                            showToast(getContext(),jsonObject.optString("message"));

                        } catch (Exception e1) {
                            e1.getLocalizedMessage();
                            pd.dismiss();

                        }
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    // isAdded() guards getActivity(), which is null once the fragment has been
                    // detached while the request was in flight.
                    if (isAdded()) {
                        showToast(getContext(),"Please Check your details or Activate your account");
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport failures (no connection, timeout), not for HTTP error
                // codes. Those arrive in onResponse with a null body.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                // Like a failed load, this leaves the screen, so the user never edits toggles that
                // show only the layout defaults.
                if (isAdded()) {
                    showToast(getContext(), Utils.NO_NETWORK);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

    }

    /**
     * Takes the five flags as "1"/"0" strings in toggle order. Calls are independent, so rapid
     * taps send several requests, and whichever reply arrives last decides the final toggle
     * states.
     */
    private void call_set_notification_method(String push_notification, String emails,
                                              String device_calender, String bills_calender,
                                              String credit_score_calender) {

        // Each tap gets its own spinner, so overlapping taps stack spinners, each dismissed by its
        // own callback.
        final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Sends the same identity values as the load request, followed by the five flags in the
        // toggle order above.
        Call<ResponseBody> call = restInterface.set_notification(
                user_id,
                "YOUR_API_KEY",
                accessToken,
               push_notification,
                emails,
                device_calender,
                bills_calender,
                credit_score_calender

        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    // A null body from a non-2xx reply throws here. Unlike the load path, the
                    // outer catch only shows a toast and keeps the user on this screen.
                    String response1 = response.body().string();
                    jsonObject = new JSONObject(response1);

                    Log.e("set_notification", "" + response1);
                    try {

                        // Same exact-"200" test as the load path.
                        if (jsonObject.optString("status").matches("200")) {

                            JSONObject innerobj = jsonObject.getJSONObject("data");

                            pd.dismiss();
                            // These locals shadow both the fields and the method's parameters, so
                            // only the reply's values drive the toggles below.
                            String push_notification = innerobj.optString("push_notification");
                            String emails = innerobj.optString("emails");
                            String device_calender = innerobj.optString("device_calender");
                            String bills_calender = innerobj.optString("bills_calender");
                            String credit_score_calender = innerobj.optString("credit_score_calender");

                            // The server's echo overrides the tapped state. If the reply says
                            // emails "0" after the user turned email on, tb_email flips back off
                            // without sending another request.
                            if(push_notification.matches("1")){
                                tb_push.setChecked(true);
                            }else{
                                tb_push.setChecked(false);
                            }

                            if(emails.matches("1")){
                                tb_email.setChecked(true);
                            }else{
                                tb_email.setChecked(false);
                            }

                            if(device_calender.matches("1")){
                                tb_device_calender.setChecked(true);
                            }else{
                                tb_device_calender.setChecked(false);
                            }

                            if(bills_calender.matches("1")){
                                tb_bill_calender.setChecked(true);
                            }else{
                                tb_bill_calender.setChecked(false);
                            }

                            if(credit_score_calender.matches("1")){
                                tb_credit_score.setChecked(true);
                            }else{
                                tb_credit_score.setChecked(false);
                            }


                            // On success, the server's message is shown after the toggles have
                            // been synced.
                            showToast(getContext(),jsonObject.optString("message"));




                        } else {

                            // A rejected save leaves the tapped toggle as the user set it. Only
                            // the message tells them the change did not take.
                            pd.dismiss();
                            showToast(getContext(),jsonObject.optString("message"));

                        }
                    } catch (Exception e) {
                        try {
                            e.getLocalizedMessage();
                            pd.dismiss();

                            // A malformed success reply: the spinner is dismissed and the
                            // top-level message shown, while the toggles keep their tapped states.
                            showToast(getContext(),jsonObject.optString("message"));

                        } catch (Exception e1) {
                            e1.getLocalizedMessage();
                            pd.dismiss();
                            // Reached only if showing the server's message itself threw, so a
                            // fixed fallback text is tried instead.
                            showToast(getContext(),"Please Check your details or Activate your account");

                        }
                    }

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    // The toggles keep the tapped state here too, and the screen stays open.
                    showToast(getContext(),"Please Check your details or Activate your account");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                // The toggle keeps its tapped state even though nothing was saved, so the user is
                // told.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                // Utils.NO_NETWORK is the shared text for transport failures. showToast skips it
                // when the fragment has already lost its context.
                showToast(getContext(), Utils.NO_NETWORK);

            }
        });

    }

    /**
     * Shared helper so every message uses the long toast duration. A reply that comes after the
     * user has left the screen has no context, and shows nothing.
     */
    public static void showToast(Context context, String text) {

        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

}
