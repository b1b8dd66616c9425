/*
 * Fills the contact fields from USER_INFO, locks them, and loads the country list into the
 * spinner, selecting the stored country when it is found. Saving, uploading a picked file and
 * removing a document all go through call_profile, which writes the reply back to USER_INFO and
 * redraws the document rows, so USER_INFO is the state this view is rebuilt from. The edit icon
 * belongs to Profile_Fragment and is reached through its static field, so it must exist before
 * this view is built. Values not shown on this tab are resent from USER_INFO on each request.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The CONTACT INFO tab of Profile_Fragment. Profile_Fragment.ivEdit unlocks the contact fields, which
 * are saved through update_profile. An identity document picked by the user goes through the
 * multipart update_profile, and each stored document can be removed (removedocument, by slot 1 or 2).
 */
public class Profile_Two extends Fragment
{
    EditText ed_dob, ed_state, ed_city, ed_address, ed_postal;
    Spinner spin_country;
    TextView btn_submit, btn_upload, tv_doc1, tv_doc2;
    LinearLayout ll_doc1, ll_doc2;
    /**
     * Filled only by call_get_countries and cleared first, so a second load does not repeat names.
     */
    ArrayList<String> countries = new ArrayList<>();
    /**
     * Read from LOGIN once per view creation; each is "" when absent.
     */
    String accessToken, user_id;
    /**
     * Holds both the profile shown here and the values resent unchanged on each save. call_profile
     * keeps it in step with the server.
     */
    SharedPreferences sp1;
    SendAPI restInterface;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.profile_two_view, container, false);
        initview(rootView);
        return rootView;
    }

    private void initview(View rootView)
    {
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", 0);
        user_id = sp.getString("id", "");
        accessToken = sp.getString("accessToken", "");
        sp1 = getActivity().getSharedPreferences("USER_INFO", 0);

        // One interface serves every request on this tab.
        restInterface = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build().create(SendAPI.class);

        ed_dob = (EditText) rootView.findViewById(R.id.ed_dob);
        spin_country = (Spinner) rootView.findViewById(R.id.spin_country);
        ed_state = (EditText) rootView.findViewById(R.id.ed_state);
        ed_city = (EditText) rootView.findViewById(R.id.ed_city);
        ed_address = (EditText) rootView.findViewById(R.id.ed_address);
        ed_postal = (EditText) rootView.findViewById(R.id.ed_postal);
        btn_submit = (TextView) rootView.findViewById(R.id.btn_submit);
        btn_upload = (TextView) rootView.findViewById(R.id.btn_upload);
        tv_doc1 = (TextView) rootView.findViewById(R.id.tv_doc1);
        tv_doc2 = (TextView) rootView.findViewById(R.id.tv_doc2);
        ll_doc1 = (LinearLayout) rootView.findViewById(R.id.ll_doc1);
        ll_doc2 = (LinearLayout) rootView.findViewById(R.id.ll_doc2);

        // Pre-fills the fields from the stored profile. The country is selected only later, once
        // the list arrives.
        ed_dob.setText(sp1.getString("dob", ""));
        ed_state.setText(sp1.getString("state", ""));
        ed_city.setText(sp1.getString("city", ""));
        ed_address.setText(sp1.getString("address", ""));
        ed_postal.setText(sp1.getString("postal", ""));
        // The document rows show stored names before any request is made.
        showDocuments();
        // Starts read-only. Only the edit icon unlocks the fields, and a successful call_profile
        // locks them again.
        setEditable(false);

        // ivEdit is static, and setting a listener replaces any earlier one, so the most recently
        // built view of this tab owns the icon.
        Profile_Fragment.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setEditable(true);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // This is null while the country list has not arrived or is empty, which blocks
                // the save.
                Object country = spin_country.getSelectedItem();
                // Fields are checked in screen order and only the first missing one is reported.
                // Because of trim, a field holding only spaces counts as empty.
                if (ed_dob.getText().toString().trim().length() == 0) {
                    showToast(getActivity(), "Please, Enter Date of Birth.");
                } else if (country == null) {
                    showToast(getActivity(), "Please, Select Country.");
                } else if (ed_state.getText().toString().trim().length() == 0) {
                    showToast(getActivity(), "Please, Enter State.");
                } else if (ed_city.getText().toString().trim().length() == 0) {
                    showToast(getActivity(), "Please, Enter City.");
                } else if (ed_address.getText().toString().trim().length() == 0) {
                    showToast(getActivity(), "Please, Enter Address.");
                } else if (ed_postal.getText().toString().trim().length() == 0) {
                    showToast(getActivity(), "Please, Enter Postal Code.");
                } else {
                    // Sends trimmed values from this tab and stored values for everything else, so
                    // a changed city goes out with the stored email and names. The country sent is
                    // the spinner item's text.
                    call_profile(restInterface.update_profile(user_id, "YOUR_API_KEY", accessToken, sp1.getString("email", ""),
                            sp1.getString("first_name", ""), sp1.getString("last_name", ""), sp1.getString("bio", ""),
                            ed_dob.getText().toString().trim(), country.toString(), ed_state.getText().toString().trim(),
                            ed_city.getText().toString().trim(), ed_address.getText().toString().trim(),
                            ed_postal.getText().toString().trim(), sp1.getString("password", ""), sp1.getString("gender", "")));
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Any file type can be picked. The result comes back in onActivityResult with
                // request code 1.
                Intent in = new Intent(Intent.ACTION_GET_CONTENT);
                in.setType("*/*");
                startActivityForResult(in, 1);
            }
        });

        rootView.findViewById(R.id.iv_remove_doc1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Slot "1" is the first document. The reply updates USER_INFO and the rows through
                // call_profile.
                call_profile(restInterface.removedocument(user_id, "1", "YOUR_API_KEY", accessToken));
            }
        });
        rootView.findViewById(R.id.iv_remove_doc2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                call_profile(restInterface.removedocument(user_id, "2", "YOUR_API_KEY", accessToken));
            }
        });

        // Started after the fields are set up, so the stored country can be selected when the list
        // comes in.
        call_get_countries();
    }

    private void setEditable(boolean edit)
    {
        // Enabled and touch focus are toggled together for every contact field.
        for (EditText ed : new EditText[]{ed_dob, ed_state, ed_city, ed_address, ed_postal}) {
            ed.setEnabled(edit);
            ed.setFocusableInTouchMode(edit);
        }
        spin_country.setEnabled(edit);
        // The save button is shown only while editing.
        btn_submit.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void showDocuments()
    {
        // An empty name hides its row, so document1 "id.pdf" with document2 "" shows only the
        // first row.
        String document1 = sp1.getString("document1", "");
        String document2 = sp1.getString("document2", "");
        tv_doc1.setText(document1);
        tv_doc2.setText(document2);
        ll_doc1.setVisibility(TextUtils.isEmpty(document1) ? View.GONE : View.VISIBLE);
        ll_doc2.setVisibility(TextUtils.isEmpty(document2) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a Uri.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try
        {
            // Reads the whole file into memory at once. A stream that cannot be opened or read
            // ends in the catch with a toast.
            byte[] bytes = Okio.buffer(Okio.source(getActivity().getContentResolver().openInputStream(uri))).readByteArray();
            // The part is named custom_file, takes the Uri's last path segment as its file name
            // and is sent as generic binary.
            MultipartBody.Part custom_file = MultipartBody.Part.createFormData("custom_file", uri.getLastPathSegment(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
            // Every profile value is resent from USER_INFO rather than from the fields, so unsaved
            // edits do not go out with an upload. The password goes as a text/plain part and the
            // document type as "identity".
            call_profile(restInterface.update_profile(user_id, "YOUR_API_KEY", accessToken, sp1.getString("email", ""),
                    sp1.getString("first_name", ""), sp1.getString("last_name", ""), sp1.getString("bio", ""),
                    sp1.getString("dob", ""), sp1.getString("country", ""), sp1.getString("state", ""),
                    sp1.getString("city", ""), sp1.getString("address", ""), sp1.getString("postal", ""),
                    RequestBody.create(MediaType.parse("text/plain"), sp1.getString("password", "")),
                    sp1.getString("gender", ""), "identity", custom_file, null));
        }
        catch (Exception e)
        {
            showToast(getActivity(), "Could not read the file.");
        }
    }

    private void call_get_countries()
    {
        // No progress dialog is shown, and the spinner stays empty until this answers.
        restInterface.getcountries().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // Only each entry's name is used; optString gives "" for an entry without one.
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    countries.clear();
                    for (int i = 0; i < data.length(); i++) {
                        countries.add(data.getJSONObject(i).optString("name"));
                    }
                    spin_country.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_view_white_bg, countries));
                    // Uses an exact, case-sensitive match on the stored country. With no match,
                    // the spinner keeps its first item.
                    int index = countries.indexOf(sp1.getString("country", ""));
                    if (index >= 0) {
                        spin_country.setSelection(index);
                    }
                }
                catch (Exception e)
                {
                    e.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On failure the spinner has no items, so a save attempt reports that no country
                // is selected.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    /**
     * Save, upload and remove all answer with the user's fields in "data". On "200" they go into
     * USER_INFO (isverified and the document names included), the fields lock and the documents
     * are shown again. The server's message is shown either way.
     */
    private void call_profile(Call<ResponseBody> objlogin)
    {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        objlogin.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                pd.dismiss();
                try
                {
                    JSONObject data = new JSONObject(response.body().string());
                    Log.e("update_profile", "status: " + data.optString("status"));
                    // Only a status of exactly "200" updates the stored profile.
                    if (data.optString("status").matches("200"))
                    {
                        JSONObject jsonObject = data.getJSONObject("data");
                        SharedPreferences.Editor edit_user = sp1.edit();
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Every key in data is stored as a string, with JSON null stored as
                            // "". Returned keys replace stored ones, including ones this tab does
                            // not show, and keys the reply omits keep their old values.
                            edit_user.putString(key, jsonObject.isNull(key) ? "" : jsonObject.optString(key));
                        }
                        edit_user.apply();
                        // Fields lock and documents redraw only on success, so a refused save
                        // leaves the user's input editable.
                        setEditable(false);
                        showDocuments();
                    }
                    showToast(getContext(), data.optString("message"));
                }
                catch (Exception e)
                {
                    e.getLocalizedMessage();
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
     * Static, so any caller with a context can show a long toast.
     */
    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
