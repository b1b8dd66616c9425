/*
 * Shows subscription plans as a cover-flow pager, with a dot row marking the selected page and a
 * text line naming the user's current plan. onCreate reads user_id, accessToken, tokenization_key
 * and from_where from the intent and passes them, with planList, to ViewPagerAdapter. It then
 * starts two independent async requests: usersubscription sets current_plan_id and the plan name,
 * and subscriptionplans refills planList. Each request notifies the adapter when it finishes, and
 * their replies can arrive in either order. Page selection redraws the dots through addBottomDots.
 */
package com.zalvovel.zalvovel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalvovel.zalvovel.Adapter.ViewPagerAdapter;
import com.zalvovel.zalvovel.Model.subscription_plans_api.SubscriptionPlans;
import com.zalvovel.zalvovel.Model.subscription_plans_api.SubscriptionPlansData;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionPlanActivity extends AppCompatActivity implements View.OnClickListener {
    ToggleButton togglePlans;
    Boolean isChecked=true;
    ViewPager viewPager;
    /**
     * Empty until the usersubscription reply, then pushed to the adapter with setCurrent_plan_id.
     */
    String current_plan_id="";
    TextView tvPlanName;
    private TextView[] dots;
    LinearLayout ll_dots;
    ImageView ivDrawer;
    CoordinatorLayout coordinatorLayout;
    PagerContainer mPagerContainer;
    ArrayList<String> arraylist;
    String user_id,accessToken,from_where,tokenization_key;

    ProgressDialog progressDialog;

    //  Adapter for pager fragments
    private ViewPagerAdapter adapter;
    private ViewPagerAdapter adapter2;

    /**
     * The same list object is given to the adapter in onCreate; getSubscriptionPlans clears and
     * refills it in place rather than assigning a new list, then notifies the adapter.
     */
    private List<SubscriptionPlansData> planList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_plan);
        arraylist=new ArrayList<>();

        // Extras that were not supplied come back as null strings.
        if(getIntent()!=null){
            user_id =getIntent().getStringExtra("user_id");
            accessToken =getIntent().getStringExtra("accessToken");
            tokenization_key =getIntent().getStringExtra("tokenization_key");
            from_where =getIntent().getStringExtra("from_where");
        }


        togglePlans=findViewById(R.id.togglePlans);
        coordinatorLayout=findViewById(R.id.coordinatorLayout);
        viewPager=findViewById(R.id.viewPager);
        ivDrawer=(ImageView)findViewById(R.id.ivDrawer);
        tvPlanName=(TextView) findViewById(R.id.tvPlanName);
        mPagerContainer = (PagerContainer) findViewById(R.id.pager_container);

        mPagerContainer.setOverlapEnabled(true);
        // Replaces the pager found by id a few lines above with the container's own pager, so the
        // adapter, CoverFlow and page listener all attach to the container's pager.
        viewPager = mPagerContainer.getViewPager();
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ll_dots=findViewById(R.id.ll_dots);
        // Built while planList is still empty, so the count passed here is 0 and the plan id is
        // "".
        adapter = new ViewPagerAdapter(this, planList.size(),planList,user_id,
                accessToken,tokenization_key,from_where,current_plan_id);
        // The limit is taken from the count at this point, before any plans have loaded.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        // CoverFlow scales side pages by 0.3 and spaces them by 0.2, with the margin taken from a
        // dimension resource.
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.overlap_pager_margin))
                .spaceSize(0.2f)
                .build();


        // Each request shows its own progress dialog, so two can be on screen at once until both
        // replies are handled.
        call_get_usersubscription();
        getSubscriptionPlans();




        togglePlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int index =0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index=position;

                // Redraws the whole dot row with the chosen page highlighted.
                addBottomDots(position);

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivDrawer:

                break;
        }
    }

    private void addBottomDots(int currentPage) {
        // Builds one dot per plan, so currentPage must be a plan's page. Views are removed first
        // so repeated calls don't stack dots.
        dots = new TextView[planList.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#ffffff"));
            ll_dots.addView(dots[i]);

        }
        // The check covers an empty plan list, where there is no dot to colour. Example: three
        // plans and currentPage 1 give three white dots, with the second turned blue.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#5279b8"));
    }



    //Hit Get usersubscription API
    private void call_get_usersubscription(){
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        // Arguments are user id, the secret string, then the access token passed in from the
        // intent.
        Call<ResponseBody> call = restInterface.usersubscription(user_id,
                "YOUR_API_SECRET",accessToken);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                String main_responce = null;
                try {
                    // A non-2xx reply has a null body; the exception is caught by the outer catch,
                    // which dismisses the dialog.
                    main_responce = response.body().string();
                    JSONObject object = new JSONObject(main_responce);
                    Log.e("over_view", "" + main_responce);
                    try {
                        String status = object.optString("status");
                        if(status.matches("200"))
                        {

                            JSONArray jsonArray= object.getJSONArray("data");
                            // Only the first entry of data is read; an empty array throws, which
                            // is caught and dismisses the dialog.
                            JSONObject jsonObject= (JSONObject) jsonArray.get(0);
                            current_plan_id =jsonObject.getString("planId");

                            // Features are saved only when opened with from_where "settings"; the
                            // registration path passes "registration" and skips this.
                            if(from_where.equalsIgnoreCase("settings")){
                                SharedPreferences sp_user = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit_user = sp_user.edit();
                                edit_user.putString("AllowedFeatures", jsonObject.optString("AllowedFeatures"));
                                // apply writes to disk asynchronously, which is fine here because
                                // nothing in this class reads the value back.
                                edit_user.apply();
                            }

                            tvPlanName.setText("Your current plan is \n"+jsonObject.getString("PlanName"));
                            // The adapter receives the id and is told to refresh its pages.
                            adapter.setCurrent_plan_id(current_plan_id);
                            adapter.notifyDataSetChanged();


                            pd.dismiss();

                        }
                        else
                        {
                            pd.dismiss();
                        }
                    } catch (Exception e)
                    {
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
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }


    //Hit Get subscriptionplans API
    private void getSubscriptionPlans(){
        final ProgressDialog pd = new ProgressDialog(this,0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<SubscriptionPlans> call = restInterface.subscriptionplans(user_id,
                "YOUR_API_SECRET",accessToken);

        call.enqueue(new retrofit2.Callback<SubscriptionPlans>() {
            @Override
            public void onResponse(Call<SubscriptionPlans> call, Response<SubscriptionPlans> response)
            {
                try
                {
                    // Only an exact 200 is treated as success; any other code, including other 2xx
                    // codes, shows the HTTP reason phrase as a toast.
                    if (response.code()==200)
                    {
                        pd.dismiss();
                        // Clearing before adding keeps a repeated load from duplicating plans; the
                        // size check only skips clearing an already empty list.
                        if(planList!=null && planList.size()>0)
                        planList.clear();

                        SubscriptionPlans subscriptionPlans = response.body();
                        for (int i=0;i<subscriptionPlans.getData().size();i++) {
                            planList.add(subscriptionPlans.getData().get(i));
                        }
                        adapter.notifyDataSetChanged();
                        // After plans load, the toggle is hidden and the dots are built with page
                        // 0 highlighted, matching the pager's first page.
                        togglePlans.setVisibility(View.GONE);
                        addBottomDots(0);

                    }
                    else
                    {
                        pd.dismiss();
                        showToast(SubscriptionPlanActivity.this,response.message());
                    }
                } catch(Exception e)
                {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(Call<SubscriptionPlans> call, Throwable t)
            {

                Log.e("inspeclogff","API-errore-"+t.getMessage());
                pd.dismiss();
            }
        });
    }



    /**
     * LENGTH_INDEFINITE keeps the snackbar visible until it is dismissed or replaced; any failure,
     * such as a missing coordinator view, is printed and ignored.
     */
    private void showSnack(String string) {
        try {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout,  string, Snackbar.LENGTH_INDEFINITE);

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.gray_5d5d5d));

            snackbar.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
