/*
 * Shows the user's balances and a paged list of either credit entries or cash-out requests.
 * onCreateView fills the balance texts from fields of MainActivityAfterLogin and loads the first
 * credit page; tvCredit and tvDebit reset the shared paging state (pageNo, isEndData, isLoaded,
 * listData) and load page 0 of their own list. Each reply appends its rows to listData. Page 0
 * builds a new adapter and scroll listener through FillListCredit or FillListDebit, while later
 * pages only refresh that adapter. The listener asks for the next page when the last row shows,
 * and isLoaded keeps a second request from starting before the first returns.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.DividerItemDecoration;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

public class FragmentBalanceDetails extends ParentFragment {
    public RecyclerAdapterWithInterface adapter;
    @view
    public RecyclerView recyclerView;

    @view
    public AppCompatTextView tvEmpty, tvCredit, tvDebit, tvBalance, tvRandomOpponent, tvDailyChallenges, tvRemaining;

    @view
    public RelativeLayout mainLayout;

    @view
    public LinearLayout layoutForCredit;

    @view
    public CardView centerProgressCard2, centerProgressCard;

    boolean viewCreated = true;

    /**
     * Rows of whichever list is shown; the adapter built on page 0 reads this same list object, so
     * later pages append to it rather than replace it.
     */
    public ArrayList<JSONObject> listData = new ArrayList();

    int widthPic = 0, heightPic = 0;


    /**
     * Zero-based page index sent as "page"; the scroll listener increments it and a failed later
     * page decrements it again.
     */
    int pageNo = 0;
    /**
     * Set once a page returns fewer than 25 rows; stops the scroll listener from asking for more.
     */
    boolean isEndData = false;
    /**
     * Set to false by the scroll listener when it sends a page request; a reply or error sets it
     * back to true.
     */
    public boolean isLoaded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs once per fragment instance; later calls return the cached view without reloading
        // the list.
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.fragment_balance_detail, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            // Added inside the once-only block so the divider is attached a single time.
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);


            tvBalance.setText("Total Balance Rs. " + ((MainActivityAfterLogin) getActivity()).totalBalance);
            tvRandomOpponent.setText("Rs. " + ((MainActivityAfterLogin) getActivity()).randomOpponentBalance);
            tvDailyChallenges.setText("Rs. " + ((MainActivityAfterLogin) getActivity()).challengesBalance);
            // Shows challenges plus random-opponent balance minus total balance; for 50, 30 and 60
            // the text reads "You purchased coins of Rs. 20".
            tvRemaining.setText("You purchased coins of Rs. " + (((MainActivityAfterLogin) getActivity()).challengesBalance + ((MainActivityAfterLogin) getActivity()).randomOpponentBalance - ((MainActivityAfterLogin) getActivity()).totalBalance));

            listData = new ArrayList();
            getCredit();

            viewCreated = false;
        }
        return mFragView;
    }


    @onClick
    public void tvCredit() {
        pageNo = 0;
        isEndData = false;
        isLoaded = true;
        // The list stays hidden until a successful credit reply; layoutForCredit is shown only for
        // the credit list.
        recyclerView.setVisibility(View.GONE);
        layoutForCredit.setVisibility(View.VISIBLE);
        // A fresh list object: the page-0 reply builds a new adapter over it, so rows of the
        // previous list do not carry over.
        listData = new ArrayList();
        getCredit();
    }

    @onClick
    public void tvDebit() {
        pageNo = 0;
        isEndData = false;
        isLoaded = true;
        // Hidden here because FillListDebit never sets an empty message.
        tvEmpty.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        layoutForCredit.setVisibility(View.GONE);
        listData = new ArrayList();
        getDebit();
    }

    public void getCredit() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("token", ((MainActivityAfterLogin) getActivity()).token);
            params.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("type", 12);
            params.put("page", pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Any other Description leaves listData, recyclerView visibility and isLoaded
                    // as they were.
                    if (object.get("Description").equals("success")) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // If the reply has no "data" array, optJSONArray returns null and the
                        // length call throws, which is caught below.
                        for (int i = 0; i < object.optJSONArray("data").length(); i++) {
                            listData.add(object.optJSONArray("data").optJSONObject(i));
                        }
                        isLoaded = true;
                        // Example: a page of 10 rows sets isEndData, so no more requests follow; a
                        // full page of 25 allows one more request, and the next short or empty
                        // page ends paging.
                        if(object.optJSONArray("data").length() < 25){
                            isEndData = true;
                        }
                        // Only page 0 builds the adapter and scroll listener; later pages just
                        // refresh the rows already bound.
                        if (pageNo == 0) {
                            FillListCredit();
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed later page is asked for again on the next scroll to the bottom.
                if (pageNo > 0) {
                    pageNo--;
                    isLoaded = true;
                }
                showToast("Check your Internet Connection");
            }
        });
    }

    public void getDebit() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("token", ((MainActivityAfterLogin) getActivity()).token);
            params.put("id", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("page", pageNo);
            // Added last, so matching keys from dataForCredentialsApproval replace userID, token,
            // id or page set above.
            params.putAll(MainActivityAfterLogin.dataForCredentialsApproval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "getCashOutRequests", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.get("Description").equals("sucess")) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Rows come from this reply's "date" array; if it is absent, the length
                        // call throws and is caught below.
                        for (int i = 0; i < object.optJSONArray("date").length(); i++) {
                            listData.add(object.optJSONArray("date").optJSONObject(i));
                        }
                        isLoaded = true;
                        if(object.optJSONArray("date").length() < 25){
                            isEndData = true;
                        }

                        if (pageNo == 0) {
                            FillListDebit();
                        } else {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed later page is asked for again on the next scroll to the bottom.
                if (pageNo > 0) {
                    pageNo--;
                    isLoaded = true;
                }
                showToast("Check your Internet Connection");
            }
        });
    }


    public void FillListCredit() {

        // Checked only when page 0 arrives; an empty first page also sets isEndData, so no later
        // page changes the message.
        if (listData.size() == 0) {
            tvEmpty.setText("You have't won any Daily Challenge yet");
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_coins, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder vh = (ViewHolder) holder;
                try {
                    JSONObject object = listData.get(position);
                    // Each row field is looked up in vhTextViews by the text of a string resource.
                    // startDate is cut to its first 10 characters before convertDate; a shorter
                    // value throws, is caught below, and leaves this row's remaining fields unset.
                    vh.vhTextViews.get(getString(R.string.tvRating5)).setText(convertDate(object.optString("startDate").substring(0, 10)));
                    vh.vhTextViews.get(getString(R.string.tvRating6)).setText(convertTime(object.optString("startTime"), true));
                    vh.vhTextViews.get(getString(R.string.tvRating7)).setText(capFirst(object.optString("score")));
                    vh.vhTextViews.get(getString(R.string.tvRating8)).setText(capFirst(object.optString("prize")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener reads listData, isEndData and isLoaded at each scroll event, so it always
        // sees the current fields rather than values captured when it was added.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last row is visible: with 25 rows and last visible index 24, 24 +
                // 1 equals 25, so page 1 is requested if paging has not ended and no request is in
                // flight.
                if (listData.size() == layoutManager.findLastVisibleItemPosition() + 1 && !isEndData && isLoaded) {
                    // Cleared before the request so further scroll events during loading do not
                    // send duplicates.
                    isLoaded = false;
                    // Keeps the last row in view while the next page loads.
                    layoutManager.scrollToPosition(listData.size() - 1);
                    pageNo++;
                    getCredit();
                }
            }
        });
    }

    public void FillListDebit() {

        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_points_detail, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder vh = (ViewHolder) holder;
                try {
                    JSONObject object = listData.get(position);
                    vh.vhTextViews.get(getString(R.string.tvRating1)).setText(capFirst(object.optString("type")));
                    vh.vhTextViews.get(getString(R.string.tvRating2)).setText(capFirst(object.optString("CNIC")));
                    vh.vhTextViews.get(getString(R.string.tvRating3)).setText("Points: " + object.optInt("points"));
                    // The time comes from characters 11 to 17 of dateCreated and the date from its
                    // first 10; a value shorter than 18 characters throws here, is caught below,
                    // and leaves this line and the amount line unset.
                    vh.vhTextViews.get(getString(R.string.tvRating4)).setText(convertTime(object.optString("dateCreated").substring(11, 18), true) + " on " + convertDate(object.optString("dateCreated").substring(0, 10)));
                    vh.vhTextViews.get(getString(R.string.tvRating5)).setText("Rs. " + object.optInt("amount"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same trigger as the credit list, but it fetches the next cash-out page through
                // getDebit.
                if (listData.size() == layoutManager.findLastVisibleItemPosition() + 1 && !isEndData && isLoaded) {
                    isLoaded = false;
                    layoutManager.scrollToPosition(listData.size() - 1);
                    pageNo++;
                    getDebit();
                }
            }
        });
    }
}
