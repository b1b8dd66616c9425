/*
 * Shows the signed-in user's bills for one month and lets the user add, edit, delete and mark them
 * as paid, all through a REST service built with Retrofit that answers in JSON. A horizontal month
 * strip and a year dropdown choose the period, and call_bill_list_method fetches it, parses each
 * JSON item into a Bill_Data and appends it to billList, which BillAdapter draws. The
 * view-building step also loads the bill-type, how-often, bank and card lists that the dialogs use
 * as their spinner options. Each dialog starts a request; on success the handler closes the
 * dialog, clears billList and refetches the month and year stored by the last fetch. The month and
 * year fields, billList and the option lists are shared by the dialogs and callbacks.
 */
package com.zalvovel.zalvovel.Fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Model.Bank;
import com.zalvovel.zalvovel.Model.Bill_Data;
import com.zalvovel.zalvovel.Model.Month;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.activity.Bill_History;
import com.zalvovel.zalvovel.minterface.RecyclerItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Credentials come from the LOGIN preferences. initview copies them into fields that the list,
 * bank, card and add calls use, while delete, update and mark-as-paid read the preferences again
 * each time. Retrofit on Android runs every enqueue callback here on the main thread, so the
 * callbacks can change views, dialogs and billList directly.
 */
public class Bill_Fragment extends Fragment {

    Toolbar mToolbar;
    ImageView ivDrawer, ivAdd;
    RecyclerView rvItems;
    BillAdapter billAdapter;
    /**
     * Rows on screen. BillAdapter holds this same list object, not a copy, so every refresh clears
     * or appends here and then calls notifyDataSetChanged. Clearing only this list without
     * notifying leaves the old rows drawn.
     */
    ArrayList<Bill_Data> billList = new ArrayList<>();
    /**
     * month and string_year hold the month as two digits and the year as text from the last bill
     * fetch. call_bill_list_method writes them, and onResume and each successful add, update,
     * delete or mark-as-paid reload with them. The year dropdown changes only tv_year_name, not
     * string_year.
     */
    String user_id, accessToken, isverified, email, string_year, month;
    /**
     * tv_year_name is both a label and the year source: month taps read their year from its text.
     */
    TextView tv_month_name, tv_year_name;
    Spinner spin_year;
    RecyclerView rvList_month;
    /**
     * Twelve labels for the month strip. The index is the zero-based month, so index 0 is JAN and
     * a tap on it fetches "01".
     */
    private ArrayList<Month> horizontalList = new ArrayList<Month>();
    private HorizontalAdapter horizontalAdapter;
    /**
     * Spinner options for the add and edit dialogs, filled by callGet_billtype_method. The dialogs
     * wrap these same lists in their ArrayAdapters, so they have no options until that fetch has
     * filled them.
     */
    ArrayList<Bank> billTypeName = new ArrayList<>();
    ArrayList<Bank> howOftenName = new ArrayList<>();
    /**
     * Bank accounts for the mark-as-paid dialog, filled by callbanklistmethod; an entry's id is
     * what goes out as bank_id.
     */
    ArrayList<Bank> bankName_spinner = new ArrayList<>();
    /**
     * The "person" preferences, opened by the HorizontalAdapter constructor. The highlighted strip
     * index is stored there under "position".
     */
    private SharedPreferences mPref;
    /**
     * Set by the dialog listeners and read on save. The mark-as-paid save sets bank_id and card_id
     * afresh from the spinner of the chosen radio button.
     */
    String pass_how_name, bank_id, card_id, type;
    private SharedPreferences.Editor mEditor;
    /**
     * One field for each kind of dialog, so a network callback can close the dialog that started
     * its request. Opening the same kind again replaces the field with the new dialog.
     */
    Dialog alertDialog_add_bill, alertDialog_set, alertDialogedit, alertDialog_mark;
    private String interval;
    private String id;
    private String string_bill;
    private String string_amount;
    private String string_due_date;
    private String type_of_bill;
    String formattedDate;
    private String howname;
    /**
     * Credit cards for the mark-as-paid dialog, filled by callcardlistmethod; an entry's id is
     * what goes out as card_id.
     */
    ArrayList<Bank> cardName_spinner = new ArrayList<>();
    /**
     * Bank and card sections of the mark-as-paid dialog. They are assigned again each time that
     * dialog opens, and the radio-group listener switches them after the dialog method has
     * returned.
     */
    RelativeLayout rl_card, rl_bank;
    LinearLayout ll_cal;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initview has to finish before the view is returned, because onResume then fetches into
        // the adapter and RecyclerView that initview sets up.
        View rootView = inflater.inflate(R.layout.bill_view, container, false);
        initview(rootView);
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initview(View view) {

        // When the user has no stored login, empty strings are used and sent as they are.
        final SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        // A view built again after Back starts from empty lists and shows the current month again.
        horizontalList.clear();
        billTypeName.clear();
        howOftenName.clear();
        bankName_spinner.clear();
        cardName_spinner.clear();
        month = null;

        // isverified is kept as text. An empty value skips the profile check and opens the add
        // dialog directly.
        SharedPreferences sp_verify = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        isverified = sp_verify.getString("isverified", "");

        mToolbar = view.findViewById(R.id.toolbar);
        ivDrawer = view.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer();
            }
        });
        ivAdd = view.findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the value 0 sends the user to the profile screen. An empty value or any
                // other number opens the add-bill dialog.
                if (!TextUtils.isEmpty(isverified)) {

                    if (Integer.parseInt(isverified) == 0) {
                        // The profile fragment is added over R.id.container and put on the back
                        // stack under "setting", so Back removes it and returns to this screen.
                        Profile_Fragment profileFragment = new Profile_Fragment();
                        Bundle args = new Bundle();
                        profileFragment.setArguments(getActivity().getIntent().getExtras());
                        args.putString("isverified", "0");
                        // This call replaces the bundle set just before it, so the profile
                        // fragment receives only isverified = "0" as its arguments.
                        profileFragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, profileFragment).addToBackStack("setting").commit();

                    } else
                        add_bill();

                } else
                    add_bill();


            }
        });

        // The adapter is attached while billList is still empty. Rows appear when a fetch fills
        // the list and notifies the adapter.
        rvItems = view.findViewById(R.id.rvList);
        billAdapter = new BillAdapter(getActivity(), billList);
        rvItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItems.setLayoutManager(layoutManager);
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.setAdapter(billAdapter);


        // One text entry for each year from 1990 up to the current year. If the current year is
        // 1990 + N, the list has N + 1 items and the current year is the last one, index N, which
        // getIndex then finds.
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 1990; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_view_year, years);


        spin_year = view.findViewById(R.id.spin_year);
        spin_year.setAdapter(adapter);

        spin_year.setSelection(getIndex(spin_year, String.valueOf(thisYear)));

        ll_cal = view.findViewById(R.id.ll_cal);

        tv_year_name = view.findViewById(R.id.tv_year_name);
        tv_year_name.setText(String.valueOf(thisYear));
        tv_month_name = view.findViewById(R.id.tv_month_name);

        // The calendar row, the month label and the year label all open the year dropdown through
        // performClick, so any of them can start a year change.
        ll_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_year.performClick();
            }
        });

        tv_month_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_year.performClick();
            }
        });

        tv_year_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spin_year.performClick();
            }
        });

        // Choosing a year updates only the label and starts no fetch. The next month tap reads the
        // new year from tv_year_name.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String year = spin_year.getSelectedItem().toString().trim();
                tv_year_name.setText(year);

                Log.e("year_name", "" + year);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The first month name is formatted with the device's default locale, because no Locale is
        // passed. Month taps later write fixed English names instead.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String month_name = month_date.format(cal.getTime());
        tv_month_name.setText(month_name);


        rvList_month = view.findViewById(R.id.rvList_month);
        horizontalList.add(new Month("JAN"));
        horizontalList.add(new Month("FEB"));
        horizontalList.add(new Month("MAR"));
        horizontalList.add(new Month("APR"));
        horizontalList.add(new Month("MAY"));
        horizontalList.add(new Month("JUN"));
        horizontalList.add(new Month("JUL"));
        horizontalList.add(new Month("AUG"));
        horizontalList.add(new Month("SEP"));
        horizontalList.add(new Month("OCT"));
        horizontalList.add(new Month("NOV"));
        horizontalList.add(new Month("DEC"));

        // The adapter takes horizontalList itself, and the selected flag on each Month object
        // decides which label is highlighted.
        horizontalAdapter = new HorizontalAdapter(horizontalList);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);


        rvList_month.setLayoutManager(horizontalLayoutManagaer);
        rvList_month.setAdapter(horizontalAdapter);

        // Calendar.MONTH is zero-based, so mont_num - 1 is the strip index of today's month. In
        // March MONTH is 2, mont_num is 3 and index 2, MAR, is highlighted. horizontalAdapter must
        // be assigned before this call, because setSelected notifies through that field.
        int mont_num = Calendar.getInstance().get(Calendar.MONTH) + 1;

        horizontalAdapter.setSelected(mont_num - 1);

        // A tap highlights the month, empties the rows, writes the month name in the header and
        // fetches that month for the year shown in tv_year_name.
        rvList_month.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override public void onItemClick(View view, int position) {
                                try {

                                    horizontalAdapter.setSelected(position);
                                    Log.e("position", "" + position);

                                    // passdata only appends, so the rows of the previous month are
                                    // dropped before the new fetch.
                                    if (billList.size() != 0) {
                                        billList.clear();
                                    }

                                    // String.matches must match the whole string, so position 1
                                    // takes only the "1" branch and never "10" or "11". Each
                                    // branch sends the index plus one, padded to two digits:
                                    // position 9 sends "10" with October, and position 10 sends
                                    // "11" with November.
                                    if (String.valueOf(position).matches("0")) {
                                        tv_month_name.setText("January");

                                        call_bill_list_method("01", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("1")) {

                                        tv_month_name.setText("February");

                                        call_bill_list_method("02", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("2")) {

                                        tv_month_name.setText("March");

                                        call_bill_list_method("03", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("3")) {

                                        tv_month_name.setText("April");

                                        call_bill_list_method("04", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("4")) {

                                        tv_month_name.setText("May");

                                        call_bill_list_method("05", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("5")) {

                                        tv_month_name.setText("June");

                                        call_bill_list_method("06", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("6")) {

                                        tv_month_name.setText("July");

                                        call_bill_list_method("07", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("7")) {

                                        tv_month_name.setText("August");

                                        call_bill_list_method("08", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("8")) {

                                        tv_month_name.setText("September");

                                        call_bill_list_method("09", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("9")) {

                                        tv_month_name.setText("October");

                                        call_bill_list_method("10", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("10")) {

                                        tv_month_name.setText("November");

                                        call_bill_list_method("11", tv_year_name.getText().toString());

                                    } else if (String.valueOf(position).matches("11")) {

                                        tv_month_name.setText("December");

                                        call_bill_list_method("12", tv_year_name.getText().toString());

                                    }

                                } catch (Exception ex) {
                                    // Any exception in the tap, for example from setSelected or
                                    // the fetch, is only printed. The rows may already have been
                                    // cleared at that point.
                                    ex.printStackTrace();
                                }
                            }
                        })
        );

        // The three option lists load once for each view, without a progress dialog and with no
        // set order of replies. Each reply fills only its own list, so the order does not matter.
        callGet_billtype_method();
        callbanklistmethod();
        callcardlistmethod();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Calendar.MONTH is zero-based, hence the +1. March gives 2, becomes 3, and is padded to
        // "03". The current month is used only for a new view; after that month and string_year
        // hold the month last fetched, which the strip and headers show.
        if (month == null) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            int mont = Calendar.getInstance().get(Calendar.MONTH) + 1;

            Log.e("month", "" + mont);
            Log.e("year", "" + year);

            if (mont < 10) {
                month = "0" + mont;

            } else {
                month = String.valueOf(mont);

            }

            string_year = String.valueOf(year);
        }

        // This runs on every resume, such as a return from Bill_History, so the shown month is
        // loaded from the server again each time.
        if (billList.size() != 0) {
            billList.clear();
        }

        // On a later resume these are the values of the last fetch, so the month the user was
        // viewing is reloaded, not today's.
        call_bill_list_method(month, string_year);

    }


    private void add_bill() {
        // A new dialog is built for each tap. The field keeps the latest one, so call_add_bill can
        // close it on success.
        alertDialog_add_bill = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_add_bill.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_add_bill.setContentView(R.layout.add_bill_layout);
        alertDialog_add_bill.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_add_bill.setCanceledOnTouchOutside(true);

        final EditText ed_bill_name = alertDialog_add_bill.findViewById(R.id.ed_bill_name);
        final EditText ed_amount_due = alertDialog_add_bill.findViewById(R.id.ed_amount_due);
        final TextView ed_date = alertDialog_add_bill.findViewById(R.id.ed_date);
        final Spinner spin_type_of_bill = alertDialog_add_bill.findViewById(R.id.spin_type_of_bill);
        final Spinner spin_how_often = alertDialog_add_bill.findViewById(R.id.spin_how_often);


        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // store the values selected into a Calendar instance
                                final Calendar cal = Calendar.getInstance();
                                // monthOfYear is zero-based, like Calendar's own month field, so
                                // it goes into cal.set unchanged. Month index 2 with day 5 comes
                                // out as the year, then 03, then 05, joined by dashes. Locale.US
                                // keeps the pattern's output the same whatever the device locale
                                // is.
                                cal.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                ed_date.setText(dateFormatter.format(cal.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();


            }
        });

        // The bill types in billTypeName have empty ids, so save sends the selected item's toString()
        // as the type.
        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, billTypeName);
        spin_type_of_bill.setAdapter(adapter);

        ArrayAdapter<Bank> adapter_new = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, howOftenName);
        spin_how_often.setAdapter(adapter_new);

        // The how-often choice is sent by its id, the Nameval value, not by its label. It goes
        // into the shared pass_how_name field. If howOftenName is empty, nothing is selected and
        // pass_how_name keeps whatever an earlier dialog left in it, which is null at first.
        spin_how_often.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bank howOften = (Bank) arg0.getSelectedItem();

                pass_how_name = howOften.getId();
                Log.e("pass_how_name", "" + pass_how_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        TextView tv_save = alertDialog_add_bill.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks run in order: name, amount, date. The first empty field shows a toast
                // and nothing is sent. Amount is checked only for length, so any text that is not
                // empty passes here.
                if (ed_bill_name.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please add bill name");

                } else if (ed_amount_due.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please add amount");

                } else if (ed_date.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please select date");

                } else {
                    // An empty bill-type list sends "" as the type. The dialog closes as soon as
                    // the request is queued, before the server answers, so a rejected add is
                    // reported only by a toast.
                    call_add_bill(ed_bill_name.getText().toString(), spin_type_of_bill.getSelectedItem() == null ? "" : spin_type_of_bill.getSelectedItem().toString(), ed_amount_due.getText().toString(), ed_date.getText().toString(), pass_how_name);
                    alertDialog_add_bill.cancel();

                }
            }
        });

        TextView tv_cancel = alertDialog_add_bill.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog_add_bill.cancel();
            }

        });


        // Keeps the keyboard hidden when the dialog opens, and makes the dialog full width with a
        // height that fits its content. The same two settings are used for every dialog in this
        // class.
        alertDialog_add_bill.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_add_bill.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_add_bill.show();

    }

    private void call_bill_list_method(String month, String string_year) {
        // The month and year are stored before the request, so the month asked for here becomes
        // the one later refreshes reload, even if this request fails.
        this.month = month;
        this.string_year = string_year;
        // The progress dialog is dismissed on every path below, in both catch blocks and in
        // onFailure.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        // month is two-digit text such as "03", and string_year is the year as text.
        Call<ResponseBody> call = restInterface.bills(user_id, "API_KEY_PLACEHOLDER", accessToken, month, string_year);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // response.body() is null for a non-success HTTP status. That case throws here
                    // and ends in the outer catch, which empties the list.
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("bill_list", "" + str_response);
                    try {
                        // optString turns a numeric status into text, so both 200 and "200" pass.
                        // A missing status gives "" and takes the else branch.
                        if (jsonObject.optString("status").matches("200")) {
                            JSONArray data_array = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            // An empty data array still clears the list and notifies the adapter,
                            // so the month shows as empty.
                            if (data_array != null && data_array.length() > 0) {
                                passdata(data_array);
                            } else {
                                billList.clear();
                                billAdapter.notifyDataSetChanged();
                            }
                        } else {
                            pd.dismiss();
                            showToast(getContext(), jsonObject.optString("message"));
                            billList.clear();
                            billAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception ex) {
                        // Reached when status is 200 but "data" is missing or is not an array. The
                        // message is shown, but the rows are left as they were.
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();
                    billList.clear();
                    billAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // isAdded guards the toast, because the fragment may have been detached, and
                // getActivity may return null, by the time the call fails.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                billList.clear();
                billAdapter.notifyDataSetChanged();
                if (isAdded()) {
                    showToast(getActivity(), Utils.NO_NETWORK);
                }
            }
        });

    }

    /**
     * Static, so the adapters and callbacks can call it with any Context. Every message sent
     * through it uses the long duration.
     */
    public static void showToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Appends to billList rather than replacing it, so every caller clears the list first.
     * Fetching the same month twice without clearing would show each bill twice.
     */
    private void passdata(JSONArray data_array) {

        // optString returns "" instead of null for a missing key, so a bill with absent fields
        // still gets a row with blanks.
        for (int i = 0; i < data_array.length(); i++) {
            JSONObject jsonObject = data_array.optJSONObject(i);
            Bill_Data bill = new Bill_Data();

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

        billAdapter.notifyDataSetChanged();
        rvItems.setAdapter(billAdapter);

    }

    /**
     * Toggles the drawer in the host activity's layout: closes it when it is open at the start
     * edge, and opens it otherwise.
     */
    private void drawer() {

        DuoDrawerLayout drawer = getActivity().findViewById(R.id.drawer);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer();
        } else {

            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Loads the bill types and how-often options in one call that sends only the access token. No
     * status is checked: the reply must hold a data object with both arrays. Any missing piece
     * throws inside the inner try and is only printed.
     */
    private void callGet_billtype_method() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.billtypes(accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String str_response = response.body().string();
                    Log.e("get_billtype", "" + str_response);
                    JSONObject jsonObject = new JSONObject(str_response);
                    try {

                        JSONObject data_object = jsonObject.getJSONObject("data");
                        // getJSONObject never returns null; it throws instead. So the else branch
                        // is taken only for an empty data object, and it shows the server's
                        // message.
                        if (data_object != null && data_object.length() > 0) {
                            JSONArray billtypes_list = data_object.getJSONArray("billtypes_list");
                            // Both arrays are read before either list is filled. If billtypes_list
                            // is present but howoften_list is missing, this throws and neither
                            // list gets any entries.
                            JSONArray howoften_list = data_object.getJSONArray("howoften_list");
                            passdata_spinner(billtypes_list);
                            passdata_spinner_two(howoften_list);

                        } else {
                            showToast(getActivity(), jsonObject.optString("message"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure is only logged. Both lists stay empty, and the add and edit dialogs
                // then offer no type or how-often options.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });


    }

    /**
     * Appends without clearing. initview clears the list before the fetch, so each view gets one
     * copy of each option.
     */
    private void passdata_spinner(JSONArray data_array) {

        for (int i = 0; i < data_array.length(); i++) {
            JSONObject jsonObject = data_array.optJSONObject(i);
            String id = "";
            String Name = jsonObject.optString("BillName");
            billTypeName.add(new Bank(id, Name));
        }

    }

    /**
     * Each how-often entry keeps Nameval as its id, which the dialogs send as how_name, and Name
     * as its label.
     */
    private void passdata_spinner_two(JSONArray data_array) {

        for (int i = 0; i < data_array.length(); i++) {
            JSONObject jsonObject = data_array.optJSONObject(i);
            String id = jsonObject.optString("Nameval");
            String Name = jsonObject.optString("Name");
            howOftenName.add(new Bank(id, Name));
        }

    }

    /**
     * Fills the bank list for the mark-as-paid dialog. A non-200 status empties the list and shows
     * the message. Status 200 with an empty array leaves the list as it is.
     */
    private void callbanklistmethod() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.bankaccount(user_id, "API_KEY_PLACEHOLDER", accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("bank_list", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            JSONArray data_array = jsonObject.getJSONArray("data");
                            if (data_array != null && data_array.length() > 0) {
                                passdata_bank_spinner(data_array);
                            }
                        } else {
                            showToast(getContext(), jsonObject.optString("message"));
                            bankName_spinner.clear();
                        }

                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });

    }

    /**
     * ProviderName is the label shown, and id is the value later sent as bank_id.
     */
    private void passdata_bank_spinner(JSONArray data_array) {
        for (int i = 0; i < data_array.length(); i++) {
            JSONObject jsonObject = data_array.optJSONObject(i);
            String id = jsonObject.optString("id");
            String Name = jsonObject.optString("ProviderName");
            bankName_spinner.add(new Bank(id, Name));

        }

    }

    /**
     * Same shape as the bank parser: ProviderName is the label, and id is later sent as card_id.
     */
    private void passdata_card_spinner(JSONArray data_array) {

        for (int i = 0; i < data_array.length(); i++) {
            JSONObject jsonObject = data_array.optJSONObject(i);
            String id = jsonObject.optString("id");
            String Name = jsonObject.optString("ProviderName");
            cardName_spinner.add(new Bank(id, Name));

        }

    }

    /**
     * Same flow as callbanklistmethod, for credit cards. The list feeds the card spinner of the
     * mark-as-paid dialog.
     */
    private void callcardlistmethod() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.creditcard(user_id, "API_KEY_PLACEHOLDER", accessToken);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("credit_card_list", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            JSONArray data_array = jsonObject.getJSONArray("data");
                            if (data_array != null && data_array.length() > 0) {
                                passdata_card_spinner(data_array);
                            }
                        } else {
                            showToast(getContext(), jsonObject.optString("message"));
                            cardName_spinner.clear();
                        }

                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
            }
        });
    }

    /**
     * Draws each Bill_Data as a row and wires its three actions: the mark-as-paid button, the
     * history screen and the settings menu.
     */
    public class BillAdapter extends RecyclerView.Adapter<BillAdapter.MyViewHolder> {
        Context context;
        /**
         * The fragment's billList itself, passed in the constructor. The fragment's clear and
         * append calls are therefore what this adapter shows.
         */
        private ArrayList<Bill_Data> billList;
        private final int[] backgroundColors = new int[]{
                R.color.list_color1,
                R.color.list_color2,
                R.color.list_color3,
                R.color.list_color4,
                R.color.list_color5
        };

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView day_month, tv_billType, tv_amount, tv_due, mark_btn;
            ImageView iv_setting, img_round;
            LinearLayout ll_bank_name;

            public MyViewHolder(View view) {
                super(view);
                ll_bank_name = view.findViewById(R.id.ll_bank_name);
                day_month = view.findViewById(R.id.day_month);
                tv_due = view.findViewById(R.id.tv_due);
                tv_billType = view.findViewById(R.id.tv_billType);
                tv_amount = view.findViewById(R.id.tv_amount);
                mark_btn = view.findViewById(R.id.mark_btn);
                iv_setting = view.findViewById(R.id.iv_setting);
                img_round = view.findViewById(R.id.img_round);

            }
        }


        /**
         * context is the activity given at construction. It is used to start Bill_History from a
         * row.
         */
        public BillAdapter(Context context, ArrayList<Bill_Data> billList) {
            this.context = context;
            this.billList = billList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflating recycler item view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_bill_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Bill_Data data = billList.get(position);

            // These writes go to fragment fields, so after a pass over the list they hold
            // whichever row was bound last. The click handlers below do not read them; they look
            // up billList at the bound position instead.
            id = billList.get(position).getId();
            string_bill = billList.get(position).getBillname();
            string_due_date = billList.get(position).getDueDate();
            interval = billList.get(position).getIntervalday();

            if (billList.get(position).getAmountNew().matches("0")) {
                string_amount = billList.get(position).getAmount();
            } else {
                string_amount = billList.get(position).getAmountNew();
            }

            type_of_bill = billList.get(position).getBillType();
            howname = billList.get(position).getHowname();

            String day_value;

            // Single-digit days get a leading zero: "7" becomes "07", "15" stays as it is, and
            // "07" parses to 7 and comes back as "07". The day then goes before the month text
            // from the server.
            if (Integer.valueOf(billList.get(position).getDay()) < 10) {
                day_value = "0" + Integer.valueOf(billList.get(position).getDay());

            } else {
                day_value = billList.get(position).getDay();
            }


            holder.day_month.setText(day_value + " " + billList.get(position).getMonth());
            holder.tv_due.setText(billList.get(position).getDue());
            holder.tv_billType.setText(billList.get(position).getBillname());

            // amount_new of "0" means no new amount is set, so the original amount applies;
            // otherwise amount_new wins. With amount "120" and amount_new "0" the row shows $120,
            // and with amount_new "80" it shows $80. The mark-as-paid and settings clicks choose
            // the amount the same way.
            if (billList.get(position).getAmountNew().matches("0")) {

                holder.tv_amount.setText("$" + billList.get(position).getAmount());

            } else {

                holder.tv_amount.setText("$" + billList.get(position).getAmountNew());
            }


            // Only the exact text "Due" gets the primary colour and the blue circle; any other
            // value gets the other style. Both branches set the style, because a recycled row
            // keeps the look of the row it showed before.
            if (billList.get(position).getDue().matches("Due")) {
                holder.tv_due.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.img_round.setBackground(getResources().getDrawable(R.drawable.elipse_img_blue));
            } else {
                holder.tv_due.setTextColor(getResources().getColor(R.color.select_calneder));
                holder.img_round.setBackground(getResources().getDrawable(R.drawable.elipse_img_navi_blue));
            }


            // The mark button appears only when mark_as_paid is "1". Otherwise it is GONE, so it
            // takes no space in the row.
            if (billList.get(position).getMarkAsPaid().matches("1")) {
                holder.mark_btn.setVisibility(View.VISIBLE);
            } else {
                holder.mark_btn.setVisibility(View.GONE);
            }

            // Each handler reads billList at click time, at the position captured when the row was
            // bound. Every change to billList is followed by notifyDataSetChanged, which binds the
            // rows again with fresh positions.
            holder.mark_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (billList.get(position).getAmountNew().matches("0")) {
                        call_mark_as_paid_method(billList.get(position).getId(), billList.get(position).getIntervalday(), billList.get(position).getAmount());

                    } else {
                        call_mark_as_paid_method(billList.get(position).getId(), billList.get(position).getIntervalday(), billList.get(position).getAmountNew());
                    }
                }
            });

            // Tapping the row's bank area opens Bill_History for this bill, passing its history_id
            // as an extra.
            holder.ll_bank_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent in = new Intent(context, Bill_History.class);
                    in.putExtra("history_id", billList.get(position).getHistoryId());
                    context.startActivity(in);

                }
            });

            // Passes the row's values, with the amount chosen as for the amount label, so the edit
            // form can open already filled in.
            holder.iv_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (billList.get(position).getAmountNew().matches("0")) {

                        call_setting_method(billList.get(position).getId(), billList.get(position).getBillname(), billList.get(position).getAmount(), billList.get(position).getIntervalday(), billList.get(position).getBillType(), billList.get(position).getHowname());
                    } else {
                        call_setting_method(billList.get(position).getId(), billList.get(position).getBillname(), billList.get(position).getAmountNew(), billList.get(position).getIntervalday(), billList.get(position).getBillType(), billList.get(position).getHowname());
                    }
                }
            });


        }


        @Override
        public int getItemCount() {
            return billList.size();
        }
    }

    /**
     * Returns the index of the first item whose toString equals myString, ignoring case. It
     * returns 0 when nothing matches or the spinner is empty, so a miss selects the first item.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The settings dialog only routes the user. Edit opens the edit form with the row's values and
     * closes this dialog. Delete asks for confirmation and leaves this dialog open. Save and
     * cancel just close it.
     */
    private void call_setting_method(final String id, final String string_bill, final String string_amount, final String interval, final String type_of_bill, final String howname) {

        alertDialog_set = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_set.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_set.setContentView(R.layout.setting_bill_layout);
        alertDialog_set.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_set.setCanceledOnTouchOutside(true);

        ImageView iv_edit = alertDialog_set.findViewById(R.id.iv_edit);
        TextView tv_edit = alertDialog_set.findViewById(R.id.tv_edit);
        ImageView iv_delete = alertDialog_set.findViewById(R.id.iv_delete);
        TextView tv_delete = alertDialog_set.findViewById(R.id.tv_delete);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                call_edit_method(id, string_bill, string_amount, interval, type_of_bill, howname);
                alertDialog_set.cancel();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This dialog stays open behind the confirmation. call_delete_bill closes it
                // through alertDialog_set, but only after the server confirms the delete.
                alertDialog("Are you sure you want to delete this bill", "Yes", "No", id);

            }
        });

        TextView tv_save = alertDialog_set.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                alertDialog_set.cancel();
            }
        });

        TextView tv_cancel = alertDialog_set.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog_set.cancel();
            }

        });

        alertDialog_set.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_set.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_set.show();

    }


    /**
     * A yes/no confirmation. Only the positive button deletes the bill with the given id; the
     * negative button just closes the confirmation.
     */
    public void alertDialog(String msg, String yes, String no, final String id) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive and negative buttons are set, so these two cases cover every
                // button the dialog shows.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        call_delete_bill(id);
                        dialog.dismiss();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg).setPositiveButton(yes, dialogClickListener)
                .setNegativeButton(no, dialogClickListener).show();

    }

    /**
     * Opens the edit form filled with the row's values. ed_date starts with the row's intervalday
     * text, not its dueDate, and that text is sent as the due date unless the user picks a new
     * date.
     */
    private void call_edit_method(final String id, final String string_bill, final String string_amount, final String interval, final String type_of_bill, final String howname) {

        alertDialogedit = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialogedit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogedit.setContentView(R.layout.edit_bill_layout);
        alertDialogedit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogedit.setCanceledOnTouchOutside(true);

        final EditText ed_bill_name = alertDialogedit.findViewById(R.id.ed_bill_name);
        final EditText ed_amount_due = alertDialogedit.findViewById(R.id.ed_amount_due);
        final TextView ed_date = alertDialogedit.findViewById(R.id.ed_date);
        final Spinner spin_type_of_bill = alertDialogedit.findViewById(R.id.spin_type_of_bill);
        final Spinner spin_how_often = alertDialogedit.findViewById(R.id.spin_how_often);

        ed_bill_name.setText(string_bill);
        ed_amount_due.setText(string_amount);
        ed_date.setText(interval);

        ed_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // store the values selected into a Calendar instance
                                final Calendar cal = Calendar.getInstance();
                                cal.set(year, monthOfYear, dayOfMonth);
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                ed_date.setText(dateFormatter.format(cal.getTime()));
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();


            }
        });

        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, billTypeName);
        spin_type_of_bill.setAdapter(adapter);
        // Preselection compares each item's text with the stored bill type, and for how-often with
        // howname, ignoring case. Without a match getIndex gives 0, and the first option is shown.
        spin_type_of_bill.setSelection(getIndex(spin_type_of_bill, type_of_bill));

        ArrayAdapter<Bank> adapter_new = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, howOftenName);
        spin_how_often.setAdapter(adapter_new);
        spin_how_often.setSelection(getIndex(spin_how_often, howname));
        // As in the add dialog, the chosen how-often id goes into the shared pass_how_name field,
        // which save sends.
        spin_how_often.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bank howOften = (Bank) arg0.getSelectedItem();

                pass_how_name = howOften.getId();
                Log.e("pass_how_name", "" + pass_how_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        TextView tv_save = alertDialogedit.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same checks as when adding a bill. With an empty type list, the row's stored
                // type is sent instead of "".
                if (ed_bill_name.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please add bill name");

                } else if (ed_amount_due.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please add amount");

                } else if (ed_date.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please select date");

                } else {

                    call_update_bill(id, ed_bill_name.getText().toString(), spin_type_of_bill.getSelectedItem() == null ? type_of_bill : spin_type_of_bill.getSelectedItem().toString(), ed_amount_due.getText().toString(), ed_date.getText().toString(), pass_how_name);


                    // The form closes as soon as the request is queued, so a server error shows
                    // its toast after the form has gone.
                    alertDialogedit.cancel();


                }
            }
        });

        TextView tv_cancel = alertDialogedit.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogedit.cancel();
            }

        });

        alertDialogedit.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialogedit.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialogedit.show();
    }

    /**
     * Collects the paid amount and a bank account or card, then sends them with the bill id. The
     * bill's intervalday is sent as the date.
     */
    private void call_mark_as_paid_method(final String id, final String intervaldate, final String amount) {

        alertDialog_mark = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_mark.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_mark.setContentView(R.layout.mark_as_paid_bill_layout);
        alertDialog_mark.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog_mark.setCanceledOnTouchOutside(true);

        final EditText ed_amount = alertDialog_mark.findViewById(R.id.ed_amount);
        // The amount starts at the row's amount as shown in the list, and the user can change it
        // before saving.
        ed_amount.setText(amount);

        final RadioGroup RGroup = (RadioGroup) alertDialog_mark.findViewById(R.id.RGroup);
        final RadioButton check_bank_account = (RadioButton) alertDialog_mark.findViewById(R.id.check_bank_account);
        final RadioButton check_credit_card = (RadioButton) alertDialog_mark.findViewById(R.id.check_credit_card);
        final Spinner spin_bank = alertDialog_mark.findViewById(R.id.spin_bank);
        final Spinner spin_card = alertDialog_mark.findViewById(R.id.spin_card);
        rl_bank = alertDialog_mark.findViewById(R.id.rl_bank);
        rl_card = alertDialog_mark.findViewById(R.id.rl_card);

        ArrayAdapter<Bank> adapter = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, bankName_spinner);
        spin_bank.setAdapter(adapter);

        ArrayAdapter<Bank> adapter_card = new ArrayAdapter<Bank>(getActivity(), R.layout.spinner_item_view_new, cardName_spinner);
        spin_card.setAdapter(adapter_card);

        /*
         * If the bank account option is checked, show the bank spinner
         * and hide the card spinner;
         * otherwise show the card spinner layout
         * and hide the bank spinner.
         * */

        if (check_bank_account.isChecked()) {
            rl_bank.setVisibility(View.VISIBLE);
            rl_card.setVisibility(View.GONE);

        } else {
            rl_bank.setVisibility(View.GONE);
            rl_card.setVisibility(View.VISIBLE);
        }

        /*-----------Radiogroup checked change listener-----------*/

        RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checked_id) {
                switch (checked_id) {
                    case R.id.check_bank_account:
                        rl_bank.setVisibility(View.VISIBLE);
                        rl_card.setVisibility(View.GONE);

                        break;

                    case R.id.check_credit_card:
                        rl_bank.setVisibility(View.GONE);
                        rl_card.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });

        /*
         * Bank spinner item selected listener:
         * stores the selected bank id and clears the card id.
         */
        spin_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bank bank = (Bank) arg0.getSelectedItem();

                // Picking a bank blanks card_id. Save sets both ids again from the radio button.
                bank_id = bank.getId();
                card_id = "";

                Log.e("Bank_detais", "Bank ID: " + bank.getId() + ",  Bank Name : " + bank.getName());
                Log.e("id_detais", "Bank ID: " + bank_id + ",  Card id : " + card_id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        /*
         * Card spinner item selected listener:
         * stores the selected card id and clears the bank id.
         * */
        spin_card.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bank card = (Bank) arg0.getSelectedItem();

                card_id = card.getId();
                bank_id = "";

                Log.e("Card_detais", "Card ID: " + card.getId() + ",  Card Name : " + card.getName());
                Log.e("id_detais", "Bank ID: " + bank_id + ",  Card id : " + card_id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        TextView tv_save = alertDialog_mark.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the amount is checked before sending. The dialog stays open while the
                // request runs, and the response handler decides whether to close it.
                if (ed_amount.getText().toString().length() == 0) {

                    showToast(getActivity(), "Please add amount");

                } else {

                    /*
                     * If the bank account option is checked, type is "bank";
                     * otherwise type is "card".
                     */
                    // type, and the id sent with it, follow the radio button: the endpoint in
                    // call_mark_as_paid_bill follows card_id.
                    if (check_bank_account.isChecked()) {
                        type = "bank";
                        bank_id = spin_bank.getSelectedItem() == null ? "" : ((Bank) spin_bank.getSelectedItem()).getId();
                        card_id = "";
                    } else {
                        type = "card";
                        card_id = spin_card.getSelectedItem() == null ? "" : ((Bank) spin_card.getSelectedItem()).getId();
                        bank_id = "";
                    }

                    // intervaldate, the row's intervalday, is sent as the payment date.
                    call_mark_as_paid_bill(id, ed_amount.getText().toString(), type, card_id, bank_id, intervaldate);
                }
            }
        });

        TextView tv_cancel = alertDialog_mark.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog_mark.cancel();
            }

        });

        alertDialog_mark.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_mark.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_mark.show();

    }

    /**
     * Reads the id and token from the LOGIN preferences again instead of from the fields. On
     * status 200 it closes the settings dialog, clears the rows and refetches the stored month and
     * year. Any other status shows the server's message and leaves the settings dialog open.
     */
    private void call_delete_bill(String bill_id) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        SharedPreferences userdetails = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id = userdetails.getString("id", "");
        String accessToken = userdetails.getString("accessToken", "");

        Call<ResponseBody> call = restInterface.billdelete(user_id, bill_id, "API_KEY_PLACEHOLDER", accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("delete_bill", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {

                            pd.dismiss();
                            // alertDialog_set is the settings dialog this delete started from. It
                            // is closed here and nowhere else after a delete.
                            alertDialog_set.cancel();
                            if (billList.size() != 0) {
                                billList.clear();
                            }

                            call_bill_list_method(month, string_year);

                        } else {
                            pd.dismiss();
                            Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    // If the body cannot be read or parsed, for example a null body on a
                    // non-success HTTP status, only the progress dialog is removed and nothing is
                    // reported.
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                if (isAdded()) {
                    showToast(getActivity(), Utils.NO_NETWORK);
                }
            }
        });

    }

    /**
     * Sends the payment together with the chosen account id. On status 200 it closes the
     * mark-as-paid dialog and refetches the stored month and year.
     */
    private void call_mark_as_paid_bill(String bill_id, String amount, String type, String card_id, String bank_id, String date) {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        SharedPreferences userdetails = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id = userdetails.getString("id", "");
        String accessToken = userdetails.getString("accessToken", "");


        Call<ResponseBody> call;

        // The endpoint is chosen from card_id. An empty card_id sends the bank variant with
        // bank_id. Save blanks the id of the option not chosen, so this agrees with type.
        if (TextUtils.isEmpty(card_id)) {

            call = restInterface.markaspaid_bank(user_id, bill_id, "API_KEY_PLACEHOLDER", accessToken, amount, type, bank_id, date);

        } else {

            call = restInterface.markaspaid_card(user_id, bill_id, "API_KEY_PLACEHOLDER", accessToken, amount, type, card_id, date);

        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("mark_as_paid", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {

                            pd.dismiss();
                            alertDialog_mark.cancel();
                            if (billList.size() != 0) {
                                billList.clear();
                            }

                            call_bill_list_method(month, string_year);

                        } else {
                            // A non-200 status also closes the dialog and shows the server's
                            // message, so the user has to open it again to retry.
                            pd.dismiss();
                            alertDialog_mark.cancel();
                            Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Any failure to read or parse the body, including a null body from a
                    // non-success HTTP status, closes the dialog and shows this fixed balance
                    // message instead of a server message.
                    ex.getLocalizedMessage();
                    pd.dismiss();
                    alertDialog_mark.cancel();
                    Toast.makeText(getActivity(), "Card have no balance", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                // A network failure leaves the mark-as-paid dialog open, so the same values can be
                // sent again with its save button.
                pd.dismiss();
                if (isAdded()) {
                    showToast(getActivity(), Utils.NO_NETWORK);
                }
            }
        });

    }

    /**
     * Sends the edited fields for bill_id. how_name is the Nameval id of the chosen how-often
     * option, taken from pass_how_name.
     */
    private void call_update_bill(String bill_id, String string_bill, String string_type_of_bill, String string_amount, String string_due_date, String how_name) {

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);
        SharedPreferences userdetails = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        String user_id = userdetails.getString("id", "");
        String accessToken = userdetails.getString("accessToken", "");


        Call<ResponseBody> call = restInterface.billupdate(user_id, bill_id, "API_KEY_PLACEHOLDER", accessToken, string_bill, string_type_of_bill, string_amount, string_due_date, how_name);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("update_bill", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            // getJSONObject throws when data is missing or is not an object. A 200
                            // reply without a data object therefore goes to the inner catch, which
                            // shows the message and does not reload the rows.
                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                            pd.dismiss();

                            alertDialogedit.cancel();

                            if (billList.size() != 0) {
                                billList.clear();
                            }

                            call_bill_list_method(month, string_year);

                        } else {
                            pd.dismiss();
                            showToast(getActivity(), jsonObject.optString("message"));
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                if (isAdded()) {
                    showToast(getActivity(), Utils.NO_NETWORK);
                }
            }
        });

    }

    /**
     * Uses the user_id and accessToken fields read in initview. Success reloads the month stored
     * in the fields, which may differ from the month of the new bill's due date.
     */
    private void call_add_bill(String name_bill, String type_of_bill, String amount, String date, String how_name) {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();
        final SendAPI restInterface = retrofit.create(SendAPI.class);

        Call<ResponseBody> call = restInterface.billstore(user_id, "API_KEY_PLACEHOLDER", accessToken, name_bill, type_of_bill, amount, date, how_name);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str_response = response.body().string();
                    JSONObject jsonObject = new JSONObject(str_response);
                    Log.e("add_bill", "" + str_response);
                    try {
                        if (jsonObject.optString("status").matches("200")) {
                            // As in call_update_bill, a 200 reply needs a data object before the
                            // dialog closes and the rows reload.
                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                            pd.dismiss();

                            alertDialog_add_bill.cancel();

                            if (billList.size() != 0) {
                                billList.clear();
                            }

                            call_bill_list_method(month, string_year);

                        } else {
                            pd.dismiss();
                            showToast(getActivity(), jsonObject.optString("message"));
                        }
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception ex) {
                    ex.getLocalizedMessage();
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                if (isAdded()) {
                    showToast(getActivity(), Utils.NO_NETWORK);
                }
            }
        });
    }

    /**
     * Draws the month strip. The selected flag is kept on each Month, and setSelected moves it
     * while remembering the index in preferences.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        private ArrayList<Month> horizontalList;
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        /**
         * Must be built while the fragment is attached, because getContext supplies the
         * preferences. It also sets the fragment's mPref and mEditor, which setSelected relies on.
         */
        private HorizontalAdapter(ArrayList<Month> horizontalList) {
            this.horizontalList = horizontalList;
            mPref = getContext().getSharedPreferences("person", Context.MODE_PRIVATE);
            mEditor = mPref.edit();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflating recycler item view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            holder.txtView.setText(horizontalList.get(position).getName());

            // Both branches set the background and the text colour, because a recycled label keeps
            // the look of the label it showed before.
            if (horizontalList.get(position).isSelected()) {
                holder.txtView.setBackground(getResources().getDrawable(R.drawable.oval_shap));
                holder.txtView.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.txtView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                holder.txtView.setTextColor(getResources().getColor(R.color.month_color));

            }

        }

        // The previously selected month index is kept in the "person" preferences
        private void setSelected(int pos) {
            try {
                // The stored index is read before it is overwritten, so the previous month loses
                // its mark; with nothing stored, index 0, JAN, is cleared. commit writes at once,
                // so the next tap reads the new index. Example: stored 2, tap 6 clears MAR, stores
                // 6 and marks JUL.
                if (horizontalList.size() > 1) {
                    horizontalList.get(mPref.getInt("position", 0)).setSelected(false);
                    mEditor.putInt("position", pos);
                    mEditor.commit();
                }
                horizontalList.get(pos).setSelected(true);
                // Notifies through the fragment's horizontalAdapter field, which in this fragment
                // refers to this same adapter.
                horizontalAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                // An out-of-range index, whether stored or passed in, throws and is only printed
                // here.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView txtView;
            private LinearLayout ll_tv;


            public MyViewHolder(View view) {
                super(view);
                txtView = view.findViewById(R.id.txtView);
                ll_tv = view.findViewById(R.id.ll_tv);

            }
        }
    }
}
