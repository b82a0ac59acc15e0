/*
 * Shows the challenge held in the host activity's selectedChallengeData: its name, logo, cost,
 * winners, prize, times and dates, a play button and the challenge leaderboard. onCreateView fills
 * this header once, decides whether the button reads Play, Finished or Unlock Challenge, copies
 * the parsed start and end times into the activity, then asks for the first leaderboard page. The
 * same RecyclerView first shows a fixed list of rule texts through FillList2, and FillList swaps
 * in the leaderboard adapter when page 0 arrives. A tap on the play area either buys access
 * through buyChallenge or, inside the time window, asks the activity for new questions.
 */
package map.com.icleaner.Activity.Fragments;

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

/**
 * Reads and writes shared state on MainActivityAfterLogin (selectedChallengeData, isChallenge,
 * start and end time parts, myTotalScore), so it assumes it is always hosted by that activity.
 */
public class ChallengesDetailFragment extends ParentFragment{
    /**
     * Leaderboard adapter and its manager; FillList recreates both each time page 0 of the
     * rankings is loaded.
     */
    public RecyclerAdapterWithInterface adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Adapter for the fixed rule texts in listData2; it uses the same recyclerView as the
     * leaderboard, so whichever adapter is set last is the one shown.
     */
    public RecyclerAdapterWithInterface adapter2;
    public LinearLayoutManager layoutManager2;
    /**
     * Leaderboard rows in server order; getRankings replaces this list on reset and appends each
     * page's rows to it.
     */
    public ArrayList<JSONObject> listData=new ArrayList<>();
    /**
     * Rule texts built in onCreateView; they are added only once because the viewCreated guard
     * stops a second run.
     */
    public ArrayList<JSONObject> listData2=new ArrayList<>();
    
    @view
    public AppCompatTextView tvTopicDetail;
    @view
    public AppCompatEditText emailEditTv;
    @view
    public AppCompatEditText passwordEditTv;
    @view
    public LinearLayout layoutRankings;
    @view
    public LinearLayout layoutPlay;
    @view
    public LinearLayout layoutFollow;
    @view
    public AppCompatTextView tvPlay;
    @view
    public AppCompatTextView tvFollow;
    @view
    public RecyclerView recyclerView;
    @view
    public AppCompatTextView tvLevel;
    @view
    public AppCompatTextView tvNextLevel;
    @view
    public AppCompatTextView tvFollowers;
    @view
    public AppCompatImageView ivTopic;

    @view
    public AppCompatTextView tvLeaderBoard2;
    @view
    public AppCompatTextView tvTitle;
    @view
    public AppCompatTextView tvDetail1;
    @view
    public AppCompatTextView tvDetail2;
    @view
    public AppCompatTextView tvDetail3;
    @view
    public AppCompatTextView tvDetail4;
    @view
    public AppCompatTextView tvDetail5;
    @view
    public AppCompatTextView tvDetail6;
    @view
    public AppCompatTextView tvCoins;
    @view
    public RelativeLayout mainLayout;
    //Images
    int widthPic=0,heightPic=0;

    /**
     * Own total from the last leaderboard response, or 0 when the response carries no ownData row.
     */
    int myScore=0;
    /**
     * Play button mode: 1 plays, 0 means the paid challenge is locked and a tap buys it, and 2
     * makes a tap do nothing.
     */
    int canPlay=1;
    /**
     * Stays true until the first onCreateView finishes; later calls skip setup and return the
     * mFragView built earlier.
     */
    boolean viewCreated=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        if (viewCreated) {
            // initAnnotation must follow this inflate, and the next lines already use @view
            // fields, so it has to stay before them.
            mFragView = inflater.inflate(R.layout.challenge_detail_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            // Hidden until a leaderboard response succeeds, which makes it visible.
            mainLayout.setVisibility(View.GONE);
            ((MainActivityAfterLogin) getActivity()).isChallenge=1;

            //Calculate Sizes
            widthPic=ParentActivity.dpToPx(100);
            // Both sides are 100 dp in pixels, used for the challenge logo and for each
            // leaderboard avatar.
            heightPic=ParentActivity.dpToPx(100);
            tvCoins.setText("You need "+((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("cost")+" coins to participate in this challenge. ");
            tvTitle.setText(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("name"));
            // optString gives an empty string for a missing key, so an absent logo takes the
            // text-drawable branch; a URL must be longer than 10 characters, and spaces are sent
            // as plus signs.
            if (((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("logoURL")!=null && ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("logoURL").length()>10) {
                Picasso.with(getActivity())
                        .load(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("logoURL").replace(" ","+"))
                        .resize(widthPic,heightPic)
                        .placeholder(R.drawable.custom_progress)
                        .into(ivTopic);
            }
            else
            {
                ivTopic.setImageDrawable(getTextDrawable(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("name")));
            }

            tvDetail1.setText("Top "+((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("numberOfWinners"));
            tvDetail2.setText(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("prize")+" Each");

            tvDetail3.setText(convertTime(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startTime"),true));
            tvDetail4.setText(convertTime(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime"),true));
            // An empty startDate sends the user home and skips the time parsing and the
            // leaderboard request below.
            if (((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startDate").length()==0)
            {
                ((MainActivityAfterLogin) getActivity()).goToHomeScreen();
            }
            else {
                // Keeps only the first ten characters, the date part, of each date string; a
                // shorter string makes substring throw.
                String startDate = ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startDate").substring(0, 10);
                String endDate = ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endDate").substring(0, 10);
                // These strings are later split at ':' into hour, minute and second on the
                // activity, so convertT must return three colon-separated parts.
                String startTime = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startTime"));
                String endTime = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime"));

                // Takes the eight characters after the 'T' of serverTime; for a time part of
                // 14:05:30.123Z this gives 14:05:30. A serverTime with no 'T' throws here.
                String myTime = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("serverTime").split("T")[1].substring(0, 8));
                // Plain string comparison, which orders times correctly only when both sides have
                // the same zero-padded form; with end 11:00:00 and server 11:30:00 the result is
                // negative and the label becomes Finished.
                if (endTime.compareTo(myTime) < 0) {
                    tvPlay.setText("Finished");
                    tvPlay.setTextColor(getActivity().getResources().getColor(R.color.grayColorTabs2));
                }
                // Runs after the finished check, so a paid challenge with canPlay 0 in its data
                // shows Unlock Challenge even when it has already ended.
                if ((tvPlay.getText().toString().equals("Play")||tvPlay.getText().toString().equals("Finished"))&&
                        ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("cost",0)>0&&((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("canPlay",0)==0) {
                    canPlay=0;
                    tvPlay.setText("Unlock Challenge");
                }

                ((MainActivityAfterLogin) getActivity()).startHour =Integer.parseInt(startTime.split(":")[0]);
                ((MainActivityAfterLogin) getActivity()).startMinute =Integer.parseInt(startTime.split(":")[1]);
                ((MainActivityAfterLogin) getActivity()).startSecond =Integer.parseInt(startTime.split(":")[2]);

                ((MainActivityAfterLogin) getActivity()).endHour =Integer.parseInt(endTime.split(":")[0]);
                ((MainActivityAfterLogin) getActivity()).endMinute =Integer.parseInt(endTime.split(":")[1]);
                ((MainActivityAfterLogin) getActivity()).endSecond =Integer.parseInt(endTime.split(":")[2]);

                // The date fields are filled only on the non-empty startDate path.
                tvDetail5.setText(convertDate(startDate));
                tvDetail6.setText("to " + convertDate(endDate));
                // Asks for page 0; its response hands the recyclerView over to the leaderboard
                // adapter.
                getRankings(true);
                recyclerView.setNestedScrollingEnabled(false);

            }
            // Builds the four fixed rule texts, each as a JSON object with a name key so the same
            // binding style as the leaderboard can read it.
            JSONObject object=null;
            try {
                object=new JSONObject();
                object.put("name", "You can EARN money by playing either Daily Challenges or by competing against a Random " +
                        "Opponent. Avail them while they last and be among the first winners to fill in your pocket with " +
                        "some handsome cash!");
                listData2.add(object);
                object=new JSONObject();
                object.put("name", "You will get 20 points in your account for winning the game, each game comprises of " +
                        "10 questions. While even losing the game gives you 5 points in addition to some handful of " +
                        "information!");
                listData2.add(object);

                object=new JSONObject();
                object.put("name", "You have 10 seconds to answer a question. The quicker you respond, the more score " +
                        "you'll get (20 being max and 10 being min for each correct answer).");
                listData2.add(object);

                object=new JSONObject();
                object.put("name", "Participate in \"Practice\" frequently for availing all the above more efficiently!");
                listData2.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sets the rules adapter right away; a successful rankings response later replaces it
            // on the same recyclerView.
            FillList2();
            // Marks setup as done so a later onCreateView returns the existing view unchanged.
            viewCreated=false;
        }
        return mFragView;
    }

    public void FillList2()
    {
        adapter2 = new RecyclerAdapterWithInterface(getActivity(), listData2, R.layout.custom_points, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder myholder, final int position) {
                ViewHolder holder = (ViewHolder) myholder;
                try {
                    JSONObject object = listData2.get(position);
                    holder.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));
                }
                catch (Exception e)
                {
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
    public void layoutPlay()
    {
        //Checking the correct-time
        // Device time must be set automatically before any play or unlock is attempted.
        if (!ParentActivity.isTimeAutomatic(getActivity())) {
            ((ParentActivity) getActivity()).showDialogue(getString(R.string.network_time));
        } else {
            // Checked only after the automatic-time test, so a device without network time gets
            // the dialogue in every mode.
            if(canPlay==2)
            {
                return;
            }
            // A locked paid challenge goes to the purchase request instead of the time check.
            if (canPlay==0)
            {
                buyChallenge();
                return;
            }
            String startTime = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startTime"));
            String endTime = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime"));
            // Uses the server time stored in selectedChallengeData, not a fresh clock reading, so
            // the window test uses the time from when that data was loaded.
            String myTime=convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("serverTime").split("T")[1].substring(0,8));
            // Both ends are inclusive; with start 10:00:00, end 11:00:00 and server 10:30:00
            // questions are requested, and outside the window the tap does nothing.
            if (startTime.compareTo(myTime)<=0&&endTime.compareTo(myTime)>=0)
            {
                ((MainActivityAfterLogin) getActivity()).getNewQuestions(true);
            }
        }
    }
    /**
     * Posts a type 10 request with the challenge id to the followunfollow service; a success whose
     * data.canPlay is 1 unlocks play locally and refreshes coins, and any other success means too
     * few coins.
     */
    public void buyChallenge()
    {
        JSONObject object=new JSONObject();
        try {
            object.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("token", ((MainActivityAfterLogin) getActivity()).token);
            object.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("type", 10);
            object.put("challengeID",((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject resp=new JSONObject(result.toString());
                    if (resp.get("Description").equals("success")) {
                        if (resp.optJSONObject("data").optInt("canPlay")==1) {
                            showToast("Unlocked Successfully");
                            ((MainActivityAfterLogin)getActivity()).updateCoins(true);
                            // Sets play mode back to 1 so the next tap goes through the time
                            // window check instead of buying again.
                            canPlay = 1;
                            tvPlay.setText("Wait...");
                        }
                        else
                        {
                            ((MainActivityAfterLogin)getActivity()).showDialogue2("You don\'t have enough coins to participate in this challenge.");
                        }
                    }
                    else
                    {
                        ((MainActivityAfterLogin)getActivity()).signOut();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Network errors are ignored, so canPlay and the label keep their values.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Posts a follow request for the category in selectedTopicData with isFollowing fixed at 1;
     * the type argument only picks which toast is shown on success.
     */
    public void followTopic(final int type)
    {
        JSONObject object=new JSONObject();
        try {
            object.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("token", ((MainActivityAfterLogin) getActivity()).token);
            object.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("isFollowing", 1);
            object.put("categoryID",((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            object.put("type",-1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject resp=new JSONObject(result.toString());
                    // Any Description other than success signs the user out.
                    if (resp.get("Description").equals("success")) {
                        if (type==1)
                        {
                            showToast("Followed successfully");
                        }
                        else
                        {
                            showToast("Un-followed successfully");
                        }
                    }
                    else
                    {
                        ((MainActivityAfterLogin)getActivity()).signOut();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Opens the full rankings screen through the host activity's fragment navigation.
     */
    @onClick
    public void layoutRankings()
    {
        RankingsFragment fragment=new RankingsFragment();
        ((MainActivityAfterLogin) getActivity()).startFragment(fragment, "RankingsFragment");
    }

    /**
     * Inflates a standalone view_layout2 with no parent and puts tabItem into its textIcon text
     * view.
     */
    public View getTabView(String tabItem) {
        View myView=getActivity().getLayoutInflater().inflate(R.layout.view_layout2, null);
        ((AppCompatTextView)myView.findViewById(R.id.textIcon)).setText(tabItem);
        return myView;
    }
    /**
     * Each of tabs 0 to 2 stores its index in type and reloads rankings from page 0; any other
     * position changes nothing.
     */
    public void setTab(int pos)
    {
        switch(pos)
        {
            case 0:type=0;getRankings(true);break;
            case 1:type=1;getRankings(true);break;
            case 2:type=2;getRankings(true);break;
        }
    }
    /**
     * Paging state for the leaderboard: isEndData is set when a response leaves fewer than 20
     * rows, isLoaded is false while a request is pending, and pageNo is the page sent.
     */
    int type=0;
    boolean isEndData=false;
    public boolean isLoaded=true;
    int pageNo=0;
    /**
     * With reset, paging restarts at page 0 on a fresh list; since pageNo is then 0 the response
     * always rebuilds the adapter through FillList, which is needed because the old adapter still
     * holds the old list.
     */
    public void getRankings (final boolean reset)
    {
        isLoaded=false;
        if (reset)
        {
            pageNo=0;
            listData=new ArrayList<>();
        }
        JSONObject object=new JSONObject();
        try {
            object.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("token", ((MainActivityAfterLogin) getActivity()).token);
            object.put("userID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("challengeID",((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("id"));
            object.put("page",pageNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new CallService(UrlTelent.mainUrl, "leaderBoardChallenge", true, Request.Method.POST, object, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject resp=new JSONObject(result.toString());
                    // Rows are appended only when Description equals exactly this literal; any
                    // other response leaves the list, score and visibility unchanged.
                    if (resp.get("Description").equals("sucess")) {
                        mainLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i=0;i<resp.optJSONArray("data").length();i++)
                        {
                            listData.add(resp.optJSONArray("data").optJSONObject(i));
                        }

                        // Cleared before reading so a response with an empty ownData array shows
                        // 0, not a previous score.
                        myScore=0;
                        ((MainActivityAfterLogin) getActivity()).myTotalScore=0;
                        if (resp.optJSONArray("ownData").length()>0)
                        {
                            // The first ownData entry's total is taken as the user's own score and
                            // mirrored into the activity's myTotalScore.
                            myScore=resp.optJSONArray("ownData").optJSONObject(0).optInt("total");
                        }
                        ((MainActivityAfterLogin) getActivity()).myTotalScore=myScore;

                        tvFollowers.setText(""+myScore);

                        isLoaded=true;
                        // The size counts all rows loaded so far; 13 rows after page 0 marks the
                        // end, while exactly 20 does not.
                        if (listData.size()<20)
                        {
                            isEndData=true;
                        }
                        // Page 0 builds a new adapter; later pages only notify the existing
                        // adapter because rows were appended to the same list it holds.
                        if (pageNo==0) {
                            FillList();
                        }
                        else
                        {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Shows the empty-board text when no rows were loaded, then binds each row to its rank, user
     * name, total and avatar.
     */
    public void FillList()
    {
        if (listData.size()==0)
        {
            tvLeaderBoard2.setVisibility(View.VISIBLE);
        }
        else
        {
            tvLeaderBoard2.setVisibility(View.GONE);
        }
        if (listData==null)
        {
            showToast("Check your Internet Connection");
        }
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_rankings, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder myholder, final int position) {
                ViewHolder holder = (ViewHolder) myholder;
                try {
                    JSONObject object = listData.get(position);
                    // Even positions get a white background and odd ones light gray, giving
                    // alternating row colors.
                    if (position%2==0)
                    {
                        holder.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.whiteColor));
                    }
                    else
                    {
                        holder.vhRelativeLayout.get(getString(R.string.tvRating1)).setBackgroundColor(getResources().getColor(R.color.grayLiteColor));
                    }
                    // The rank shown is the position plus one, so the order comes from the
                    // server's row order.
                    holder.vhTextViews.get(getString(R.string.tvName)).setText(""+(position+1));
                    holder.vhTextViews.get(getString(R.string.tvReceived)).setText(object.optString("uName"));
                    holder.vhTextViews.get(getString(R.string.tvPrice)).setText(""+object.optInt("total"));
                    // Avatars longer than 10 characters load from the URL as circles; otherwise a
                    // text drawable is made from the user name.
                    if (object.optString("imageURL")!=null && object.optString("imageURL").length()>10) {
                        Picasso.with(getActivity())
                                .load(object.optString("imageURL").replace(" ","+"))
                                .transform(new CircleTransformation())
                                .resize(widthPic,heightPic)
                                .placeholder(R.drawable.custom_progress)
                                .into(holder.vhImageViews.get(getString(R.string.ivLabel)));
                    }
                    else
                    {
                        holder.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("uName")));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each call to FillList adds one more scroll listener to the same recyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True when the last loaded row is on screen; with 20 rows this needs
                // findLastVisibleItemPosition to return 19.
                if (listData.size()==(layoutManager.findLastVisibleItemPosition()+1))
                {
                    if (!isEndData)
                    {
                    }
                }
            }
        });
    }
}
