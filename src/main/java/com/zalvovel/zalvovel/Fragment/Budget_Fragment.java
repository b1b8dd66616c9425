/*
 * Shows a user's budgets for one month as a swipeable list, and lets them add, edit and delete
 * budgets through dialogs backed by Retrofit calls. onResume loads the current month into
 * budgetList, which is the same list BudgetsDetailsAdapter draws, and loads the category tree into
 * categoryList. Picking a category sets textFromItemClick and catId and fetches that category's
 * month types into mtm. The month types become radio buttons whose ids set textFromRB, which picks
 * the store or update endpoint on save. The month strip saves its index under "position" in the
 * "person" preferences, and that index is read back to reload the month after a save.
 */
package com.zalvovel.zalvovel.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.ExpandableListAdapter;
import com.zalvovel.zalvovel.Adapter.ThreeLevelListAdapter;
import com.zalvovel.zalvovel.Model.Budget_Category;
import com.zalvovel.zalvovel.Model.Child;
import com.zalvovel.zalvovel.Model.Child_;
import com.zalvovel.zalvovel.Model.Datum;
import com.zalvovel.zalvovel.Model.Month;
import com.zalvovel.zalvovel.Model.monthtype_api.MonthType;
import com.zalvovel.zalvovel.Model.monthtype_api.MonthTypeModal;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Tools.Edittext_roboto_slab_regualr;
import com.zalvovel.zalvovel.Tools.TextView_roboto_slab_regular;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;
import com.zalvovel.zalvovel.extras.RecyclerItemTouchHelper;
import com.zalvovel.zalvovel.minterface.ExpandableItemClick;
import com.zalvovel.zalvovel.minterface.ExpandableItemRefresh;
import com.zalvovel.zalvovel.minterface.RecyclerItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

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
 * Handles three callbacks itself: onItemClick receives the category name picked in the tree,
 * onItemRefresh redraws the tree, and onSwiped starts deleting a swiped budget row. Both inner
 * adapters are non-static, so they can reach the fragment's fields and methods directly.
 */
public class Budget_Fragment extends Fragment implements ExpandableItemClick, ExpandableItemRefresh, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    TextView tv_year_name, tv_month_name;
    Spinner spin_year;
    RecyclerView rvList_month;
    /**
     * The edit dialog, replaced by a new Dialog each time update_budget runs.
     */
    Dialog alertDialog_update;
    /**
     * alertDialog_add is rebuilt by each add_budget call. alertDialog_add_category is rebuilt each
     * time either budget dialog opens the category picker.
     */
    Dialog alertDialog_add, alertDialog_add_category;
    ImageView ivDrawer;
    Toolbar mToolbar;
    ImageView ivAdd;
    RecyclerView rvItems;
    LinearLayout ll_cal;
    /**
     * Reads budgetList itself rather than a copy, so every clear or add on that field shows up
     * after a notify.
     */
    BudgetsDetailsAdapter budgetsDetailsAdapter;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Assigned in the HorizontalAdapter constructor from the "person" preferences. It holds the
     * selected month index under "position", which showMessage reads back to reload that month.
     */
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    /**
     * Read from the "LOGIN" preferences in initview, each defaulting to an empty string. user_id
     * and accessToken go out with most requests.
     */
    String user_id, email, accessToken;
    /**
     * Top level of the category tree. passdata_budget_category assigns a fresh list here rather
     * than clearing this one; getCatType and the category picker read it.
     */
    ArrayList<Budget_Category> categoryList = new ArrayList<>();
    /**
     * Working lists for the second and third levels. Each parse assigns a new list and returns it
     * to the parent category, so these fields end up pointing at the last list built.
     */
    List<Child> categoryList_one = new ArrayList<>();
    ArrayList<Child_> categoryList_two = new ArrayList<>();
    /**
     * Budgets of the displayed month, in server order. Positions in this list are the row
     * positions of rvItems, which is why swipe, edit and delete all index into it.
     */
    ArrayList<Datum> budgetList = new ArrayList<>();
    /**
     * Twelve Month entries with JAN at index 0, so a strip index plus one is the calendar month.
     */
    private ArrayList<Month> horizontalList = new ArrayList<>();
    View view_Group = null;
    ExpandableListView expListView;
    ThreeLevelListAdapter threeLevelListAdapterAdapter;
    ExpandableListAdapter listAdapter;
    /**
     * Name of the chosen category. getCatType looks it up by name to set catId, and an empty value
     * makes save report that no category is chosen.
     */
    String textFromItemClick = "";
    /**
     * Id of the checked month-type radio button, held as a string. The values "1", "2" and "3"
     * choose between the three store endpoints and the three update endpoints. add_budget resets
     * it to empty.
     */
    String textFromRB = "";
    /**
     * These views belong to whichever budget dialog opened last; add_budget and update_budget both
     * reassign them before wiring their listeners.
     */
    CheckBox check_term;
    RadioGroup RGroup;
    RadioButton rbMonth1, rbMonth2, rbMonth3;
    TextView_roboto_slab_regular tvAmount;
    LinearLayout layoutCheckBox;
    RelativeLayout layoutAmount;
    LinearLayout layoutRadio;
    /**
     * Sent with every store and update call: "1" when rbCheckYou is checked at save time,
     * otherwise "2".
     */
    String monthTypes = "1";
    /**
     * Category id sent with store and update. getCatType sets it from the tree, and update_budget
     * sets it from the budget being edited.
     */
    String catId = "";
    /**
     * Maps a second-level category name to its third-level names. This map and data are fields;
     * the picker fills them each time it opens and hands them to ThreeLevelListAdapter.
     */
    LinkedHashMap<String, String[]> categories3_final = new LinkedHashMap<>();
    List<LinkedHashMap<String, String[]>> data = new ArrayList<>();
    /**
     * The last month-type response that came back with HTTP 200. Radio buttons are built from its
     * data. It stays null until the first such response, and while it is null no buttons are
     * added.
     */
    MonthTypeModal mtm;
    // True while a month type request is on its way; the editor waits for it.
    boolean monthTypePending;
    /**
     * rbCheckYou maps to monthTypes "1" and rbCheckUs maps to "2".
     */
    RadioButton rbCheckYou, rbCheckUs;
    String formattedDate;
    JSONArray jsonArray;
    JSONObject jsonObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires all of its views through initview before handing it back.
        View rootView = inflater.inflate(R.layout.budget_view, container, false);
        initview(rootView);
        return rootView;
    }

    /**
     * Two-digit month and four-digit year that onResume computes for its load.
     */
    String month, string_year;

    /**
     * Builds the screen: the budget list with swipe-to-delete, a five-year spinner mirrored in
     * tv_year_name, the current month name, and a twelve-month strip whose taps reload the budgets
     * for that month.
     */
    @SuppressLint("SetTextI18n")
    private void initview(View view) {

        // Missing keys yield empty strings, which are then sent with requests as they are.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");

        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ivDrawer = (ImageView) view.findViewById(R.id.ivDrawer);
        ivDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer();
            }
        });
        ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_budget();
            }
        });
        rvItems = (RecyclerView) view.findViewById(R.id.rvList);
        // budgetList is passed by reference, so the adapter and the fragment share one list.
        budgetsDetailsAdapter = new BudgetsDetailsAdapter(getActivity(), budgetList);
        rvItems.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvItems.setLayoutManager(layoutManager);
        rvItems.setItemAnimator(new DefaultItemAnimator());
        rvItems.setAdapter(budgetsDetailsAdapter);
        // The callback gets no drag directions, LEFT as its swipe direction and this fragment as
        // listener, so a left swipe on a row reaches onSwiped.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvItems);


        // The current year and the four years before it, newest first. With a current year Y the
        // items are Y, Y-1, Y-2, Y-3 and Y-4.
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = thisYear; i >= thisYear - 4; i--) {
            years.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_view_year, years);
        spin_year = (Spinner) view.findViewById(R.id.spin_year);
        spin_year.setAdapter(adapter);
        // getIndex returns 0 here, since the list starts with this year.
        spin_year.setSelection(getIndex(spin_year, String.valueOf(thisYear)));

        ll_cal = (LinearLayout) view.findViewById(R.id.ll_cal);
        tv_year_name = (TextView) view.findViewById(R.id.tv_year_name);
        tv_year_name.setText(String.valueOf(thisYear));
        tv_month_name = (TextView) view.findViewById(R.id.tv_month_name);

        // The calendar block and both labels open the year spinner's dropdown instead of having
        // pickers of their own.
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
        // Choosing a year only relabels tv_year_name and does not reload anything; the next month
        // tap reads the year from that label.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String year = spin_year.getSelectedItem().toString().trim();
                tv_year_name.setText(year);
                Log.e("year_name", "" + year);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Calendar cal = Calendar.getInstance();
        // "MMMM" gives the full month name in the device's default locale, such as "March".
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        String month_name = month_date.format(cal.getTime());
        tv_month_name.setText(month_name);

        rvList_month = (RecyclerView) view.findViewById(R.id.rvList_month);

        // The list is a field, so it is cleared first. Otherwise a second onCreateView on the same
        // fragment would show twenty-four months.
        horizontalList.clear();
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


        // The constructor also sets mPref and mEditor, so setSelected and showMessage can only
        // work after this line.
        horizontalAdapter = new HorizontalAdapter(horizontalList);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvList_month.setLayoutManager(horizontalLayoutManagaer);
        rvList_month.setAdapter(horizontalAdapter);

        // Calendar.MONTH is zero-based. For March it is 2, so mont_num is 3 and index 2 (MAR) is
        // selected.
        int mont_num = Calendar.getInstance().get(Calendar.MONTH) + 1;
        horizontalAdapter.setSelected(mont_num - 1);

        // A tap selects that month in the strip, sets its full name and reloads budgets for that
        // month, using the year shown in tv_year_name.
        rvList_month.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        try {
                            horizontalAdapter.setSelected(position);
                            Log.e("position", "" + position);

                            // passdata appends, so the old month's rows are dropped before the
                            // request.
                            if (budgetList.size() != 0) {
                                budgetList.clear();
                            }
                            // Each branch maps an index to a month name and a two-digit month:
                            // index 9 becomes "October" and "10". The patterns are plain digits,
                            // so matches acts as an exact string comparison.
                            if (String.valueOf(position).matches("0")) {
                                tv_month_name.setText("January");
                                callbudgetslistmethod("01", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("1")) {
                                tv_month_name.setText("February");
                                callbudgetslistmethod("02", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("2")) {
                                tv_month_name.setText("March");
                                callbudgetslistmethod("03", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("3")) {
                                tv_month_name.setText("April");
                                callbudgetslistmethod("04", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("4")) {
                                tv_month_name.setText("May");
                                callbudgetslistmethod("05", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("5")) {
                                tv_month_name.setText("June");
                                callbudgetslistmethod("06", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("6")) {
                                tv_month_name.setText("July");
                                callbudgetslistmethod("07", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("7")) {
                                tv_month_name.setText("August");
                                callbudgetslistmethod("08", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("8")) {
                                tv_month_name.setText("September");
                                callbudgetslistmethod("09", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("9")) {
                                tv_month_name.setText("October");
                                callbudgetslistmethod("10", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("10")) {
                                tv_month_name.setText("November");
                                callbudgetslistmethod("11", tv_year_name.getText().toString());
                            } else if (String.valueOf(position).matches("11")) {
                                tv_month_name.setText("December");
                                callbudgetslistmethod("12", tv_year_name.getText().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));

    }


    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume, so returning to the screen loads the current month of the
        // current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int mont = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Log.e("month", "" + mont);
        Log.e("year", "" + year);
        // Zero-pads to two digits: 7 becomes "07", and 11 stays "11".
        if (mont < 10) {
            month = "0" + mont;
        } else {
            month = String.valueOf(mont);
        }
        string_year = String.valueOf(year);

        // Cleared first because passdata appends to this list.
        if (budgetList.size() != 0) {
            budgetList.clear();
        }
        callbudgetslistmethod(month, string_year);

        // The category tree is fetched again on each resume. The picker in add_budget_cateogry has
        // nothing to list until the tree arrives.
        callGet_budgets_category_method();
    }

    /**
     * Opens the new-budget dialog. Its category field opens the picker, which fills RGroup with
     * month types; save checks the fields required by the chosen type and sends the form to
     * call_get_storeBudget.
     */
    private void add_budget() {
        // Each new budget starts with no category or type, whatever the previous dialog chose.
        textFromItemClick = "";
        catId = "";
        textFromRB = "";
        alertDialog_add = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_add.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_add.setContentView(R.layout.add_budget_layout);
        // Transparent window background, so only the layout's own drawing shows.
        alertDialog_add.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog_add.setCanceledOnTouchOutside(true);

        TextView tv_cancel, tv_save, spin_ad_dryer_type;
        Edittext_roboto_slab_regualr ed_amount;

        tv_cancel = (TextView) alertDialog_add.findViewById(R.id.tv_cancel);
        tv_save = (TextView) alertDialog_add.findViewById(R.id.tv_save);
        spin_ad_dryer_type = (TextView) alertDialog_add.findViewById(R.id.spin_ad_dryer_type);
        // layoutTwo holds the spend-amount and month-count fields that only the every-few-months
        // type uses.
        LinearLayout layoutTwo = (LinearLayout) alertDialog_add.findViewById(R.id.layoutTwo);
        RGroup = (RadioGroup) alertDialog_add.findViewById(R.id.RGroup);
        layoutCheckBox = (LinearLayout) alertDialog_add.findViewById(R.id.layoutCheckBox);
        check_term = (CheckBox) alertDialog_add.findViewById(R.id.check_term);
        layoutRadio = (LinearLayout) alertDialog_add.findViewById(R.id.layoutRadio);
        tvAmount = (TextView_roboto_slab_regular) alertDialog_add.findViewById(R.id.tvAmount);
        layoutAmount = (RelativeLayout) alertDialog_add.findViewById(R.id.layoutAmount);
        rbCheckYou = (RadioButton) alertDialog_add.findViewById(R.id.check_you);
        rbCheckUs = (RadioButton) alertDialog_add.findViewById(R.id.check_us);

        ed_amount = (Edittext_roboto_slab_regualr) alertDialog_add.findViewById(R.id.ed_amount);

        EditText etAmount = (EditText) alertDialog_add.findViewById(R.id.etAmount);
        EditText etMonth = (EditText) alertDialog_add.findViewById(R.id.etMonth);


        // Starts with the single amount field shown; layoutTwo appears only after an
        // every-few-months choice.
        layoutTwo.setVisibility(View.GONE);
        // Defaults are the checkbox on and "you" selected, so an untouched form sends monthTypes
        // "1".
        check_term.setChecked(true);
        rbCheckYou.setChecked(true);
        RGroup.getCheckedRadioButtonId();

        // Fires when a month-type button is checked; the buttons themselves are added later by the
        // category picker. The layout follows the button's text: "Every Few Months" swaps in
        // layoutTwo, "once" shows the amount without the checkbox, and anything else shows both
        // the amount and the checkbox.
        RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) alertDialog_add.findViewById(checkedId);

                if (rb.getText().toString().equalsIgnoreCase("Every Few Months")) {
                    if (rb.isChecked()) {
                        layoutCheckBox.setVisibility(View.GONE);
                        layoutAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        layoutTwo.setVisibility(View.VISIBLE);
                    }
                } else if (rb.getText().toString().equalsIgnoreCase("once")) {
                    layoutCheckBox.setVisibility(View.GONE);
                    layoutAmount.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                } else {
                    layoutCheckBox.setVisibility(View.VISIBLE);
                    layoutAmount.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                    rb.setChecked(true);
                }
                // Button ids are the month type ids from mtm, so this records the type used for
                // validation and for the endpoint choice.
                textFromRB = String.valueOf(rb.getId());
            }
        });

        // The picker gets this dialog's label, radio layout and RGroup, so it can write the chosen
        // name and rebuild the month-type buttons here.
        spin_ad_dryer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_budget_cateogry(spin_ad_dryer_type, layoutRadio, RGroup, alertDialog_add);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog_add.cancel();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean flagValidationChecked = true;

                // Type "2" requires both the spend amount and the month count. Any other type, or
                // no type at all, requires the amount and a chosen category with type "1" or "3".
                if (textFromRB.equalsIgnoreCase("2")) {
                    if (TextUtils.isEmpty(etAmount.getText().toString().trim())) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter spend amount.", getActivity(), 1, "Empty fields");

                        flagValidationChecked = false;
                    } else if (TextUtils.isEmpty(etMonth.getText().toString().trim())) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter month.", getActivity(), 1, "Empty fields");
                        flagValidationChecked = false;
                    }
                } else {
                    if (TextUtils.isEmpty(ed_amount.getText().toString())) {
                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter amount.", getActivity(), 1, "Empty fields");
                        flagValidationChecked = false;
                    } else if (TextUtils.isEmpty(textFromItemClick) || !textFromRB.matches("[13]")) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please select category.", getActivity(), 1, "Empty fields");

                        flagValidationChecked = false;
                    }
                }

                // Computed before the validity check, but used only when the request is sent.
                if (rbCheckYou.isChecked()) {
                    monthTypes = "1";
                } else {
                    monthTypes = "2";
                }

                if (flagValidationChecked) {
                    // The dialog closes before the request. All three text values go along, and
                    // call_get_storeBudget uses the ones its type needs.
                    alertDialog_add.cancel();
                    call_get_storeBudget(ed_amount.getText().toString(), etAmount.getText().toString(), etMonth.getText().toString(), check_term.isChecked());
                }
            }
        });
        // Keeps the keyboard hidden when the dialog appears, and makes the window full width with
        // a height that fits its content.
        alertDialog_add.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_add.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_add.show();
    }

    /**
     * Posts a new budget. The endpoint and its fields follow textFromRB, a progress dialog covers
     * the request, and a success status opens showMessage, whose OK reloads the list.
     */
    private void call_get_storeBudget(String amount, String sAmount, String month, boolean checked) {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        // The checkbox travels as a flag: 1 when checked, 0 otherwise.
        int check = checked ? 1 : 0;

        // A Retrofit instance is built for each request from the shared base URL and HTTP client
        // in Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = null;

        // Type "1" sends the plain amount. Type "2" sends the every-few-months fields: the month
        // count as everyFewMonths and the spend amount as amount. Type "3" sends the amount plus
        // the checkbox as "1" or "0".
        if (textFromRB.equalsIgnoreCase("1")) {
            //callAPI 1
            call = restInterface.budgetsstore1(user_id, "YOUR_APP_KEY", accessToken, catId, amount, textFromRB, monthTypes);
        } else if (textFromRB.equalsIgnoreCase("2")) {
            //callAPI2
            call = restInterface.budgetsstore2(user_id, "YOUR_APP_KEY", accessToken, catId, month, sAmount, textFromRB, monthTypes);
        } else if (textFromRB.equalsIgnoreCase("3")) {
            //callAPI3
            call = restInterface.budgetsstore3(user_id, "YOUR_APP_KEY", accessToken, catId, amount, textFromRB, String.valueOf(check), monthTypes);
        }

        // Success is decided by the "status" field of the JSON body being the string "200", not by
        // the HTTP code.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);

                    Log.e("over_view", "" + str);

                    try {
                        if (data.optString("status").matches("200")) {
                            showMessage(data.getString("message"), getActivity(), 2, "");
                            pd.dismiss();
                        } else {
                            // Any other status closes the progress dialog without a message to the
                            // user.
                            pd.dismiss();
                        }

                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    // A null body or JSON that does not parse ends here: the progress dialog
                    // closes and nothing else is shown.
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                // The callback can arrive after the fragment is detached, when getActivity returns
                // null; isAdded keeps the toast from running then.
                if (isAdded()) showToast(getActivity(), Utils.NO_NETWORK);
            }
        });
    }

    /**
     * Same flow as call_get_storeBudget, but it also sends bid, so the server updates that budget
     * instead of creating a new one.
     */
    private void call_get_updatebudget(String amount, String sAmount, String month, boolean checked, String bid) {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();
        int check = checked ? 1 : 0;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = null;

        // Same three-way choice on textFromRB as the store call, with bid added to each request.
        if (textFromRB.equalsIgnoreCase("1")) {
            //callAPI 1
            call = restInterface.updatebudget1(user_id, bid, "YOUR_APP_KEY", accessToken, catId, amount, textFromRB, monthTypes);
        } else if (textFromRB.equalsIgnoreCase("2")) {
            //callAPI2
            call = restInterface.updatebudget2(user_id, bid, "YOUR_APP_KEY", accessToken, catId, month, sAmount, textFromRB, monthTypes);
        } else if (textFromRB.equalsIgnoreCase("3")) {
            //callAPI3
            call = restInterface.updatebudget3(user_id, bid, "YOUR_APP_KEY", accessToken, catId, amount, textFromRB, String.valueOf(check), monthTypes);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);

                    Log.e("over_view", "" + str);

                    try {
                        if (data.optString("status").matches("200")) {
                            showMessage(data.getString("message"), getActivity(), 2, "");
                            pd.dismiss();

                        } else {
                            pd.dismiss();
                        }

                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                if (isAdded()) showToast(getActivity(), Utils.NO_NETWORK);
            }
        });
    }

    /**
     * Shows a server message with an OK button. Only the OK button's handler reloads the list
     * after a store or update.
     */
    public void showMessage(String text, Context context, int i, String title) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(title)
                .setMessage(text)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // reload the budgets of the month and year shown in the strip and header
                        int month = mPref.getInt("position", 0) + 1;
                        // The strip index saved by setSelected, plus one, gives the month: a saved
                        // 4 becomes "05" for May. The year comes from the header label, and the
                        // list is emptied first because passdata appends.
                        budgetList.clear();
                        callbudgetslistmethod(month < 10 ? "0" + month : String.valueOf(month), tv_year_name.getText().toString());
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Opens the edit dialog for budgetList[position], prefilled from that budget. The month-type
     * buttons are built from mtm, so mtm must already hold the types for this budget's category,
     * which is why callers reach this through openEditorAfterMonthTypes.
     */
    private void update_budget(int position, String id) {
        alertDialog_update = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_update.setContentView(R.layout.update_budget_layout);
        alertDialog_update.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog_update.setCanceledOnTouchOutside(true);

        TextView tv_cancel, tv_save, spin_ad_dryer_type;
        Edittext_roboto_slab_regualr ed_amount;

        tv_cancel = (TextView) alertDialog_update.findViewById(R.id.tv_cancel);
        tv_save = (TextView) alertDialog_update.findViewById(R.id.tv_save);
        spin_ad_dryer_type = (TextView) alertDialog_update.findViewById(R.id.spin_ad_dryer_type);
        ed_amount = (Edittext_roboto_slab_regualr) alertDialog_update.findViewById(R.id.ed_amount);
        LinearLayout layoutTwo = (LinearLayout) alertDialog_update.findViewById(R.id.layoutTwo);
        RGroup = (RadioGroup) alertDialog_update.findViewById(R.id.RGroup);
        check_term = (CheckBox) alertDialog_update.findViewById(R.id.check_term);

        rbMonth1 = (RadioButton) alertDialog_update.findViewById(R.id.check_male);
        rbMonth2 = (RadioButton) alertDialog_update.findViewById(R.id.check_female);
        rbMonth3 = (RadioButton) alertDialog_update.findViewById(R.id.check_other);

        layoutCheckBox = (LinearLayout) alertDialog_update.findViewById(R.id.layoutCheckBox);
        tvAmount = (TextView_roboto_slab_regular) alertDialog_update.findViewById(R.id.tvAmount);

        EditText etAmount = (EditText) alertDialog_update.findViewById(R.id.etAmount);
        EditText etMonth = (EditText) alertDialog_update.findViewById(R.id.etMonth);

        layoutAmount = (RelativeLayout) alertDialog_update.findViewById(R.id.layoutAmount);
        layoutRadio = (LinearLayout) alertDialog_update.findViewById(R.id.layoutRadio);
        rbCheckYou = (RadioButton) alertDialog_update.findViewById(R.id.check_you);
        rbCheckUs = (RadioButton) alertDialog_update.findViewById(R.id.check_us);

        layoutTwo.setVisibility(View.GONE);

        // position indexes budgetList directly. The list must not have been reloaded between
        // taking the position and opening this dialog.
        spin_ad_dryer_type.setText(budgetList.get(position).getName());

        // Rebuilt each time the dialog opens. Every mtm entry becomes a radio button whose id is
        // the parsed month type id, so the ids must be numeric.
        RGroup.removeAllViews();
        if (mtm != null) {

            for (int i = 0; i < mtm.getData().size(); i++) {

                RadioButton radioButton = new RadioButton(getActivity());
                radioButton.setText(mtm.getData().get(i).getText());
                radioButton.setId(Integer.parseInt(mtm.getData().get(i).getId()));
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                RGroup.addView(radioButton, rprms);

                // Only the first three entries get a preset. Index 0 shows the amount and the
                // checkbox, index 1 shows layoutTwo filled with the amount and everyFewMonths, and
                // index 2 only checks its button. A preset applies when the budget's monthType
                // equals that button's id: a second entry with id "2" and a monthType of "2"
                // select the every-few-months layout.
                if (i == 0 && budgetList.get(position).getMonthType().equalsIgnoreCase(String.valueOf(radioButton.getId()))) {
                    radioButton.setChecked(true);
                    layoutCheckBox.setVisibility(View.VISIBLE);
                    layoutAmount.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                } else if (i == 1 && budgetList.get(position).getMonthType().equalsIgnoreCase(String.valueOf(radioButton.getId()))) {
                    radioButton.setChecked(true);
                    layoutCheckBox.setVisibility(View.GONE);
                    layoutAmount.setVisibility(View.GONE);
                    tvAmount.setVisibility(View.GONE);
                    layoutTwo.setVisibility(View.VISIBLE);
                    etAmount.setText(budgetList.get(position).getAmount());
                    etMonth.setText(budgetList.get(position).getEveryFewMonths());
                } else if (i == 2 && budgetList.get(position).getMonthType().equalsIgnoreCase(String.valueOf(radioButton.getId()))) {
                    radioButton.setChecked(true);
                    layoutTwo.setVisibility(View.GONE);
                }
            }
        }

        // "1" or "0" checks "you" and "2" checks "us"; any other value leaves the layout's
        // default.
        if (budgetList.get(position).getMonthTypes().equalsIgnoreCase("1")) {
            rbCheckYou.setChecked(true);
        } else if (budgetList.get(position).getMonthTypes().equalsIgnoreCase("2")) {
            rbCheckUs.setChecked(true);
        } else if (budgetList.get(position).getMonthTypes().equalsIgnoreCase("0")) {
            rbCheckYou.setChecked(true);
        }

        // Seeds the shared selection from the budget, so saving without touching the pickers sends
        // the same category and type again.
        textFromRB = budgetList.get(position).getMonthType();
        textFromItemClick = budgetList.get(position).getName();
        catId = budgetList.get(position).getCatid();

        ed_amount.setText(budgetList.get(position).getAmount());
        // A leftoverAmount of "1" turns the checkbox on.
        check_term.setChecked(budgetList.get(position).getLeftoverAmount().equals("1"));

        RGroup.getCheckedRadioButtonId();

        // Same layout switching as in add_budget, applied to this dialog's views.
        RGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) alertDialog_update.findViewById(checkedId);

                if (rb.getText().toString().equalsIgnoreCase("Every Few Months")) {
                    if (rb.isChecked()) {
                        layoutCheckBox.setVisibility(View.GONE);
                        layoutAmount.setVisibility(View.GONE);
                        tvAmount.setVisibility(View.GONE);
                        layoutTwo.setVisibility(View.VISIBLE);
                    }
                } else if (rb.getText().toString().equalsIgnoreCase("once")) {
                    layoutCheckBox.setVisibility(View.GONE);
                    layoutAmount.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                } else {
                    layoutCheckBox.setVisibility(View.VISIBLE);
                    layoutAmount.setVisibility(View.VISIBLE);
                    tvAmount.setVisibility(View.VISIBLE);
                    layoutTwo.setVisibility(View.GONE);
                    rb.setChecked(true);
                }
                textFromRB = String.valueOf(rb.getId());
            }
        });

        spin_ad_dryer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_budget_cateogry(spin_ad_dryer_type, layoutRadio, RGroup, alertDialog_update);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog_update.cancel();
            }
        });

        // Validation mirrors add_budget; on success, id names the budget to update.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean flagValidationChecked = true;

                if (textFromRB.equalsIgnoreCase("2")) {
                    if (TextUtils.isEmpty(etAmount.getText().toString().trim())) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter spend amount.", getActivity(), 1, "Empty fields");

                        flagValidationChecked = false;
                    } else if (TextUtils.isEmpty(etMonth.getText().toString().trim())) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter month.", getActivity(), 1, "Empty fields");
                        flagValidationChecked = false;
                    }
                } else {
                    if (TextUtils.isEmpty(ed_amount.getText().toString())) {
                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please enter amount.", getActivity(), 1, "Empty fields");
                        flagValidationChecked = false;
                    } else if (TextUtils.isEmpty(textFromItemClick) || !textFromRB.matches("[13]")) {

                        Constants cs = new Constants(getActivity());
                        cs.showMessage("Please select category.", getActivity(), 1, "Empty fields");

                        flagValidationChecked = false;
                    }
                }

                if (rbCheckYou.isChecked()) {
                    monthTypes = "1";
                } else {
                    monthTypes = "2";
                }

                if (flagValidationChecked) {
                    alertDialog_update.cancel();

                    call_get_updatebudget(ed_amount.getText().toString(), etAmount.getText().toString(), etMonth.getText().toString(), check_term.isChecked(), id);
                }
            }
        });
        alertDialog_update.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_update.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_update.show();
    }

    /**
     * Category picker shared by both budget dialogs; the label, radio group and dialog passed in
     * belong to the caller. It lists categoryList as a three-level tree. Save writes the chosen
     * name into the label and refills the radio group with month types from mtm.
     */
    private void add_budget_cateogry(TextView spin_ad_dryer_type, LinearLayout layoutRadio, RadioGroup rGroup, Dialog budgetDialog) {

        alertDialog_add_category = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog_add_category.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog_add_category.setContentView(R.layout.add_budget_category_layout);
        alertDialog_add_category.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog_add_category.setCanceledOnTouchOutside(true);

        expListView = (ExpandableListView) alertDialog_add_category.findViewById(R.id.lvExp);

        // One entry per top-level category, in categoryList order.
        String[] categories = new String[categoryList.size()];

        // The loop below flattens the tree. categories gets the top-level names, categories2_final
        // gets one array of second-level names per top-level entry, and categories3_final maps
        // each second-level name to its third-level names. Second-level entries without children
        // get no map entry.
        List<String[]> categories2_final = new ArrayList<>();

        // flatten the three category levels for the list adapter
        for (int i = 0; i < categoryList.size(); i++) {
            categories[i] = categoryList.get(i).getName();
            List<Child> categories2 = categoryList.get(i).getChildren();

            String[] categories2_array = new String[categories2.size()];

            for (int j = 0; j < categories2.size(); j++) {

                categories2_array[j] = categories2.get(j).getName();
                List<Child_> categories3 = categories2.get(j).getChildren();

                if (categories3 != null) {
                    String[] categories3_array = new String[categories3.size()];
                    for (int l = 0; l < categories3.size(); l++) {
                        categories3_array[l] = categories3.get(l).getName();
                    }
                    categories3_final.put(categories2.get(j).getName(), categories3_array);

                    data.add(categories3_final);
                }

                data.add(categories3_final);
            }
            categories2_final.add(categories2_array);
        }

        // The fragment is passed for both listener parameters, matching its ExpandableItemClick
        // and ExpandableItemRefresh roles.
        threeLevelListAdapterAdapter = new ThreeLevelListAdapter(this, this, getActivity(), categories, categories2_final, data);

        // setting list adapter
        expListView.setAdapter(threeLevelListAdapterAdapter);

        // keep only one group expanded at a time
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Each anonymous listener keeps its own previousGroup. Expanding group 2 and then
            // group 5 collapses group 2, so only one group stays open.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }

        });
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            int previousGroup = -1;

            @Override
            public void onGroupCollapse(int groupPosition) {
                if (groupPosition != previousGroup)
                    ;
            }

        });

        TextView tv_cancel, tv_save;

        tv_cancel = (TextView) alertDialog_add_category.findViewById(R.id.tv_cancel);
        tv_save = (TextView) alertDialog_add_category.findViewById(R.id.tv_save);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog_add_category.cancel();
            }
        });

        // If mtm is still null, only the label changes and the picker stays open. Otherwise the
        // picker closes, the radio group gets one button per month type, and the first button is
        // checked.
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // textFromItemClick was set by onItemClick when a category was tapped.
                spin_ad_dryer_type.setText(textFromItemClick);
                rGroup.removeAllViews();
                if (mtm != null) {
                    alertDialog_add_category.cancel();
                    threeLevelListAdapterAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mtm.getData().size(); i++) {

                        RadioButton radioButton = new RadioButton(getActivity());
                        radioButton.setText(mtm.getData().get(i).getText());
                        radioButton.setId(Integer.parseInt(mtm.getData().get(i).getId()));
                        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        rGroup.addView(radioButton, rprms);

                        if (i == 0) {
                            // Checking a child of a RadioGroup also fires the group listener that
                            // the calling dialog set, which adjusts the layout for this type.
                            radioButton.setChecked(true);
                            textFromRB = String.valueOf(radioButton.getId());

                            // look for an existing budget in the chosen category
                            String bid = "";
                            String pos = "";
                            // Scans the loaded month for a budget with the chosen catId. The last
                            // match wins, and textFromItemClick becomes that budget's name, so the
                            // later lookup in ShowValidation finds the same category.
                            for (int j = 0; j < budgetList.size(); j++) {
                                if (budgetList.get(j).getCatid().equalsIgnoreCase(catId)) {
                                    bid = budgetList.get(j).getId();
                                    pos = String.valueOf(j);
                                    textFromItemClick = budgetList.get(j).getName();
                                }
                            }

                            // bid is non-empty only when a match exists, so a category with no
                            // budget passes without a prompt.
                            if (!TextUtils.isEmpty(bid)) {
                                ShowValidation("You already have a budget. Your changes here will overwrite the existing values.", getActivity(), budgetDialog, bid, pos);
                            }
                        }
                    }
                }
            }
        });
        alertDialog_add_category.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        alertDialog_add_category.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        alertDialog_add_category.show();
    }

    /**
     * Warns that the chosen category already has a budget this month and, on OK, replaces the
     * budget dialog with the edit dialog for that budget. A fresh month-type request starts first,
     * so mtm matches that budget's category when the editor opens.
     */
    public void ShowValidation(String s, Context context, Dialog budgetDialog, String bid, String pos) {
        getCatType(true);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // The context is cast to AppCompatActivity, so it has to be one.
        View rv = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.validation_dialog, null);
        dialogBuilder.setView(rv);
        final AlertDialog b = dialogBuilder.create();

        TextView tvMessage = (TextView) rv.findViewById(R.id.tvMessage);
        TextView btnOK = (TextView) rv.findViewById(R.id.btnOK);

        tvMessage.setText(s);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                // budgetDialog is the dialog that opened the picker; closing it keeps two budget
                // dialogs from being on screen at once.
                budgetDialog.dismiss();
                // pos is the index found by the scan of budgetList, kept as a string and parsed
                // here.
                openEditorAfterMonthTypes(new Runnable() {
                    @Override
                    public void run() {
                        update_budget(Integer.parseInt(pos), bid);
                    }
                });
            }
        });
        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("");
        // Neither an outside touch nor back dismisses it, so OK is the only way out.
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);
        b.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.show();
    }

    /*----------get_budgets_category_method------------*/
    private void callGet_budgets_category_method() {

        // Fetches the category tree with only the access token; a non-empty "data" array becomes
        // categoryList through passdata_budget_category.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.budget_categories(accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    pd.dismiss();
                    String str = response.body().string();
                    Log.e("get_budget_category", "" + str);
                    JSONObject jsonObject = new JSONObject(str);
                    try {
                        // getJSONArray throws when "data" is missing, which lands in the catch
                        // below; an empty array shows the server's message instead.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            passdata_budget_category(data);
                        } else {
                            showToast(getActivity(), jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces categoryList with the parsed top level. Each object gives name, id, parent_id and
     * cattype. A "children" array is parsed one level down; without one, the category's children
     * stay unset.
     */
    private void passdata_budget_category(JSONArray data) {
        categoryList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Budget_Category category = new Budget_Category();
            category.setName(jsonObject.optString("name"));
            category.setId(jsonObject.optString("id"));
            category.setParentId(jsonObject.optString("parent_id"));
            category.setCattype(jsonObject.optString("cattype"));

            JSONArray data2 = jsonObject.optJSONArray("children");
            if (data2 != null) {
                category.setChildren(passdata_budget_category_one(data2));
            }

            categoryList.add(category);
        }
    }

    /**
     * Parses the second level the same way and hands each third-level array to
     * passdata_budget_category_two.
     */
    private List<Child> passdata_budget_category_one(JSONArray data) {
        categoryList_one = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Child category = new Child();
            category.setId(jsonObject.optString("id"));
            category.setName(jsonObject.optString("name"));
            category.setParentId(jsonObject.optString("parent_id"));
            category.setCattype(jsonObject.optString("cattype"));

            JSONArray data3 = jsonObject.optJSONArray("children");
            if (data3 != null) {
                category.setChildren(passdata_budget_category_two(data3));
            }

            categoryList_one.add(category);
        }
        return categoryList_one;
    }

    /**
     * Third and deepest level, so no children are read here.
     */
    private List<Child_> passdata_budget_category_two(JSONArray data) {
        categoryList_two = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            Child_ category = new Child_();
            category.setId(jsonObject.optString("id"));
            category.setName(jsonObject.optString("name"));
            category.setParentId(jsonObject.optString("parent_id"));
            category.setCattype(jsonObject.optString("cattype"));

            categoryList_two.add(category);
        }
        return categoryList_two;
    }

    /*-------Get budgets list method-----------*/
    private void callbudgetslistmethod(String month, String string_year) {
        // Callers clear budgetList before calling. Every caller passes the month as two digits.
        budgetsDetailsAdapter.notifyDataSetChanged();
        // The progress dialog covers the request and is closed on every path of both callbacks.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        // Asks for a single month: month is two digits and string_year four digits.
        Call<ResponseBody> call = restInterface.budgets_list(user_id, "YOUR_APP_KEY", accessToken, month, string_year);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String str = response.body().string();
                    JSONObject jsonObject = new JSONObject(str);

                    Log.e("budgets_list", "" + str);
                    try {
                        // A "200" status with rows fills the list. A "200" status with no rows
                        // only shows the server message, and the list stays empty because the
                        // caller cleared it.
                        if (jsonObject.optString("status").matches("200")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            pd.dismiss();
                            if (data != null && data.length() > 0) {
                                passdata(data);
                            } else {
                                showToast(getContext(), jsonObject.optString("message"));
                            }
                        } else {
                            // Any other status shows the message, clears the list again and
                            // redraws it.
                            pd.dismiss();
                            showToast(getContext(), jsonObject.optString("message"));
                            budgetList.clear();
                            budgetsDetailsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                        showToast(getContext(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                    // A body that cannot be read or parsed shows a "Budget not Found" dialog
                    // rather than a toast.
                    Constants cs = new Constants(getActivity());
                    cs.ShowValidation("Budget not Found", getActivity(), "0");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
            }
        });
    }

    /**
     * Static helper used by the callbacks; it needs a non-null context.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Rows are appended, so callers clear budgetList first or rows would repeat. This list is the
     * same object the adapter reads.
     */
    private void passdata(JSONArray data) {

        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.optJSONObject(i);
            // Every field is read with optString, so a missing key becomes an empty string instead
            // of an exception.
            Datum budget = new Datum();
            budget.setName(jsonObject.optString("name"));
            budget.setId(jsonObject.optString("id"));
            budget.setCatid(jsonObject.optString("catid"));
            budget.setAmount(jsonObject.optString("amount"));
            budget.setMonthType(jsonObject.optString("monthType"));
            budget.setLeftoverAmount(jsonObject.optString("leftoverAmount"));
            budget.setEveryFewMonths(jsonObject.optString("everyFewMonths"));
            budget.setMonthTypes(jsonObject.optString("monthTypes"));
            budgetList.add(budget);
        }

        // Redraws once, after all rows are appended.
        budgetsDetailsAdapter.notifyDataSetChanged();
        rvItems.setAdapter(budgetsDetailsAdapter);

    }

    /**
     * Gives the month type request time to finish before opening the editor, and waits on while it
     * is still pending; nothing opens once the screen is gone.
     */
    private void openEditorAfterMonthTypes(final Runnable open) {
        // The first check comes after 3000 ms, then one every 500 ms while the request is pending:
        // a response at 3.2 s opens the editor at about 3.5 s. Handler binds to the calling
        // thread's looper, which is the main thread for these click paths.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                if (monthTypePending) {
                    new Handler().postDelayed(this, 500);
                    return;
                }
                open.run();
            }
        }, 3000);
    }

    /**
     * The drawer belongs to the host activity under R.id.drawer. If the start drawer is already
     * open, it is closed.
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
     * Called with the name tapped in the category tree. The name is stored and looked up, and the
     * month-type request starts without a progress dialog, so the picker stays usable in the
     * meantime.
     */
    @Override
    public void onItemClick(String text) {
        textFromItemClick = text;
        getCatType(false);
    }

    /**
     * Finds textFromItemClick, ignoring case, at any of the three levels and takes that category's
     * cattype and id. Later matches overwrite earlier ones, so with a repeated name the last in
     * tree order wins. With no match, cat_type stays empty and catId keeps its old value. The
     * month-type request is keyed by cattype, not by the category id.
     */
    private void getCatType(boolean showProgress) {

        String cat_type = "";

        // find the selected category at any of the three levels
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getName().equalsIgnoreCase(textFromItemClick)) {
                cat_type = categoryList.get(i).getCattype();
                catId = categoryList.get(i).getId();
            }

            for (int j = 0; j < categoryList.get(i).getChildren().size(); j++) {
                if (categoryList.get(i).getChildren().get(j).getName().equalsIgnoreCase(textFromItemClick)) {
                    cat_type = categoryList.get(i).getChildren().get(j).getCattype();
                    catId = categoryList.get(i).getChildren().get(j).getId();
                }
                // Third-level lists may be absent, hence the null check before walking them.
                if (categoryList.get(i).getChildren().get(j).getChildren() != null) {
                    for (int k = 0; k < categoryList.get(i).getChildren().get(j).getChildren().size(); k++) {

                        if (categoryList.get(i).getChildren().get(j).getChildren().get(k).getName().equalsIgnoreCase(textFromItemClick)) {
                            cat_type = categoryList.get(i).getChildren().get(j).getChildren().get(k).getCattype();
                            catId = categoryList.get(i).getChildren().get(j).getChildren().get(k).getId();
                        }
                    }
                }
            }
        }

        call_get_monthtype(cat_type, showProgress);
    }

    /**
     * Fetches the month types allowed for a category type into mtm. monthTypePending is set before
     * enqueue and cleared in both callbacks, and clearing it is what releases
     * openEditorAfterMonthTypes.
     */
    private void call_get_monthtype(String id, boolean showProgress) {

        // The dialog is always created, but it is shown, and later dismissed, only when
        // showProgress is true.
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        if (showProgress) {
            pd.setMessage("Please wait...");
            pd.show();
        }

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<MonthTypeModal> call = restInterface.monthtype(id, "YOUR_APP_KEY", accessToken);
        monthTypePending = true;
        call.enqueue(new Callback<MonthTypeModal>() {
            @Override
            public void onResponse(Call<MonthTypeModal> call, Response<MonthTypeModal> response) {
                monthTypePending = false;
                try {

                    // Only HTTP 200 replaces mtm; other codes keep the previous types.
                    if (response.code() == 200) {

                        mtm = response.body();
                    }
                } catch (Exception e) {
                    try {
                        e.getLocalizedMessage();
                    } catch (Exception e1) {
                        e1.getLocalizedMessage();
                    }
                }
                if (showProgress) {
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<MonthTypeModal> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                monthTypePending = false;
                if (showProgress) {
                    pd.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemRefresh(String text) {
        // Redraws the category tree when the tree adapter reports a change.
        threeLevelListAdapterAdapter.notifyDataSetChanged();
    }

    /**
     * Only budget rows start a deletion. The row stays swiped until the confirmation choice leads
     * to a redraw or a removal.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof BudgetsDetailsAdapter.MyViewHolder) {

            String name = budgetList.get(viewHolder.getAdapterPosition()).getName();
            Datum deletedItem = budgetList.get(viewHolder.getAdapterPosition());
            int deletedIndex = viewHolder.getAdapterPosition();

            // The adapter position at swipe time is the row that the confirm button later deletes.
            showDialog(getActivity(), "Are you sure you want to delete this record ?", viewHolder.getAdapterPosition());
        }
    }

    /**
     * Asks for confirmation before deleting the row at adapterPosition. Cancel redraws the list,
     * which brings the swiped row back.
     */
    private void showDialog(Context context, String s, int adapterPosition) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View rv = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.validation_dialog2, null);
        dialogBuilder.setView(rv);
        final AlertDialog b = dialogBuilder.create();

        TextView tvMessage = (TextView) rv.findViewById(R.id.tvMessage);
        TextView btnOK = (TextView) rv.findViewById(R.id.btnOK);
        TextView btnCancel = (TextView) rv.findViewById(R.id.btnCancel);

        tvMessage.setText(s);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();

                // The budget id is read when OK is pressed, from that same position.
                call_get_removebudget(budgetList.get(adapterPosition).getId(), adapterPosition);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
                budgetsDetailsAdapter.notifyDataSetChanged();
            }
        });

        dialogBuilder.setTitle("");
        dialogBuilder.setMessage("");
        // Only the two buttons can close it.
        b.setCanceledOnTouchOutside(false);
        b.setCancelable(false);
        b.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        b.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.show();

    }

    /**
     * Deletes budget bid on the server. On status "200" the row at adapterPosition is removed from
     * the shared list; any other status, or a failed call, redraws the list so the swiped row
     * reappears.
     */
    private void call_get_removebudget(String bid, int adapterPosition) {
        final ProgressDialog pd = new ProgressDialog(getActivity(), 0);
        pd.setMessage("Please wait...");
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        Call<ResponseBody> call = restInterface.removebudget(bid, "YOUR_APP_KEY", accessToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    JSONObject data = new JSONObject(str);

                    Log.e("over_view", "" + str);

                    try {
                        if (data.optString("status").matches("200")) {

                            pd.dismiss();
                            budgetsDetailsAdapter.removeItem(adapterPosition);
                            budgetsDetailsAdapter.notifyDataSetChanged();

                        } else {
                            pd.dismiss();
                            budgetsDetailsAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                pd.dismiss();
                budgetsDetailsAdapter.notifyDataSetChanged();
                if (isAdded()) showToast(getActivity(), Utils.NO_NETWORK);
            }
        });
    }

    /**
     * Shows budgetList rows with a name, an amount and a per-row color, and opens the edit flow
     * from each row's edit icon.
     */
    public class BudgetsDetailsAdapter extends RecyclerView.Adapter<BudgetsDetailsAdapter.MyViewHolder> {

        Context context;
        private ArrayList<Datum> budgetList;

        /**
         * The adapter keeps the list passed in, not a copy. The fragment's budgetList and this
         * adapter's list are one object, so clearing one clears the other.
         */
        BudgetsDetailsAdapter(Context context, ArrayList<Datum> budgets) {
            this.context = context;
            budgetList = budgets;
        }

        /**
         * Rows cycle through five colors by position, so row 7 uses index 2, list_color3.
         */
        private final int[] backgroundColors = {
                R.color.list_color1,
                R.color.list_color2,
                R.color.list_color3,
                R.color.list_color4,
                R.color.list_color5
        };

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_budgets_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            Datum budget = budgetList.get(position);

            holder.name.setText(budgetList.get(position).getName());
            // The spent part is always "$0" and only the budget amount comes from data: an amount
            // of "250" shows "$0 of $250".
            holder.amount.setText("$0" + " of " + "$" + budgetList.get(position).getAmount());
            holder.expected_amount.setText("Expected " + "$" + budgetList.get(position).getAmount());

            int bgColor = ContextCompat.getColor(context, backgroundColors[position % 5]);
            holder.amount.setTextColor(bgColor);
            holder.iv_spending.setColorFilter(ContextCompat.getColor(getContext(), backgroundColors[position % 5]));

            // Edit first resolves the row's category from its name and starts the month-type
            // request, then waits for that request before opening update_budget. position is the
            // value at bind time, so it names the right row only while the list is unchanged.
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    textFromItemClick = budgetList.get(position).getName();
                    getCatType(true);

                    openEditorAfterMonthTypes(new Runnable() {
                        @Override
                        public void run() {
                            update_budget(position, budgetList.get(position).getId());
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return budgetList.size();
        }

        /**
         * Works on the shared list, so the fragment's budgetList loses the item too.
         */
        public void removeItem(int position) {
            budgetList.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Puts an item back into the shared list at position, the inverse of removeItem.
         */
        public void restoreItem(Datum item, int position) {
            budgetList.add(position, item);
            notifyItemInserted(position);
        }

        public void showToast(String value) {
            Toast.makeText(context, value, Toast.LENGTH_SHORT).show();
        }

        /**
         * Both buttons only dismiss the dialog.
         */
        public void alertDialog(String s, String y, String n) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            dialog.dismiss();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(s).setPositiveButton(y, dialogClickListener)
                    .setNegativeButton(n, dialogClickListener).show();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_spending, iv_edit;
            TextView name, amount, expected_amount, so_far_amount;
            public RelativeLayout viewBackground;
            public LinearLayout viewForeground;

            public MyViewHolder(View itemView) {
                super(itemView);

                iv_spending = (ImageView) itemView.findViewById(R.id.iv_spending);
                iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
                name = (TextView) itemView.findViewById(R.id.name);
                amount = (TextView) itemView.findViewById(R.id.amount);
                expected_amount = (TextView) itemView.findViewById(R.id.expected_amount);
                so_far_amount = (TextView) itemView.findViewById(R.id.so_far_amount);
                viewBackground = (RelativeLayout) itemView.findViewById(R.id.view_background);
                viewForeground = (LinearLayout) itemView.findViewById(R.id.view_foreground);
            }
        }
    }

    /**
     * Month strip over horizontalList. The selection lives in each Month's flag, and it is also
     * stored in the "person" preferences under "position".
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        private ArrayList<Month> horizontalList;
        private SparseBooleanArray selectedItems = new SparseBooleanArray();


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtView;
            private LinearLayout ll_tv;

            public MyViewHolder(View view) {
                super(view);
                txtView = (TextView) view.findViewById(R.id.txtView);
                ll_tv = (LinearLayout) view.findViewById(R.id.ll_tv);
            }
        }


        /**
         * Sets the fragment's mPref and mEditor, so the adapter has to be built while the fragment
         * has a context.
         */
        private HorizontalAdapter(ArrayList<Month> horizontalList) {
            this.horizontalList = horizontalList;
            mPref = getContext().getSharedPreferences("person", Context.MODE_PRIVATE);
            mEditor = mPref.edit();
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_item_view, parent, false);

            return new HorizontalAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final HorizontalAdapter.MyViewHolder holder, final int position) {
            {

                // The selected month gets the oval background and white text; the others get the
                // primary color and month_color text.
                holder.txtView.setText(horizontalList.get(position).getName());
                if (horizontalList.get(position).isSelected()) {
                    holder.txtView.setBackground(getResources().getDrawable(R.drawable.oval_shap));
                    holder.txtView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    holder.txtView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    holder.txtView.setTextColor(getResources().getColor(R.color.month_color));
                }

            }
        }

        /**
         * Unselects the month saved under "position" (0 if none), saves pos with a synchronous
         * commit, selects pos and redraws. With a saved "position" of 2 and a pos of 5, MAR is
         * unselected, JUN is selected and 5 is stored. Errors such as an index out of range are
         * only logged.
         */
        private void setSelected(int pos) {
            try {
                // Reset pre selected items
                if (horizontalList.size() > 1) {
                    // The saved index may come from an earlier launch, since the preference
                    // persists between sessions.
                    horizontalList.get(mPref.getInt("position", 0)).setSelected(false);
                    mEditor.putInt("position", pos);
                    mEditor.commit();
                }
                horizontalList.get(pos).setSelected(true);
                horizontalAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }
    }

    /**
     * Returns the index of the first item whose text equals myString, ignoring case, or 0 when
     * none matches.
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
}
