/*
 * Hosts a two-tab profile screen whose tabs swap a personal-info fragment and a contact-info
 * fragment inside a child container. Its arguments decide what the toolbar button does: a
 * from_drawer of "1" gives it a menu icon and makes it work the drawer, while any other value pops
 * the back stack. An isverified of "0" opens the contact tab and warns that the document is not
 * yet uploaded. The tab listener is bound before the tabs are added, because adding the first tab
 * as selected is what loads the first child fragment.
 */
package com.zalvovel.zalvovel.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.extras.Constants;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class Profile_Fragment extends Fragment {

    private TabLayout allTabs;

    private Profile_One fragmentOne;

    private Profile_Two fragmentTwo;

    /**
     * Static, so other classes can reach the edit icon of the instance that last inflated this
     * layout.
     */
    public static ImageView ivEdit;
    String isverified;
    ImageView ivDrawer;
    Toolbar mToolbar;
    /**
     * Starts as "", and getString may put null here, so every check on it goes through
     * TextUtils.isEmpty.
     */
    String setDrawerIcon="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
     final View rootView = inflater.inflate(R.layout.profile_fragment_view, container, false);

        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        if (getArguments() != null) {
            isverified = getArguments().getString("isverified");
            setDrawerIcon = getArguments().getString("from_drawer");
        }

        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1", in any letter case, opens the drawer; an empty, null or other value
                // pops the back stack.
                if (!TextUtils.isEmpty(setDrawerIcon)) {
                    if (setDrawerIcon.equalsIgnoreCase("1")) {
                        drawer();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        ivEdit = (ImageView) rootView.findViewById(R.id.ivEdit);


        getAllWidgets(rootView);
        bindWidgetsWithAnEvent();
        setupTabLayout();

        // Runs after setupTabLayout so both tabs exist; tab.select() then marks tab 1 in the strip
        // and also reaches setCurrentTabFragment through the listener.
        if (!TextUtils.isEmpty(isverified) && isverified.equalsIgnoreCase("0" )) {
            setCurrentTabFragment(1);

            TabLayout.Tab tab = allTabs.getTabAt(1);
            tab.select();

            Constants cs = new Constants(getActivity());
            cs.showMessage("Your document is not verified yet, Please upload it.",getActivity(),9,"Warning!");

        }

        // Back swaps the container for a new SettingFragment that gets the activity's intent
        // extras, and returning true consumes the key; other keys return false and pass on.
        rootView.setOnKeyListener( new View.OnKeyListener(){
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ){
                if( keyCode == KeyEvent.KEYCODE_BACK ){

                    SettingFragment settingFragment = new SettingFragment();
                    settingFragment.setArguments(getActivity().getIntent().getExtras());

                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, settingFragment).addToBackStack(null).commit();
                    return true;
                }
                return false;
            }
        } );


        return rootView;
    }

    // Opens the end drawer when the start drawer is already open, otherwise the start drawer
    private void drawer() {
        DuoDrawerLayout drawer = (DuoDrawerLayout)
                getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.openDrawer(Gravity.END);

        } else {
            drawer.openDrawer(Gravity.START);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Swaps in the menu icon only for the drawer case; otherwise the layout's own icon stays.
        if (!TextUtils.isEmpty(setDrawerIcon) && setDrawerIcon.equalsIgnoreCase("1")) {
            ivDrawer.setImageResource(R.drawable.ic_action_drawer_menu);
        }
    }

    private void getAllWidgets(View v) {
        allTabs = (TabLayout) v.findViewById(R.id.tabs);
    }

    private void setupTabLayout() {
        // New child fragments are made each time the view is built, before the tabs whose
        // selection loads them.
        fragmentOne = new Profile_One();
        fragmentTwo = new Profile_Two();

        // Passing true selects this tab as it is added, which fires the listener and loads
        // fragmentOne.
        allTabs.addTab(allTabs.newTab().setText("PERSONAL INFO"), true);
        allTabs.addTab(allTabs.newTab().setText("CONTACT INFO"));
    }

    private void bindWidgetsWithAnEvent() {
        allTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setCurrentTabFragment(int tabPosition) {
        // Only positions 0 and 1 map to a fragment; any other position leaves the container as it
        // is.
        switch (tabPosition) {
            case 0:
                replaceFragment(fragmentOne);
                break;
            case 1:
                replaceFragment(fragmentTwo);
                break;
        }
    }

    public void replaceFragment(Fragment fragment) {
        // The child manager keeps the tab fragments inside this fragment, so they live and go away
        // with it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }
}
