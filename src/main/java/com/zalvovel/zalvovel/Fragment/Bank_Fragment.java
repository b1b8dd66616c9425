/*
 * Fetches the signed-in user's linked bank accounts each time the view is created and lists them
 * vertically. onCreateView reads the login values from the LOGIN preferences, binds bankList to
 * BankAdapter, empties the list and starts callbanklistmethod. The asynchronous callback fills the
 * list through passdata on a 200 status with a non-empty data array, empties it on any other
 * status, and dismisses the progress dialog on every path. This screen has no empty-state view and
 * leaves the alert badge alone.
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

import com.zalvovel.zalvovel.Adapter.BankAdapter;
import com.zalvovel.zalvovel.Model.Data_Bank;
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

public class Bank_Fragment extends Fragment {

    /**
     * Login values come from the LOGIN preferences; missing keys become empty strings and are sent
     * as they are.
     */
    String user_id,email,accessToken,date;

    RecyclerView rvList;
    BankAdapter bankAdapter;

    /**
     * The same list object is passed to BankAdapter; it is only cleared and appended to here, each
     * time followed by a notify call.
     */
    ArrayList<Data_Bank> bankList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bank_view, container, false);

        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");

        rvList = view.findViewById(R.id.rvList);


        bankAdapter = new BankAdapter(getActivity(), bankList);
        rvList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(bankAdapter);
        // The field lives as long as the fragment instance, so clearing here stops a recreated
        // view from showing rows of an earlier fetch next to new ones.
        bankList.clear();
       // The fetch is tied to view creation rather than onResume, so a plain resume of an existing
       // view does not refetch.
       callbanklistmethod();



        return view;
    }


    private void callbanklistmethod() {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Fetching your bank details...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.bankaccount(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    // A null body on a non-2xx response makes string() throw; the catch only
                    // dismisses the dialog, so the list stays as it was and no message appears.
                    String body = response.body().string();
                    jsonObject = new JSONObject(body);
                    Log.e("bank_list",""+body);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try {
                    // Whole-string match: only a status of exactly "200" takes this branch.
                    if (jsonObject.optString("status").matches("200")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        pd.dismiss();
                        // An empty data array leaves the list empty with no toast.
                        if(jsonArray != null && jsonArray.length() > 0) {
                            passdata(jsonArray);
                        }

                    }
                    else{
                        pd.dismiss();
                        showToast(getContext(),jsonObject.optString("message"));
                        // A non-200 status empties any rows already shown and shows the server's
                        // message.
                        bankList.clear();
                        bankAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // If the toast itself throws, the inner catch still dismisses the dialog.
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getContext(),jsonObject.optString("message"));
                    } catch (Exception e2) {
                        e2.getLocalizedMessage();
                        pd.dismiss();

                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                // Every transport failure is reported with the fixed Utils.NO_NETWORK text,
                // whatever its cause.
                showToast(getContext(),Utils.NO_NETWORK);
            }
        });
    }


    /**
     * Copies six fields from each element into a Data_Bank; absent fields become empty strings,
     * and keys are case-sensitive, e.g. "ProviderName" but "balance". Each element must be a JSON
     * object, since optJSONObject gives null otherwise.
     */
    private void passdata(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataset = jsonArray.optJSONObject(i);
            Data_Bank bank = new Data_Bank();
            bank.setId(dataset.optString("id"));
            bank.setProviderName(dataset.optString("ProviderName"));
            bank.setProviderId(dataset.optString("ProviderId"));
            bank.setAccountNo(dataset.optString("AccountNo"));
            bank.setBankCode(dataset.optString("BankCode"));
            bank.setBalance(dataset.optString("balance"));
            bankList.add(bank);
        }
        bankAdapter.notifyDataSetChanged();
        rvList.setAdapter(bankAdapter);
    }
    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
