/*
 * Shows the signed-in user's credit cards in a vertical RecyclerView, fetched each time the view
 * is created. onCreateView reads the login id and access token from the "LOGIN" preferences, binds
 * an adapter to the cardList field and starts callcardlistmethod. That method sends the request
 * through Retrofit. On a "200" status it hands the "data" array to passdata, which turns each
 * entry into a Data_Credit, appends it to cardList and refreshes the adapter. A progress dialog
 * covers the request and is dismissed on each path the callback takes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.Credit_Adapter;
import com.zalvovel.zalvovel.Model.Data_Credit;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Credit_Card_Fragment extends Fragment{
    /**
     * The adapter is built on this same list object, so cards that passdata appends appear once
     * notifyDataSetChanged runs.
     */
    ArrayList<Data_Credit> cardList=new ArrayList<>();
    RecyclerView rvList;
    Credit_Adapter cardAdapter;
    String user_id,date,accessToken,email;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.credit_card_view, container, false);
        // Missing keys read as empty strings, so without a stored login the request still goes
        // out, with an empty id and token.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id=sp.getString("id", "");
        email=sp.getString("email", "");
        accessToken=sp.getString("accessToken", "");
        rvList = rootView.findViewById(R.id.rvList);

        //Adapter with list data
        cardAdapter = new Credit_Adapter(getActivity(), cardList);
        //set linear
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());

        rvList.setAdapter(cardAdapter);
        // cardList is a field and outlives the view, and passdata appends to it. Clearing here
        // keeps a recreated view from showing every card twice.
        cardList.clear();
        callcardlistmethod();
        return rootView;
    }

    /*credit card list method*/

    private void callcardlistmethod() {
        // Shown before the request is queued; every branch of onResponse and onFailure dismisses
        // it, so any new exit path must do the same.
        final ProgressDialog pd=new ProgressDialog(getActivity(), 0);
        pd.setMessage("Fetching your Credit cards...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.creditcard(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String res;
                JSONObject jsonObject;
                try {
                    // A body that is null or not a JSON object throws here; the dialog is then
                    // dismissed and nothing else changes, with no message to the user.
                    res = response.body().string();
                    jsonObject = new JSONObject(res);
                    Log.e("credit_card_list", "" + res);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try {
                    // optString returns "" for a missing status, and matches needs the whole
                    // string to equal "200", so "2000" and a missing status both take the else
                    // branch, which shows the server message and empties the list.
                    if(jsonObject.optString("status").matches("200")){
                        // getJSONArray throws when "data" is missing or not an array, and the
                        // catch below then dismisses the dialog and shows the message. An empty
                        // array leaves the list as onCreateView cleared it.
                        JSONArray data = jsonObject.getJSONArray("data");
                        pd.dismiss();
                        if (data != null && data.length()>0) {
                            passdata(data);
                        }

                    }
                    else{
                        pd.dismiss();
                        showToast(getContext(),jsonObject.optString("message"));
                        cardList.clear();
                        cardAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // The inner try guards the toast itself, so a failure while showing it still
                    // ends with the dialog dismissed.
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getContext(),jsonObject.optString("message"));
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        return;
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport or conversion failures are only logged; the list keeps whatever it
                // held.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    /**
     * Fields are read with optString, so a missing key becomes "" rather than an error:
     * {"id":"7","CardName":"Gold"} yields a card with id "7", card name "Gold" and every other
     * field empty.
     */
    private void passdata(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject cardObj = data.optJSONObject(i);
            Data_Credit card = new Data_Credit();
            card.setId(cardObj.optString("id"));
            card.setNameOnCard(cardObj.optString("NameOnCard"));
            card.setCardNumber(cardObj.optString("CardNumber"));
            card.setExpirationM(cardObj.optString("Expiration_M"));
            card.setExpirationY(cardObj.optString("Expiration_Y"));
            card.setCreditLimit(cardObj.optString("creditLimit"));
            card.setAvailableBalance(cardObj.optString("availableBalance"));
            card.setCardName(cardObj.optString("CardName"));
            card.setCardId(cardObj.optString("cardId"));
            card.setProviderName(cardObj.optString("ProviderName"));
            card.setProviderId(cardObj.optString("ProviderId"));
            //add to list
            cardList.add(card);
        }
        //update adapter
        cardAdapter.notifyDataSetChanged();
        rvList.setAdapter(cardAdapter);
    }
    /**
     * Static helper that shows the message for Toast.LENGTH_LONG; the callback passes
     * getContext().
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
