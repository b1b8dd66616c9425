/*
 * Shows the signed-in user's notifications as a paged list and lets the user open or close the
 * side drawer. onCreateView inflates the layout, and initview reads login values from shared
 * preferences, resets paging and asks for the first page. callNotificationHistory sends the
 * request with Retrofit; a reply with status "200" passes its JSON array to setRecyclerView, which
 * either builds the list and adapter or appends rows to them. After each page, a scroll listener
 * asks for the next page number once the last row shows, and the loading flag blocks repeat
 * requests until a non-empty page arrives. The first page shows a modal dialog, and later pages
 * show the inline progress bar and the view v1.
 */
package com.zalvovel.zalvovel.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.zalvovel.Adapter.MainBankAdapter;
import com.zalvovel.zalvovel.Adapter.myNotificationsAdapter;
import com.zalvovel.zalvovel.Model.notification_history_api.notificationHistory;
import com.zalvovel.zalvovel.R;
import com.zalvovel.zalvovel.Services.SendAPI;
import com.zalvovel.zalvovel.Utils.Utils;
import com.zalvovel.zalvovel.extras.Constants;

import java.io.IOException;
import java.util.ArrayList;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotificationsFragment extends Fragment
{
    /**
     * Keys for the two strings that newInstance puts in the argument bundle and onCreate reads
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * initview fills these from the "LOGIN" and "USER_INFO" preferences, with an empty string for
     * any key not stored; user_id and accessToken go with every history request.
     */
    String user_id, email, accessToken, isverified, date;
    RecyclerView rvList;
    myNotificationsAdapter adapter;
    ArrayList<notificationHistory> notificationHistories;
    MainBankAdapter bankAdapter;
    LinearLayoutManager layoutManager;
    /**
     * On each downward scroll these are refilled from the layout manager to tell whether the last
     * row is on screen.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    ProgressBar progressBar;
    /**
     * An empty string means the first page; otherwise it is the decimal page number of the last
     * follow-up request, set by the scroll listener and read by setRecyclerView.
     */
    String pageId = "";
    /**
     * True while another page may be requested. The scroll listener sets it false before it sends
     * a request, and onResponse sets it true again only when a page brings rows.
     */
    private boolean loading = true;
    Constants cs;
    RelativeLayout rl_no_notification, rl_notification;
    TextView tv_add_bank;
    View v1;
    SearchView editsearch;
    Toolbar mToolbar;
    ImageView ivDrawer, ivAdd;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public NotificationsFragment()
    {
        // Required empty public constructor
    }

    /**
     * The two strings go in the argument bundle so they survive the fragment being recreated, and
     * onCreate copies them into mParam1 and mParam2.
     */
    public static NotificationsFragment newInstance(String param1, String param2)
    {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        mToolbar = rootView.findViewById(R.id.toolbar);
        ivDrawer = rootView.findViewById(R.id.ivDrawer);

        // The drawer icon toggles the host activity's drawer.
        ivDrawer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                drawer();
            }
        });

        initview(rootView);
        return rootView;
    }

    private void initview(View rootView)
    {
        // getActivity must not be null here; initview runs from onCreateView, while the fragment
        // is attached.
        SharedPreferences sp = getActivity().getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        SharedPreferences sp2 = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        user_id = sp.getString("id", "");
        email = sp.getString("email", "");
        accessToken = sp.getString("accessToken", "");
        accessToken = sp.getString("accessToken", "");
        isverified = sp2.getString("isverified", "");

        rl_no_notification = rootView.findViewById(R.id.rl_no_notification);
        rl_notification = rootView.findViewById(R.id.rl_notification);
        v1 = rootView.findViewById(R.id.v1);
        progressBar = rootView.findViewById(R.id.progressBar);
        rvList = rootView.findViewById(R.id.rvList);

        // This resets paging and the list, so the first request made from this view shows the
        // modal dialog and builds the list, adapter and layout manager on this view's RecyclerView.
        pageId = "";
        notificationHistories = null;
        // cs shows the server's validation message when the first page gets a failing HTTP reply.
        cs = new Constants(getActivity());
        callNotificationHistory(pageId);
    }

    private void drawer()
    {
        // The cast expects the host activity's layout to hold a DuoDrawerLayout with this id.
        DuoDrawerLayout drawer = (DuoDrawerLayout) getActivity().findViewById(R.id.drawer);
        // When the drawer is already open, this closes it.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer();
        } else
        {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * The pageId parameter hides the field, and the callback reads this parameter, so each reply
     * is handled by the page it asked for. A dialog is built on every call, but it is shown only
     * for the first page, when pageId is empty.
     */
    private void callNotificationHistory(final String pageId)
    {
        final ProgressDialog pd = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);

        if (TextUtils.isEmpty(pageId))
        {
            pd.setMessage("Please wait...");
            pd.show();
        } else
        {
            v1.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // A new Retrofit client is built for each request, using the base URL and HTTP client from
        // Utils.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.Base_Url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(Utils.gethttpclient())
                .build();

        SendAPI restInterface = retrofit.create(SendAPI.class);
        // The request carries the user id, access token and page id; an empty page id asks for the
        // first page.
        Call<ResponseBody> call = restInterface.notificationhistory(user_id, "YOUR_API_KEY", accessToken, pageId);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Only HTTP 200 reads the body; any other code goes to the error-body branch
                // below.
                if (response.code() == 200)
                {

                    try
                    {
                        // A response body can be read only once, so the text is kept here for both
                        // parsing and logging.
                        String str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        Log.e("bank_list", "" + str);
                        try
                        {

                            // The JSON has its own status field. matches needs the whole string to
                            // be "200", and a missing status gives "", which fails.
                            if (jsonObject.optString("status").matches("200"))
                            {
                                // The expected shape is
                                // {"status":"200","data":{"data":[...],"current_page":...}}. A
                                // missing key throws JSONException, which the e1 handler catches.
                                JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                JSONArray jsonArraydata = jsonObjectdata.getJSONArray("data");
                                // The scroll listener asks for current_page + 1; for example, "1"
                                // leads to a request for page "2".
                                String currentPage = jsonObjectdata.optString("current_page");

                                // This runs for every page; on follow-up pages the dialog was
                                // never shown.
                                pd.dismiss();
                                if (jsonArraydata != null && jsonArraydata.length() > 0)
                                {
                                    rl_no_notification.setVisibility(View.GONE);
                                    rl_notification.setVisibility(View.VISIBLE);

                                    // Paging is allowed again only because this page brought rows.
                                    loading = true;
                                    setRecyclerView(jsonArraydata, pd, currentPage);
                                } else if (TextUtils.isEmpty(pageId))
                                {
                                    // A first page with no rows shows the empty-state layout
                                    // instead of the list.
                                    rl_no_notification.setVisibility(View.VISIBLE);
                                    rl_notification.setVisibility(View.GONE);
                                } else
                                {
                                    // An empty follow-up page ends paging; the rows loaded so far stay.
                                    v1.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            } else if (!TextUtils.isEmpty(pageId))
                            {
                                // A follow-up page that fails keeps the rows loaded so far, as a
                                // failing HTTP reply does below.
                                v1.setVisibility(View.GONE);
                                progressBar.setVisibility(View.INVISIBLE);
                            } else
                            {
                                // A first page with a failing status shows the empty state and the
                                // server's message, and drops any rows already held.
                                pd.dismiss();
                                rl_no_notification.setVisibility(View.VISIBLE);
                                rl_notification.setVisibility(View.GONE);
                                showToast(getContext(), jsonObject.optString("message"));

                                // The null check is needed because initview sets the list to null
                                // before the first request.
                                if (notificationHistories != null)
                                {
                                    notificationHistories.clear();
                                    if (adapter != null)
                                    {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        } catch (Exception e1)
                        {
                            // This runs when the data keys are missing or when building the list
                            // throws; both layouts are hidden, and the matching indicator is
                            // closed.
                            try
                            {
                                e1.getLocalizedMessage();
                                if (TextUtils.isEmpty(pageId))
                                {
                                    pd.dismiss();
                                } else
                                {
                                    v1.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                rl_no_notification.setVisibility(View.GONE);
                                rl_notification.setVisibility(View.GONE);
                                showToast(getContext(), jsonObject.optString("message"));
                            } catch (Exception e)
                            {
                                e.getLocalizedMessage();
                                if (TextUtils.isEmpty(pageId))
                                {
                                    pd.dismiss();
                                } else
                                {
                                    v1.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                                rl_no_notification.setVisibility(View.GONE);
                                rl_notification.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.getLocalizedMessage();
                        if (TextUtils.isEmpty(pageId))
                        {
                            pd.dismiss();
                        } else
                        {
                            v1.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        rl_no_notification.setVisibility(View.GONE);
                        rl_notification.setVisibility(View.GONE);
                    }
                } else
                {
                    try
                    {
                        // For a failing HTTP reply, the error body is expected to be JSON with a
                        // "message" field.
                        String str = response.errorBody().string();
                        if (TextUtils.isEmpty(pageId))
                        {
                            pd.dismiss();
                        } else
                        {
                            v1.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        rl_no_notification.setVisibility(View.GONE);
                        rl_notification.setVisibility(View.VISIBLE);
                        JSONObject jsonObject = new JSONObject(str);
                        // Only the first page shows the server's message; a failing follow-up page
                        // just hides its progress bar.
                        if (pageId.equalsIgnoreCase(""))
                        {
                            cs.ShowValidation(jsonObject.optString("message"), getActivity(), "0");
                        }
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // On a network failure only the indicator is hidden. On a follow-up page, loading
                // stays false, so further scrolling sends no more requests.
                Log.e("inspeclogff", "API-errore-" + t.getMessage());
                if (TextUtils.isEmpty(pageId))
                {
                    pd.dismiss();
                } else
                {
                    v1.setVisibility(View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The first call, when the list is null, builds the list, adapter and layout manager; later
     * calls append rows and keep the scroll position. The field pageId decides whether to dismiss
     * the dialog or hide the inline progress bar.
     */
    private void setRecyclerView(JSONArray jsonArraydata, final ProgressDialog pd, final String currentPage)
    {
        if (notificationHistories == null)
        {
            if (TextUtils.isEmpty(pageId))
            {
                pd.dismiss();
            } else
            {
                v1.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            notificationHistories = new ArrayList<>();
            passdata(jsonArraydata);

            // The adapter holds this same list object, so later passdata calls followed by
            // notifyDataSetChanged are enough to show new rows.
            adapter = new myNotificationsAdapter(getActivity(), notificationHistories, user_id, accessToken);

            rvList.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvList.setLayoutManager(layoutManager);
            rvList.setItemAnimator(new DefaultItemAnimator());
            rvList.setAdapter(adapter);
        } else if (notificationHistories != null)
        {
            if (TextUtils.isEmpty(pageId))
            {
                pd.dismiss();
            } else
            {
                v1.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            // The last visible position is saved before appending and restored after the refresh.
            // For example, with rows 0–9 loaded and row 9 last on screen, ten more rows arrive and
            // the list scrolls back to row 9.
            int currentPosition = layoutManager.findLastVisibleItemPosition();
            passdata(jsonArraydata);
            adapter.notifyDataSetChanged();
            rvList.scrollToPosition(currentPosition);
        }

        // One listener at a time: it holds this page's number.
        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {

                // Upward scrolls and layout passes with dy of 0 never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (loading)
                    {
                        // For example, 6 rows on screen starting at row 14, with 20 in total,
                        // gives 20 >= 20, so the next page is requested. The flag is cleared first
                        // so that scroll events during the request send no duplicates.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data

                            pageId = String.valueOf(Integer.parseInt(currentPage) + 1);
                            // The field is updated before the call so that setRecyclerView, which
                            // reads the field, hides the inline progress bar rather than the
                            // dialog.
                            callNotificationHistory(pageId);
                        }
                    }
                }
            }
        });
    }

    /**
     * This appends one model per array element to notificationHistories, which must already exist.
     * optString gives "" for a missing field, and a non-object element gives null, which throws on
     * the next line and is caught by the caller's handler.
     */
    private void passdata(JSONArray notificationData)
    {

        for (int i = 0; i <= notificationData.length() - 1; i++)
        {
            JSONObject jsonObject = notificationData.optJSONObject(i);
            notificationHistory notification = new notificationHistory();

            //Passing all data from array to model................

            notification.setId(jsonObject.optString("id"));
            notification.setCreatedAt(jsonObject.optString("created_at"));
            notification.setPnType(jsonObject.optString("pn_type"));
            notification.setBillid(jsonObject.optString("billid"));
            notification.setHistory_id(jsonObject.optString("history_id"));
            notification.setIsread(jsonObject.optString("isread"));
            notification.setMessage(jsonObject.optString("message"));
            notification.setUserid(jsonObject.optString("userid"));

            notificationHistories.add(notification);
        }
    }

    /**
     * A long toast with the given text, used for the server's message.
     */
    public static void showToast(Context context, String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The uri reaches the listener only when one is set.
     */
    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The listener is cleared so the detached fragment keeps no reference to its host.
        mListener = null;
    }

    /**
     * Callback for passing interactions in this fragment on to the host.
     */
    public interface OnFragmentInteractionListener
    {
        /**
         * The host receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
