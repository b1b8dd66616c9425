/*
 * Shows the user's credit score on a tube speedometer gauge with the number beside it.
 * onCreateView draws the score cached in the "USER_INFO" preferences at once. A tap on the
 * free-score text runs call_credit_score, which fetches a fresh score, caches it and redraws the
 * gauge and counter. Both draws pick one of five colors by score band, with the same bounds
 * written out twice, so a band change must be made in onCreateView and in onResponse alike. The
 * drawer icon opens or closes the host activity's navigation drawer.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anastr.speedviewlib.TubeSpeedometer;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Credit_Score extends Fragment{
    Toolbar mToolbar;
    ImageView ivDrawer,indicator;
    String user_id,accessToken,credit_score;
    TextView tv_get_free_score,counter;
    /**
     * Takes no arguments and sets no bundle, so it gives the same result as the plain constructor.
     */
    public static Credit_Score newInstance() {
        Credit_Score fragment = new Credit_Score();
        return fragment;
    }

    TubeSpeedometer tubeSpeedometer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.credit_score_layout, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) rootView.findViewById(R.id.ivDrawer);
        // The icon toggles the drawer that belongs to the host activity, not one in this
        // fragment's layout.
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer();
            }
        });

        // The id and token read here are sent with every score request; missing keys become empty
        // strings.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id=sp.getString("id", "");
        accessToken=sp.getString("accessToken", "");

        // The last fetched score lives in a separate "USER_INFO" file so the gauge can show it
        // without a network call.
        SharedPreferences sp_user = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        credit_score=sp_user.getString("credit_score", "");

        tv_get_free_score=rootView.findViewById(R.id.tv_get_free_score);
        tv_get_free_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_credit_score();
            }
        });

        counter = rootView.findViewById(R.id.counter);
        tubeSpeedometer = rootView.findViewById(R.id.tubeSpeedometer);
        // The gauge runs from 0 to 1000, matching the upper bound of the top band.
        tubeSpeedometer.setMaxSpeed(1000);
        tubeSpeedometer.setWithEffects3D(false);
        // An empty cached score draws the needle at 0 with "0" in the red color. A value that
        // call_credit_score cached has already passed Integer.valueOf, so the parses below accept
        // it.
        if(!TextUtils.isEmpty(credit_score)){
            tubeSpeedometer.speedTo(Float.parseFloat(credit_score));
            // Bands have an exclusive lower and an inclusive upper bound: 590 gives first_color,
            // 591 second_color, 700 third_color, 850 fourth_color and 1000 fifth_color. Scores of
            // 0 or below, or above 1000, match no band, so the gauge and counter keep the colors
            // they already have while the number is still shown.
            if(Integer.valueOf(credit_score)>0 && Integer.valueOf(credit_score)<=590){
                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.first_color));
                counter.setTextColor(getResources().getColor(R.color.first_color));
            }else if(Integer.valueOf(credit_score)>590 && Integer.valueOf(credit_score)<=640){
                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.second_color));
                counter.setTextColor(getResources().getColor(R.color.second_color));
            }else if(Integer.valueOf(credit_score)>640 && Integer.valueOf(credit_score)<=720){
                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.third_color));
                counter.setTextColor(getResources().getColor(R.color.third_color));
            }else if(Integer.valueOf(credit_score)>720 && Integer.valueOf(credit_score)<=850){
                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.fourth_color));
                counter.setTextColor(getResources().getColor(R.color.fourth_color));
            }else if(Integer.valueOf(credit_score)>850 && Integer.valueOf(credit_score)<=1000){
                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.fifth_color));
                counter.setTextColor(getResources().getColor(R.color.fifth_color));
            }
            counter.setText(String.valueOf(credit_score));
        }else{
            tubeSpeedometer.speedTo(Float.parseFloat("0"));
            counter.setText("0");
            counter.setTextColor(getResources().getColor(R.color.color_red));
        }

        return rootView;
    }

    /**
     * Looks up a DuoDrawerLayout with id drawer in the host activity's views; START gravity
     * selects the leading-edge drawer.
     */
    private void drawer() {
        DuoDrawerLayout drawer= (DuoDrawerLayout)getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer();
        else drawer.openDrawer(Gravity.START);
    }

    /*credit score method*/

    private void call_credit_score() {
        // Shown for the whole request; each exit from onResponse and onFailure dismisses it.
        final ProgressDialog pd=new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Each tap builds its own Retrofit client, call and dialog, sending the stored id, the key
        // string and the token.
        Call<ResponseBody> call = restInterface.creditscore(user_id,"YOUR_API_KEY",accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String res;
                JSONObject jsonObject;
                try {
                    res = response.body().string();
                    jsonObject = new JSONObject(res);
                    Log.e("credit_score", "" + res);
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try {
                    // Same status test as the card list: the whole status must be the text "200".
                    // A missing status reads as "" and takes the else branch, which only shows the
                    // server message and leaves the cached score alone.
                    if(jsonObject.optString("status").matches("200")){
                        // getJSONObject throws if "data" is absent or not an object; the catch
                        // then dismisses the dialog and shows the message without touching the
                        // cache.
                        JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                        // A score that is not a whole number throws here, before it is cached, and
                        // ends in the catch below. A valid score is cached before the redraw.
                        if (!TextUtils.isEmpty(jsonObject_data.optString("credit_score"))) Integer.valueOf(jsonObject_data.optString("credit_score"));
                        SharedPreferences sp_user = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit_user = sp_user.edit();
                        edit_user.putString("credit_score",jsonObject_data.optString("credit_score"));
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the next onCreateView sees the new score.
                        edit_user.apply();
                        credit_score=jsonObject_data.optString("credit_score");
                        // An empty score from the server is cached as empty too, so both this
                        // redraw and the next onCreateView show 0 in red.
                        if(!TextUtils.isEmpty(credit_score)){
                            tubeSpeedometer.speedTo(Float.parseFloat(credit_score));
                            // Uses the bands from onCreateView. A score outside 1 to 1000 leaves
                            // the colors from the previous draw, so a fetched 0 keeps the prior
                            // score's color.
                            if(Integer.valueOf(credit_score)>0 && Integer.valueOf(credit_score)<=590){
                                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.first_color));
                                counter.setTextColor(getResources().getColor(R.color.first_color));
                            }else if(Integer.valueOf(credit_score)>590 && Integer.valueOf(credit_score)<=640){
                                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.second_color));
                                counter.setTextColor(getResources().getColor(R.color.second_color));
                            }else if(Integer.valueOf(credit_score)>640 && Integer.valueOf(credit_score)<=720){
                                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.third_color));
                                counter.setTextColor(getResources().getColor(R.color.third_color));
                            }else if(Integer.valueOf(credit_score)>720 && Integer.valueOf(credit_score)<=850){
                                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.fourth_color));
                                counter.setTextColor(getResources().getColor(R.color.fourth_color));
                            }else if(Integer.valueOf(credit_score)>850 && Integer.valueOf(credit_score)<=1000){
                                tubeSpeedometer.setLowSpeedColor(getResources().getColor(R.color.fifth_color));
                                counter.setTextColor(getResources().getColor(R.color.fifth_color));
                            }
                            counter.setText(String.valueOf(credit_score));
                        }else{
                            tubeSpeedometer.speedTo(Float.parseFloat("0"));
                            counter.setText("0");
                            counter.setTextColor(getResources().getColor(R.color.color_red));
                        }
                        // The dialog is dismissed only after the redraw, so the message toast
                        // appears over the updated gauge.
                        pd.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        pd.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any throw in the block above lands here; the toast is itself guarded so the
                    // dialog is still dismissed if showing it fails.
                    try {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        return;
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is only logged; the gauge, counter and cache keep their
                // earlier values.
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }


}
