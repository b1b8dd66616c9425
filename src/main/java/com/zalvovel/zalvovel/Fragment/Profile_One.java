/*
 * Shows the signed-in user's stored profile in read-only form, makes it editable when the parent
 * screen's edit icon is tapped, and sends the edited values to the server. initview loads the
 * session from the LOGIN preferences and the profile from USER_INFO, fills the form and locks it.
 * The edit listener calls call_edit_method, which unlocks the form, and the submit listener
 * validates the input before calling call_edit_profile. On a 200 status the server's copy of the
 * profile is written back to USER_INFO and the form is locked again, so the next initview shows
 * the saved values.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Profile_One extends Fragment
{
    /**
     * Form inputs, the gender radio buttons, the labels that are recoloured when switching between
     * read-only and edit mode, and the confirm-password row that is shown only while editing.
     */
    EditText ed_first_name, ed_last_name, ed_email, ed_password, ed_bio,ed_cnf_password;
    RadioButton check_male, check_female, check_other;
    TextView btn_submit,tv_fn,tv_ln,tv_email,tv_pwd,tv_gender,tv_bio,tv_cnf_pwd;
    ImageView iv_star;
    /**
     * Profile values start as the USER_INFO contents and are overwritten by the submit handler
     * with the form contents just before the request is built.
     */
    String first_name, last_name, email,password, gender, bio, dob,address,country,state,city,postal;
    String isverified, document_type, document1, document2;
    /**
     * Session values from the LOGIN preferences; both are sent with every update request.
     */
    String accessToken,user_id;
    RelativeLayout rl_cn_pwd;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.profile_one_view, container, false);
        // Every view field and listener is set here before the view is returned, so the handlers
        // below never see unset views.
        initview(rootView);
        return rootView;
    }


    /**
     * Reads both preference files, binds the views, fills them with the stored profile, installs
     * the edit and submit listeners, and leaves every input disabled so the screen starts in
     * read-only mode.
     */
    private void initview(View rootView)
    {
        // A missing key gives "", so without a stored login the request goes out with an empty id
        // and token.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");

        // This is the same file that a successful update rewrites, which keeps the form and the
        // stored profile in step.
        SharedPreferences sp1 = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        first_name = sp1.getString("first_name", "");
        last_name = sp1.getString("last_name", "");
        email = sp1.getString("email", "");
        password = sp1.getString("password", "");
        bio = sp1.getString("bio", "");
        gender = sp1.getString("gender", "");
        address = sp1.getString("address", "");
        state = sp1.getString("state", "");
        city = sp1.getString("city", "");
        postal = sp1.getString("postal", "");
        dob = sp1.getString("dob", "");
        country = sp1.getString("country", "");
        isverified = sp1.getString("isverified", "");
        document_type = sp1.getString("document_type", "");
        document1 = sp1.getString("document1", "");
        document2 = sp1.getString("document2", "");

        ed_first_name = (EditText) rootView.findViewById(R.id.ed_first_name);
        ed_last_name = (EditText) rootView.findViewById(R.id.ed_last_name);
        ed_email = (EditText) rootView.findViewById(R.id.ed_email);
        ed_password = (EditText) rootView.findViewById(R.id.ed_password);
        ed_bio = (EditText) rootView.findViewById(R.id.ed_bio);

        check_male = (RadioButton) rootView.findViewById(R.id.check_male);
        check_female = (RadioButton) rootView.findViewById(R.id.check_female);
        check_other = (RadioButton) rootView.findViewById(R.id.check_other);

        btn_submit = (TextView) rootView.findViewById(R.id.btn_submit);

        tv_fn = (TextView) rootView.findViewById(R.id.tv_fn);
        tv_ln = (TextView) rootView.findViewById(R.id.tv_ln);
        tv_email = (TextView) rootView.findViewById(R.id.tv_email);
        tv_pwd = (TextView) rootView.findViewById(R.id.tv_pwd);
        tv_gender = (TextView) rootView.findViewById(R.id.tv_gender);
        tv_bio = (TextView) rootView.findViewById(R.id.tv_bio);
        tv_cnf_pwd = (TextView) rootView.findViewById(R.id.tv_cnf_pwd);
        iv_star = (ImageView) rootView.findViewById(R.id.iv_star);

        ed_cnf_password = (EditText)rootView.findViewById(R.id.ed_cnf_password);
        rl_cn_pwd = (RelativeLayout)rootView.findViewById(R.id.rl_cn_pwd);

        // Submit stays hidden until call_edit_method shows it.
        btn_submit.setVisibility(View.GONE);
        ed_first_name.setText(first_name);
        ed_last_name.setText(last_name);
        ed_email.setText(email);


        // TextUtils.isEmpty treats null and "" alike, so either case clears the field.
        if (!TextUtils.isEmpty(bio))
        {
            ed_bio.setText(bio);
        } else {
            ed_bio.setText("");
        }

        // String.matches needs the whole string to match, so "male" checks only the first button,
        // while "Male" or "" matches none and leaves all three unchecked.
        if (gender.matches("male")) {
            check_male.setChecked(true);
            check_female.setChecked(false);
            check_other.setChecked(false);
        } else if (gender.matches("female")) {
            check_male.setChecked(false);
            check_female.setChecked(true);
            check_other.setChecked(false);
        } else if (gender.matches("other")) {
            check_male.setChecked(false);
            check_female.setChecked(false);
            check_other.setChecked(true);
        } else {
            check_male.setChecked(false);
            check_female.setChecked(false);
            check_other.setChecked(false);
        }

        // The listener is installed on a static view owned by Profile_Fragment, so that field must
        // already be set when this runs, or the call throws a NullPointerException.
        Profile_Fragment.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                call_edit_method();
            }
        });

        // Copies the form into the fields, validates it, and sends it. Each failed check shows one
        // toast and returns without sending anything.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // These copies are made before validation, so the fields keep the edited text even
                // when a check fails.
                first_name = ed_first_name.getText().toString();
                last_name = ed_last_name.getText().toString();
                email = ed_email.getText().toString();
                password = ed_password.getText().toString();
                bio = ed_bio.getText().toString();

                // If no button is checked the gender sent is "other".
                if (check_male.isChecked()) {
                    gender = "male";
                } else
                    if (check_female.isChecked())
                {
                    gender = "female";
                } else
                {
                    gender = "other";
                }
                // Address, state, city, postal code, birth date and country can't be edited here,
                // so they are read again from USER_INFO to send the latest stored values.
                address = sp1.getString("address", "");
                state = sp1.getString("state", "");
                city = sp1.getString("city", "");
                postal = sp1.getString("postal", "");
                dob = sp1.getString("dob", "");
                country = sp1.getString("country", "");

                // The name checks are not trimmed, so a first name of two spaces (length 2)
                // passes, while the email, password, confirm-password and bio checks all use
                // trim().
                if (ed_first_name.getText().toString().length() == 0) {
                    showToast(getActivity(),"Please, Enter First Name");
                    return;
                }
                else if (ed_last_name.getText().toString().length() == 0) {
                    showToast(getActivity(),"Please, Enter Last Name");
                    return;
                }
                else if (ed_email.getText().toString().trim().length() == 0) {
                    showToast(getActivity(),"Please, Enter Email Address.");
                    return;
                } else if (!Utils.emailValidator(ed_email.getText().toString().trim())) {
                    showToast(getActivity(),"Please, Enter Valid Email Address.");
                    return;
                }
                else if (ed_password.getText().toString().trim().length() == 0) {
                    showToast(getActivity(),"Please, Enter Password.");
                    return;
                }
                else if(ed_cnf_password.getText().toString().trim().length() == 0)
                {
                    showToast(getActivity(),"Please, Enter Confirm Password.");
                    return;
                }else if(!ed_password.getText().toString().trim().equals(ed_cnf_password.getText().toString().trim()))
                {
                    showToast(getActivity(),"Please, Enter Password and Confirm Password Should Match");
                    return;
                }
                else if (ed_bio.getText().toString().trim().length() == 0) {
                    showToast(getActivity(),"Please, Enter BIO.");
                    return;
                }
                // The values sent are the untrimmed texts captured at the top of the handler.
                call_edit_profile(email, first_name, last_name, bio, dob, country, state, city, address, postal, password, gender);

            }
        });

        // Puts the screen in read-only mode: setFocusable(false) stops the keyboard from opening,
        // and non-clickable radio buttons keep the gender fixed.
        ed_first_name.setEnabled(false);
        ed_first_name.setFocusable(false);
        ed_last_name.setEnabled(false);
        ed_last_name.setFocusable(false);
        ed_email.setEnabled(false);
        ed_email.setFocusable(false);
        ed_password.setEnabled(false);
        ed_password.setFocusable(false);
        ed_bio.setEnabled(false);
        ed_bio.setFocusable(false);
        check_male.setClickable(false);
        check_female.setClickable(false);
        check_other.setClickable(false);
    }

    /**
     * Switches to edit mode. setFocusableInTouchMode(true) also makes each view focusable again,
     * undoing setFocusable(false). It shows the confirm-password row and submit, and swaps the
     * colours so that inputs use font_color_over_view and labels use edit_text_color, the reverse
     * of the read-only scheme set after a successful save.
     */
    private void call_edit_method()
    {
        ed_first_name.setEnabled(true);
        ed_first_name.setFocusableInTouchMode(true);
        ed_last_name.setEnabled(true);
        ed_last_name.setFocusableInTouchMode(true);
        ed_email.setEnabled(true);
        ed_email.setFocusableInTouchMode(true);
        ed_password.setEnabled(true);
        ed_password.setFocusableInTouchMode(true);
        ed_bio.setEnabled(true);
        ed_bio.setFocusableInTouchMode(true);

        ed_cnf_password.setEnabled(true);
        ed_cnf_password.setFocusableInTouchMode(true);

        check_male.setClickable(true);
        check_female.setClickable(true);
        check_other.setClickable(true);

        tv_cnf_pwd.setVisibility(View.VISIBLE);
        iv_star.setVisibility(View.VISIBLE);

        rl_cn_pwd.setVisibility(View.VISIBLE);

        ed_first_name.setTextColor(getResources().getColor(R.color.font_color_over_view));
        ed_last_name.setTextColor(getResources().getColor(R.color.font_color_over_view));
        ed_email.setTextColor(getResources().getColor(R.color.font_color_over_view));
        ed_password.setTextColor(getResources().getColor(R.color.font_color_over_view));
        ed_bio.setTextColor(getResources().getColor(R.color.font_color_over_view));
        ed_cnf_password.setTextColor(getResources().getColor(R.color.font_color_over_view));

        tv_fn.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_ln.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_email.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_pwd.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_gender.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_bio.setTextColor(getResources().getColor(R.color.edit_text_color));
        tv_cnf_pwd.setTextColor(getResources().getColor(R.color.edit_text_color));

        btn_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a progress dialog, builds a Retrofit client from Utils.Base_Url and
     * Utils.gethttpclient(), and enqueues update_profile. Retrofit delivers the callback on the
     * Android main thread, so the callback can touch views directly. Each path through the
     * callback dismisses the dialog.
     */
    private void call_edit_profile(String email, String first_name, String last_name, String bio, String dob, String country, String state, String city, String address, String postal, String password,String gender)
    {
        // A theme argument of 0 makes the dialog use the default theme.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        // A new Retrofit instance is built on every call; nothing is cached between submits.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        // The arguments are positional and must follow the parameter order declared in
        // SendAPI.update_profile.
        Call<ResponseBody> call = restInterface.update_profile(user_id, "YOUR_API_KEY", accessToken, email, first_name, last_name, bio, dob, country, state, city, address, postal, password, gender);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                JSONObject data;
                try
                {
                    // Retrofit returns a null body() for non-2xx responses, so the
                    // NullPointerException, or a JSON parse failure, lands in the catch below.
                    // That path only dismisses the dialog, with no toast.
                    String res = response.body().string();
                    data = new JSONObject(res);
                    Log.e("update_profile", "status: " + data.optString("status"));
                }
                catch (Exception e)
                {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    return;
                }
                try
                {
                    String status = data.optString("status");
                    // The status is compared as text, and only the exact string "200" counts as
                    // success.
                    if (status.matches("200"))
                    {
                        // getJSONObject throws if "data" is missing or not an object; the outer
                        // catch then shows the server's message.
                        JSONObject jsonObject = data.getJSONObject("data");
                        String email = jsonObject.optString("email");
                        String first_name = jsonObject.optString("first_name");
                        String last_name = jsonObject.optString("last_name");
                        String bio = jsonObject.optString("bio");
                        String gender = jsonObject.optString("gender");
                        String dob = jsonObject.optString("dob");
                        String pic = jsonObject.optString("pic");
                        String country = jsonObject.optString("country");
                        String state = jsonObject.optString("state");
                        String city = jsonObject.optString("city");
                        String address = jsonObject.optString("address");
                        String postal = jsonObject.optString("postal");
                        String phone = jsonObject.optString("phone");
                        String api_token = jsonObject.optString("api_token");
                        String deviceId = jsonObject.optString("deviceId");
                        String deviceType = jsonObject.optString("deviceType");
                        String deviceToken = jsonObject.optString("deviceToken");
                        String full_name = jsonObject.optString("full_name");
                        // These locals shadow the parameters and fields of the same names, so the
                        // accessToken field keeps its old value and the returned token is stored
                        // only in USER_INFO.
                        String accessToken = jsonObject.optString("accessToken");

                        // optString returns "" for absent keys, so any field the server leaves out
                        // overwrites the stored value with "". apply() writes to disk in the
                        // background.
                        SharedPreferences sp_user = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit_user = sp_user.edit();
                        edit_user.putString("id", jsonObject.optString("id"));
                        edit_user.putString("email", jsonObject.optString("email"));
                        edit_user.putString("first_name", jsonObject.optString("first_name"));
                        edit_user.putString("last_name", jsonObject.optString("last_name"));
                        edit_user.putString("bio", jsonObject.optString("bio"));
                        edit_user.putString("gender", jsonObject.optString("gender"));
                        edit_user.putString("dob", jsonObject.optString("dob"));
                        edit_user.putString("pic", jsonObject.optString("pic"));
                        edit_user.putString("country", jsonObject.optString("country"));
                        edit_user.putString("state", jsonObject.optString("state"));
                        edit_user.putString("city", jsonObject.optString("city"));
                        edit_user.putString("address", jsonObject.optString("address"));
                        edit_user.putString("postal", jsonObject.optString("postal"));
                        edit_user.putString("phone", jsonObject.optString("phone"));
                        edit_user.putString("api_token", jsonObject.optString("api_token"));
                        edit_user.putString("deviceId", jsonObject.optString("deviceId"));
                        edit_user.putString("deviceType", jsonObject.optString("deviceType"));
                        edit_user.putString("deviceToken", jsonObject.optString("deviceToken"));
                        edit_user.putString("full_name", jsonObject.optString("full_name"));
                        edit_user.putString("accessToken", jsonObject.optString("accessToken"));
                        edit_user.apply();


                        ed_first_name.setText(first_name);
                        ed_last_name.setText(last_name);
                        ed_email.setText(email);
                        // The server's reply does not include the password, so the field keeps
                        // what the user typed.
                        ed_password.setText(ed_password.getText().toString());
                        ed_bio.setText(bio);
                        // Unlike initview, any value other than "male" or "female", including "",
                        // checks the "other" button.
                        if (gender.matches("male"))
                        {
                            check_male.setChecked(true);
                            check_female.setChecked(false);
                            check_other.setChecked(false);
                        } else if (gender.matches("female"))
                        {
                            check_male.setChecked(false);
                            check_female.setChecked(true);
                            check_other.setChecked(false);
                        }
                        else
                            {
                            check_male.setChecked(false);
                            check_female.setChecked(false);
                            check_other.setChecked(true);
                        }

                        // Restores the read-only colours, the reverse of call_edit_method.
                        ed_first_name.setTextColor(getResources().getColor(R.color.edit_text_color));
                        ed_last_name.setTextColor(getResources().getColor(R.color.edit_text_color));
                        ed_email.setTextColor(getResources().getColor(R.color.edit_text_color));
                        ed_password.setTextColor(getResources().getColor(R.color.edit_text_color));
                        ed_bio.setTextColor(getResources().getColor(R.color.edit_text_color));

                        tv_fn.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        tv_ln.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        tv_email.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        tv_pwd.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        tv_gender.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        tv_bio.setTextColor(getResources().getColor(R.color.font_color_over_view));
                        btn_submit.setVisibility(View.GONE);

                        // Hides the confirm-password row and the star again, so the next edit
                        // session has to show them once more.
                        tv_cnf_pwd.setVisibility(View.GONE);
                        iv_star.setVisibility(View.GONE);
                        rl_cn_pwd.setVisibility(View.GONE);

                        // Locks the form exactly as initview does.
                        ed_first_name.setEnabled(false);
                        ed_first_name.setFocusable(false);
                        ed_last_name.setEnabled(false);
                        ed_last_name.setFocusable(false);
                        ed_email.setEnabled(false);
                        ed_email.setFocusable(false);
                        ed_password.setEnabled(false);
                        ed_password.setFocusable(false);
                        ed_bio.setEnabled(false);
                        ed_bio.setFocusable(false);
                        check_male.setClickable(false);
                        check_female.setClickable(false);
                        check_other.setClickable(false);

                        pd.dismiss();
                        showToast(getContext(),data.optString("message"));
                    }
                    else
                    {
                        // Any status other than "200" keeps edit mode open and shows the server's
                        // message.
                        pd.dismiss();
                        showToast(getContext(),data.optString("message"));
                    }
                }
                catch (Exception e)
                {
                    // If the fragment has been detached, getContext() returns null and building
                    // the toast can throw; the inner catch still dismisses the dialog.
                    try
                    {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getContext(),data.optString("message"));
                    }
                    catch (Exception el)
                    {
                        el.getLocalizedMessage();
                        pd.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                pd.dismiss();
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }


    /**
     * Shared by validation and the network callback. The caller must pass a non-null context.
     */
    public static void showToast(Context context,String text)
    {
        Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    }


}
