/*
 * MainActivity is the home screen: a drawer menu whose entries swap fragments in the container
 * view. onCreate reads any pending notification payload from the PURO_NOTIFICATION_DATA
 * preferences or from the launch intent. If that payload carries a history id, it forwards to
 * Bill_History and finishes. Otherwise it clears the stored payload, loads login values, builds
 * the drawer and shows ContentFragment. A package-settings request runs alongside and writes the
 * subscription flag that onOptionClicked later reads back from USER_INFO, together with
 * AllowedFeatures, to decide whether a menu entry opens its feature or the subscription plan
 * screen.
 */
package com.zalvovel.zalvovel.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.MenuAdapter;
import com.zalvovel.zalvovel.Fragment.Balance_Fragment;
import com.zalvovel.zalvovel.Fragment.Bill_Fragment;
import com.zalvovel.zalvovel.Fragment.Budget_Fragment;
import com.zalvovel.zalvovel.Fragment.ChatBotFragment;
import com.zalvovel.zalvovel.Fragment.ContentFragment;
import com.zalvovel.zalvovel.Fragment.Credit_Score;
import com.zalvovel.zalvovel.Fragment.Investment_Fragment;
import com.zalvovel.zalvovel.Fragment.Main_Bank_Fragment;
import com.zalvovel.zalvovel.Fragment.Main_Credit_Fragment;
import com.zalvovel.zalvovel.Fragment.Networth_Fragment;
import com.zalvovel.zalvovel.Fragment.NotificationsFragment;
import com.zalvovel.zalvovel.Fragment.SubscriptionPlanFragment;
import com.zalvovel.zalvovel.MyApplication;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity implements DuoMenuView.OnMenuClickListener {

    /**
     * Log tag for the back-stack messages in onBackPressed and the intent-extras dump in onCreate.
     */
    private static final String TAG = "MainActivity";
    /**
     * Assigned in onCreate only on the path that builds the drawer; onOptionClicked closes it
     * after every selection.
     */
    public static DuoDrawerLayout mDuoDrawerLayout;
    CoordinatorLayout coordinatorLayout;
    @SuppressLint("StaticFieldLeak")
    public static MenuAdapter mMenuAdapter;
    /**
     * Filled from the navDrawerItems string array; a click position indexes into it, and the title
     * text at that position picks the destination in onOptionClicked.
     */
    private ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Menu icons, passed to the adapter together with mTitles.
     */
    private ArrayList<Drawable> mImages = new ArrayList<>();
    /**
     * Logged-in user id read from the LOGIN preferences; handed to the menu adapter and to
     * SubscriptionPlanFragment arguments.
     */
    public static String user_id;
    /**
     * Token read from the LOGIN preferences on the drawer path; sent with the package-settings
     * request and passed to the menu adapter and subscription arguments.
     */
    String accessToken;
    String email;
    String name;
    /**
     * The five fields below hold a notification payload; a non-empty history_id is what sends
     * onCreate to Bill_History.
     */
    String bill_id;
    String title;
    String history_id;
    String type;
    String body;
    private DuoMenuView mDuoMenuView;
    DuoMenuView duoMenuView;
    /**
     * The activity itself, used by alertDialog because AlertDialog.Builder needs an activity
     * context to show a dialog.
     */
    Context context =this;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            // Pending notification data persisted elsewhere; each key falls back to an empty
            // string when absent.
            SharedPreferences sp = getSharedPreferences("PURO_NOTIFICATION_DATA", MODE_PRIVATE);

            bill_id = sp.getString("bill_id", "");
            title = sp.getString("title", "");
            history_id = sp.getString("history_id", "");
            type = sp.getString("type", "");
            body = sp.getString("body", "");


            // The launch intent is consulted only when no stored history id exists, and only if it
            // carries a "to_id" extra; missing extras come back as null, which TextUtils.isEmpty
            // later treats the same as "".
            if(TextUtils.isEmpty(history_id)){

                Intent intent_new = getIntent();
                if (intent_new.hasExtra("to_id")) {
                    bill_id = intent_new.getStringExtra("bill_id");
                    title = intent_new.getStringExtra("title");
                    history_id = intent_new.getStringExtra("history_id");
                    type = intent_new.getStringExtra("type");
                    body = intent_new.getStringExtra("body");
                }
            }

        } catch (Exception e) {
            // Any failure while reading the payload is printed and startup continues with whatever
            // fields were already set.
            e.printStackTrace();
        }

        // The layout must be inflated before the findViewById calls on the drawer path below.
        setContentView(R.layout.activity_main);

        setStatusBarGradiant(this);

// Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, notifications need a channel; creating it again with an
            // existing id on each launch does not add a second channel.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Whenever the intent has extras, the payload fields are overwritten from the intent,
        // replacing what was read above. Every pass of the loop assigns the same values, so the
        // loop mainly serves to log each key and value.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.e(TAG, "Key: " + key + " Value: " + value);
                bill_id = getIntent().getStringExtra("");
                body = getIntent().getStringExtra("body");
                String from = getIntent().getStringExtra("from");
                type = getIntent().getStringExtra("type");
                title = getIntent().getStringExtra("title");
                history_id = getIntent().getStringExtra("history_id");

            }

        }

        // Started before the redirect check; its progress dialog is shown only when history_id is
        // empty, so no dialog appears over an activity that is about to finish.
        call_get_packagesettings();



        try {


            // A pending bill history entry takes precedence: the activity hands the id to
            // Bill_History and finishes without building the drawer.
            if (!TextUtils.isEmpty(history_id)) {
                Intent in = new Intent(MainActivity.this, Bill_History.class);
                in.putExtra("history_id", history_id);
                startActivity(in);
                finish();
            } else {

                // commit writes synchronously, so the payload is gone before anything else can
                // read it and will not cause a second redirect on the next launch.
                SharedPreferences sp = getSharedPreferences("PURO_NOTIFICATION_DATA", MODE_PRIVATE);
                sp.edit().clear().commit();
                SharedPreferences sp1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
                user_id = sp1.getString("id", "");
                email = sp1.getString("email", "");
                accessToken = sp1.getString("accessToken", "");

                // The drawer view and its menu view are needed by handleMenu, so these lookups
                // must come first.
                mDuoDrawerLayout = (DuoDrawerLayout) findViewById(R.id.drawer);
                mDuoMenuView = (DuoMenuView) mDuoDrawerLayout.getMenuView();
                CoordinatorLayout layout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);

                // The menu entries come from a resource array; their text must normalise to the
                // switch labels in onOptionClicked for a click to do anything.
                mTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.navDrawerItems)));

                // Twelve icons are added in drawer order, from home first to logout last, matching
                // the entries the adapter shows alongside them.
                mImages = new ArrayList<>();
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_balance_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_bill_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_investment_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_bank_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_credit_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_networth_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_budget_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_credit_score_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_support_unselected));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_unselected_notification));
                mImages.add(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_logout_unselected));
                // Needs mTitles, mImages, mDuoMenuView, user_id and accessToken to be set already,
                // because the adapter is constructed from them.
                handleMenu();

                SharedPreferences sp_user = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                String EnabledSubscription = sp_user.getString("EnabledSubscription", "");
                String AllowedFeatures = sp_user.getString("AllowedFeatures", "");
                String isverified = sp_user.getString("isverified", "");

                // The initial Home screen gets the launch extras as its arguments and is not put
                // on the back stack, so it is the bottom screen that back presses return to.
                ContentFragment details = new ContentFragment();
                details.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, details).commit();
                // Marks row 0 as selected and uses its title, which relies on handleMenu having
                // created mMenuAdapter just above.
                mMenuAdapter.setViewSelected(0, true);
                setTitle(mTitles.get(0));

            }
        } catch (Exception e) {
            // Errors on the drawer path are swallowed, leaving the activity as far as it got.
            e.getLocalizedMessage();
        }


    }

    /**
     * Fetches the package settings for accessToken. On a "200" status it sets MyApplication's
     * isLikePaidPlan to true exactly when data.EnabledSubscription equals "Yes" ignoring case, and
     * stores the raw value in USER_INFO. The progress dialog is dismissed on success, on other
     * statuses, on parse errors and on network failure.
     */
    private void call_get_packagesettings() {

        final ProgressDialog pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Please wait...");
        // Not shown when this activity is about to redirect and finish.
        if (TextUtils.isEmpty(history_id)) pd.show();

        // A Retrofit instance is built per call with the shared base URL, a Gson converter and the
        // client from Utils.
        Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> objlogin = restInterface.packagesettings(
                "YOUR_API_KEY", accessToken);
        objlogin.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful HTTP response body() is null, so this throws and the
                    // outer catch dismisses the dialog.
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);
                    Log.e("over_view", "" + str);
                    try {
                        // matches treats "200" as a regex over the whole string, so only exactly
                        // "200" passes; "2000" or a missing status (optString gives "") takes the
                        // else branch.
                        if (data.optString("status").matches("200")) {
                            JSONObject jsonObject = data.getJSONObject("data");
                            SharedPreferences sp_user = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                            SharedPreferences.Editor edit_user = sp_user.edit();

                            // A missing key yields "", which is not "Yes", so the paid-plan flag
                            // becomes false.
                            String EnabledSubscription = jsonObject.optString("EnabledSubscription");

                            if (EnabledSubscription.equalsIgnoreCase("Yes")) {

                                MyApplication.getInstance().isLikePaidPlan = true;
                            } else {
                                MyApplication.getInstance().isLikePaidPlan = false;
                            }

                            // This stored value is what onOptionClicked reads to decide between a
                            // feature and the subscription screen.
                            edit_user.putString("EnabledSubscription", jsonObject.optString("EnabledSubscription"));

                            // apply saves asynchronously; reads in the same process see the new
                            // value straight away.
                            edit_user.apply();
                            pd.dismiss();
                        } else {
                            pd.dismiss();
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure: the error is only logged, and USER_INFO keeps its
                // previous subscription value.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();

            }
        });

    }

    /**
     * On API 21 and later, lets the window draw behind the status bar, makes the status bar
     * transparent and uses the toolbar_back drawable as the window background so it shows through
     * the bar. Static so any activity can apply the same look; older versions are left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.toolbar_back);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the menu adapter from the titles, icons, user_id and accessToken, registers this
     * activity for menu clicks and attaches the adapter to the menu view.
     */
    private void handleMenu() {

        mMenuAdapter = new MenuAdapter(getApplicationContext(),mTitles, mImages, user_id,accessToken);
        mDuoMenuView.setOnMenuClickListener(this);

        mDuoMenuView.setAdapter(mMenuAdapter);


        mDuoMenuView.getHeaderView();
    }

    /**
     * Footer clicks have no action here.
     */
    @Override
    public void onFooterClicked() {

    }

    /**
     * Header clicks have no action here.
     */
    @Override
    public void onHeaderClicked() {

    }


    /**
     * Replaces the container without adding a back stack entry, so a back press will not return to
     * the previous fragment.
     */
    private void goToFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Maps the clicked title to a screen. Gated entries open their feature when
     * EnabledSubscription is not "Yes" or AllowedFeatures contains the entry's name; otherwise
     * they open SubscriptionPlanFragment. Feature screens are added to the back stack, and the
     * drawer closes at the end.
     */
    @SuppressLint("NewApi")
    @Override
    public void onOptionClicked(int position, Object objectClicked) {

        // Set the right options selected
        setTitle(mTitles.get(position));
        mMenuAdapter.setViewSelected(position, true);
        String pos  = mTitles.get(position);
        // Normalises the title to an upper-case first letter and the rest lower case, e.g. "CREDIT
        // SCORE" becomes "Credit score". An empty title would make substring throw.
        pos  = pos.substring(0, 1).toUpperCase() + pos.substring(1).toLowerCase();

        // Two titles need their own switch labels: "Credit" becomes "Creditcard" and "Credit
        // score" becomes "CreditScore", the names also looked up in AllowedFeatures.
        if(pos.equalsIgnoreCase("Credit")){
            pos = "Creditcard";
        }else if(pos.equalsIgnoreCase("Credit score")){
            pos = "CreditScore";
        }

        // The gating values come from USER_INFO; absent keys give "", which is not "Yes" and so
        // opens every feature without a check.
        SharedPreferences sp_user = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        String EnabledSubscription = sp_user.getString("EnabledSubscription", "");
        String AllowedFeatures = sp_user.getString("AllowedFeatures", "");
        String isverified = sp_user.getString("isverified", "");



        // Navigate to the right fragment
        switch (pos) {
            case "Home":

                // Unlike the other entries, with subscriptions enabled Home is replaced only when
                // AllowedFeatures does not contain "Home"; otherwise the container is left as it
                // is.
                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (!AllowedFeatures.contains(pos)) {

                        ContentFragment details = new ContentFragment();
                        details.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, details).commit();
                    }
                }else{
                    ContentFragment details = new ContentFragment();
                    details.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, details).commit();
                }

                // Home and Notification both refresh the adapter's counter and redraw the menu
                // after switching.
                mMenuAdapter.refreshCounter();
                mMenuAdapter.notifyDataSetChanged();

                break;

            // contains is a substring test on the stored string, so AllowedFeatures such as
            // "Bills,Bank" unlocks Balances through the "Bank" match.
            case "Balances":
                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos) || AllowedFeatures.contains("Bank")) {
                        Balance_Fragment balanceFragment = new Balance_Fragment();
                        balanceFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, balanceFragment).addToBackStack(null).commit();
                    }else{

                        // The second setArguments call replaces the first, so the plan screen
                        // receives only the four drawer values in args and not the intent extras.
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Balance_Fragment balanceFragment = new Balance_Fragment();
                    balanceFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, balanceFragment).addToBackStack(null).commit();
                }


                break;
            // Same pattern as Balances, but only the "Bills" name unlocks it.
            case "Bills":
                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Bill_Fragment billFragment = new Bill_Fragment();
                        billFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, billFragment).addToBackStack(null).commit();

                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();

                    }
                }else{
                    Bill_Fragment billFragment = new Bill_Fragment();
                    billFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, billFragment).addToBackStack(null).commit();

                }
                break;
            // Gated on "Investments" appearing in AllowedFeatures.
            case "Investments":
                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Investment_Fragment investmentFragment = new Investment_Fragment();
                        investmentFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, investmentFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Investment_Fragment investmentFragment = new Investment_Fragment();
                    investmentFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, investmentFragment).addToBackStack(null).commit();
                }


                break;

            // Gated on "Bank"; note that this same name also unlocks Balances above.
            case "Bank":

                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Main_Bank_Fragment bankFragment = new Main_Bank_Fragment();
                        bankFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, bankFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Main_Bank_Fragment bankFragment = new Main_Bank_Fragment();
                    bankFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, bankFragment).addToBackStack(null).commit();
                }


                break;

            // Uses the remapped name "Creditcard" both as the label and as the feature name looked
            // up.
            case "Creditcard":
                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Main_Credit_Fragment creditCardFragment = new Main_Credit_Fragment();
                        creditCardFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, creditCardFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Main_Credit_Fragment creditCardFragment = new Main_Credit_Fragment();
                    creditCardFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, creditCardFragment).addToBackStack(null).commit();
                }


                break;
            // Gated on "Networth" appearing in AllowedFeatures.
            case "Networth":

                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Networth_Fragment networthFragment = new Networth_Fragment();
                        networthFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, networthFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Networth_Fragment networthFragment = new Networth_Fragment();
                    networthFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, networthFragment).addToBackStack(null).commit();
                }


                break;

            // Gated on "Budget" appearing in AllowedFeatures.
            case "Budget":

                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Budget_Fragment budgetFragment = new Budget_Fragment();
                        budgetFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, budgetFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Budget_Fragment budgetFragment = new Budget_Fragment();
                    budgetFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, budgetFragment).addToBackStack(null).commit();
                }

                break;
            // Uses the remapped name "CreditScore" for both the label and the feature lookup.
            case "CreditScore":

                if (EnabledSubscription.equalsIgnoreCase("Yes")) {
                    if (AllowedFeatures.contains(pos)) {
                        Credit_Score creditScoreFragment = new Credit_Score();
                        creditScoreFragment.setArguments(getIntent().getExtras());
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, creditScoreFragment).addToBackStack(null).commit();
                    }else{
                        SubscriptionPlanFragment subscription_fragment = new SubscriptionPlanFragment();
                        subscription_fragment.setArguments(getIntent().getExtras());
                        Bundle args = new Bundle();
                        args.putString("from_drawer", "1");
                        args.putString("user_id", user_id);
                        args.putString("accessToken", accessToken);
                        args.putString("from_where", "from_drawer");
                        subscription_fragment.setArguments(args);
                        getSupportFragmentManager().beginTransaction().replace(R.id.container,subscription_fragment).addToBackStack(null).commit();
                    }
                }else{
                    Credit_Score creditScoreFragment = new Credit_Score();
                    creditScoreFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, creditScoreFragment).addToBackStack(null).commit();
                }


                break;

            // Support is never gated; it opens regardless of subscription state.
            case "Support":
                ChatBotFragment chatBotFragment = new ChatBotFragment();
                chatBotFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, chatBotFragment).addToBackStack(null).commit();
                break;

            // Notification is never gated.
            case "Notification":
                NotificationsFragment notificationsFragment = new NotificationsFragment();
                notificationsFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(R.id.container, notificationsFragment).addToBackStack(null).commit();
                mMenuAdapter.refreshCounter();
                mMenuAdapter.notifyDataSetChanged();
                break;

            // Logout only asks for confirmation here; the server call happens in calllogoutmethod
            // after the positive button.
            case "Logout":
                String message= getResources().getString(R.string.aleart_logout);
                String button1String = getResources().getString(R.string.yes);
                String button2String = getResources().getString(R.string.not_now);
                alertDialog(message, button1String, button2String);
                break;


        }
        // Runs after every click, including titles that match no case, so the drawer always
        // closes.
        mDuoDrawerLayout.closeDrawer();
    }
    /**
     * Shows a two-button dialog whose buttons share one listener; it dispatches on which button
     * was pressed, and only the positive one starts the logout.
     */
    public void alertDialog(String message, String button1String, String button2String)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        calllogoutmethod();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked

                        dialog.dismiss();
                        break;
                }
            }
        };

        // Uses the activity context field, since a dialog cannot be shown from the application
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton(button1String, dialogClickListener)
                .setNegativeButton(button2String, dialogClickListener).show();

    }
    /**
     * Logs out on the server with the token read fresh from LOGIN rather than the field. On a
     * "200" status it clears the LOGIN, USER_INFO, FIREBASE_TOKEN and PURO_NOTIFICATION_DATA
     * preferences and restarts at Splash_Activity; on any other status the stored login stays as
     * it was.
     */
    private void calllogoutmethod() {
        final ProgressDialog pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();


        SendAPI restInterface = retrofit.create(SendAPI.class);
        SharedPreferences sp1 = getSharedPreferences("LOGIN", MODE_PRIVATE);
        String accessToken = sp1.getString("accessToken","");

        Call<ResponseBody> call = null;
        try {
            call = restInterface.logout(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    JSONObject jsonObject = new JSONObject(str);
                    Log.e("Logout_response", "" + str);
                    try {
                        // Only an exact "200" status counts as a successful logout.
                        if (jsonObject.optString("status").matches("200")) {
                            pd.dismiss();

                            SharedPreferences sp = getSharedPreferences("LOGIN", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.apply();

                            SharedPreferences sp1 = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sp1.edit();
                            editor1.clear();
                            editor1.apply();

                            SharedPreferences sp_t = getSharedPreferences("FIREBASE_TOKEN", MODE_PRIVATE);
                            SharedPreferences.Editor editort = sp_t.edit();
                            editort.clear();
                            editort.apply();

                            SharedPreferences sp_n = getSharedPreferences("PURO_NOTIFICATION_DATA", MODE_PRIVATE);
                            // The notification payload is cleared with a synchronous commit, like
                            // in onCreate.
                            sp_n.edit().clear().commit();


                            Intent i = new Intent(getApplicationContext(), Splash_Activity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity of the
                            // current task, so back from the splash screen cannot reach the
                            // logged-in screens.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();


                        } else {
                            // The server refused the logout: the dialog closes and the user stays
                            // logged in.
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }

                } catch (Exception e) {
                    // A null body or unparsable response lands here and only dismisses the dialog.
                    e.getLocalizedMessage();
                    pd.dismiss();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure the stored login is untouched.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();

            }
        });

    }

    /**
     * Static helper that shows a long toast in the given context.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Back first pops fragment transactions; each feature screen opened from the drawer adds one
     * entry. With an empty stack, the default handling runs and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if ( fm.getBackStackEntryCount() > 0) {
            Log.i(TAG, "popping backstack");
            fm.popBackStack();
        } else {
            Log.i(TAG, "nothing on backstack, calling super");
            super.onBackPressed();
        }

    }

}
