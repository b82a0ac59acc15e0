/*
 * Shows a detail screen for the topic stored in the hosting MainActivityAfterLogin's
 * selectedTopicData: its name, parent category, logo or text image, follow state and the user's
 * own leaderboard total. The first onCreateView fills the header, requests the leaderboard and
 * puts four help rows into the recycler view through a second adapter. The three range tabs set
 * type, and getRankings turns type into a start and end date for the "leaderboard" request.
 * Following is handed to TabHomeFragment, and the play button opens a dialog that starts either
 * new questions or a random-opponent search.
 */
package map.com.icleaner.Activity.Fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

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

public class TopicsDetailFragment extends ParentFragment {

    /**
     * adapter binds leaderboard rows from listData and adapter2 binds help rows from listData2;
     * both are set on the same recyclerView, so the adapter set most recently is the one shown.
     */
    public RecyclerAdapterWithInterface adapter, adapter2;
    @view
    public AppCompatEditText emailEditTv, passwordEditTv;
    @view
    public LinearLayout layoutRankings, layoutPlay, layoutFollow;
    @view
    public AppCompatTextView tvTitle, tvTopicDetail, tvFollow, tvDaily, tvWeekly, tvPlayAsGo, tvEmpty, tvFollowers, tvLevel, tvNextLevel;
    @view
    public RelativeLayout mainLayout;
    @view
    public RecyclerView recyclerView;
    @view
    public AppCompatImageView ivTopic;
    public LinearLayoutManager layoutManager, layoutManager2;
    public ArrayList<JSONObject> listData = new ArrayList<>(), listData2 = new ArrayList<>();
    /**
     * widthPic and heightPic are set to 100dp in pixels and used as the Picasso resize target;
     * myScore holds the own total from the last successful leaderboard response.
     */
    int widthPic = 0, heightPic = 0, myScore = 0;
    /**
     * Stays true until the first onCreateView finishes, so later calls return the cached mFragView
     * without inflating or requesting again.
     */
    boolean viewCreated = true;
    /**
     * pageNo is the page sent to the leaderboard; type picks the date range in getRankings: 0 is
     * all time, 1 is last week, 2 is last month.
     */
    int pageNo = 0, type = 0;
    /**
     * While true, the scroll listener stops asking for further pages.
     */
    boolean isEndData = false;
    /**
     * Cleared by getRankings and by the scroll listener; the listener only loads another page
     * while it is true.
     */
    public boolean isLoaded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On a repeated creation the block is skipped, so the header, the help rows and the first
        // request are not rebuilt.
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.topics_detail_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

            // Kept hidden until a leaderboard response with the expected Description makes it
            // visible.
            mainLayout.setVisibility(View.GONE);
            ((MainActivityAfterLogin) getActivity()).isChallenge = 0;
            // dpToPx makes the image target 100dp square on any screen density.
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            tvTitle.setText(((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("catName"));
            tvTopicDetail.setText(((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("superCatName"));
            // org.json's optString returns an empty string for a missing key, which fails the
            // length test and falls back to a text drawable built from catName; spaces in the URL
            // are replaced with '+' before loading.
            if (((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("logoURL") != null && ((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("logoURL").length() > 10)
                Picasso.with(getActivity()).load(((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(ivTopic);
            else
                ivTopic.setImageDrawable(getTextDrawable(((MainActivityAfterLogin) getActivity()).selectedTopicData.optString("catName")));
            // Only the value 1 changes the label to "Unfollow"; any other value leaves the label
            // from the layout.
            if(((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("isFollowing") == 1){
                tvFollow.setText("Unfollow");
            }
            // type is still 0 here, so the first request covers the all-time range from page 0.
            getRankings(true);
            // Each help row is a JSONObject with a single "name" key, because the adapter reads
            // rows as JSONObjects.
            try {
                JSONObject object = new JSONObject();
                object.put("name", "You can EARN money by playing Daily Challenges. Avail them while they last and be among the first winners to fill in your pocket with some handsome cash!");
                listData2.add(object);
                object = new JSONObject();
                object.put("name", "You will get 20 coins in your account for winning the game, each game comprises of 10 questions. While even losing the game gives you 5 coins in addition to some handful of information!");
                listData2.add(object);
                object = new JSONObject();
                object.put("name", "You have 10 seconds to answer a question. The quicker you respond, the more score you'll get (20 being max and 10 being min for each correct answer).");
                listData2.add(object);
                object = new JSONObject();
                object.put("name", "Participate in \"Practice\" frequently for availing all the above more efficiently!");
                listData2.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // FillList2 shows the help rows above in recyclerView.
            FillList2();
            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Builds adapter2 over listData2 with the custom_points row layout and replaces recyclerView's
     * layout manager and adapter with its own.
     */
    public void FillList2() {
        adapter2 = new RecyclerAdapterWithInterface(getActivity(), listData2, R.layout.custom_points, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, int position) {
                ViewHolder vh = (ViewHolder) holder;
                try {
                    JSONObject object = listData2.get(position);
                    // The ViewHolder maps are keyed by resource strings; if a lookup or bind
                    // throws, the stack trace is printed and that row is left unfilled.
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(adapter2);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @onClick
    public void layoutPlay() {
        // The play dialog is shown only when the device uses automatic network time; otherwise the
        // network_time message is shown instead.
        if(!ParentActivity.isTimeAutomatic(getActivity())){
            ((ParentActivity)getActivity()).showDialogue(getString(R.string.network_time));
        } else {
            showDialogue();
        }
    }

    @onClick
    public void layoutFollow() {
        // follow is the opposite of the current state: isFollowing 1 gives 0, and any other value
        // (including missing) gives 1.
        int follow = 0;
        if(((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("isFollowing") == 1){
            follow = 0;
        } else {
            follow = 1;
        }
        // If no fragment has the tag "TabHomeFragment", the click does nothing.
        TabHomeFragment fragment = (TabHomeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TabHomeFragment");
        if (fragment != null) {
            fragment.getTopics(2, -1, follow, true);
        }
    }

    /**
     * Posts a "followunfollow" request for the selected catID; the type argument only chooses
     * which toast wording is shown on success.
     */
    public void followTopic(int type){
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            mainObj.put("token", ((MainActivityAfterLogin) getActivity()).token);
            mainObj.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            mainObj.put("isFollowing", 1);
            mainObj.put("categoryID", ((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            mainObj.put("type", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The error callback is empty, so a network failure leaves the screen unchanged with no
        // message.
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, mainObj, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // If the response has no "Description", get throws, the exception is printed,
                    // and neither a toast nor a sign-out happens; any other Description value
                    // signs the user out.
                    if (obj.get("Description").equals("success")) {
                        if(type == 1)
                            showToast("Followed successfully");
                        else
                            showToast("Un-followed successfully");
                    } else {
                        ((MainActivityAfterLogin) getActivity()).signOut();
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

    @onClick
    public void layoutRankings() {
        // Opens RankingsFragment through the activity's startFragment under the tag
        // "RankingsFragment".
        RankingsFragment fragment = new RankingsFragment();
        ((MainActivityAfterLogin) getActivity()).startFragment(fragment, "RankingsFragment");
    }

    /**
     * Inflates view_layout2 without a parent and sets the given text on its textIcon view; the
     * caller must attach the returned view.
     */
    public View getTabView(String text) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_layout2, null);
        final AppCompatTextView tv = (AppCompatTextView) view.findViewById(R.id.textIcon);
        tv.setText(text);
        return view;
    }

    @onClick
    public void tvDaily() {
        // Each tab handler sets type, gives its own tab the drawable ending in 1 and the other two
        // the plain drawables, then reloads from page 0.
        type = 0;
        tvDaily.setBackgroundResource(R.drawable.daily1);
        tvWeekly.setBackgroundResource(R.drawable.weekly);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo);
        getRankings(true);
    }

    @onClick
    public void tvWeekly() { type = 1;
        tvDaily.setBackgroundResource(R.drawable.daily);
        tvWeekly.setBackgroundResource(R.drawable.weekly1);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo);
        getRankings(true);
    }

    @onClick
    public void tvPlayAsGo() { type = 2;
        tvDaily.setBackgroundResource(R.drawable.daily);
        tvWeekly.setBackgroundResource(R.drawable.weekly);
        tvPlayAsGo.setBackgroundResource(R.drawable.playasgo1);
        getRankings(true);
    }

    /**
     * With clearAll true, pageNo is reset to 0 and listData is replaced by a new empty list before
     * the request; with false, both are kept so the next page can be added.
     */
    public void getRankings(boolean clearAll) {
        isLoaded = false;
        if (clearAll) {
            pageNo = 0;
            listData = new ArrayList<>();
        }
        String sDate = "", eDate = "";
        // Each range ends at getDate(); if type is outside 0 to 2, both dates stay empty strings.
        if (type == 0) {
            sDate = getDateAllTime();
            eDate = getDate();
        } else if (type == 1) {
            sDate = getDateLastWeek();
            eDate = getDate();
        } else if (type == 2) {
            sDate = getDateLastMonth();
            eDate = getDate();
        }
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            mainObj.put("token", ((MainActivityAfterLogin) getActivity()).token);
            mainObj.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            mainObj.put("categoryID", ((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            mainObj.put("startTime", sDate);
            mainObj.put("endTime", eDate);
            mainObj.put("page", pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like followTopic, this posts through CallService to UrlTelent.mainUrl, here with the
        // action "leaderboard", and ignores errors.
        new CallService(UrlTelent.mainUrl, "leaderboard", true, Request.Method.POST, mainObj, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    // On a match, the own total is read from the first element of "ownData"; if
                    // that array is missing, the resulting exception is caught and printed, and
                    // the main layout has already been made visible.
                    if (obj.get("Description").equals("sucess")) {
                        mainLayout.setVisibility(View.VISIBLE);
                        myScore = obj.optJSONArray("ownData").optJSONObject(0).optInt("total");
                        // Concatenating with "" turns the int into text, since setText(int) would
                        // treat the number as a string resource id.
                        tvFollowers.setText(""+myScore);
                    } else {
                        ((MainActivityAfterLogin) getActivity()).signOut();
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

    /**
     * Shows tvEmpty when listData is empty, binds the custom_rankings rows and adds a new scroll
     * listener to recyclerView on every call.
     */
    public void FillList() {

        if(listData.size() == 0)
            tvEmpty.setVisibility(View.VISIBLE);
        else
            tvEmpty.setVisibility(View.GONE);
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_rankings, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, int position) {
                ViewHolder vh = (ViewHolder) holder;
                try {
                    JSONObject object = listData.get(position);

                    // Rows alternate by position: even positions (0, 2, …) get white and odd
                    // positions get the light gray color.
                    if (position % 2 == 0)
                        vh.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.whiteColor));
                    else
                        vh.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.grayLiteColor));


                    // Rank is position + 1, so the top row shows "1".
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(""+(position + 1));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText(object.optString("uName"));
                    vh.vhTextViews.get(getString(R.string.tvPrice)).setText(""+object.optInt("total"));

                    // The same avatar rule is used for ivLabel and ivLabel2: a URL longer than 10
                    // characters is loaded with a circular crop, otherwise a text drawable from
                    // uName is shown.
                    if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10)
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    else
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("uName")));

                    if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10)
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel2)));
                    else
                        vh.vhImageViews.get(getString(R.string.ivLabel2)).setImageDrawable(getTextDrawable(object.optString("uName")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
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
                // request the next page once the last loaded row is visible
                if (listData.size() == layoutManager.findLastVisibleItemPosition() + 1 && !isEndData && isLoaded) {
                    // Clearing isLoaded first stops further scroll events from sending duplicate
                    // requests for the same page.
                    isLoaded = false;
                    // pageNo is advanced before the request so getRankings(false) asks for the next
                    // page.
                    layoutManager.scrollToPosition(listData.size() - 1);
                    pageNo++;
                    getRankings(false);
                }
            }
        });
    }


    /**
     * Builds a dialog from pop_up_challenge; tvText1 asks the activity for new questions, and
     * tvText2 clears the back stack and opens RandomOpponentSearch.
     */
    public void showDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.pop_up_challenge, null);

        AppCompatTextView tvText1 = (AppCompatTextView) view.findViewById(R.id.tvText1);
        AppCompatTextView tvText2 = (AppCompatTextView) view.findViewById(R.id.tvText2);

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        tvText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        // cancel() already dismisses the dialog, so the dismiss() that follows has
                        // no further effect.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
                // The check skips the activity call if the fragment was detached while the dialog
                // was open.
                if (getActivity() != null) {
                    ((MainActivityAfterLogin) getActivity()).getNewQuestions(true);
                }
            }
        });

        tvText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }
                if (getActivity() != null) {
                    ((MainActivityAfterLogin) getActivity()).clearBackStack();
                    ((MainActivityAfterLogin) getActivity()).startFragment(new RandomOpponentSearch(), "RandomOpponentSearch");
                }
            }
        });
        // Both click listeners are attached before the dialog is shown, so neither button can be
        // tapped before its listener is in place.
        dialog.show();

    }
}
