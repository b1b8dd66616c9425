/*
 * Hosts the bottom navigation bar and the alert-count badge, and swaps the child screen shown in
 * R.id.frame_layout. onCreateView reads the login values and a verification flag from preferences,
 * stores the badge view in the static tv_count that Alert_Fragment also updates, and shows either
 * Profile_Fragment for an unverified user or Overview_Fragment. On creation and on each navigation
 * tap it settles on a Unix-seconds timestamp kept in the TIME preferences and calls
 * callalertlistmethod, which only sets the badge from the number of alerts returned. Navigation
 * taps replace the child fragment and push that transaction onto the back stack.
 */
package com.zalvovel.zalvovel.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Tools.BottomNavigationViewHelper;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContentFragment extends Fragment {

    BottomNavigationView bottomNavigationView;
    String user_id,email,accessToken,timestamp_string;
    /**
     * Read from USER_INFO; an empty value sends the user to Overview_Fragment below.
     */
    String isverified="";
    /**
     * Static so Alert_Fragment can reach the badge without a reference to this fragment; it points
     * at the badge of the most recently created view, so this onCreateView must run before any
     * code touches it.
     */
    public static TextView tv_count;

    public ContentFragment() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_fragment, container, false);

        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");

        SharedPreferences sp2 = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isverified = sp2.getString("isverified", "");

        bottomNavigationView = (BottomNavigationView) v.findViewById(R.id.navigation);
        tv_count = (TextView) v.findViewById(R.id.tv_count);



        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Same rule as Alert_Fragment.onResume: the first use in this instance takes the
                // current time, later uses reread the value stored under the shared
                // TIME/time_stamp key.
                if(TextUtils.isEmpty(timestamp_string)){
                    Long tsLong = System.currentTimeMillis()/1000;
                    timestamp_string = tsLong.toString();
                    SharedPreferences sp_time = getActivity().getSharedPreferences("TIME", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp_time.edit();
                    edit.putString("time_stamp", timestamp_string);
                    edit.apply();
                    Log.e("timestamp_string",""+timestamp_string);
                }
                else{
                    SharedPreferences sp_time = getActivity().getSharedPreferences("TIME", Context.MODE_PRIVATE);
                    timestamp_string = sp_time.getString("time_stamp", "");
                    Log.e("timestamp_string",""+timestamp_string);
                }

                TimeZone timezone = TimeZone.getDefault();
                String TimeZoneName = timezone.getID();
                Log.e("TimeZoneName",""+TimeZoneName);
                // The badge is refreshed on every tap, before the new screen is chosen and
                // whichever item was tapped.
                callalertlistmethod(timestamp_string,TimeZoneName);


                Fragment selectedFragment = null;
                // action_item1 to action_item3 map to Alert, Overview and Setting; the middle one
                // is the item checked by default below.
                switch (item.getItemId()) {
                    case R.id.action_item1:
                        selectedFragment = Alert_Fragment.newInstance();
                        break;
                    case R.id.action_item2:

                        selectedFragment = Overview_Fragment.newInstance();

                        break;
                    case R.id.action_item3:

                        selectedFragment = SettingFragment.newInstance();


                        break;
                }
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, selectedFragment);
                // Tab switches go on the back stack so Back returns to the previous tab's
                // fragment, while the initial Overview transactions below are not recorded.
                transaction.addToBackStack(null);
                transaction.commit();
                return true;
            }
        });

        if(!TextUtils.isEmpty(isverified)){
            // A non-empty isverified must hold an integer, since parseInt throws otherwise; 0
            // means unverified and any other number shows the overview.
            if (Integer.parseInt(isverified) == 0) {
                Profile_Fragment profileFragment = new Profile_Fragment();
                Bundle args = new Bundle();
                // The second setArguments call replaces this bundle, so Profile_Fragment ends up
                // with only isverified "0" and from_drawer "1".
                profileFragment.setArguments(getActivity().getIntent().getExtras());
                args.putString("isverified", "0");
                args.putString("from_drawer", "1");
                profileFragment.setArguments(args);
                // Added on top of R.id.container instead of replacing frame_layout, and recorded
                // in the back stack under the name "setting".
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();
            }
            else{
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, Overview_Fragment.newInstance());
                transaction.commit();
            }
        }
        else{
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_layout, Overview_Fragment.newInstance());
            transaction.commit();
        }

        // Index 1 is the second menu item, checked to match Overview as the default screen.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);

        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);


        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // For a new instance timestamp_string is empty, so this stores the current time; an
        // instance whose view is recreated rereads the stored value instead.
        if(TextUtils.isEmpty(timestamp_string)){
            Long tsLong = System.currentTimeMillis()/1000;
            timestamp_string = tsLong.toString();
            SharedPreferences sp_time = getActivity().getSharedPreferences("TIME", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp_time.edit();
            edit.putString("time_stamp", timestamp_string);
            edit.apply();
            Log.e("timestamp_string",""+timestamp_string);
        }
        else{
            SharedPreferences sp_time = getActivity().getSharedPreferences("TIME", Context.MODE_PRIVATE);
            timestamp_string = sp_time.getString("time_stamp", "");
            Log.e("timestamp_string",""+timestamp_string);
        }

        TimeZone timezone = TimeZone.getDefault();
        String TimeZoneName = timezone.getID();
        Log.e("TimeZoneName",""+TimeZoneName);
        // First badge refresh, so the count appears before any tab is tapped.
        callalertlistmethod(timestamp_string,TimeZoneName);


        return v;
    }
    /**
     * Badge-only form of Alert_Fragment's request: same arguments and status checks, but no
     * progress dialog and no list.
     */
    private void callalertlistmethod(String date,String timezone) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.alertslist(user_id,"YOUR_API_KEY",accessToken,date,timezone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    // A null body on a non-2xx response, or a body that is not a JSON object,
                    // makes this throw, and the badge is then hidden.
                    String body = response.body().string();
                    jsonObject = new JSONObject(body);
                    Log.e("alert_list",""+body);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    tv_count.setVisibility(View.GONE);
                    return;
                }
                try {
                    if (jsonObject.optString("status").matches("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            // The badge text is the element count, e.g. five alerts set it to "5".
                            Integer count = jsonArray.length();
                            Log.e("count",""+count);
                            if(String.valueOf(count).matches("0")){
                                tv_count.setVisibility(View.GONE);
                            }
                            else{
                                tv_count.setVisibility(View.VISIBLE);
                                tv_count.setText(String.valueOf(count));
                            }
                        }
                        else{

                            tv_count.setVisibility(View.GONE);
                            // A 200 status with an empty array hides the badge and still toasts
                            // the server message, so a tab tap with no alerts shows a toast.
                            showToast(getContext(),jsonObject.optString("message"));
                        }
                    }
                    else{

                        tv_count.setVisibility(View.GONE);
                        // Any other status hides the badge and shows the server's message.
                        showToast(getContext(),jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // If the toast itself throws, the inner catch still hides the badge.
                    try {
                        e.getLocalizedMessage();

                        tv_count.setVisibility(View.GONE);
                        showToast(getContext(),jsonObject.optString("message"));
                    } catch (Exception e2) {
                        e2.getLocalizedMessage();
                        tv_count.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures only log, so the badge keeps whatever it showed before.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }
    /**
     * Long toast with the given text, called from the response callback above.
     */
    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
