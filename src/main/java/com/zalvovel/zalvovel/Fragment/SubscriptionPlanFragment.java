/*
 * Shows the user's subscription plans in a cover-flow ViewPager and reports which plan the user is
 * on now. onCreate reads the user id, access token, origin and drawer flag from the arguments.
 * onCreateView binds an adapter over the shared planList and then starts two Retrofit requests
 * that run side by side: one fetches the user's subscription and the other fetches the plan list.
 * Both callbacks update the same planList, current_plan_id, current_plan_name and adapter, so the
 * order in which the replies arrive matters for unverified users, whose plan list is cut down to
 * their current plan. Selecting a page redraws the dot indicator.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubscriptionPlanFragment extends Fragment implements  View.OnClickListener  {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    ViewPager viewPager;
    LinearLayout ll_dots;
    private TextView[] dots;
    ToggleButton togglePlans;
    CoordinatorLayout coordinatorLayout;
    Boolean isChecked=true;
    /**
     * Starts empty and is set by the usersubscription reply; it is passed to every
     * ViewPagerAdapter built in this class.
     */
    String current_plan_id="";

    PagerContainer mPagerContainer;
    private ViewPagerAdapter adapter,adapter2;
    /**
     * A value of "1" means the fragment was opened from the drawer, so the top icon shows a menu
     * image and toggles the drawer; any other value makes the icon pop the back stack.
     */
    String setDrawerIcon="";
    ImageView ivDrawer;
    TextView tvPlanName;

    /**
     * user_id and accessToken are sent with both requests and handed to each adapter.
     */
    String user_id,accessToken,tokenization_key,from_where;


    /**
     * A single list instance that is handed to the adapter; it is cleared and refilled in place so
     * that notifyDataSetChanged can show the new contents.
     */
    private List<SubscriptionPlansData> planList = new ArrayList<>();
    String current_plan_name="";
    private OnFragmentInteractionListener mListener;
    ProgressDialog progressDialog;
    /**
     * Read from the USER_INFO preferences; the value "0" marks an unverified user and limits the
     * view to the current plan.
     */
    String isverified;
    ArrayList<String> arraylist;

    public SubscriptionPlanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SubscriptionPlanFragment.
     */
    public static SubscriptionPlanFragment newInstance(String param1, String param2) {
        // Only param1 and param2 are stored here; the caller must add the user_id, accessToken,
        // from_where and from_drawer keys that onCreate reads.
        SubscriptionPlanFragment fragment = new SubscriptionPlanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default, so user_id and accessToken stay null
        // and setDrawerIcon stays "".
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            user_id=getArguments().getString("user_id");
            accessToken=getArguments().getString("accessToken");
            from_where = getArguments().getString("from_where");
            // The "" default lets the equalsIgnoreCase calls on setDrawerIcon run without a null
            // check.
            setDrawerIcon = getArguments().getString("from_drawer", "");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rv =  inflater.inflate(R.layout.fragment_subscription_plan, container, false);
        togglePlans = (ToggleButton)rv.findViewById(R.id.togglePlans);
        coordinatorLayout = (CoordinatorLayout)rv.findViewById(R.id.coordinatorLayout);
        viewPager = (ViewPager)rv.findViewById(R.id.viewPager);
        ivDrawer = (ImageView)rv.findViewById(R.id.ivDrawer);
        tvPlanName = (TextView)rv.findViewById(R.id.tvPlanName);
        mPagerContainer=(PagerContainer)rv.findViewById(R.id.pager_container);
        mPagerContainer.setOverlapEnabled(true);
        // Replaces the pager found by id with the pager inside the PagerContainer, so every later
        // call works on the container's pager.
        viewPager=mPagerContainer.getViewPager();


        SharedPreferences sp=getActivity().getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        isverified=sp.getString("isverified", "");


        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setDrawerIcon.equalsIgnoreCase("1")) {
                    drawer();
                }else{
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        ll_dots=(LinearLayout)rv.findViewById(R.id.ll_dots);
        // Built while planList is still empty and current_plan_id is ""; both request callbacks
        // fill these in later.
        adapter=new ViewPagerAdapter(getActivity(),planList.size(),planList,user_id,accessToken,tokenization_key,from_where,current_plan_id);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        // CoverFlow scales side pages by 0.3 and spaces them by 0.2, using overlap_pager_margin as
        // the page margin.
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.overlap_pager_margin))
                .spaceSize(0.2f)
                .build();

        // Neither request waits for the other, so either reply can arrive first, and each request
        // shows its own progress dialog.
        call_get_usersubscription();
        getSubscriptionPlans();

        togglePlans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int index = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                // The dot row is rebuilt from scratch on every selection, and planList's current
                // size sets how many dots there are.
                addBottomDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rv;
    }

    private void drawer(){
        // Looks the drawer up in the host activity by R.id.drawer, so drawer mode only works
        // inside an activity that has that layout.
        DuoDrawerLayout drawer = (DuoDrawerLayout)getActivity().findViewById(R.id.drawer);
        // When the drawer is already open, it is closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();
        }else{
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        }
    }

    /**
     * Draws one dot per plan, rebuilt on every page change, with the selected one in #5279b8 and
     * the rest white.
     */
    private void addBottomDots(int currentPage) {
        // For example, with 3 plans and currentPage 1, three white bullets are added and then the
        // second one is colored; the length check below skips coloring when there are no plans.
        dots = new TextView[planList.size()];
        ll_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(getActivity());
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#ffffff"));
            ll_dots.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#5279b8"));
    }

    private void call_get_usersubscription() {


        // progress dialog shown while the request runs
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        // prepare call in Retrofit 2.0

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);


        Call<ResponseBody> call = restInterface.usersubscription(user_id,"YOUR_API_KEY",accessToken);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as raw text and parsed by hand. For a non-2xx reply body()
                    // is null, so this line throws, and the outer catch dismisses the dialog.
                    String over_view = response.body().string();
                    JSONObject data = new JSONObject(over_view);
                    Log.e("over_view", "" + over_view);
                    try {
                        // Tests the JSON status field, not the HTTP code; matches() with a plain
                        // "200" passes only when the whole string is exactly 200.
                        if (data.optString("status").matches("200")) {


                            // Only the first entry of the data array is used, and an empty array
                            // throws into the inner catch.
                            JSONObject jsonObject = (JSONObject) data.getJSONArray("data").get(0);
                            current_plan_id = jsonObject.getString("planId");


                            // Stores AllowedFeatures in USER_INFO, or "" when the field is absent;
                            // apply() writes it in the background.
                            SharedPreferences sp_user=getActivity().getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit_user=sp_user.edit();
                            edit_user.putString("AllowedFeatures", jsonObject.optString("AllowedFeatures"));
                            edit_user.apply();

                            current_plan_name=jsonObject.getString("PlanName");
                            // For unverified users the next statement overwrites this text with a
                            // prompt to upload documents.
                            tvPlanName.setText(Html.fromHtml("<b>Your current plan is \n"+jsonObject.getString("PlanName")+"</b>"));

                            if (!TextUtils.isEmpty(isverified) && isverified.equalsIgnoreCase("0")) {
                                tvPlanName.setText(Html.fromHtml("<b>Your current plan is "+current_plan_name+"</b><br/>Please upload documents before to see more available plans"));
                            }

                            // Gives the existing adapter the plan id so its pages can mark the
                            // current plan, then redraws them.
                            adapter.setCurrent_plan_id(current_plan_id);
                            adapter.notifyDataSetChanged();
                            // Plans that came before this reply were kept to a plan id not yet
                            // known, which left none; with none held, they are loaded again now
                            // that it is known (an extra load when they simply have not come yet).
                            if (isverified.equalsIgnoreCase("0") && planList.isEmpty()) {
                                getSubscriptionPlans();
                            }
                            pd.dismiss();
                        }else
                            {
                                pd.dismiss();
                        }
                    }catch (Exception ex){
                        ex.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();

            }
        });

    }

    /**
     * Fetches the full plan list as a Gson-typed SubscriptionPlans and, for unverified users,
     * filters it down to the current plan and rebuilds the pager.
     */
    private void getSubscriptionPlans() {

        // progress dialog shown while the request runs
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<SubscriptionPlans> call = restInterface.subscriptionplans(user_id,"YOUR_API_KEY",accessToken);

        call.enqueue(new Callback<SubscriptionPlans>() {
            @Override
            public void onResponse(Call<SubscriptionPlans> call, Response<SubscriptionPlans> response) {

                try {
                    // Only HTTP 200 counts as success; any other code dismisses the dialog and
                    // shows response.message() in a toast.
                    if (response.code() == 200) {
                        pd.dismiss();
                        // Clears the list in place, so a second load, such as the one started from
                        // the subscription reply, replaces the plans instead of adding duplicates.
                        if (planList!=null && planList.size()>0) {
                            planList.clear();
                        }
                        SubscriptionPlans sp = response.body();
                        // Copies each plan into the shared list; a null body or a null data list
                        // throws into the catch, which dismisses the dialog.
                        for (int i=0;i<sp.getData().size();i++) {
                            planList.add(sp.getData().get(i));
                        }
                        adapter.notifyDataSetChanged();

                        // A non-empty value other than "0" does nothing more here; only an empty
                        // value reaches the else branch, which hides the toggle and draws the
                        // dots.
                        if (!TextUtils.isEmpty(isverified)) {
                            if (isverified.equalsIgnoreCase("0")) {

                                // unverified users only see their current plan
                                for (int i=0;i<planList.size();i++){
                                    // Unverified users keep only the plan whose id matches
                                    // current_plan_id, which the usersubscription response sets;
                                    // if that comes later, it loads the plans again.
                                    if(!planList.get(i).getId().equalsIgnoreCase(current_plan_id)){
                                        // After a removal, i steps back so the element that
                                        // shifted into slot i is checked too. For example, with
                                        // ids [a,b,c] and current b: a is removed, b is kept, and
                                        // then c is removed.
                                        planList.remove(i);
                                        i--;
                                    }
                                }

                                // The pager is detached and given a new adapter built with the
                                // current plan id, over a list that now holds zero or one plan.
                                viewPager.setAdapter(null);
                                adapter=new ViewPagerAdapter(getActivity(),planList.size(),planList,user_id,accessToken,tokenization_key,from_where,current_plan_id);
                                viewPager.setAdapter(adapter);
                                tvPlanName.setText(Html.fromHtml("<b>Your current plan is "+current_plan_name+"</b><br/>Please upload documents before to see more available plans"));
                                // Unverified users get no dot row, and the page listener is the
                                // only thing that redraws it.
                                ll_dots.removeAllViews();
                                togglePlans.setVisibility(View.GONE);

                                // Applies the cover-flow effect again on the re-bound pager, this
                                // time using overlap_pager_margin2 as the margin.
                                new CoverFlow.Builder()
                                        .with(viewPager)
                                        .scale(0.3f)
                                        .pagerMargin(getResources().getDimensionPixelSize(R.dimen.overlap_pager_margin2))
                                        .spaceSize(0.2f)
                                        .build();
                            }
                        }else {
                            // Hides the toggle and marks the first page as selected once the plans
                            // are in.
                            togglePlans.setVisibility(View.GONE);
                            addBottomDots(0);
                        }

                    } else {
                        pd.dismiss();
                        showToast(getActivity(), response.message());
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SubscriptionPlans> call, Throwable t) {
                // Log error here since request failed
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });

    }

    private void showSnack(String string) {

        try {
            // Shows a long Snackbar on coordinatorLayout with a gray background; any error while
            // building or showing it is printed, not rethrown.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, string, Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_5d5d5d));
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static helper that shows a long toast; the failure branch of the plan request uses it to
     * show the HTTP reason text.
     */
    public static void showToast(Context c, String text) {
        Toast.makeText(c, text, Toast.LENGTH_LONG).show();

    }

    /**
     * Passes the uri to mListener only when one is set; onDetach sets it back to null.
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

        // Runs after onCreateView, so ivDrawer already exists; in drawer mode the icon is switched
        // to the menu image, which matches the drawer-toggle click behavior.
        if(setDrawerIcon.equalsIgnoreCase("1")) {
            ivDrawer.setImageResource(R.drawable.ic_action_drawer_menu);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
