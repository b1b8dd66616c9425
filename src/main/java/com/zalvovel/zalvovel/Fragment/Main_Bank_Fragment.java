/*
 * Lists the user's linked bank accounts, reloads them from the server on each resume, and sends
 * the add buttons to one of two screens depending on a stored verification flag. initview reads
 * the id and token from "LOGIN" and isverified from "USER_INFO", then sets up the adapter over
 * bankList and a provider-name search filter. Both add controls check isverified: "0" pushes
 * Profile_Fragment onto the activity's container, and any other value opens Add_Bank_List.
 * onResume empties bankList and calls callbanklistmethod. When the response has status "200" and a
 * non-empty data array, passdata turns each JSON object into a Data_Bank; otherwise the
 * empty-state panel is shown.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.MainBankAdapter;
import com.zalvovel.zalvovel.Model.Data_Bank;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Add_Bank_List;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Main_Bank_Fragment extends Fragment {
    MainBankAdapter bankAdapter;
    /**
     * isverified comes from the "USER_INFO" preferences and is either empty or a numeric string
     * that the add buttons parse.
     */
    String user_id, date, email, accessToken, isverified;
    RecyclerView rvList;
    Toolbar mToolbar;
    ImageView ivDrawer, ivAdd;
    /**
     * Every response branch shows one of these two panels and hides the other.
     */
    RelativeLayout rl_no_bank, rl_bank_viw;
    TextView tv_add_bank;
    /**
     * Shared by reference with bankAdapter; passdata appends to it and onResume and the non-200
     * branch clear it.
     */
    ArrayList<Data_Bank> bankList = new ArrayList<>();
    SearchView editsearch;

    public static Main_Bank_Fragment newInstance() {
        Main_Bank_Fragment fragment = new Main_Bank_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bank_layout, container, false);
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
                // An empty flag goes straight to Add_Bank_List. "0" opens the profile screen and
                // any other number opens Add_Bank_List. A non-numeric value such as "yes" makes
                // parseInt throw.
                if (!TextUtils.isEmpty(isverified)) {
                    if (Integer.parseInt(isverified) == 0) {
                        Profile_Fragment profileFragment = new Profile_Fragment();
                        Bundle args = new Bundle();
                        // Only the last setArguments call takes effect, so Profile_Fragment
                        // receives just the bundle holding isverified "0".
                        profileFragment.setArguments(getActivity().getIntent().getExtras());
                        args.putString("isverified", "0");
                        profileFragment.setArguments(args);
                        // add, not replace, puts the profile screen over this list; back pops the
                        // "setting" entry and reveals the list again.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();
                    } else {
                        Intent in = new Intent(getActivity(), Add_Bank_List.class);
                        in.putExtra("from", "bank");
                        startActivity(in);
                    }
                } else {
                    // Same intent as the verified branch, with "from" set to "bank".
                    Intent in = new Intent(getActivity(), Add_Bank_List.class);
                    in.putExtra("from", "bank");
                    startActivity(in);
                }


            }
        });
        initview(rootView);
        return rootView;
    }

    private void initview(View view) {
        // Missing keys fall back to empty strings, which then go into the request unchanged.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        accessToken = sp.getString("accessToken", "");
        // The verification flag lives in a separate "USER_INFO" preferences file from the login
        // values.
        SharedPreferences USERINFO = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isverified = USERINFO.getString("isverified", "");
        rl_no_bank = (RelativeLayout) view.findViewById(R.id.rl_no_bank);
        rl_bank_viw = (RelativeLayout) view.findViewById(R.id.rl_bank_viw);
        tv_add_bank = (TextView) view.findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing on isverified as the ivAdd button in onCreateView.
                if (!TextUtils.isEmpty(isverified)) {
                    if (Integer.parseInt(isverified) == 0) {
                        Profile_Fragment profileFragment = new Profile_Fragment();
                        Bundle args = new Bundle();
                        profileFragment.setArguments(getActivity().getIntent().getExtras());
                        args.putString("isverified", "0");
                        profileFragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();
                    } else {
                        Intent in = new Intent(getActivity(), Add_Bank_List.class);
                        in.putExtra("from", "bank");
                        startActivity(in);
                    }
                } else {
                    Intent in = new Intent(getActivity(), Add_Bank_List.class);
                    in.putExtra("from", "bank");
                    startActivity(in);
                }
            }
        });
        // Get a reference to the RecyclerView
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        // Built over bankList itself, so rows appended later by passdata show without a new
        // adapter.
        bankAdapter = new MainBankAdapter(getActivity(), bankList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(bankAdapter);

        editsearch = (SearchView) view.findViewById(R.id.search);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already runs on every keystroke in onQueryTextChange, so submit is
                // left to SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Case-insensitive substring match on the provider name. An empty query matches
                // every account and brings back the full list; bankList itself is not changed.
                String s = newText.toLowerCase();
                ArrayList<Data_Bank> newList = new ArrayList<>();
                for (Data_Bank bank : bankList) {
                    String providerName = bank.getProviderName().toLowerCase();
                    if (providerName.contains(s)) {
                        newList.add(bank);
                    }
                }
                bankAdapter.setFilter(newList);
                return true;
            }
        });
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());
        Log.e("date", "" + date);

    }

    /**
     * The drawer is found in the host activity by id, so that activity must hold a DuoDrawerLayout
     * named drawer.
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
     * Reloads on every resume, including the return from Add_Bank_List or the profile screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Emptied before the reload so the new response is not appended after the previous rows.
        if (bankList.size() != 0) {
            bankList.clear();
        }
        callbanklistmethod();
    }

    private void callbanklistmethod() {
        // Every onResponse path, and a failure, dismisses this dialog.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
// retrofit 2 code with gson
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Utils.Base_Url).addConverterFactory(GsonConverterFactory.create()).client(Utils.gethttpclient()).build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Sends user_id and accessToken from initview, which onCreateView has already run.
        Call<ResponseBody> call = restInterface.bankaccount(user_id, "YOUR_API_KEY", accessToken);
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
                    Log.e("bank_list", "" + resource);
                    try {
                        // Whole-string regex match: only a status of exactly "200" counts as
                        // success.
                        if (jsonObject.optString("status").matches("200")) {

                            // Throws when "data" is missing or not an array, which the inner catch
                            // turns into the empty panel plus the server message.
                            data = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            if (data != null && data.length() > 0) {
                                rl_no_bank.setVisibility(View.GONE);
                                rl_bank_viw.setVisibility(View.VISIBLE);
                                passdata(data);
                            } else {
                                rl_no_bank.setVisibility(View.VISIBLE);
                                rl_bank_viw.setVisibility(View.GONE);
                            }
                        } else {
                            pd.dismiss();
                            rl_no_bank.setVisibility(View.VISIBLE);
                            rl_bank_viw.setVisibility(View.GONE);
                            showToast(getContext(), jsonObject.optString("message"));
                            // Clears rows from an earlier load so none stay in the adapter behind
                            // the empty panel.
                            bankList.clear();
                            bankAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        String msg = e.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_bank.setVisibility(View.VISIBLE);
                        rl_bank_viw.setVisibility(View.GONE);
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
                // Reached on network or conversion failures, where there is no response body to
                // read.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                rl_no_bank.setVisibility(View.VISIBLE);
                rl_bank_viw.setVisibility(View.GONE);
                showToast(getContext(), Utils.NO_NETWORK);
            }
        });
    }

    /**
     * Appends one Data_Bank per array entry using optString, so a missing key becomes an empty
     * string. For example, {"id":"3","balance":"120.50"} yields id "3", balance "120.50" and empty
     * provider, account and bank code.
     */
    private void passdata(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Data_Bank bank = new Data_Bank();
            bank.setId(jsonObject.optString("id"));
            bank.setProviderName(jsonObject.optString("ProviderName"));
            bank.setProviderId(jsonObject.optString("ProviderId"));
            bank.setAccountNo(jsonObject.optString("AccountNo"));
            bank.setBankCode(jsonObject.optString("BankCode"));
            bank.setBalance(jsonObject.optString("balance"));
            bankList.add(bank);
        }

        bankAdapter.notifyDataSetChanged();
        // Sets the same adapter on the list again after the change notification.
        rvList.setAdapter(bankAdapter);
    }

    /**
     * Static helper that shows a long toast.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
