/*
 * Shows the signed-in user's investments in a searchable vertical list and reloads them from the
 * server each time the fragment resumes. onCreateView inflates the layout and wires the drawer and
 * add buttons. initview then reads the login values from the "LOGIN" preferences, builds the
 * adapter over investmentList and attaches the search filter. onResume empties investmentList and
 * calls callinvestmentlistmethod. That method sends the request, and on a "200" status with a
 * non-empty data array passdata appends one Investment_Data per JSON object; otherwise the
 * empty-state panel replaces the list. The adapter, the search filter and passdata all share
 * investmentList.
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

import com.zalvovel.zalvovel.Adapter.InvestmentAdapter;
import com.zalvovel.zalvovel.Model.Investment_Data;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Add_Bank_List;

import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Investment_Fragment extends Fragment {
    InvestmentAdapter investmentAdapter;
    /**
     * user_id, email and accessToken are filled from the "LOGIN" preferences in initview; date
     * holds today's date as yyyy-MM-dd and is only logged here.
     */
    String user_id, date, email, accessToken;
    RecyclerView rvList;
    Toolbar mToolbar;
    ImageView ivDrawer, ivAdd;
    /**
     * rl_no_bank is the empty-state panel and rl_bank_viw holds the list; every response branch
     * sets one to VISIBLE and the other to GONE.
     */
    RelativeLayout rl_no_bank, rl_bank_viw;
    TextView tv_add_bank;
    /**
     * Handed to the adapter by reference, so passdata appends and onResume clears this same list,
     * and the adapter learns of the change through notifyDataSetChanged.
     */
    ArrayList<Investment_Data> investmentList = new ArrayList<>();
    SearchView editsearch;

    /**
     * Takes no arguments; everything the screen shows is read later from preferences and the
     * server.
     */
    public static Investment_Fragment newInstance() {
        Investment_Fragment fragment = new Investment_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View rootView = inflater.inflate(R.layout.investment_layout, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer();
            }
        });
        ivAdd = (ImageView) rootView.findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same intent, with "from" set to "investment", as the tv_add_bank link
                // in initview.
                Intent in = new Intent(getActivity(), Add_Bank_List.class);
                in.putExtra("from", "investment");
                startActivity(in);
            }
        });

        // Needs the inflated rootView, because initview looks up the list, search box and panels
        // inside it.
        initview(rootView);
        return rootView;
    }

    private void initview(View view) {
        // Missing keys fall back to empty strings, so with no stored login the request goes out
        // with an empty id and token.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        rl_no_bank = (RelativeLayout) view.findViewById(R.id.rl_no_bank);
        rl_bank_viw = (RelativeLayout) view.findViewById(R.id.rl_bank_viw);
        tv_add_bank = (TextView) view.findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), Add_Bank_List.class);
                in.putExtra("from", "investment");
                startActivity(in);
            }
        });
        // Get a reference to the RecyclerView
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        // The adapter wraps investmentList itself, so rows appended later by passdata appear
        // without building a new adapter.
        investmentAdapter = new InvestmentAdapter(getActivity(), investmentList);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip a
        // full layout pass.
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(investmentAdapter);

        editsearch = (SearchView) view.findViewById(R.id.search);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already runs on every keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive substring match on the category name. An empty query matches
                // every item, which brings back the full list. The matches go into a new list, so
                // investmentList is left intact for the next query.
                String s = newText.toLowerCase();
                ArrayList<Investment_Data> newList = new ArrayList<>();
                for (Investment_Data investment : investmentList) {
                    String categoryName = investment.getCategoryName().toLowerCase();
                    if (categoryName.contains(s)) {
                        newList.add(investment);
                    }
                }
                investmentAdapter.setFilter(newList);
                return true;
            }
        });
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());
        Log.e("date", "" + date);

    }

    /**
     * The drawer is looked up in the host activity, not in this fragment's view, so the activity
     * must contain a DuoDrawerLayout with id drawer.
     */
    private void drawer() {
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    /**
     * Runs on every resume, including the return from Add_Bank_List. The list is emptied first so
     * the new response does not append duplicates after the old rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (investmentList.size() != 0) {
            investmentList.clear();
            investmentAdapter.notifyDataSetChanged();
        }
        callinvestmentlistmethod();
    }

    private void callinvestmentlistmethod() {
        // Every onResponse path and onFailure dismiss this dialog.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
// retrofit 2 code with gson
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // user_id and accessToken were set in initview, which onCreateView runs before onResume
        // can trigger this call.
        Call<ResponseBody> call = restInterface.investments(user_id, "YOUR_API_KEY", accessToken);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                String resource;
                JSONObject jsonObject;
                JSONArray data;
                try {
                    // Retrofit gives a null body for a non-2xx HTTP status, so this line throws
                    // and the outer catch shows the empty panel without a toast.
                    resource = response.body().string();
                    jsonObject = new JSONObject(resource);
                    Log.e("investement_list", "" + resource);
                    try {
                        // matches is a whole-string regex match, so only a status of exactly "200"
                        // passes; for example "2000" or " 200" take the else branch.
                        if (jsonObject.optString("status").matches("200")) {

                            // getJSONArray throws if "data" is missing or not an array, which
                            // sends control to the inner catch below.
                            data = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            // A zero-length array counts as no investments: the empty panel
                            // appears with the server's message.
                            if (data != null && data.length() > 0) {
                                rl_no_bank.setVisibility(View.GONE);
                                rl_bank_viw.setVisibility(View.VISIBLE);
                                passdata(data);
                            } else {
                                rl_no_bank.setVisibility(View.VISIBLE);
                                rl_bank_viw.setVisibility(View.GONE);
                                showToast(getContext(), jsonObject.optString("message"));
                            }

                        } else {
                            pd.dismiss();
                            rl_no_bank.setVisibility(View.VISIBLE);
                            rl_bank_viw.setVisibility(View.GONE);
                            showToast(getContext(), jsonObject.optString("message"));
                            // Clearing here means rows from an earlier load do not remain in the
                            // adapter behind the empty panel.
                            investmentList.clear();
                            investmentAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_bank.setVisibility(View.VISIBLE);
                        rl_bank_viw.setVisibility(View.GONE);
                        // jsonObject was parsed before this inner try began, so its message is
                        // available even when reading "data" failed.
                        showToast(getContext(), jsonObject.optString("message"));
                    }

                } catch (Exception e) {
                    String msg = e.getLocalizedMessage();
                    pd.dismiss();
                    rl_no_bank.setVisibility(View.VISIBLE);
                    rl_bank_viw.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                rl_no_bank.setVisibility(View.VISIBLE);
                rl_bank_viw.setVisibility(View.GONE);
                // isAdded is checked first because getContext returns null once the fragment has
                // been detached.
                if (isAdded()) showToast(getContext(), Utils.NO_NETWORK);
            }
        });


    }

    /**
     * Appends without clearing, relying on onResume having emptied the list. optString returns an
     * empty string for a missing key, so {"id":"7"} yields an item with id "7" and every other
     * field "".
     */
    private void passdata(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Investment_Data investment = new Investment_Data();
            investment.setId(jsonObject.optString("id"));
            investment.setCategoryName(jsonObject.optString("category_name"));
            investment.setUserId(jsonObject.optString("user_id"));
            investment.setCatid(jsonObject.optString("catid"));
            investment.setAmountInvested(jsonObject.optString("amount_invested"));
            investment.setTimeframe(jsonObject.optString("timeframe"));
            investment.setHowLongTime(jsonObject.optString("how_long_time"));
            investment.setReturnOnInvestment(jsonObject.optString("return_on_investment"));
            investment.setPercentageReturn(jsonObject.optString("percentage_return"));
            investment.setCreatedAt(jsonObject.optString("created_at"));
            investment.setUpdatedAt(jsonObject.optString("updated_at"));
            investmentList.add(investment);
        }

        investmentAdapter.notifyDataSetChanged();
        // Sets the same adapter on the list again after the change notification.
        rvList.setAdapter(investmentAdapter);
    }

    /**
     * Static helper that shows a long toast.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
