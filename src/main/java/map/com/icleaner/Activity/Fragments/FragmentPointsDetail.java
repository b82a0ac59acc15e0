/*
 * Shows the user's point totals taken from the host activity and a paged list of past matches
 * fetched from the server. onCreateView fills the totals and requests page 0. getMatchHistory
 * appends each returned page to listData: the first page builds the adapter and scroll listener in
 * FillList, and later pages only notify the adapter. The scroll listener asks for the next page
 * when the last row is visible. isLoaded allows one request at a time and isEndData stops paging
 * once a short page arrives.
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
import map.com.icleaner.Activity.Files.view;

import org.json.JSONObject;

public class FragmentPointsDetail extends ParentFragment {
    @view
    public RecyclerView recyclerView;

    @view
    public AppCompatTextView tvEmpty, tvBalance, tvDailyChallenges, tvRandomOpponent;

    @view
    public RelativeLayout mainLayout;
    @view
    public CardView centerProgressCard, centerProgressCard2;
    public RecyclerAdapterWithInterface adapter;
    boolean viewCreated = true;
    public ArrayList<JSONObject> listData = new ArrayList<>();
    int widthPic = 0, heightPic = 0;
    /**
     * Zero-based page number sent with each request. FillList runs only when it is 0.
     */
    int pageNo = 0;
    /**
     * Set once a page returns fewer than 25 rows. Nothing resets it, so paging stops for the life
     * of this fragment instance.
     */
    boolean isEndData = false;
    /**
     * The scroll listener clears it before requesting a page, and a successful reply sets it
     * again, so scrolling cannot start a second request while one is pending.
     */
    public boolean isLoaded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.fragment_points_detail, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            // The totals are read from the host activity once, when the view is first inflated.
            tvBalance.setText("Total Points " + ((MainActivityAfterLogin) getActivity()).totalPoints);
            tvRandomOpponent.setText("" + ((MainActivityAfterLogin) getActivity()).randomOpponentPoints);
            tvDailyChallenges.setText("" + ((MainActivityAfterLogin) getActivity()).challengesPoints);

            listData = new ArrayList<>();
            getMatchHistory();

            viewCreated = false;
        }
        return mFragView;
    }

    public void getMatchHistory() {
        HashMap bodyMap = new HashMap<>();
        try {
            bodyMap.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            bodyMap.put("token", ((MainActivityAfterLogin) getActivity()).token);
            bodyMap.put("id", ((MainActivityAfterLogin) getActivity()).uId);
            bodyMap.put("page", pageNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "getPlayerMatchHistory", true, Request.Method.POST, new JSONObject(bodyMap),
                getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object object) {
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    // Rows come from the date array and are appended, so listData keeps all pages
                    // in order.
                    if (obj.get("Description").equals("sucess")) {
                        for (int i = 0; i < obj.optJSONArray("date").length(); i++) {
                            listData.add(obj.optJSONArray("date").optJSONObject(i));
                        }
                        isLoaded = true;

                        // A page of fewer than 25 rows is taken as the last. For example, 25 rows
                        // on page 0 allow a request for page 1, while 12 rows end paging.
                        if (obj.optJSONArray("date").length() < 25) {
                            isEndData = true;
                        }

                        // Later pages reuse the adapter, because listData is the same list the
                        // adapter was given, so a notify is enough to show the new rows.
                        if (pageNo == 0) {
                            FillList();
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
            }
        });
    }

    public void FillList() {
        // The empty label is decided only here, from the result of the first page.
        if (listData.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }

        adapter = new RecyclerAdapterWithInterface(getActivity(),
                listData, R.layout.custom_points_detail, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder myholder, int position) {
                ViewHolder holder = (ViewHolder) myholder;
                try {


                    JSONObject obj = listData.get(position);

                    holder.vhTextViews.get(getString(R.string.tvRating2))
                            .setText(capFirst(obj.optString("topic")));

                    holder.vhTextViews.get(getString(R.string.tvRating3))
                            .setVisibility(View.GONE);

                    // dateCreated is cut by position: characters 11 to 17 go to convertTime and 0
                    // to 9 go to convertDate, and the two results are joined with " on ".
                    holder.vhTextViews.get(getString(R.string.tvRating4))
                            .setText(convertTime(
                                    obj.optString("dateCreated")
                                            .substring(11, 18), true) + " on " +
                                    convertDate(obj.optString("dateCreated").substring(0,
                                            10)));
                    // If the user is opp2, the row shows opp1's name and opp2's score; otherwise
                    // it shows opp2's name and opp1's score. When the user is one of the two
                    // players, the name is the other player's and the score is the user's own.
                    if (((MainActivityAfterLogin) getActivity()).uId == obj.optInt("opp2")) {
                        holder.vhTextViews.get(getString(R.string.tvRating1))
                                .setText(capFirst(obj.optString("opp1Name")));

                        holder.vhTextViews.get(getString(R.string.tvRating5))
                                .setText("" + obj.optInt("opp2Score"));
                    } else {
                        holder.vhTextViews.get(getString(R.string.tvRating1))
                                .setText(capFirst(obj.optString("opp2Name")));

                        holder.vhTextViews.get(getString(R.string.tvRating5))
                                .setText("" + obj.optInt("opp1Score"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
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

                // Fires when the last visible position is the final item, no short page has
                // arrived yet and no request is pending. Example: with 25 rows, seeing position 24
                // clears isLoaded, moves pageNo to 1 and fetches.
                if (listData.size() ==
                        layoutManager.findLastVisibleItemPosition() + 1 && !isEndData
                        && isLoaded) {
                    isLoaded = false;
                    // Keeps the last loaded row in view before the next page is appended.
                    layoutManager.scrollToPosition(listData.size() - 1);
                    pageNo++;
                    getMatchHistory();
                }
            }
        });
    }

}
