/*
 * Shows a money overview screen. On view creation it reads the user id and access token from the
 * "LOGIN" shared preferences, wires the drawer button and the view-all link, then asks the server
 * for the overview through Retrofit. The asynchronous reply drives the rest. A status of "200"
 * reveals the main layout, copies the upcoming_bill array into billList (the list the
 * UpcomingAdapter shows), copies the spendings array into spendingList and on into the pie chart,
 * and writes four dollar totals. Any other status toasts the server message and hides the layout,
 * and the progress dialog is dismissed on each path of the callback.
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
import android.view.Gravity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.zalvovel.zalvovel.Adapter.UpcomingAdapter;
import com.zalvovel.zalvovel.Model.Spending;
import com.zalvovel.zalvovel.Model.UpcomingBill;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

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

public class Overview_Fragment extends Fragment {

    RecyclerView rvList;
    /**
     * The adapter holds this same list object, so it is refilled in place; assigning a new list
     * here would leave the adapter showing the old one.
     */
    ArrayList<UpcomingBill> billList = new ArrayList<>();
    /**
     * Static, so other classes can reach these two labels through the class itself; they point at
     * the views of whichever instance last ran initview.
     */
    public static TextView tv_coming_upbills,tv_total_upbills;
    ArrayList<Spending> spendingList = new ArrayList<>();

    PieChart pieChart;
    PieData pieData;
    PieDataSet pieDataSet;
    /**
     * Filled by AddValuesToPIEENTRY and then wrapped into pieDataSet and pieData for the chart.
     */
    ArrayList<Entry> entries;
    ArrayList<String> PieEntryLabels;
    UpcomingAdapter upcomingAdapter;
    /**
     * Both are read from the LOGIN preferences in onCreateView, defaulting to "" when absent, and
     * are sent with the overview request.
     */
    String user_id,accessToken;
    LinearLayout ll_main_layout;
    TextView tv_bill_status,tv_cash,tv_credit_card,tv_investment,tv_total_bills;
    RelativeLayout rl_view_all,rl_up;
    View view1;
    /**
     * Sets no arguments; the fragment takes its inputs from shared preferences and the server
     * instead.
     */
    public static Overview_Fragment newInstance() {
        Overview_Fragment fragment = new Overview_Fragment();
        return  fragment;
    }

    ImageView ivDrawer;

    Toolbar mToolbar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.overview_fragment, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawer();
            }
        });


        // The credentials must be loaded before initview runs, because initview ends by starting
        // the request that sends them.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");

        accessToken = sp.getString("accessToken", "");

        initview(rootView);

        return rootView;
    }

    private void initview(View view) {
        ll_main_layout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        tv_cash = (TextView) view.findViewById(R.id.tv_cash);
        tv_credit_card = (TextView) view.findViewById(R.id.tv_credit_card);
        tv_investment = (TextView) view.findViewById(R.id.tv_investment);
        tv_total_bills = (TextView) view.findViewById(R.id.tv_total_bills);
        tv_coming_upbills = (TextView) view.findViewById(R.id.tv_coming_upbills);
        tv_bill_status = (TextView) view.findViewById(R.id.tv_bill_status);
        tv_total_upbills = (TextView) view.findViewById(R.id.tv_total_upbills);
        rl_view_all = (RelativeLayout) view.findViewById(R.id.rl_view_all);
        view1 = view.findViewById(R.id.view);

        rl_up = (RelativeLayout) view.findViewById(R.id.rl_up);
        rl_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bill_Fragment billFragment = new Bill_Fragment();
                // Hands the hosting activity's intent extras to the bill screen as its arguments;
                // addToBackStack lets Back return to this overview.
                billFragment.setArguments(getActivity().getIntent().getExtras());

                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, billFragment).addToBackStack(null).commit();
            }
        });


        pieChart = (PieChart) view.findViewById(R.id.piechart);
        entries = new ArrayList<>();
        PieEntryLabels = new ArrayList<>();

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        // The adapter is bound to the still-empty billList now and is notified once the response
        // fills it.
        upcomingAdapter =new UpcomingAdapter(getActivity(), billList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(upcomingAdapter);
        // Runs last, after every view field is assigned, because the response callback writes to
        // those fields.
        call_get_overview();




    }

    // Closes the start drawer when it is already open, otherwise opens it
    private void drawer() {
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();

        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    private void call_get_overview() {
        // Shown before the request and dismissed from whichever callback path ends it.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        // A new Retrofit instance is built on each call, using the base URL and HTTP client from
        // Utils.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<ResponseBody> call = restInterface.overview(user_id,"YOUR_API_KEY",accessToken);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // body() is null for a non-2xx reply; the resulting NullPointerException lands
                    // in the outer catch, which only dismisses the dialog.
                    String str = response.body().string();

                    JSONObject data = new JSONObject(str);
                    Log.e("over_view",""+str);
                    try {
                        // matches needs the whole status to equal 200, so "200" passes while
                        // "2000" or " 200" go to the else branch.
                        if (data.optString("status").matches("200")) {


                            ll_main_layout.setVisibility(View.VISIBLE);
                            // getJSONObject throws when "data" is missing, ending in the inner
                            // catch after the layout is already visible; optJSONArray returns null
                            // for a missing array, so the length checks below would throw the same
                            // way.
                            JSONObject jsonObject = data.getJSONObject("data");
                            JSONArray upcoming_bill = data.optJSONArray("upcoming_bill");
                            JSONArray spendings = data.optJSONArray("spendings");
                            // With no bills due, the list, the view-all link, the divider and the
                            // total label are hidden, and the no-bills text goes into
                            // tv_coming_upbills.
                            if (upcoming_bill.length()== 0){
                                rvList.setVisibility(View.GONE);
                                rl_view_all.setVisibility(View.GONE);
                                view1.setVisibility(View.GONE);
                                tv_total_upbills.setVisibility(View.GONE);
                                tv_coming_upbills.setText(getResources().getString(R.string.you_have_no_bills_due_for_a_while));
                            } else {

                                // tv_bill_status is hidden only on this branch; in the empty case
                                // it keeps whatever visibility the layout gave it.
                                tv_bill_status.setVisibility(View.GONE);
                                rvList.setVisibility(View.VISIBLE);

                                passdata_upcoming_bill(upcoming_bill);
                            }

                            if (spendings.length()==0){
                                // INVISIBLE keeps the chart's space in the layout, where GONE
                                // would let the views below move up.
                                pieChart.setVisibility(View.INVISIBLE);
                            }else {
                                pieChart.setVisibility(View.VISIBLE);
                                passdata_spending(spendings);
                            }

                            // optString gives "" for a missing key, so an absent cash value shows
                            // as just "$".
                            tv_cash.setText("$"+jsonObject.optString("cash"));
                            tv_credit_card.setText("$"+jsonObject.optString("cc"));
                            tv_investment.setText("$"+jsonObject.optString("investment"));
                            tv_total_bills.setText("$"+jsonObject.optString("total_bills"));

                            pd.dismiss();
                        }else {
                            pd.dismiss();
                            // The message is empty when the reply has none, giving a blank toast.
                            showToast(getContext(),data.optString("message"));
                            ll_main_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception er) {
                        // The error is read but not logged or shown; only the dialog is closed.
                        er.getLocalizedMessage();
                        pd.dismiss();
                    }

                } catch (Exception err) {
                    err.getLocalizedMessage();
                    pd.dismiss();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failure; nothing on screen changes apart from the dialog
                // closing.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }
      /**
       * Rebuilds billList in place. The adapter holds this same list, so clearing first keeps
       * earlier responses from piling up. Missing fields become "".
       */
      private void passdata_upcoming_bill(JSONArray data) {
        billList.clear();
        for (int i = 0; i < data.length(); i++) {
            // optJSONObject gives null for an element that is not an object; the next optString
            // would then throw out to the caller's inner catch.
            JSONObject jsonObject = data.optJSONObject(i);

            UpcomingBill bill = new UpcomingBill();

            bill.setId(jsonObject.optString("id"));

            bill.setBillname(jsonObject.optString("billname"));

            bill.setAmount(jsonObject.optString("amount"));

            bill.setMonth(jsonObject.optString("month"));

            bill.setDay(jsonObject.optString("day"));

            bill.setIntervalday(jsonObject.optString("intervalday"));

            bill.setBillType(jsonObject.optString("billType"));

            bill.setDueDate(jsonObject.optString("dueDate"));

            bill.setHowToPay(jsonObject.optString("howToPay"));

            bill.setHowname(jsonObject.optString("howname"));

            bill.setHistoryId(jsonObject.optString("history_id"));

            bill.setDue(jsonObject.optString("due"));

            bill.setAmountNew(jsonObject.optString("amount_new"));

            bill.setMarkAsPaid(jsonObject.optString("mark_as_paid"));
            billList.add(bill);
        }

        // notifyDataSetChanged redraws from the refilled shared list; the adapter is then set
        // again on the RecyclerView.
        upcomingAdapter.notifyDataSetChanged();
        rvList.setAdapter(upcomingAdapter);
    }

    private void passdata_spending(JSONArray data) {
        // Cleared first so one response's items replace the last one's; each element becomes a
        // Spending with missing fields as "", and the chart is built last from the filled list.
        spendingList.clear();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);

            Spending spending = new Spending();

            spending.setName(jsonObject.optString("name"));

            spending.setId(jsonObject.optString("id"));

            spending.setAmount(jsonObject.optString("amount"));

            spending.setPerSpent(jsonObject.optString("per_spent"));
            spendingList.add(spending);
        }
        AddValuesToPIEENTRY();
    }

    /**
     * Reads spendingList items 0 to 3, as many as there are; items past the fourth are ignored. An
     * item whose per_spent does not parse as a float gets no slice, and the others keep their
     * places.
     */
    public void AddValuesToPIEENTRY(){
        for (int i = 0; i < spendingList.size() && i < 4; i++) {
            try {
                // The second argument is the x index, so an entry keeps its item's position even
                // when an earlier item is skipped. For example, per_spent values "40", "abc", "25"
                // give entries (40, 0) and (25, 2).
                entries.add(new BarEntry(Float.valueOf(spendingList.get(i).getPerSpent()), i));
            } catch (NumberFormatException e) {
                e.getLocalizedMessage();
            }
        }
        // One empty label for each x index 0 to 3, so no slice shows a name.
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        PieEntryLabels.add("");
        pieDataSet = new PieDataSet(entries, "");
        pieData = new PieData(PieEntryLabels, pieDataSet);
        // The context turns these four colour resources into colour values, which the data set
        // gives to its entries in order.
        pieDataSet.setColors(new int[]{R.color.helth_color, R.color.food_color, R.color.electronic_color,
                R.color.transport_color}, getActivity());
        // Size zero, a transparent colour and drawValues false together keep slice values from
        // showing.
        pieDataSet.setValueTextSize(0f);
        pieDataSet.setValueTextColor(getResources().getColor(R.color.transparent));
        pieDataSet.setDrawValues(false);
        pieChart.setData(pieData);
        pieChart.setDrawHoleEnabled(false);
        // An empty description keeps the chart's default description text off the screen.
        pieChart.setDescription("");
        // Slices grow in along the Y axis over 3000 milliseconds.
        pieChart.animateY(3000);
    }

    /**
     * Static so other classes can call it with any context; the toast stays up for the long
     * duration.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
