/*
 * Supplies a ListView with one row per feature string of a plan. The feature text is set on every
 * row, while the plan-name label is made visible and filled only at position 0. packageValue is
 * applied directly as a text colour, so it must already be a resolved colour value.
 */
package com.zalvovel.zalvovel.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovel.zalvovel.R;

/**
 * One row per feature of a plan page. The first row also carries the plan name, in the plan's
 * colour from R.array.packages.
 */
public class PlansAdapter extends BaseAdapter {
    String[] items;
    String planName;
    Activity activity;
    int packageValue;

    public PlansAdapter(String[] items, String planName, Activity activity, int packageValue) {
        this.items = items;
        this.planName = planName;
        this.activity = activity;
        this.packageValue = packageValue;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is freshly inflated, so the plan-name label keeps its layout default on every
        // row except the first.
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_plan_row, parent, false);
        TextView tv_plan_name = (TextView) view.findViewById(R.id.tv_plan_name);
        TextView tv_feature = (TextView) view.findViewById(R.id.tv_feature);
        // Only the first row gets the name, so the plan name appears once, at the head of the
        // list.
        if (position == 0) {
            tv_plan_name.setVisibility(View.VISIBLE);
            tv_plan_name.setText(planName);
            tv_plan_name.setTextColor(packageValue);
        }
        tv_feature.setText(items[position]);
        return view;
    }
}
