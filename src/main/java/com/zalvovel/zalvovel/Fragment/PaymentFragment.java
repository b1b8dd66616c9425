/*
 * Shows the chosen plan's name and price, then on the pay button runs three requests in sequence
 * through the call helper, each started only from the previous one's success step. The arguments
 * supply the user, token, plan id and where to return. amount is filled by the opening
 * usersubscription lookup. Every request uses the one Retrofit interface built in onCreateView.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Pays for the plan in "planId": generatetoken gives a client token, braintreetransaction charges
 * the plan's price, and storesubscriber records the plan, whose planId, PlanName and
 * AllowedFeatures then go into USER_INFO. There is no card SDK, so the nonce sent is the client
 * token itself. "from_drawer" "2" (alone in PaymentActivity) finishes the activity when done,
 * anything else pops the back stack.
 */
public class PaymentFragment extends Fragment {

    /**
     * amount stays "" until the lookup finds planId among the upgrade options, and call_pay sends
     * whatever amount holds when the button is tapped.
     */
    String from_drawer, user_id, accessToken, planId, amount = "";
    TextView tv_plan_name, tv_plan_price;
    SendAPI restInterface;

    /** One step of the chain, run with the reply of a call whose status is "200". */
    interface Next {
        /**
         * May throw. A thrown exception, such as a missing key in the reply, is caught in call and
         * ends the chain there.
         */
        void run(JSONObject data) throws Exception;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_fragment_view, container, false);
        // The arguments are read once per view creation, so the creator of this fragment must
        // supply them.
        from_drawer = getArguments().getString("from_drawer");
        user_id = getArguments().getString("user_id");
        accessToken = getArguments().getString("accessToken");
        planId = getArguments().getString("planId");

        // Built once per view and shared by the lookup and every payment step.
        restInterface = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build().create(SendAPI.class);

        tv_plan_name = (TextView) rootView.findViewById(R.id.tv_plan_name);
        tv_plan_price = (TextView) rootView.findViewById(R.id.tv_plan_price);
        rootView.findViewById(R.id.ivDrawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow leaves the same way a finished payment does.
                close();
            }
        });
        rootView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_pay();
            }
        });

        // The plan is one of the current subscription's upgrade options: {id, PlanName, price}.
        call(restInterface.usersubscription(user_id, "YOUR_API_KEY", accessToken), new Next() {
            @Override
            public void run(JSONObject data) throws Exception {
                // Only the first entry of data is read. A missing key throws, which call catches,
                // leaving the name, the price and amount blank.
                JSONArray options = data.getJSONArray("data").getJSONObject(0).getJSONArray("upgradeoptions");
                for (int i = 0; i < options.length(); i++) {
                    JSONObject plan = options.getJSONObject(i);
                    // Ids are compared as strings. If several options share planId the last one
                    // wins, and if none matches, the labels and amount stay unchanged.
                    if (plan.optString("id").equals(planId)) {
                        amount = plan.optString("price");
                        tv_plan_name.setText(plan.optString("PlanName"));
                        tv_plan_price.setText("$" + amount);
                    }
                }
            }
        });
        return rootView;
    }

    private void call_pay() {
        call(restInterface.generatetoken(user_id, "YOUR_API_KEY", accessToken), new Next() {
            @Override
            public void run(JSONObject data) throws Exception {
                // A reply without a token throws here, so the chain stops before any charge is
                // requested.
                String nonce = data.getJSONObject("data").getString("token");
                // The token fills both of the last two parameters, and the price string held in
                // amount is what gets charged.
                call(restInterface.braintreetransaction(user_id, "YOUR_API_KEY", accessToken, amount, nonce, nonce), new Next() {
                    @Override
                    public void run(JSONObject data) {
                        // Reached only after the charge returned "200", so a refused charge never
                        // stores a subscription.
                        call(restInterface.storesubscriber(user_id, "YOUR_API_KEY", accessToken, planId, "braintree"), new Next() {
                            @Override
                            public void run(JSONObject data) throws Exception {
                                JSONObject plan = data.getJSONObject("data");
                                // The three values go under fixed keys, each "" when the reply
                                // lacks it.
                                SharedPreferences.Editor edit_user = getActivity().getSharedPreferences("USER_INFO", 0).edit();
                                edit_user.putString("planId", plan.optString("planId"));
                                edit_user.putString("PlanName", plan.optString("PlanName"));
                                edit_user.putString("AllowedFeatures", plan.optString("AllowedFeatures"));
                                edit_user.apply();
                                // The server's message is shown before leaving the screen.
                                Toast.makeText(getActivity(), data.optString("message"), Toast.LENGTH_LONG).show();
                                close();
                            }
                        });
                    }
                });
            }
        });
    }

    private void close() {
        // The literal is compared first, so a null from_drawer takes the pop path.
        if ("2".equals(from_drawer)) {
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Runs next on status "200"; any other status (a refused payment among them) only shows the
     * server's message.
     */
    private void call(Call<ResponseBody> objlogin, final Next next) {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        objlogin.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pd.dismiss();
                try {
                    // On an HTTP error the error body is parsed instead, so a JSON error reply
                    // still shows its message.
                    String str = response.isSuccessful() ? response.body().string() : response.errorBody().string();
                    Log.e("payment", "" + str);
                    JSONObject data = new JSONObject(str);
                    // Only a status of exactly "200" continues. A missing status becomes "", which
                    // does not match.
                    if (data.optString("status").matches("200")) {
                        next.run(data);
                    } else {
                        Toast.makeText(getActivity(), data.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                // A failed connection ends the chain without a toast, and no later step runs.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }
}
