/*
 * Shows the signed-in user's bill alerts in a vertical list and keeps the alert-count badge owned
 * by ContentFragment in step. onCreateView wires the drawer button and calls initview, which reads
 * the login values from the LOGIN preferences and binds alertList to the adapter. Each onResume
 * empties the list, settles on a Unix-seconds timestamp shared through the TIME preferences, and
 * calls callalertlistmethod with it and the device time zone ID. The asynchronous callback either
 * fills the list through passdata or switches to the empty view, and on every path it dismisses
 * the progress dialog and sets ContentFragment.tv_count, so ContentFragment's view must already
 * have been created.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.AlertAdapter;
import com.zalvovel.zalvovel.Model.Alert_datum;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Alert_Fragment extends Fragment {

    /**
     * initview fills the login values; timestamp_string stays empty until the first onResume of
     * this instance sets it.
     */
    String user_id,email,accessToken,timestamp_string;
    /**
     * Takes no arguments; all the state this fragment uses comes from shared preferences and the
     * server response.
     */
    public static Alert_Fragment newInstance() {
        Alert_Fragment fragment = new Alert_Fragment();
        return fragment;
    }
    ImageView ivDrawer;
    Toolbar mToolbar;
    RelativeLayout rl_no_alert,rl_alerts;
    AlertAdapter alertAdapter;
    RecyclerView rvList;
    /**
     * The same list object is passed to AlertAdapter; this fragment only ever clears it and
     * appends to it, then notifies the adapter.
     */
    ArrayList<Alert_datum> alertList = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_layout, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        ivDrawer = view.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer();
            }
        });
        // initview runs before the view is returned, so the list and adapter exist before onResume
        // starts a fetch.
        initview(view);
        return view;
    }
    private void initview(View view) {
        // Missing keys fall back to empty strings, which are then sent to the server as they are.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        rl_no_alert = view.findViewById(R.id.rl_no_alert);
        rl_alerts = view.findViewById(R.id.rl_alerts_viw);
        rvList = view.findViewById(R.id.rvList);
        alertAdapter = new AlertAdapter(getActivity(), alertList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(alertAdapter);
    }
    /**
     * R.id.drawer must be a DuoDrawerLayout in the host activity. If the drawer is already open,
     * this closes it.
     */
    private void drawer() {
        DuoDrawerLayout mDuoLayout;
        // Looked up on the activity rather than on this fragment's view, because the drawer
        // belongs to the host layout.
        mDuoLayout = getActivity().findViewById(R.id.drawer);
        final boolean isOpen = mDuoLayout.isDrawerOpen(Gravity.START);
        if (isOpen) {
            mDuoLayout.closeDrawer();
        } else {
            mDuoLayout.openDrawer(Gravity.START);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing before each fetch stops a second resume from appending the same alerts again;
        // the adapter is told only later, when passdata runs or a non-200 status arrives.
        if (alertList.size() != 0) {
            alertList.clear();
        }
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Only the first resume of this instance takes the current time; later resumes reread the
        // stored value, which ContentFragment also writes under the same TIME/time_stamp key, so
        // the value sent can come from either fragment.
        if(TextUtils.isEmpty(timestamp_string)){
            // Integer division turns milliseconds into whole seconds, e.g. 1500000000123 becomes
            // "1500000000".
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
        callalertlistmethod(timestamp_string,TimeZoneName);
    }
    private void callalertlistmethod(String date,String timezone) {
        // Shown before the request and dismissed on each response and failure path below.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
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
                    // Retrofit gives a null body for non-2xx responses, so string() throws and
                    // control falls to the catch, as it also does for a body that is not a JSON
                    // object.
                    String body = response.body().string();
                    jsonObject = new JSONObject(body);
                    Log.e("alert_list",""+body);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    rl_no_alert.setVisibility(View.VISIBLE);
                    rl_alerts.setVisibility(View.GONE);
                    ContentFragment.tv_count.setVisibility(View.GONE);
                    return;
                }
                try {
                    // String.matches needs the whole value to match, so "200" passes while "2000"
                    // or a missing status (empty from optString) does not.
                    if (jsonObject.optString("status").matches("200")){
                        // getJSONArray throws when data is absent or not an array, which lands in
                        // the outer catch and shows the empty view.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        pd.dismiss();
                        if(jsonArray != null && jsonArray.length() > 0) {
                            rl_no_alert.setVisibility(View.GONE);
                            rl_alerts.setVisibility(View.VISIBLE);
                            // passdata appends to alertList, which onResume emptied, so the list
                            // holds only this response.
                            passdata(jsonArray);
                            // The badge shows the number of alerts in this response, e.g. three
                            // elements give the text "3".
                            Integer count = jsonArray.length();
                            Log.e("count",""+count);
                            if(String.valueOf(count).matches("0")){
                                ContentFragment.tv_count.setVisibility(View.GONE);
                            }
                            else{
                                ContentFragment.tv_count.setVisibility(View.VISIBLE);
                                ContentFragment.tv_count.setText(String.valueOf(count));
                            }
                        }
                        else{
                            rl_no_alert.setVisibility(View.VISIBLE);
                            rl_alerts.setVisibility(View.GONE);
                            ContentFragment.tv_count.setVisibility(View.GONE);
                            // A 200 status with an empty data array still shows the server's
                            // message text.
                            showToast(getContext(),jsonObject.optString("message"));
                        }
                    }
                    else{
                        pd.dismiss();
                        rl_no_alert.setVisibility(View.VISIBLE);
                        rl_alerts.setVisibility(View.GONE);
                        ContentFragment.tv_count.setVisibility(View.GONE);
                        showToast(getContext(),jsonObject.optString("message"));
                        // Unlike the 200 path, this branch notifies the adapter itself, so any
                        // rows shown earlier disappear.
                        alertList.clear();
                        alertAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // The inner try guards the toast: if showing it throws too, the inner catch
                    // still dismisses the dialog, hides the badge and shows the empty view.
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_alert.setVisibility(View.VISIBLE);
                        rl_alerts.setVisibility(View.GONE);
                        ContentFragment.tv_count.setVisibility(View.GONE);
                        showToast(getContext(),jsonObject.optString("message"));
                    } catch (Exception e2) {
                        e2.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_alert.setVisibility(View.VISIBLE);
                        rl_alerts.setVisibility(View.GONE);
                        ContentFragment.tv_count.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport or conversion failures switch to the empty view and hide the badge,
                // with no toast.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                rl_no_alert.setVisibility(View.VISIBLE);
                rl_alerts.setVisibility(View.GONE);
                ContentFragment.tv_count.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Each element must be a JSON object, since optJSONObject returns null otherwise and the
     * optString calls then throw into the caller's catch; fields missing from an element become
     * empty strings.
     */
    private void passdata(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataset = jsonArray.optJSONObject(i);
            Alert_datum alert = new Alert_datum();
            alert.setId(dataset.optString("id"));
            alert.setUserid(dataset.optString("userid"));
            alert.setBillid(dataset.optString("billid"));
            alert.setBillName(dataset.optString("billName"));
            alert.setDuedate(dataset.optString("duedate"));
            alert.setDueAmount(dataset.optString("due_amount"));
            alert.setType(dataset.optString("type"));
            alert.setMessage(dataset.optString("message"));
            alert.setHistoryId(dataset.optString("history_id"));
            alertList.add(alert);
        }
        alertAdapter.notifyDataSetChanged();
        rvList.setAdapter(alertAdapter);
    }
    /**
     * Shows msg as a long toast; an empty server message gives an empty toast.
     */
    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
