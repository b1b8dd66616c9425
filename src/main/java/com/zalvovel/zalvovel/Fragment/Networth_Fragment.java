/*
 * Shows the signed-in user's net-worth entries in a searchable vertical list, reloaded from a
 * remote service each time the fragment resumes. onCreateView wires the drawer and add controls,
 * then initview reads the login values from SharedPreferences and builds the RecyclerView, adapter
 * and search listener around networthList. onResume clears networthList and calls
 * call_networth_listmethod, whose asynchronous callback parses the JSON reply, switches between
 * the empty-state panel and the list panel, and passes the entry array to passdata. Both add
 * controls open Add_Networth directly, with no verification check.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.NetworthAdapter;
import com.zalvovel.zalvovel.Model.Networth_Data;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Add_Networth;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Networth_Fragment extends Fragment {
     ImageView ivDrawer, ivAdd;
    /**
     * user_id and accessToken are filled from the LOGIN preferences in initview and passed to the
     * networths request.
     */
    String user_id, email, accessToken, date;
    SearchView editsearch;
    Toolbar mToolbar;
    RelativeLayout rl_no_bank,rl_bank_viw;
    TextView tv_add_bank;
    RecyclerView rvList;
    NetworthAdapter networthAdapter;
    /**
     * Backing list for the adapter and the search filter; cleared in onResume and refilled by
     * passdata.
     */
    ArrayList<Networth_Data> networthList = new ArrayList<>();

    public static Networth_Fragment newInstance() {
        Networth_Fragment fragment = new Networth_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.networth_layout, container, false);

        mToolbar=(Toolbar)rootView.findViewById(R.id.toolbar);

        ivDrawer=(ImageView)rootView.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer();
            }
        });
        ivAdd=(ImageView)rootView.findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Add_Networth with no extras; returning from it triggers onResume and a
                // reload.
                Intent in=new Intent(getActivity(), Add_Networth.class);
                startActivity(in);
            }
        });
        // initview must run before onResume, since it sets the credentials and networthAdapter
        // that the request and passdata use.
        initview(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and notifying before the request removes the old rows while the dialog shows;
        // without the clear, passdata would append a second copy of every entry.
        if (networthList.size() != 0) {
            networthList.clear();
            networthAdapter.notifyDataSetChanged();
        }
        // Reloads on every resume, including the return from Add_Networth.
        call_networth_listmethod();
    }

    private void initview(View view) {
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        // Missing keys read as empty strings, and the request is still sent with them.
        accessToken = sp.getString("accessToken", "");

        rl_no_bank = (RelativeLayout) view.findViewById(R.id.rl_no_bank);
        rl_bank_viw = (RelativeLayout) view.findViewById(R.id.rl_bank_viw);
        tv_add_bank=(TextView)view.findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(getActivity(), Add_Networth.class);
                startActivity(in);
            }
        });
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        // The adapter is built over networthList before any data arrives; passdata fills the list
        // and notifies it later.
        networthAdapter = new NetworthAdapter(getActivity(), networthList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(networthAdapter);


        editsearch = (SearchView) view.findViewById(R.id.search);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView; filtering happens only in
                // onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Case-insensitive substring match on getNetworhName; an empty query matches
                // everything. Filtering reads networthList, so the source list is never narrowed.
                String s = newText.toLowerCase();
                ArrayList<Networth_Data> newList = new ArrayList<>();
                for (Networth_Data networth : networthList) {
                    // Example: the query "SAL" becomes "sal", which is contained in "salary", so
                    // an entry named "Salary" stays in the filtered list.
                    String networthName = networth.getNetworhName().toLowerCase();
                    if (networthName.contains(s)) {
                        newList.add(networth);
                    }
                }

                // The adapter gets a new list each time; networthList keeps every entry.
                networthAdapter.setFilter(newList);
                return true;
            }
        });

        // These Calendar and SimpleDateFormat types are the android.icu versions, which the
        // platform provides from API level 24; the pattern gives a year-month-day string with zero
        // padding.
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());
        Log.e("date", "" + date);

    }


    /**
     * With the start drawer open, a tap closes it; otherwise it opens.
     */
    private void drawer() {
        // The drawer is looked up in the host activity by R.id.drawer and must be a
        // DuoDrawerLayout for the cast to succeed.
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    private void call_networth_listmethod() {
        // One dialog per request; every branch of both callbacks dismisses it, including both
        // exception handlers.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        // Retrofit is rebuilt per call from the base URL and OkHttp client in Utils; the reply is
        // read as a raw body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.networths(user_id, "YOUR_API_KEY", accessToken);
        // Retrofit on Android delivers these callbacks on the main thread, so the panels and
        // adapter can be updated directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = null;
                try {
                    // For an unsuccessful HTTP status body() is null, so this throws into the
                    // outer catch, which here also switches to the empty-state panel.
                    String str = response.body().string();
                    jsonObject = new JSONObject(str);
                    Log.e("networth_list", "" + str);
                    try {
                        // A whole-string regex match against "200", so only a status of exactly
                        // 200, as number or string, counts as success.
                        if (jsonObject.optString("status").matches("200")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            // An empty array shows the empty-state panel and toasts the server's
                            // message; networthList is already empty from onResume.
                            if(data!=null&&data.length()>0){
                                rl_no_bank.setVisibility(View.GONE);
                                rl_bank_viw.setVisibility(View.VISIBLE);
                                passdata(data);
                            }else {
                                rl_no_bank.setVisibility(View.VISIBLE);
                                rl_bank_viw.setVisibility(View.GONE);
                                showToast(getContext(), jsonObject.optString("message"));
                            }
                        }else {
                            pd.dismiss();
                            rl_no_bank.setVisibility(View.VISIBLE);
                            rl_bank_viw.setVisibility(View.GONE);
                            showToast(getContext(), jsonObject.optString("message"));
                            // Clearing here keeps no stale entries bound to the adapter after an
                            // error status.
                            networthList.clear();
                            networthAdapter.notifyDataSetChanged();
                        }

                    }catch (Exception e){
                        // Reached when "data" is missing or not an array; the message toast is
                        // blank if the reply has none, since optString returns an empty string.
                        e.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_bank.setVisibility(View.VISIBLE);
                        rl_bank_viw.setVisibility(View.GONE);
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Covers an unreadable body or invalid JSON; the empty-state panel is shown,
                    // with no toast.
                    e.getLocalizedMessage();
                    pd.dismiss();
                    rl_no_bank.setVisibility(View.VISIBLE);
                    rl_bank_viw.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog and logs; the panels keep their last
                // state.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });


    }

    private void passdata(JSONArray data) {

        // Appends one Networth_Data per element, with optString turning any missing key into an
        // empty string; all fields, amounts and dates included, are stored as text.
        for (int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            Networth_Data networth = new Networth_Data();
            networth.setId(jsonObject.optString("id"));
            networth.setUserId(jsonObject.optString("user_id"));
            networth.setNetworhName(jsonObject.optString("NetworhName"));
            networth.setTypeofIncome(jsonObject.optString("TypeofIncome"));
            networth.setAmount(jsonObject.optString("Amount"));
            networth.setDate(jsonObject.optString("Date"));
            networth.setCreatedAt(jsonObject.optString("created_at"));
            networth.setUpdatedAt(jsonObject.optString("updated_at"));
            networthList.add(networth);

        }
        networthAdapter.notifyDataSetChanged();
        // Rebinds the same adapter after the notify.
        rvList.setAdapter(networthAdapter);
    }

    /**
     * Shows text as a long toast for server messages from the request callback.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    }
