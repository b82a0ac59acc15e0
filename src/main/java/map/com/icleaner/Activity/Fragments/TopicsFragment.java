/*
 * Displays a leaderboard as a vertical list that loads more pages as the user scrolls, above a
 * horizontal list of the user's followed topics, and follows or unfollows the topic held in the
 * host activity's selectedTopicData. Both lists come from POST calls through CallService, whose
 * callbacks append to listData or listDataRankings and then build or refresh the matching adapter.
 * A new view first submits any answers saved in shared preferences, then runs callFunctions. After
 * signup this saves the chosen categories; otherwise it goes straight to the rankings. The host
 * activity must be MainActivityAfterLogin, which is cast for the user id, token, selected topic
 * and score views.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.FillAdapter;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;
import map.com.icleaner.Activity.Utils.CircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's followed topics in a horizontal list and the leaderboard in a vertical, paged
 * list. The main layout stays hidden until a leaderboard request succeeds or a request fails.
 */
public class TopicsFragment extends ParentFragment {

    /**
     * Rebuilt by FillList and FillListForRankings each time those methods run, so a field may
     * refer to an adapter the list no longer uses.
     */
    public RecyclerAdapterWithInterface adapter, adapterRankings;
    @view
    public RelativeLayout mainLayout, centerProgressCard;
    @view
    public CardView centerProgressCard2;
    @view
    public SwipeRefreshLayout swipeRefresh;
    @view
    public RecyclerView recyclerView, recyclerViewRankings;
    @view
    public AppCompatTextView tvDaily, tvWeekly,
            tvPlayAsGo, tvEmpty;
    public LinearLayoutManager layoutManager, layoutManagerRankings;
    /**
     * Starts true and is cleared after the first inflation, so later onCreateView calls return the
     * cached mFragView without running setup or network calls again.
     */
    boolean viewCreated = true;
    /**
     * listData holds the followed topics and listDataRankings the leaderboard rows loaded so far,
     * appended page by page.
     */
    public ArrayList<JSONObject> listData = new ArrayList<>(), listDataRankings = new ArrayList<>();
    /**
     * widthPic and heightPic are 100dp in pixels, used to resize every logo. selectedPosition is
     * the listData index of the topic last opened or followed. When isMoreQuestionsFollowed is 1,
     * the next onResume reloads the topics.
     */
    int widthPic = 0, heightPic = 0, selectedPosition = 0, isMoreQuestionsFollowed = 0;
    /**
     * pageNo is the zero-based leaderboard page to request. type is 0, 1 or 2 and picks the start
     * date in getRankings.
     */
    int pageNo = 0, type = 0;
    boolean isEndData = false;
    /**
     * isLoaded is false while a leaderboard page request is running and keeps the scroll listener
     * from sending a second request. It becomes true only after a successful response, so a failed
     * request leaves it false. isLoaded2 becomes true on the first leaderboard success and lets
     * setVisibility show the layout.
     */
    public boolean isLoaded = true, isLoaded1 = false, isLoaded2 = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.topics_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            // Kept hidden until setVisibility runs after a leaderboard success, or until an error
            // handler shows it together with the retry card.
            mainLayout.setVisibility(View.GONE);
            // Answers stored under "answersArray" are parsed into a list of maps on the activity.
            // If the list has any entries they are submitted with the stored catID, or -1 when no
            // catID is stored.
            SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (sd.contains("answersArray")) {
                String response = sd.getString("answersArray", "");
                Type listType = new TypeToken<ArrayList<HashMap<String, Object>>>() {
                }.getType();
                ((MainActivityAfterLogin) getActivity()).listDataForAnswers = new Gson().fromJson(response, listType);
                if (((MainActivityAfterLogin) getActivity()).listDataForAnswers.size() > 0) {
                    int catID = sd.getInt("catID", -1);
                    ((MainActivityAfterLogin) getActivity()).submitAnswers(0, catID);
                }
            }
            // The retry card is shown only by the error handlers. Tapping it hides the layout,
            // shows the progress card and repeats the initial fetch.
            centerProgressCard2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainLayout.setVisibility(View.GONE);
                    centerProgressCard.setVisibility(View.VISIBLE);
                    centerProgressCard2.setVisibility(View.GONE);
                    callFunctions();
                }
            });
            // Runs once per inflation because viewCreated is cleared right after.
            callFunctions();
            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * After signup (isFromSignUp 1) this saves the chosen categories as type 3, and that call's
     * success then loads the topics and the rankings. Otherwise it loads only the rankings, so the
     * topics list stays empty until something else calls getTopics(1, ...).
     */
    public void callFunctions() {
        if (((MainActivityAfterLogin) getActivity()).isFromSignUp == 1) {
            getTopics(3, 0, 1);
        } else {
            getRankings(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears listData before fetching because a type 1 success appends to listData and does
        // not replace it, so reusing the list would show each topic twice.
        if (isMoreQuestionsFollowed == 1) {
            listData = new ArrayList<>();
            getTopics(1, 0, -1);
            isMoreQuestionsFollowed = 0;
        }
    }

    @onClick
    public void showText() {
        ((TextView) mFragView.findViewById(android.support.v4.R.id.text)).setText(R.string.bullet_list);
    }

    /**
     * type 1 fetches the followed topics, type 2 follows (isFollowing 1) or unfollows (isFollowing
     * 0) selectedTopicData, and type 3 saves ParentActivity.selectedArray as categories. Only type
     * 1 sends isAll, and the other types send isFollowing. A network error shows the retry card.
     */
    public void getTopics(final int type, int isAll, final int isFollowing) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("loginID", ((MainActivityAfterLogin)
                    getActivity()).uId);
            params.put("token", ((MainActivityAfterLogin)
                    getActivity()).token);
            params.put("userID", ((MainActivityAfterLogin)
                    getActivity()).uId);
            params.put("type", type);
            // Type 3 sends the whole selectedArray as categoryID. Other types send
            // selectedTopicData's catID, which optInt turns into 0 when the key is missing.
            if (type == 3) {
                params.put("categoryID", ParentActivity.selectedArray);
            } else {
                params.put("categoryID", ((MainActivityAfterLogin)
                        getActivity()).selectedTopicData.optInt("catID"));
            }
            if (type == 1) {
                params.put("isAll", isAll);
            } else {
                params.put("isFollowing", isFollowing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, new JSONObject(params),
                getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // Any reply whose Description is not "success" is dropped with no message and
                    // no change to the view.
                    if (obj.get("Description").equals("success")) {
                        isLoaded1 = true;
                        // Shows mainLayout only if a leaderboard page has already loaded.
                        setVisibility();
                        if (type == 1) {
                            for (int i = 0; i < obj.optJSONArray("data").length(); i++) {
                                listData.add(obj.optJSONArray("data").optJSONObject(i));
                            }
                            FillList();
                        } else if (type == 2) {
                            if (isFollowing == 1) {
                                showToast("Followed Successfully");
                                ((MainActivityAfterLogin)
                                        getActivity()).selectedTopicData.put("isFollowing", 1);
                                TopicsDetailFragment fragment = ((TopicsDetailFragment)
                                        getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment"));
                                if (fragment != null) {
                                    fragment.tvFollow.setText("Un follow");
                                }
                                // Appends the followed topic and points selectedPosition at it, so
                                // an unfollow right after removes that same entry. For example,
                                // with 4 topics the new one lands at index 4.
                                listData.add(((MainActivityAfterLogin)
                                        getActivity()).selectedTopicData);
                                adapter.notifyDataSetChanged();
                                selectedPosition = listData.size() - 1;
                            } else if (isFollowing == 0) {
                                showToast("Un followed Successfully");
                                ((MainActivityAfterLogin)
                                        getActivity()).selectedTopicData.put("isFollowing", 0);
                                TopicsDetailFragment fragment = ((TopicsDetailFragment)
                                        getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment"));
                                if (fragment != null) {
                                    fragment.tvFollow.setText("Follow");
                                }
                                // Removes by index, so this depends on selectedPosition still
                                // matching selectedTopicData, as the item click or a follow leaves
                                // it.
                                listData.remove(selectedPosition);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (type == 3) {
                            ((MainActivityAfterLogin)
                                    getActivity()).isFromSignUp = 0;
                            // Signup is cleared first, so a later callFunctions goes straight to
                            // the rankings.
                            getTopics(1, 0, -1);
                            getRankings(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the layout with the retry card over it so the user can start the fetch
                // again.
                mainLayout.setVisibility(View.VISIBLE);
                centerProgressCard.setVisibility(View.GONE);
                centerProgressCard2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Toggles the same tvEmpty view that FillListForRankings uses, so whichever list was filled
     * last decides whether it shows.
     */
    public void FillList() {
        if (listData.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        //Create RecyclerView Adapter
        adapter = new RecyclerAdapterWithInterface(getActivity(),
                listData, R.layout.custom_followed_topics, new FillAdapter() {

            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder viewHolder = (ViewHolder) holder;
                try {
                    JSONObject obj = listData.get(position);
                    viewHolder.vhTextViews.get(getString(R.string.tvName)).setText(obj.optString("catName"));
                    viewHolder.vhTextViews.get(getString(R.string.tvReceived)).setText(obj.optString("superCatName"));
                    // A logoURL of 10 characters or fewer, including the empty string optString
                    // returns for a missing key, gets a drawable made from the name. Longer URLs
                    // have spaces replaced by "+" before Picasso loads them.
                    if (obj.optString("logoURL") != null && obj.optString("logoURL").length() > 10) {
                        Picasso.with(getActivity())
                                .load(obj.optString("logoURL").replace(" ", "+"))
                                .resize(widthPic, heightPic).placeholder(R.drawable.custom_progress)
                                .into(viewHolder.vhImageViews.get(getString(R.string.ivLabel)));
                    } else {
                        viewHolder.vhImageViews.get(getString(R.string.ivLabel)).
                                setImageDrawable(getTextDrawable(obj.optString("catName")));
                    }
                    viewHolder.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores the tapped index and topic on the activity so
                            // TopicsDetailFragment and a later unfollow work on this entry.
                            selectedPosition = position;
                            ((MainActivityAfterLogin)
                                    getActivity()).selectedTopicData = listData.get(position);
                            TopicsDetailFragment topicsDetailFragment = new TopicsDetailFragment();
                            ((MainActivityAfterLogin) getActivity()).startFragment(topicsDetailFragment, "TopicsDetailFragment");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @onClick
    public void tvDaily() {
        type = 0;
        tvDaily.setBackgroundResource(R.drawable.daily1);
        tvWeekly.setBackgroundResource(R.drawable.weekly);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo);
        getRankings(true);
    }

    @onClick
    public void tvWeekly() {
        type = 1;
        tvDaily.setBackgroundResource(R.drawable.daily);
        tvWeekly.setBackgroundResource(R.drawable.weekly1);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo);
        getRankings(true);
    }

    @onClick
    public void tvPlayAsGo() {
        type = 2;
        tvDaily.setBackgroundResource(R.drawable.daily);
        tvWeekly.setBackgroundResource(R.drawable.weekly);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo1);
        getRankings(true);
    }

    /**
     * With refresh true, the page, the end flag and the row list are reset and the list is hidden
     * until a success. With refresh false, the next page is appended to the current list. isLoaded
     * is cleared in both cases.
     */
    public void getRankings(boolean refresh) {
        isLoaded = false;
        if (refresh) {
            pageNo = 0;
            isEndData = false;
            listDataRankings = new ArrayList<>();
            recyclerViewRankings.setVisibility(View.GONE);
        }
        final String startTime, endTime;
        // type 0 starts from getDateAllTime, 1 from getDateLastWeek and 2 from getDateLastMonth,
        // each ending at getDate. Any other value sends empty strings.
        if (type == 0) {
            startTime = getDateAllTime();
            endTime = getDate();
        } else if (type == 1) {
            startTime = getDateLastWeek();
            endTime = getDate();
        } else if (type == 2) {
            startTime = getDateLastMonth();
            endTime = getDate();
        } else {
            startTime = "";
            endTime = "";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("token", ((MainActivityAfterLogin) getActivity()).token);
            params.put("categoryID", -1);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("page", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "leaderboard", true, Request.Method.POST, params, getActivity(),
                new VolleyMethods() {
                    @Override
                    public void onResponse(Object result) {
                        try {
                            JSONObject obj = new JSONObject(result.toString());
                            // The success text checked here is "sucess", not the "success" that
                            // getTopics checks, so each endpoint's exact reply must match.
                            if (obj.get("Description").equals("sucess")) {
                                ((MainActivityAfterLogin) getActivity()).myTotalScore = obj.optJSONArray("ownData").optJSONObject(0).optInt("total");
                                ((MainActivityAfterLogin) getActivity()).layoutMyScore.setVisibility(View.VISIBLE);
                                recyclerViewRankings.setVisibility(View.VISIBLE);
                                isLoaded2 = true;
                                setVisibility();
                                for (int i = 0; i < obj.optJSONArray("data").length(); i++) {
                                    listDataRankings.add(obj.optJSONArray("data").optJSONObject(i));
                                }
                                isLoaded = true;
                                // A page of fewer than 20 rows is the last one.
                                if (obj.optJSONArray("data").length() < 20) {
                                    isEndData = true;
                                }
                                // Page 0 builds the adapter and replaces the scroll listener.
                                // Later pages only notify the existing adapter of the appended rows.
                                if (pageNo == 0) {
                                    FillListForRankings();
                                } else {
                                    recyclerViewRankings.getAdapter().notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mainLayout.setVisibility(View.VISIBLE);
                        centerProgressCard.setVisibility(View.GONE);
                        centerProgressCard2.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Builds the leaderboard adapter over listDataRankings and puts a single paging scroll
     * listener on the list.
     */
    public void FillListForRankings() {
        if (listDataRankings.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
        //Create RecyclerView Adapter
        adapterRankings = new RecyclerAdapterWithInterface(getActivity(),
                listDataRankings, R.layout.custom_rankings, new FillAdapter() {

            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                ViewHolder viewHolder = (ViewHolder) holder;
                try {
                    JSONObject obj = listDataRankings.get(position);
                    // Rows alternate colours by index: even rows are white and odd rows light
                    // gray.
                    if (position % 2 == 0) {
                        viewHolder.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.whiteColor));
                    } else {
                        viewHolder.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.grayLiteColor));
                    }
                    // The rank is the row index plus one, so the top row shows "1". Loaded pages
                    // keep their server order and are not re-sorted.
                    viewHolder.vhTextViews.get(getString(R.string.tvName)).setText(String.valueOf((position + 1)));
                    viewHolder.vhTextViews.get(getString(R.string.tvReceived)).setText(obj.optString("uName"));
                    viewHolder.vhTextViews.get(getString(R.string.tvPrice)).setText(String.valueOf(obj.optInt("total")));
                    if (obj.optString("logoURL") != null && obj.optString("logoURL").length() > 10) {
                        Picasso.with(getActivity())
                                .load(obj.optString("logoURL").replace(" ", "+"))
                                .transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress)
                                .into(viewHolder.vhImageViews.get(getString(R.string.ivLabel)));
                    } else {
                        viewHolder.vhImageViews.get(getString(R.string.ivLabel)).
                                setImageDrawable(getTextDrawable(obj.optString("uName")));
                    }
                    // The same logo, or the name drawable, is also loaded into the second image
                    // view ivLabel2.
                    if (obj.optString("logoURL") != null && obj.optString("logoURL").length() > 10) {
                        Picasso.with(getActivity())
                                .load(obj.optString("logoURL").replace(" ", "+"))
                                .transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress)
                                .into(viewHolder.vhImageViews.get(getString(R.string.ivLabel2)));
                    } else {
                        viewHolder.vhImageViews.get(getString(R.string.ivLabel2)).
                                setImageDrawable(getTextDrawable(obj.optString("uName")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutManagerRankings = new LinearLayoutManager(getActivity());
        layoutManagerRankings.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewRankings.setLayoutManager(layoutManagerRankings);
        recyclerViewRankings.setAdapter(adapterRankings);
        // Clearing first keeps one listener after each page-0 rebuild. Without it every refresh
        // would add another listener, and one scroll could request several pages.
        recyclerViewRankings.clearOnScrollListeners();
        recyclerViewRankings.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load the next page once the last item becomes visible
                if (listDataRankings.size() == (layoutManagerRankings.findLastVisibleItemPosition() + 1)) {
                    if (!isEndData && isLoaded) {
                        // Cleared before the call so further onScrolled events during the same
                        // scroll do not request the page again.
                        isLoaded = false;
                        layoutManagerRankings.scrollToPosition(listDataRankings.size() - 1);
                        pageNo = pageNo + 1;
                        getRankings(false);
                    }
                }
            }
        });
    }

    /**
     * Shows the layout only after a leaderboard success. Until then the progress card is what the
     * user sees.
     */
    public void setVisibility() {
        if (isLoaded2) {
            mainLayout.setVisibility(View.VISIBLE);
        }
    }
}
