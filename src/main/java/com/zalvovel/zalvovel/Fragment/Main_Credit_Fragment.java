/*
 * Shows the signed-in user's credit cards in a searchable vertical list, reloaded from a remote
 * service every time the fragment resumes. onCreateView inflates the layout and wires the drawer
 * and add buttons, then initview reads login and verification values from SharedPreferences and
 * builds the RecyclerView, adapter and search listener around cardList. onResume empties cardList
 * and calls callcardlistmethod, whose asynchronous callback parses the JSON reply, switches
 * between the empty-state panel and the list panel, and hands the card array to passdata to fill
 * cardList. Both add controls send a user whose isverified is 0 to a profile screen and everyone
 * else to Add_Bank_List.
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

import com.zalvovel.zalvovel.Adapter.MainCreditAdapter;
import com.zalvovel.zalvovel.Model.Data_Credit;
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Main_Credit_Fragment extends Fragment {
    ImageView ivDrawer, ivAdd;
    /**
     * user_id and accessToken come from the LOGIN preferences in initview and are sent with each
     * list request; isverified comes from USER_INFO, is kept as text and is only parsed when an
     * add control is tapped.
     */
    String user_id, email, accessToken, date, isverified;
    SearchView editsearch;
    Toolbar mToolbar;
    RelativeLayout rl_no_bank,rl_bank_viw;
    TextView tv_add_bank;
    RecyclerView rvList;
    MainCreditAdapter cardAdapter;
    /**
     * Source list for the adapter and the search filter; onResume empties it and passdata refills
     * it from each server reply.
     */
    ArrayList<Data_Credit> cardList = new ArrayList<>();
    /**
     * Creates the fragment with no arguments bundle; nothing in this class reads arguments.
     */
    public static Main_Credit_Fragment newInstance() {
        Main_Credit_Fragment fragment = new Main_Credit_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.credit_layout, container, false);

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
                // An empty isverified skips the parse and goes straight to Add_Bank_List, as does
                // any value other than 0; only 0 leads to the profile screen.
                if(!TextUtils.isEmpty(isverified)){
                    if(Integer.parseInt(isverified)==0){
                        Profile_Fragment profileFragment = new Profile_Fragment();
                        Bundle args = new Bundle();
                        // setArguments keeps only the bundle from its last call, so
                        // Profile_Fragment ends up with args holding isverified "0", not the
                        // activity's extras.
                        profileFragment.setArguments(getActivity().getIntent().getExtras());
                        args.putString("isverified", "0");
                        profileFragment.setArguments(args);
                        // add, rather than replace, stacks the profile screen over this one inside
                        // R.id.container; the "setting" back-stack entry lets Back remove it and
                        // show the list again.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();

                    }else {
                        Intent in=new Intent(getActivity(),Add_Bank_List.class);
                        // Every path from this fragment into Add_Bank_List carries the extra
                        // from=credit.
                        in.putExtra("from","credit");
                        startActivity(in);
                    }
                }else {
                    Intent in=new Intent(getActivity(),Add_Bank_List.class);
                    in.putExtra("from","credit");
                    startActivity(in);
                }
            }
        });
        // initview has to run here, before onResume, because it sets user_id, accessToken and
        // cardAdapter, which callcardlistmethod and passdata depend on.
        initview(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // passdata appends to cardList, so the list is emptied before each refetch. Without
        // this, returning from Add_Bank_List would show every card twice.
        if (cardList.size() != 0) {
            cardList.clear();
        }
        // A fresh request goes out on every resume, so the list reloads when the user comes back
        // from Add_Bank_List or the profile screen.
        callcardlistmethod();
    }
    private void initview(View view) {
        // Missing keys read as empty strings, so with no saved login the request is still sent,
        // with an empty id and token.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        SharedPreferences sp1 = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isverified = sp1.getString("isverified", "");

        rl_no_bank = (RelativeLayout) view.findViewById(R.id.rl_no_bank);
        rl_bank_viw = (RelativeLayout) view.findViewById(R.id.rl_bank_viw);
        tv_add_bank=(TextView)view.findViewById(R.id.tv_add_bank);
        tv_add_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same routing as the ivAdd listener: profile screen when isverified is 0,
                // Add_Bank_List otherwise.
                if(!TextUtils.isEmpty(isverified)){
                    if(Integer.parseInt(isverified)==0){
                        Profile_Fragment profileFragment = new Profile_Fragment();
                        Bundle args = new Bundle();
                        profileFragment.setArguments(getActivity().getIntent().getExtras());
                        args.putString("isverified", "0");
                        profileFragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();

                    }else {
                        Intent in=new Intent(getActivity(),Add_Bank_List.class);
                        in.putExtra("from","credit");
                        startActivity(in);
                    }
                }else {
                    Intent in=new Intent(getActivity(),Add_Bank_List.class);
                    in.putExtra("from","credit");
                    startActivity(in);
                }
            }
        });
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        // The adapter is built over cardList before any data arrives; passdata later fills the
        // list and calls notifyDataSetChanged.
        cardAdapter = new MainCreditAdapter(getActivity(), cardList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(cardAdapter);


        editsearch = (SearchView) view.findViewById(R.id.search);
        editsearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; all filtering
                // happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Lower-casing both sides makes the match case-insensitive, and an empty query
                // matches every card, restoring the full list. The filter always reads from
                // cardList, so narrowing never drops items from the source.
                String s = newText.toLowerCase();
                ArrayList<Data_Credit> newList = new ArrayList<>();
                for (Data_Credit card : cardList) {
                    // Example: typing "Vi" becomes "vi", which is contained in "visa gold", so a
                    // card named "VISA Gold" stays. Cards built by passdata never hold a null
                    // name, since optString yields an empty string for a missing key.
                    String nameOnCard = card.getNameOnCard().toLowerCase();
                    if (nameOnCard.contains(s)) {
                        newList.add(card);
                    }
                }

                // The adapter receives a new list on each keystroke; cardList itself keeps every
                // card.
                cardAdapter.setFilter(newList);
                return true;
            }
        });

        // The pattern gives a zero-padded string with a four-digit year, then two-digit month and
        // day.
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date = df.format(c.getTime());
        Log.e("date", "" + date);

    }


    /**
     * Tapping the menu icon while the start drawer is open closes it.
     */
    private void drawer() {
        // The drawer belongs to the host activity and is found by R.id.drawer; the cast requires
        // that view to be a DuoDrawerLayout.
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer();
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    private void callcardlistmethod() {
        // A new dialog is shown for each request, and every branch of both callbacks dismisses it,
        // the exception handlers included.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        // Retrofit is rebuilt on each call with the base URL and OkHttp client from Utils; the
        // Gson converter is registered, but this call reads the body raw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.creditcard(user_id, "YOUR_API_KEY", accessToken);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be changed directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = null;
                try {
                    // For an unsuccessful HTTP status body() is null, so this throws and the outer
                    // catch only dismisses the dialog, leaving both panels as they were.
                    String str = response.body().string();
                    jsonObject = new JSONObject(str);
                    Log.e("credit_card_list", "" + str);
                    try {
                        // matches is a whole-string regex test; with the plain pattern "200" it
                        // passes only when status is exactly 200, whether the JSON holds it as a
                        // number or as a string.
                        if (jsonObject.optString("status").matches("200")) {
                            // getJSONArray throws when "data" is missing or is not an array, which
                            // lands in the inner catch: empty-state panel plus a toast of the
                            // server's message.
                            JSONArray data = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            // An empty array shows the empty-state panel; cardList needs no
                            // clearing here because onResume already emptied it.
                            if(data!=null&&data.length()>0){
                                rl_no_bank.setVisibility(View.GONE);
                                rl_bank_viw.setVisibility(View.VISIBLE);
                                passdata(data);
                            }else {
                                rl_no_bank.setVisibility(View.VISIBLE);
                                rl_bank_viw.setVisibility(View.GONE);
                            }
                        }else {
                            pd.dismiss();
                            rl_no_bank.setVisibility(View.VISIBLE);
                            rl_bank_viw.setVisibility(View.GONE);
                            // Clears the list and tells the adapter, so no earlier cards stay
                            // bound behind the hidden list panel.
                            cardList.clear();
                            cardAdapter.notifyDataSetChanged();
                        }

                    }catch (Exception e){
                        e.getLocalizedMessage();
                        pd.dismiss();
                        rl_no_bank.setVisibility(View.VISIBLE);
                        rl_bank_viw.setVisibility(View.GONE);
                        // optString returns an empty string when the reply has no message, so the
                        // toast can be blank.
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Reached when the body can't be read or isn't valid JSON; only the dialog is
                    // dismissed.
                    e.getLocalizedMessage();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the panels are left unchanged and the error is only logged.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());

            }
        });


    }

    private void passdata(JSONArray data) {

        // Appends one Data_Credit per array element, copying each field with optString so a
        // missing key becomes an empty string rather than an exception.
        for (int i=0;i<data.length();i++){
            JSONObject jsonObject=data.optJSONObject(i);
            Data_Credit card = new Data_Credit();
            card.setId(jsonObject.optString("id"));
            card.setNameOnCard(jsonObject.optString("NameOnCard"));
            card.setCardNumber(jsonObject.optString("CardNumber"));
            card.setExpirationM(jsonObject.optString("Expiration_M"));
            card.setExpirationY(jsonObject.optString("Expiration_Y"));
            card.setCreditLimit(jsonObject.optString("creditLimit"));
            card.setAvailableBalance(jsonObject.optString("availableBalance"));
            card.setCardName(jsonObject.optString("CardName"));
            card.setCardId(jsonObject.optString("cardId"));
            card.setProviderName(jsonObject.optString("ProviderName"));
            card.setProviderId(jsonObject.optString("ProviderId"));

            cardList.add(card);

        }
        cardAdapter.notifyDataSetChanged();
        // Sets the same adapter again after the notify, rebinding the RecyclerView to it.
        rvList.setAdapter(cardAdapter);
    }

    /**
     * Shows text as a long toast; the request callback uses it for server messages.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    }
