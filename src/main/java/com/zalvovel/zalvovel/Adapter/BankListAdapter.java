/*
 * Lists institutions from a BankList collection, each row showing a round logo and the institution
 * name; tapping a row opens BankAuthorizationActivity with that row's BankList object. The context
 * is taken from the parent view when a holder is created and then reused for image loading and for
 * starting the activity. A visibility flag can be set, which rebinds every row, and read back.
 */
package com.zalvovel.zalvovel.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvovel.zalvovel.BankAuthorizationActivity;
import com.zalvovel.zalvovel.Model.BankList;
import com.zalvovel.zalvovel.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.ViewHolder> {

    private List<BankList> bankList;
    private boolean isMultiSelect;
    private ImageView ivDeleteItem;
    private boolean mIsVisible;
    /**
     * Set in onCreateViewHolder, so it is filled before any bind uses it for Glide or
     * startActivity.
     */
    Context mContext;

    public BankListAdapter(List<BankList> bankList) {
        this.bankList = bankList;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_banklist, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Final so the click listener below can capture this row's object directly instead of
        // looking it up again at tap time.
        final BankList bankData = bankList.get(position);




        if (!TextUtils.isEmpty(bankData.getProviderLogo())) {
            // Loads the logo at 100x100 pixels; the same drawable serves as placeholder while
            // loading and as the image if the load fails.
            Glide.with(mContext)
                    .load(bankData.getProviderLogo())
                    .apply(new RequestOptions()
                            .override(100, 100)
                            .placeholder(R.drawable.ic_action_edit_profile)
                            .error(R.drawable.ic_action_edit_profile))
                    .into(holder.ivProfileImage);
        } else {
            // With no logo the default drawable is set explicitly, so a recycled holder does not
            // keep the previous row's logo.
            holder.ivProfileImage.setImageResource(R.drawable.ic_action_edit_profile);
        }
        holder.tvDisplayName.setText(bankData.getInstitutionname());

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ix = new Intent(mContext, BankAuthorizationActivity.class);
                // The whole BankList object goes into the intent, which requires it to be
                // Serializable or Parcelable for this putExtra overload to compile.
                ix.putExtra("bank_detail",bankData);
                mContext.startActivity(ix);
            }
        });


    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvDisplayName;
        private RelativeLayout rl_main;
        private CircleImageView ivProfileImage;

        public ViewHolder(View view) {
            super(view);
            tvDisplayName = view.findViewById(R.id.tv_display_name);
            rl_main = view.findViewById(R.id.rl_main);
            ivProfileImage = view.findViewById(R.id.iv_profile_image);
        }


    }
    /**
     * Stores the flag and calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setCheckboxVisibility(boolean isVisible){
        mIsVisible = isVisible;
        notifyDataSetChanged();
    }

    public boolean isVisible(){
        return mIsVisible;
    }
}
