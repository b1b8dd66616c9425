/*
 * Builds the balances screen from a drawer button, a tab strip and a frame whose content follows
 * the selected tab. Both pages are created once per view and kept in fields. Each selection
 * replaces frame_container through the child fragment manager: tab 0 shows the bank page and any
 * other tab shows the credit card page.
 */
package com.zalvovel.zalvovel.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.activity.MainActivity;

/**
 * The drawer's "Balances": two tabs, bank account balances (Bank_Fragment) and credit card
 * balances (Credit_Card_Fragment), each swapped into frame_container.
 */
public class Balance_Fragment extends Fragment {

    private TabLayout allTabs;
    private Bank_Fragment fragmentOne;
    private Credit_Card_Fragment fragmentTwo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.balance_fragment_view, container, false);

        // Opens the drawer through MainActivity's static layout field, which must already be set
        // when this is tapped.
        rootView.findViewById(R.id.ivDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mDuoDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // New instances are made on each onCreateView, so returning to this screen starts both
        // tabs fresh.
        fragmentOne = new Bank_Fragment();
        fragmentTwo = new Credit_Card_Fragment();
        allTabs = (TabLayout) rootView.findViewById(R.id.tabs);
        // The listener is bound first, so selecting the first tab places Bank_Fragment.
        allTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The child manager keeps the tab pages inside this fragment's lifecycle. Replace
                // drops the page shown before, and with no back stack entry, Back does not step
                // through the tabs.
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, tab.getPosition() == 0 ? fragmentOne : fragmentTwo)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again does nothing, so its page is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        allTabs.addTab(allTabs.newTab().setText("BANK ACCOUNTS"), true);
        // Added unselected, so Credit_Card_Fragment is placed only when the user picks this tab.
        allTabs.addTab(allTabs.newTab().setText("CREDIT CARDS"));
        return rootView;
    }
}
