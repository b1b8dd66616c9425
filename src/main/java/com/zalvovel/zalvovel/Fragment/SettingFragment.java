/*
 * Settings screen that routes the user to the profile, notifications, help and subscription
 * screens. When it builds its view it reads the subscription flag from USER_INFO and the session
 * id and token from LOGIN, and hides the subscription card if the flag is "No". Profile,
 * notifications and help are added as fragments on R.id.container with back-stack entries, while
 * subscription starts SubscriptionPlanActivity with the session values as extras. The drawer icon
 * opens or closes the host activity's DuoDrawerLayout.
 */
package com.zalvovel.zalvovel.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.SubscriptionPlanActivity;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class SettingFragment extends Fragment {
    Toolbar mToolbar;
    ImageView ivDrawer;
    RelativeLayout rl_profile, rl_notification, rl_help,rl_subscription;
    CardView subscription_view;
    /**
     * Read once in onCreateView and passed on to SubscriptionPlanActivity.
     */
    String accessToken, user_id;

    /**
     * Takes no arguments, so the fragment needs nothing in its bundle.
     */
    public static SettingFragment newInstance()
    {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.setting_fragment, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer();
            }
        });

        rl_profile = (RelativeLayout)rootView.findViewById(R.id.rl_profile);
        rl_notification = (RelativeLayout)rootView.findViewById(R.id.rl_notification);
        rl_help = (RelativeLayout)rootView.findViewById(R.id.rl_help);
        rl_subscription = (RelativeLayout)rootView.findViewById(R.id.rl_subscription);
        subscription_view = (CardView)rootView.findViewById(R.id.subscription_view);

        // Mode 0 is Context.MODE_PRIVATE. equalsIgnoreCase means "no" also hides the card, while a
        // missing flag ("") leaves it visible.
        String EnabledSubscription = getActivity().getSharedPreferences("USER_INFO", 0).getString("EnabledSubscription","");

        SharedPreferences sp1 = getActivity().getSharedPreferences("LOGIN", 0);
        user_id = sp1.getString("id", "");
        accessToken = sp1.getString("accessToken", "");

        if(EnabledSubscription.equalsIgnoreCase("No"))
        {
            subscription_view.setVisibility(View.GONE);
        }

            // add() keeps this fragment underneath the new one, so Back returns to settings. This
            // entry alone is named "setting", which lets a later popBackStack("setting", ...) find
            // it; the other two entries are unnamed. The host activity's intent extras, which may
            // be null, become the new fragment's arguments.
            rl_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Profile_Fragment profileFragment = new Profile_Fragment();
                    profileFragment.setArguments(getActivity().getIntent().getExtras());
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();
                }
            });

        rl_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Notification_Fragment notificationFragment = new Notification_Fragment();
                notificationFragment.setArguments(getActivity().getIntent().getExtras());
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, notificationFragment).addToBackStack(null).commit();
            }
        });

        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Help_legal_Fragment helpLegalFragment = new Help_legal_Fragment();
                helpLegalFragment.setArguments(getActivity().getIntent().getExtras());
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, helpLegalFragment).addToBackStack(null).commit();
            }
        });


        rl_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The session values are the ones read when this view was created; "settings" is
                // sent under from_where to tell the activity where it was started from.
                Intent ix=new Intent(getActivity(), SubscriptionPlanActivity.class);
                ix.putExtra("user_id",user_id);
                ix.putExtra("accessToken",accessToken);
                ix.putExtra("from_where","settings");
                startActivity(ix);
            }
        });

        return rootView;
    }

    /**
     * Looks up R.id.drawer in the host activity, so that layout must contain a DuoDrawerLayout
     * with this id, or the cast or the call fails. It closes the drawer if the START side is open
     * and opens it otherwise.
     */
    private void drawer() {
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();

        } else {
            drawer.openDrawer(Gravity.START);
        }
    }
}
