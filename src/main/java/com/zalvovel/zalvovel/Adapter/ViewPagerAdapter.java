/*
 * Builds one pager page per subscription plan, showing the plan's allowed features in a list and a
 * Select button. The page count comes from the plan list size. Tapping Select compares the plan id
 * with the current plan id as integers. It then either opens PaymentActivity with the user id,
 * access token, plan id and origin, or shows a validation message through Constants. Pages are
 * created in instantiateItem and removed in destroyItem, and each page's root view also serves as
 * its pager key.
 */
package com.zalvovel.zalvovel.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvovel.zalvovel.Model.subscription_plans_api.SubscriptionPlansData;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.PaymentActivity;
import com.zalvovel.zalvovel.extras.Constants;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private Activity mActivity;
    private int mPageCount;
    private LayoutInflater layoutInflater;
    /**
     * Replaced by the constructor's list; the page count and each page's data both come from it.
     */
    private List<SubscriptionPlansData> planList = new ArrayList<>();
    String user_id,accessToken,from_where;
    ArrayList<String>image_arraylist;
    String current_plan_id, tokenization_key;

    public ViewPagerAdapter(Activity activity, int pageCount, List<SubscriptionPlansData> planVO, String user_id, String accessToken, String tokenization_key, String from_where, String current_plan_id) {
        mActivity = activity;
        mPageCount = pageCount;
        this.planList = planVO;
        this.user_id = user_id;
        this.accessToken = accessToken;
        this.tokenization_key = tokenization_key;
        this.from_where = from_where;
        this.current_plan_id = current_plan_id;
    }

    /**
     * The Select listener reads current_plan_id when it is tapped, not when the page was built, so
     * calling this also affects pages that already exist.
     */
    public void setCurrent_plan_id(String id) {
        current_plan_id = id;
    }

    public void setIsVerifiedPlans(String isVerifiedPlans) {
    }

    @Override
    public int getCount() {
        return planList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object _object) {
        // Identity comparison works because instantiateItem returns the inflated page view itself
        // as its key object.
        return view == ((View) _object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent, so the layout's root layout params are not applied. The page
        // is attached to the container by hand at the end of this method.
        ViewGroup viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(R.layout.adapter_sub_plan_free, null);
        final SubscriptionPlansData planVO = planList.get(position);

        ListView listPlans = (ListView) viewGroup.findViewById(R.id.listPlans);
        TextView tv_select = (TextView) viewGroup.findViewById(R.id.tv_select);
        if (position == 1) {
            tv_select.setBackgroundResource(R.drawable.green_bg_rounded);
        }else if (position == 2) {
            tv_select.setBackgroundResource(R.drawable.green_bg_rounded);
        }
        // Both resource arrays are indexed by page position, so each needs at least as many
        // entries as planList has plans.
        int[] packages = mActivity.getResources().getIntArray(R.array.packages);
        final TypedArray imgs = mActivity.getResources().obtainTypedArray(R.array.packages2);

        tv_select.setText("Select");
        // The button background is taken from the packages2 entry at this page's index.
        tv_select.setBackgroundResource(imgs.getResourceId(position, -1));

        String data = planVO.getDescription().replace("|", ",").replace("\n", "");
        Log.e("data: ", data);
        // Each comma-separated feature becomes one list row, so "A,B,C" gives three rows. The
        // package value at this position and the plan name go to PlansAdapter with them.
        String[] items = planVO.getAllowedFeatures().split(",");
        PlansAdapter plansAdapter = new PlansAdapter(items, planVO.getPlanName(), mActivity, packages[position]);
        listPlans.setAdapter(plansAdapter);

        // Replaces the button's view id with the page index.
        tv_select.setId(position);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three recognised origins apply the same rule. Plan id "3" against current
                // "2" opens payment, while "2" or "1" against "2" shows the message. Any other
                // from_where value does nothing, and a non-numeric id makes parseInt throw.
                if (from_where.equalsIgnoreCase("settings")) {
                    if (Integer.parseInt(planVO.getId()) > Integer.parseInt(current_plan_id)) {
                        Intent ix = new Intent(mActivity, PaymentActivity.class);
                        ix.putExtra("user_id", user_id);
                        ix.putExtra("accessToken", accessToken);
                        ix.putExtra("planId", planVO.getId());
                        ix.putExtra("from_where",from_where);
                        mActivity.startActivity(ix);
                    } else {
                        Constants cs = new Constants(mActivity);
                        cs.ShowValidation("Your current plan gives you same or more feature access. You are eligible to " +
                                "upgrade your current plan.", mActivity, "");
                    }
                } else if (from_where.equalsIgnoreCase("registration")) {
                    if (Integer.parseInt(planVO.getId()) > Integer.parseInt(current_plan_id)) {
                        Intent ix = new Intent(mActivity, PaymentActivity.class);
                        ix.putExtra("user_id", user_id);
                        ix.putExtra("accessToken", accessToken);
                        ix.putExtra("planId", planVO.getId());
                        ix.putExtra("from_where",from_where);
                        mActivity.startActivity(ix);
                    } else {
                        Constants cs = new Constants(mActivity);
                        cs.ShowValidation("Your current plan gives you same or more feature access. You are eligible to upgrade your current plan.", mActivity, "");
                    }
                } else if (from_where.equalsIgnoreCase("from_drawer")) {
                    if (Integer.parseInt(planVO.getId()) > Integer.parseInt(current_plan_id)) {
                        Intent ix = new Intent(mActivity, PaymentActivity.class);
                        ix.putExtra("user_id", user_id);
                        ix.putExtra("accessToken", accessToken);
                        ix.putExtra("planId", planVO.getId());
                        ix.putExtra("from_where",from_where);
                        mActivity.startActivity(ix);
                    } else {
                        Constants cs = new Constants(mActivity);
                        cs.ShowValidation("Your current plan gives you same or more feature access. You are eligible to upgrade your current plan.", mActivity, "");
                    }
                }
            }
        });

        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Logs the container's child count before the page view is removed.
        Log.d("Tag", "" + collection.getChildCount());
        collection.removeView((View) view);
    }

}
