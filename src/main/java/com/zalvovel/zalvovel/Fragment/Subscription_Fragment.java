/*
 * Shows the signed-in user's subscription plan as HTML in a WebView and turns upgrade offers into
 * links that call back into Java. onCreateView reads the user id and access token from the "LOGIN"
 * preferences and starts the usersubscription request. Its callback builds strSubscriptionDetails,
 * leaves the fields jsonObject and jsonArray2 holding the last plan entry and its upgrade options,
 * and loads the page. A link click reaches MyJavascriptInterface.showDialog, which reads those two
 * fields and either opens PaymentFragment for the chosen option or calls packagesettings, whose
 * reply sends the user to SubscriptionPlanActivity or Login_Activity. The top-left icon either
 * toggles the host's drawer or pops this fragment off the back stack, depending on the from_drawer
 * argument.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.MyApplication;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Tools.ClickSpan;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Login_Activity;
import com.zalvovel.zalvovel.activity.SubscriptionPlanActivity;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Subscription_Fragment extends Fragment {
    /**
     * Assigned in onCreateView before the request starts, so it exists when the subscription
     * callback loads the HTML into it.
     */
    WebView tv_subscription_des;
    // Define a new interface OnFragmentInteractionListener
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Receives the uri from onButtonPressed only while non-null; onDetach resets it to null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Loaded from the "LOGIN" preferences in onCreateView, then sent with both requests and passed
     * on to PaymentFragment and SubscriptionPlanActivity.
     */
    String user_id, accessToken;
    ImageView ivDrawer;

    /**
     * Value of the "from_drawer" argument. "1" in any case makes ivDrawer show the menu icon and
     * toggle the drawer; any other value, including the default "", makes it go back.
     */
    String setDrawerIcon="";
    /**
     * Element from the last pass over the response's data array; showDialog reads its PlanName and
     * isactive to pick the next step.
     */
    JSONObject jsonObject;
    /**
     * upgradeoptions of that same element; the link with id j selects entry j here. It stays null
     * until a response with at least one element is parsed, which showDialog checks first.
     */
    JSONArray jsonArray2;
        private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * HTML for the WebView; each recognised plan entry replaces it, and Free-plan upgrade links
     * are appended to it.
     */
    String strSubscriptionDetails="";
    Boolean isFree=false;
    private String mParam1;
    private String mParam2;

    public Subscription_Fragment() {

// Required empty public constructor
    }

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2, which onCreate copies back into mParam1
     * and mParam2. It sets no "from_drawer", so a fragment made here takes the back-navigation
     * branch.
     */
    public static Subscription_Fragment newInstance(String param1, String param2) {
        Subscription_Fragment fragment = new Subscription_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // onCreate runs before onCreateView and onActivityCreated, so both see this value when
            // they test it.
            setDrawerIcon= getArguments().getString("from_drawer", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rv = inflater.inflate(
                R.layout.fragment_subscription, container, false);
        ivDrawer = (ImageView) rv.findViewById(R.id.ivDrawer);
        tv_subscription_des=(WebView) rv.findViewById(R.id.tv_subscription_des);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same test as onActivityCreated: "1" toggles the host's drawer; otherwise the top
                // back-stack entry is popped, undoing the transaction that added this fragment.
                if(setDrawerIcon.equalsIgnoreCase("1")){
                    drawer();
                }else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });


        // Missing keys yield "", and both values must be loaded before the
        // request below uses them.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN",Context.MODE_PRIVATE);
        user_id=sp.getString("id","");
        accessToken=sp.getString("accessToken","");


        // Runs on every onCreateView, so each time the view is rebuilt the subscription is fetched
        // and the page regenerated.
        call_get_usersubscription();
        return rv;
    }

    /**
     * With mListener null the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so ivDrawer is already bound; the menu icon replaces the
        // layout's icon only in the drawer case.
        if(setDrawerIcon.equalsIgnoreCase("1")){
            ivDrawer.setImageResource(R.drawable.ic_action_drawer_menu);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Asks the server whether paid subscriptions are enabled and routes the user from that.
     * showDialog calls it when the current plan is not an active Free plan. The dialog is
     * dismissed on every path: success, status mismatch, parse error and network failure.
     */
    private void call_get_packagesettings() {

        ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.packagesettings("YOUR_API_KEY",accessToken);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);
                    Log.e("over_view",""+str);
                    try {
                        // matches needs the whole string to match, so only a status of exactly
                        // "200" passes; a missing status gives "" from optString and falls to the
                        // else branch.
                        if (data.optString("status").matches("200")) {

                            pd.dismiss();
                            JSONObject jsonObject = data.getJSONObject("data");

                            // getString throws when EnabledSubscription is missing, landing in the
                            // inner catch with no navigation. "Yes" in any case opens the plan
                            // screen; any other value opens login.
                            if (jsonObject.getString("EnabledSubscription").equalsIgnoreCase("Yes")) {
                                MyApplication.getInstance().isLikePaidPlan = true;
                                Intent planIntent = new Intent(getActivity(), SubscriptionPlanActivity.class);
                                planIntent.putExtra("user_id", user_id);
                                planIntent.putExtra("accessToken", accessToken);
                                // optString gives "" when the reply has no tokenization_key, so
                                // the activity still starts.
                                planIntent.putExtra("tokenization_key", jsonObject.optString("tokenization_key"));
                                startActivity(planIntent);
                            } else {
                                MyApplication.getInstance().isLikePaidPlan = false;
                                Intent loginIntent = new Intent(getActivity(), Login_Activity.class);
                                startActivity(loginIntent);
                                // Finishing the host activity makes login take its place instead
                                // of stacking on top of it.
                                getActivity().finish();
                            }

                        } else {
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    String msg = e.getLocalizedMessage();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure is only logged; the user stays on this screen.
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                pd.dismiss();
            }
        });
    }

    /**
     * Fetches the user's subscriptions and renders them; it needs user_id and accessToken already
     * loaded by onCreateView.
     */
    private void call_get_usersubscription() {

        ProgressDialog pd=new ProgressDialog(getActivity(),0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.usersubscription(user_id,"YOUR_API_KEY",accessToken);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Both catch blocks close the dialog. The outer one handles an unreadable or
                    // non-JSON body, the inner one missing keys while building the HTML.
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);
                    Log.e("over_view",""+str);
                    try {
                        if (data.optString("status").matches("200")) {

                            // optJSONArray returns null when data is absent or not an array; the
                            // length call then throws into the inner catch and nothing is loaded.
                            JSONArray jsonArray = data.optJSONArray("data");


                            // Every element overwrites jsonObject and jsonArray2, and each
                            // recognised plan overwrites the text with "=", so with several
                            // elements the page reflects the last recognised plan, plus any links
                            // appended after it.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                jsonObject = (JSONObject) jsonArray.get(i);

                                if(jsonObject!=null){

                                    // PlanName is compared ignoring case with "Free", "Premium
                                    // Plan" and "Elite Plan". Any other name, or an isactive other
                                    // than "1" or "0", leaves the text as it was.
                                    if(jsonObject.getString("PlanName").equalsIgnoreCase("Free")){

                                        if(jsonObject.getString("isactive").equalsIgnoreCase("1")){
                                            isFree=true;
                                            // htmlEncode escapes server values before they enter
                                            // the HTML. For example AllowedFeatures "Chat & Video"
                                            // becomes "Chat &amp; Video", which the WebView
                                            // displays as typed.
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Active state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.<br> <br> You are eligible to upgrade available package.";
                                        }
                                        else if(jsonObject.getString("isactive").equalsIgnoreCase("0")){
                                            isFree=true;
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Inactive state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.<br> <br> You are eligible to upgrade available package.";
                                        }

                                    } else if(jsonObject.getString("PlanName").equalsIgnoreCase("Premium Plan")){

                                        if(jsonObject.getString("isactive").equalsIgnoreCase("1")){
                                            // Active paid plans also show payment_method and
                                            // next_due; getString throws if either is missing, and
                                            // the page is then never loaded.
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Active state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.<br> <br>  It is recurring process and auto renew.It is deduct from your "+TextUtils.htmlEncode(jsonObject.getString("payment_method"))+" account Monthly. <br> <br> Your next due on "+TextUtils.htmlEncode(jsonObject.getString("next_due"));
                                        }
                                        else if(jsonObject.getString("isactive").equalsIgnoreCase("0")){
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Inactive state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.";
                                        }

                                    }else if(jsonObject.getString("PlanName").equalsIgnoreCase("Elite Plan")){

                                        if(jsonObject.getString("isactive").equalsIgnoreCase("1")){
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Active state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.<br> <br>  It is recurring process and auto renew.It is deduct from your "+TextUtils.htmlEncode(jsonObject.getString("payment_method"))+" account Monthly. <br> <br> Your next due on "+TextUtils.htmlEncode(jsonObject.getString("next_due"));
                                        }
                                        else if(jsonObject.getString("isactive").equalsIgnoreCase("0")){
                                            strSubscriptionDetails="Your current subscription plan is "+TextUtils.htmlEncode(jsonObject.getString("PlanName"))+" in Inactive state. <br> <br> You are allowed to access "+TextUtils.htmlEncode(jsonObject.getString("AllowedFeatures"))+" section.";
                                        }

                                    }

                                    // getJSONArray throws when upgradeoptions is missing, so every
                                    // element needs it, even paid plans that add no links.
                                    jsonArray2 = jsonObject.getJSONArray("upgradeoptions");
                                    for (int j = 0; j < jsonArray2.length(); j++) {

                                        JSONObject innerElem = jsonArray2.getJSONObject(j);
                                        // Links are built only while the current element is a Free
                                        // plan. Example: with two upgrade options, j=0 and j=1
                                        // give links with id 0 and 1, and clicking the second runs
                                        // showDialog("1").
                                        if(jsonObject.getString("PlanName").equalsIgnoreCase("Free")){
                                            // Each link passes its upgrade option index to MyJavascriptInterface.showDialog
                                            strSubscriptionDetails=strSubscriptionDetails+"<br> <br> Upgrade to "+TextUtils.htmlEncode(innerElem.getString("PlanName"))+" Plan"+"<font color='#3434ff'><a onClick =showAndroidDialog(this) id = "+j+"> Click here</a></font>.";
                                            // Defines showAndroidDialog, which passes the clicked
                                            // element's id to the bridge and turns the link red;
                                            // the block is appended after each link.
                                            strSubscriptionDetails=strSubscriptionDetails+"<script type=\"text/javascript\"> function showAndroidDialog(src){ Zalvovel.showDialog(src.id);  src.style.color=\"red\" }</script>";
                                        }

                                    }
                                }

                            }
                            tv_subscription_des.setBackgroundResource(R.drawable.rounded_shape_white_over_view);
                            // setBackgroundColor replaces the drawable set on the line above, so
                            // the WebView ends up transparent.
                            tv_subscription_des.setBackgroundColor(Color.TRANSPARENT);

                            tv_subscription_des.getSettings().setJavaScriptEnabled(true);
                            // The bridge object gets the host activity as its context.
                            tv_subscription_des.addJavascriptInterface(new MyJavascriptInterface(getActivity()), "Zalvovel");

                            // JavaScript and the "Zalvovel" bridge must both be set before this
                            // load, because the generated links call Zalvovel.showDialog from
                            // their onClick handlers. With either missing, the text still shows
                            // but the links do nothing.
                            tv_subscription_des.loadDataWithBaseURL(null, strSubscriptionDetails, "text/html", "UTF-8", null);

                            pd.dismiss();
                        } else {
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    String msg = e.getLocalizedMessage();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in packagesettings, failure is only logged, and the WebView is left without
                // content.
                Log.e("inspeclogff","API-errore-"+t.getMessage());
                pd.dismiss();
            }
        });
    }

    /**
     * Makes the first occurrence of clickableText in the view's text clickable, showing a toast on
     * click. Example: text "Please Login" with clickableText "Login" gives start 7 and end 12,
     * spanning exactly "Login".
     */
    public void clickify(TextView view, final String clickableText,
                         final ClickSpan.OnClickListener listener) {
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener);

        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"hellooo",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                ds.setUnderlineText(false); // set to false to remove underline

                if (clickableText.equalsIgnoreCase("Login")){

                }

            }
        };

        // indexOf is case-sensitive; with no match start is -1 and the method returns before
        // changing the view.
        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        if (start == -1)
            return;

        // A Spannable text is changed in place; otherwise it is copied into a SpannableString,
        // which must be set back on the view for the span to appear.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(clickableSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }

        // Clickable spans receive touches only under LinkMovementMethod, so it is installed unless
        // the view already uses it.
        MovementMethod m = view.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Long-duration toast helper; static, so it needs only a Context.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * This object is exposed to the page's script under the name "Zalvovel".
     */
    class MyJavascriptInterface {
        /**
         * Host activity handed in by the subscription callback.
         */
        Context context;

        public MyJavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from the page's script with the clicked link's id, a decimal index into
         * jsonArray2. If the current plan is Free and active, the chosen option's id goes to a new
         * PaymentFragment; otherwise package settings are fetched.
         */
        @JavascriptInterface
        public void showDialog(String link) {

            if(jsonArray2!=null){
                try {
                    // Example: link "1" parses to 1 and selects the second upgrade option. An
                    // index past the end makes getJSONObject throw JSONException, caught below,
                    // and nothing happens.
                    JSONObject selectedPlan= jsonArray2.getJSONObject(Integer.parseInt(link));

                    if(jsonObject.getString("PlanName").equalsIgnoreCase("Free") && jsonObject.getString("isactive").equalsIgnoreCase("1")){
                        PaymentFragment paymentFragment = new PaymentFragment();
                        // The second setArguments call replaces these intent extras, so
                        // PaymentFragment receives only the four keys of the bundle below.
                        paymentFragment.setArguments(getActivity().getIntent().getExtras());
                        Bundle bundle=new Bundle();
                        bundle.putString("from_drawer","0");
                        bundle.putString("user_id",user_id);
                        bundle.putString("accessToken",accessToken);
                        bundle.putString("planId",selectedPlan.getString("id"));
                        paymentFragment.setArguments(bundle);
                        // Added over R.id.container rather than replacing it, and put on the back
                        // stack so Back removes it and shows this page again.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container,paymentFragment).addToBackStack(null).commit();
                    }
                    else{
                        call_get_packagesettings();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Finds the DuoDrawerLayout in the host activity and flips its state: closes it when the start
     * drawer is open, otherwise opens it.
     */
    private void drawer() {

        DuoDrawerLayout drawerLayout = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }
}
