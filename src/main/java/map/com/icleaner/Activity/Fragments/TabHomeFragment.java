/*
 * Drives the signed-in home tab: it shows the user's profile header and totals, a horizontal row
 * of followed topics and a horizontal row of today's timed challenges, all filled from one
 * followunfollow POST made by getTopics. onCreateView builds the view once, resubmits answers
 * saved in preferences, and calls callFunctions, which sends either a sign-up request (type 3) or
 * the normal home request (type 1); the type 3 reply chains into a type 1 request. Each successful
 * reply rebuilds the challenge list and starts a one-second Timer whose task counts down each
 * challenge's timeLeft on the UI thread, mirrors it onto an open ChallengesDetailFragment and
 * starts the game when a countdown ends. Much shared state lives on MainActivityAfterLogin
 * (selected topic and challenge, totals, user data), which this class reads and writes. The
 * profile picture flow runs from image1 through showDialogue and onActivityResult to uploadImage
 * and then updateUserProflePicQuiz.
 */
package map.com.icleaner.Activity.Fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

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
 * mFragView, initAnnotation, capFirst, convertT, getDate, showToast, getTextDrawable and
 * getEncoded64ImageStringFromBitmap are not declared in this class, so they come from
 * ParentFragment or its ancestors.
 */
public class TabHomeFragment extends ParentFragment {

    /**
     * listData holds the followed topics from the data array of a type 1 reply and backs the Play
     * As You Go row. A follow appends to it, and an unfollow removes the entry at
     * selectedPosition. listData2 holds the rows of the info dialogue and is replaced by infoDaily
     * or infoPlay before showDialogue2 binds it.
     */
    public ArrayList<JSONObject> listData = new ArrayList<>();
    public ArrayList<JSONObject> listData2 = new ArrayList<>();
    /**
     * Today's challenges from data2. The timer task rewrites each item's timeLeft in place, so
     * this list holds the countdown state as well as the adapter data.
     */
    public ArrayList<JSONObject> listDataDaily = new ArrayList<>();
    public ArrayList<JSONObject> listDataWeekly = new ArrayList<>();
    @view
    public RecyclerView recyclerView,recyclerViewDailyChallenge;
    /**
     * Target size in pixels for every Picasso load in this class. Both are 0 until onCreateView
     * sets them to 100 dp.
     */
    int widthPic = 0;
    int heightPic = 0;
    public RecyclerAdapterWithInterface adapter,adapter2,adapterDailyChallenge,adapterWeeklyChallenge;
    public LinearLayoutManager layoutManager,layoutManager2,layoutManagerRankings;
    /**
     * Index in listData of the topic last opened from its row or last followed. The unfollow
     * branch of getTopics removes the entry at this index, so it must still point at
     * selectedTopicData when that reply arrives.
     */
    int selectedPosition = 0;
    /**
     * Only read in this class. While it is 0, every successful reply takes the branch that
     * schedules a timer and builds a new challenge adapter.
     */
    int pageNo = 0;
    @view
    public SwipeRefreshLayout swipeRefresh;
    @view
    public RecyclerView recyclerView2;
    @view
    public RelativeLayout centerProgressCard;
    @view
    public CardView centerProgressCard2;
    @view
    public LinearLayout tv3,tv4,tv5;
    @view
    public AppCompatEditText nameEditTv,emailEditTv,passwordEditTv,descriptionEditTv;
    @view
    public AppCompatButton signinBtn,textView;
    @view
    public AppCompatButton nextFragment;
    @view
    public AppCompatCheckBox rememberPassword;
    @view
    public RelativeLayout layout2;
    @view
    public AppCompatTextView tv1,tv2,tvEmpty2,tvEmpty;
    @view
    public AppCompatTextView tvPlayAsGo,tvDaily,tvWeekly,tvPoints,tvBalance,tvCoins;
    /**
     * Read only by the timer task, which counts down only while this is 0. The parameter of the
     * same name in getTopics shadows it, so the type checks inside getTopics refer to the request
     * type and not to this field.
     */
    int type = 0;
    /**
     * isEndData becomes true once a reply brings fewer than 20 challenges. isLoaded gates the
     * scroll listener and is set back to true by each successful reply.
     */
    boolean isEndData = false;
    public boolean isLoaded = true;
    /**
     * True until the first onCreateView finishes. Later calls return the view built then, with its
     * lists and timer, instead of inflating and fetching again.
     */
    boolean viewCreated = true;
    @view
    public AppCompatTextView text1;
    @view
    public AppCompatImageView image1,infoPlay,infoDaily;
    /**
     * At most one Timer and one task are meant to run at a time. cancelTimer clears both before
     * getTopics schedules new ones, so each countdown drops by one second per tick and not once
     * per live timer.
     */
    public TimerForQuestionTime myTimerTask = null;
    Timer timer = null;
    /**
     * isLoaded2 makes setVisibility show centerProgressCard. isLoaded1 is set alongside it after
     * the challenge list is filled.
     */
    boolean isLoaded1 = false;
    boolean isLoaded2 = false;
    /**
     * Request codes that onActivityResult switches on to tell a gallery pick from a camera
     * capture.
     */
    public final int SELECT_PHOTO = 41, TAKE_PHOTO_CODE = 42;
    /**
     * encodedImage holds the last picked or captured picture, encoded as a string for uploadImage.
     * ChooseFileURL holds the uploaded file name, or an empty string for a removal, and is the
     * value updateUserProflePicQuiz sends.
     */
    String encodedImage = "", ChooseFileURL = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call builds the view. Returning later reuses mFragView, so the lists are
        // not reset and no second request is sent.
        if(viewCreated) {
            mFragView = inflater.inflate(R.layout.tab_home_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            // 100 dp is converted to pixels once here, before any image load uses these values.
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);
            centerProgressCard.setVisibility(View.GONE);
            recyclerView2.setNestedScrollingEnabled(false);
            // The activity's userData must already be loaded, because name, email and imageURL are
            // read from it directly.
            tv1.setText(capFirst(((MainActivityAfterLogin) getActivity()).userData.optString("uName")));
            tv2.setText(((MainActivityAfterLogin) getActivity()).userData.optString("uEmail"));
            // optString returns an empty string for a missing key, so the length test is what
            // filters out absent images. Only values over ten characters are loaded, with spaces
            // turned into '+' and a circular crop; shorter values leave the layout's picture
            // unchanged.
            if(((MainActivityAfterLogin) getActivity()).userData.optString("imageURL")!=null && ((MainActivityAfterLogin) getActivity()).userData.optString("imageURL").length()>10) {
                String image = ((MainActivityAfterLogin) getActivity()).userData.optString("imageURL").replace(" ", "+");
                Picasso.with(getActivity()).load(image).transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.person1).into(image1);
            }
            // Answers saved under answersArray are read back as a list of maps and, if there are
            // any, submitted again through the activity. A normal game (isChallenge 0) sends the
            // saved catID, and anything else sends the saved challenge id; a missing key is sent
            // as -1.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if(preferences.contains("answersArray")) {
                String answersArray = preferences.getString("answersArray", "");
                Type type = new TypeToken<ArrayList<HashMap<String,Object>>>() {}.getType();
                ((MainActivityAfterLogin) getActivity()).listDataForAnswers = new Gson().fromJson(answersArray, type);
                ((MainActivityAfterLogin) getActivity()).isChallenge = preferences.getInt("isChallenge", -1);
                if(((MainActivityAfterLogin) getActivity()).listDataForAnswers.size() > 0){
                    if(((MainActivityAfterLogin) getActivity()).isChallenge==0) {
                        ((MainActivityAfterLogin) getActivity()).submitAnswers(0,preferences.getInt("catID",-1));
                    }else{
                        ((MainActivityAfterLogin) getActivity()).submitAnswers(0,preferences.getInt("id",-1));
                    }
                }
            }
            // Tapping centerProgressCard2 hides it and repeats the home request.
            centerProgressCard2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    centerProgressCard2.setVisibility(View.GONE);
                    callFunctions();
                }
            });
            // The request is only sent here; its reply arrives later through CallService and fills
            // both rows.
            callFunctions();
            viewCreated = false;
        }
        return mFragView;
    }
    /**
     * tv3, tv4 and tv5 each open a detail screen through the activity's startFragment, with the
     * class name used as the tag.
     */
    @onClick
    public void tv3(){
        ((MainActivityAfterLogin) getActivity()).startFragment(new FragmentPointsDetail(),"FragmentPointsDetail");
    }
    @onClick
    public void tv4(){
        ((MainActivityAfterLogin) getActivity()).startFragment(new FragmentBalanceDetails(),"FragmentBalanceDetails");
    }
    @onClick
    public void tv5(){
        ((MainActivityAfterLogin) getActivity()).startFragment(new FragmentCoinsDetail(),"FragmentCoinsDetail");
    }
    /**
     * A user flagged as coming from sign-up gets a type 3 request with isFollowing 1 for the
     * categories in ParentActivity.selectedArray. That reply clears the flag and sends the normal
     * type 1 request, so sign-up reaches the same home data in two round trips.
     */
    public void callFunctions(){
        if(((MainActivityAfterLogin) getActivity()).isFromSignUp == 1){
            getTopics(3,0,1,true);
        }else {
            getTopics(1, 0, -1, true);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task no longer posts work once this fragment is destroyed.
        cancelTimer();
    }
    @onClick
    public void showText() {
        // Looks up R.id.text inside this fragment's view and fills it with the bullet_list string.
        TextView textView = (TextView) mFragView.findViewById(R.id.text);
        textView.setText(R.string.bullet_list);
    }
    /**
     * Does nothing for references that are already null. Clearing both lets the next successful
     * reply create a new Timer, since a cancelled java.util.Timer cannot be scheduled again.
     */
    public void cancelTimer(){
        if(myTimerTask!=null){
            myTimerTask.cancel();
            myTimerTask=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
    /**
     * Sends one POST to followunfollow for three request types. Type 1 loads home data (totals,
     * followed topics, challenges). Type 2 follows or unfollows selectedTopicData, depending on
     * isFollowing. Type 3 registers the categories chosen at sign-up. isAll is sent only for type
     * 1 and isFollowing only for the other types, and isLoader is passed on to CallService. Every
     * successful reply also rebuilds today's challenges, whatever the type.
     */
    public void getTopics(int type,int isAll,int isFollowing,boolean isLoader){
        HashMap<String,Object> hashMap = new HashMap<>();
        // If building the body fails, the exception is printed and the request is still sent with
        // the keys added so far.
        try{
            // The user id fills both loginID and userID, and currentDate is the same getDate()
            // value later used to keep only today's challenges.
            hashMap.put("loginID",((MainActivityAfterLogin) getActivity()).uId);
            hashMap.put("token",((MainActivityAfterLogin) getActivity()).token);
            hashMap.put("userID",((MainActivityAfterLogin) getActivity()).uId);
            hashMap.put("type", type);
            hashMap.put("currentDate",getDate());
            // Type 3 sends the whole sign-up selection as categoryID. Other types send the single
            // catID of the selected topic.
            if(type==3){
                hashMap.put("categoryID", ParentActivity.selectedArray);
            }else {
                hashMap.put("categoryID", ((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            }
            if(type==1){
                hashMap.put("isAll",isAll);
            }else{
                hashMap.put("isFollowing",isFollowing);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Replies are handled in onResponse. onErrorResponse is empty, so a network failure leaves
        // the screen as it was.
        new CallService(UrlTelent.mainUrl, "followunfollow", isLoader, Request.Method.POST, new JSONObject(hashMap), getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Any Description other than success signs the user out through the activity.
                    if (jsonObject.get("Description").equals("success")) {
                        // The running timer is cancelled before the list is replaced. Otherwise
                        // the old task and the new one would both decrement timeLeft, making
                        // countdowns drop two seconds per second.
                        cancelTimer();
                        listDataDaily = new ArrayList<>();
                        recyclerViewDailyChallenge.setVisibility(View.VISIBLE);
                        isLoaded2 = true;
                        setVisibility();
                        for(int i=0;i<jsonObject.optJSONArray("data2").length();i++){
                            // serverTime is read as a date and time joined by 'T', and the eight
                            // characters after the T are taken as the time of day. A value without
                            // a T throws, and the outer catch then abandons the rest of this
                            // reply.
                            String currentTime = convertT(jsonObject.optJSONArray("data2").optJSONObject(i).optString("serverTime").split("T")[1].substring(0,8));
                            String startTime = convertT(jsonObject.optJSONArray("data2").optJSONObject(i).optString("startTime"));
                            // Both strings are later parsed as HH:mm:ss, so with two-digit fields
                            // a string comparison orders them by time of day, e.g. "09:59:00"
                            // sorts before "10:00:00". Only challenges that have not started get a
                            // timeLeft.
                            if(startTime.compareTo(currentTime) > 0){
                                // Countdown until the challenge starts, as HH:mm:ss
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                Date currentDate = format.parse(currentTime);
                                Date startDate = format.parse(startTime);

                                // Both times are parsed on the same day, so the difference is
                                // under 24 hours and fits in an int. Example: current 10:00:00 and
                                // start 10:01:30 give 90000 ms, which makes 30 seconds, 1 minute
                                // and 0 hours.
                                int diffInMs = (int) (startDate.getTime() - currentDate.getTime());
                                int seconds = diffInMs/1000 % 60;

                                int minutes = diffInMs/(60 * 1000) % 60;

                                int hours = diffInMs/(60 * 60 * 1000) % 24;

                                // Each part is zero-padded to two digits, so the example becomes
                                // "00:01:30", the form the timer task parses back. The smallest
                                // possible value is "00:01:00"-style padding down to "00:00:01",
                                // because whole seconds are compared.
                                String hourStr = "" + hours, minuteStr = "" + minutes, secondStr = "" + seconds;
                                if (hours<10){
                                    hourStr = "0" + hours;
                                }
                                if (minutes<10){
                                    minuteStr = "0" + minutes;
                                }
                                if (seconds<10){
                                    secondStr = "0" + seconds;
                                }

                                jsonObject.optJSONArray("data2").optJSONObject(i).put("timeLeft",hourStr+":"+minuteStr+":"+secondStr);
                            }
                            // Only challenges whose startDate begins with today's getDate() value
                            // are kept. A startDate shorter than ten characters throws, and the
                            // outer catch then stops processing the reply.
                            if(jsonObject.optJSONArray("data2").optJSONObject(i).optString("startDate").substring(0,10).equals(getDate())) {
                                listDataDaily.add(jsonObject.optJSONArray("data2").optJSONObject(i));
                            }
                        }
                        if(listDataDaily.size()==0){
                            tvEmpty.setVisibility(View.VISIBLE);
                        }else{
                            tvEmpty.setVisibility(View.GONE);
                        }
                        isLoaded = true;
                        // Fewer than 20 challenges marks the end of the data, which keeps the
                        // scroll listener from acting at the end of the row.
                        if (listDataDaily.size() < 20) {
                            isEndData = true;
                        }
                        // A new timer ticks every second after a one-second delay, but only when
                        // there are challenges to count. A new adapter is built either way, so an
                        // empty reply still clears the row.
                        if (pageNo == 0) {
                            if (listDataDaily.size() > 0) {
                                timer = new Timer();
                                myTimerTask = new TimerForQuestionTime();
                                timer.schedule(myTimerTask, 1000, 1000);
                            }
                             FillListForDailyChallenges();

                        } else {
                            recyclerViewDailyChallenge.getAdapter().notifyDataSetChanged();
                        }

                        isLoaded1 = true;
                        setVisibility();
                        // A home reply copies the totals from the reply's top-level fields into
                        // the activity, where other screens read them, and rebuilds the
                        // followed-topics list from the data array.
                        if(type==1) {
                            listData=new ArrayList<>();
                            ((MainActivityAfterLogin) getActivity()).totalPoints = jsonObject.optInt("points");
                            ((MainActivityAfterLogin) getActivity()).challengesPoints = jsonObject.optInt("challengesPoints");
                            ((MainActivityAfterLogin) getActivity()).randomOpponentPoints = jsonObject.optInt("randomPoints");

                            ((MainActivityAfterLogin) getActivity()).totalBalance = jsonObject.optInt("balance");
                            ((MainActivityAfterLogin) getActivity()).challengesBalance = jsonObject.optInt("challengesBalance");
                            ((MainActivityAfterLogin) getActivity()).randomOpponentBalance = jsonObject.optInt("randomMoney");

                            ((MainActivityAfterLogin) getActivity()).totalCoins = jsonObject.optInt("coins");
                            // Balance is shown with an "Rs. " prefix; points and coins are shown
                            // as bare numbers.
                            tvPoints.setText(""+((MainActivityAfterLogin) getActivity()).totalPoints);
                            tvBalance.setText("Rs. "+((MainActivityAfterLogin) getActivity()).totalBalance);
                            tvCoins.setText(""+((MainActivityAfterLogin) getActivity()).totalCoins);
                            for (int i = 0; i < jsonObject.optJSONArray("data").length(); i++) {
                                listData.add(jsonObject.optJSONArray("data").optJSONObject(i));
                            }
                            FillListForPlayAsYouGo();
                        }else if(type==2){
                            // A follow marks the selected topic, relabels the button on an open
                            // TopicsDetailFragment and appends the topic to the row without
                            // fetching again.
                            if(isFollowing==1){
                                showToast("Followed Successfully");
                                ((MainActivityAfterLogin) getActivity()).selectedTopicData.put("isFollowing",1);
                                TopicsDetailFragment topicsDetailFragment = (TopicsDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment");
                                if (topicsDetailFragment != null) {
                                    topicsDetailFragment.tvFollow.setText("Un follow");
                                }
                                listData.add(((MainActivityAfterLogin) getActivity()).selectedTopicData);
                                adapter.notifyDataSetChanged();
                                if(listData.size()==0){
                                    tvEmpty2.setText("It seems you have not followed any topic. Follow topics to play and earn.");
                                    tvEmpty2.setVisibility(View.VISIBLE);
                                }else{
                                    tvEmpty2.setVisibility(View.GONE);
                                }
                                // Pointing selectedPosition at the appended topic lets an
                                // immediate unfollow from the same detail screen remove the right
                                // entry.
                                selectedPosition = listData.size() - 1;
                            }else if(isFollowing==0){
                                showToast("Un followed Successfully");
                                ((MainActivityAfterLogin) getActivity()).selectedTopicData.put("isFollowing",0);
                                TopicsDetailFragment topicsDetailFragment = (TopicsDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment");
                                if (topicsDetailFragment != null) {
                                    topicsDetailFragment.tvFollow.setText("Follow");
                                }
                                // The entry is removed at selectedPosition, which was set when
                                // that topic's row was tapped or followed. The detail screen is
                                // then popped off the back stack.
                                listData.remove(selectedPosition);
                                adapter.notifyDataSetChanged();
                                if(listData.size()==0){
                                    tvEmpty2.setText("It seems you have not followed any topic. Follow topics to play and earn.");
                                    tvEmpty2.setVisibility(View.VISIBLE);
                                }else{
                                    tvEmpty2.setVisibility(View.GONE);
                                }
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }else if(type==3){
                            ((MainActivityAfterLogin) getActivity()).isFromSignUp = 0;
                            // The sign-up reply ends the sign-up flow: with the flag cleared, a
                            // later callFunctions also sends type 1.
                            getTopics(1,0,-1,true);
                        }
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
     * Builds a new adapter over listDataDaily on every successful reply and attaches it, with a
     * horizontal layout, to the challenge row.
     */
    public void FillListForDailyChallenges(){
        if(listDataDaily.size()==0){
            tvEmpty.setText("No available challenges");
            tvEmpty.setVisibility(View.VISIBLE);
        }else{
            tvEmpty.setVisibility(View.GONE);
        }
        adapterDailyChallenge = new RecyclerAdapterWithInterface(getActivity(), listDataDaily, R.layout.custom_challenge_daily, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                final ViewHolder vh = (ViewHolder) holder;
                try {
                    final JSONObject object = listDataDaily.get(position);
                    Log.i("NewTime1",object.optString("startTime")+" "+object.optString("serverTime"));
                    // startTime, endTime and the time part of serverTime all go through convertT,
                    // so the three can be compared as strings in the same form.
                    String start = convertT(object.optString("startTime"));
                    String end = convertT(object.optString("endTime"));
                    String current = convertT(object.optString("serverTime").split("T")[1].substring(0,8));
                    Log.i("NewTime2",start+" "+current);
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));

                    // Status label: before start it shows the stored countdown in the name's colour,
                    // after end it shows "Finished" in red, and in between it shows "Live" in green.
                    if(start.compareTo(current) > 0) {
                        // timeLeft is the value the timer task rewrites every second, so each
                        // notifyDataSetChanged redraws the countdown. An item without it shows
                        // empty text.
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText(object.optString("timeLeft",""));
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(vh.vhTextViews.get(getString(R.string.tvName)).getTextColors());
                    }else if(end.compareTo(current)<0){
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText("Finished");

                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(getActivity().getResources().getColor(R.color.redColor));

                    }else{
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText("Live");

                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(getActivity().getResources().getColor(R.color.greenColor));
                    }

                    // Logos follow the same rule as the profile picture: over ten characters loads
                    // the URL with spaces turned into '+', and anything else shows a drawable made
                    // from the challenge name.
                    if(object.optString("logoURL")!=null && object.optString("logoURL").length()>10) {
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    }else{
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("name")));
                    }

                    // Tapping a challenge stores its id and object on the activity before opening
                    // ChallengesDetailFragment. The timer task later finds that screen by the same
                    // tag and keeps selectedChallengeData in step with this list.
                    vh.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivityAfterLogin) getActivity()).selectedChallengeID = listDataDaily.get(position).optInt("id");
                            ((MainActivityAfterLogin) getActivity()).selectedChallengeData = listDataDaily.get(position);
                            ChallengesDetailFragment challengesDetailFragment = new ChallengesDetailFragment();
                            ((MainActivityAfterLogin) getActivity()).startFragment(challengesDetailFragment, "ChallengesDetailFragment");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The challenge row gets its own horizontal layout manager, which the scroll listener
        // queries for the last visible position.
        layoutManagerRankings = new LinearLayoutManager(getActivity());
        layoutManagerRankings.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDailyChallenge.setLayoutManager(layoutManagerRankings);
        recyclerViewDailyChallenge.setAdapter(adapterDailyChallenge);
        recyclerViewDailyChallenge.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This acts only when the last item in the list is visible and more data may
                // exist. Clearing isLoaded makes it act once until the next successful reply sets
                // the flag again.
                if (listDataDaily.size() == layoutManagerRankings.findLastVisibleItemPosition() + 1) {
                    if (isEndData == false && isLoaded) {
                        isLoaded = false;
                        layoutManagerRankings.scrollToPosition(listDataDaily.size() - 1);
                    }
                }
            }
        });
    }
    /**
     * Shows the empty-state text when no topics are followed, then builds a new adapter over
     * listData in a horizontal row.
     */
    public void FillListForPlayAsYouGo(){
        if(listData.size()==0){
            tvEmpty2.setText("It seems you have not followed any topic. Follow topics to play and earn.");
            tvEmpty2.setVisibility(View.VISIBLE);
        }else{
            tvEmpty2.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_followed_topics, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                final ViewHolder vh = (ViewHolder) holder;
                try {
                    final JSONObject object = listData.get(position);
                    // Each topic row shows catName with superCatName beneath, and falls back to a
                    // drawable made from catName when there is no usable logo URL.
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("catName"));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText(object.optString("superCatName"));
                    if(object.optString("logoURL")!=null && object.optString("logoURL").length()>10) {
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    }else{
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("catName")));
                    }

                    vh.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap records the row index in selectedPosition and the topic on
                            // the activity, which getTopics type 2 later sends as categoryID.
                            if(listData!=null && listData.size() > 0) {
                                selectedPosition = position;
                                ((MainActivityAfterLogin) getActivity()).selectedTopicData = listData.get(position);
                                TopicsDetailFragment topicsDetailFragment = new TopicsDetailFragment();
                                ((MainActivityAfterLogin) getActivity()).startFragment(topicsDetailFragment, "TopicsDetailFragment");
                            }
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
    /**
     * Only shows centerProgressCard; nothing in this class hides it again.
     */
    public void setVisibility(){
        if(isLoaded2) {
            centerProgressCard.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Scheduled by getTopics once per second. Each tick decrements every running countdown in
     * listDataDaily, updates an open ChallengesDetailFragment and, when a countdown ends, starts
     * that challenge's game.
     */
    class TimerForQuestionTime extends TimerTask {
        @Override
        public void run() {
            // The Timer runs on its own thread, so all list and view work is posted to the UI
            // thread. The tick is skipped when the fragment is no longer attached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if(type==0){
                            for(int k = 0;k< listDataDaily.size();k++) {
                                JSONObject jsonObject = listDataDaily.get(k);
                                // Replaces the activity's selectedChallengeData with the list
                                // object of the same id, so the detail screen reads the timeLeft
                                // this task keeps rewriting.
                                if(getActivity()!=null && jsonObject.optInt("id") == ((MainActivityAfterLogin) getActivity()).selectedChallengeID){
                                    ((MainActivityAfterLogin) getActivity()).selectedChallengeData = jsonObject;
                                }
                                String timeLeft = jsonObject.optString("timeLeft");
                                String[] tokens = timeLeft.split(":");
                                // Only items with a countdown pass. A challenge that has already
                                // started has no timeLeft, and optString then gives an empty
                                // string that splits into a single token.
                                if(tokens.length >= 3 && tokens[0].matches("\\d+(?:\\.\\d+)?")){
                                    int secondsC = Integer.parseInt(tokens[2]);
                                    int minutesC = Integer.parseInt(tokens[1]);
                                    int hoursC = Integer.parseInt(tokens[0]);
                                    Log.i("NewTime3",hoursC+" "+minutesC+" "+secondsC);
                                    // The check runs before the decrement. On the tick that reads
                                    // "00:00:01" the game starts, and the decrement below writes
                                    // "00:00:00" for display.
                                    if (hoursC==0 && minutesC ==0 && secondsC == 1) {
                                        // cancelTimer stops future ticks for every challenge, but
                                        // the rest of this tick still runs.
                                        cancelTimer();
                                        ((MainActivityAfterLogin) getActivity()).updateCoins(false);
                                        // Locked challenges (cost set, not yet unlocked) do not start
                                        if(jsonObject.optInt("cost",0)<=0 || jsonObject.optInt("canPlay",0)!=0) {
                                            // The game starts only when the device uses automatic
                                            // network time. Otherwise the activity shows the
                                            // network_time message instead.
                                            if (!MainActivityAfterLogin.isTimeAutomatic(getActivity())) {
                                                ((MainActivityAfterLogin) getActivity()).showDialogue(getString(R.string.network_time));
                                            } else {
                                                ((MainActivityAfterLogin) getActivity()).isChallenge = 1;
                                                ((MainActivityAfterLogin) getActivity()).selectedChallengeData = listDataDaily.get(k);
                                                // The start and end times are split on ':' into
                                                // hour, minute and second ints on the activity
                                                // before getNewQuestions(true) is called.
                                                String start = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("startTime"));
                                                String end = convertT(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime"));
                                                ((MainActivityAfterLogin) getActivity()).startHour = Integer.parseInt(start.split(":")[0]);
                                                ((MainActivityAfterLogin) getActivity()).startMinute = Integer.parseInt(start.split(":")[1]);
                                                ((MainActivityAfterLogin) getActivity()).startSecond = Integer.parseInt(start.split(":")[2]);
                                                ((MainActivityAfterLogin) getActivity()).endHour = Integer.parseInt(end.split(":")[0]);
                                                ((MainActivityAfterLogin) getActivity()).endMinute = Integer.parseInt(end.split(":")[1]);
                                                ((MainActivityAfterLogin) getActivity()).endSecond = Integer.parseInt(end.split(":")[2]);
                                                ((MainActivityAfterLogin) getActivity()).getNewQuestions(true);
                                            }
                                        }
                                    }
                                    // Subtracts one second and borrows as needed, e.g. "01:00:00":
                                    // seconds become -1, so minutes go to -1 with seconds at 59,
                                    // then hours go to 0 with minutes at 59, giving "00:59:59".
                                    secondsC = secondsC - 1;
                                    if (secondsC == -1) {
                                        minutesC = minutesC - 1;
                                        secondsC = 59;
                                    }
                                    if (minutesC == -1) {
                                        hoursC = hoursC - 1;
                                        minutesC = 59;
                                    }
                                    // Each part is padded back to two digits, so the next tick can
                                    // parse the string again.
                                    String hourStr = "", minuteStr = "", secondStr = "";
                                    if (hoursC < 10) {
                                        hourStr = hourStr + "0";
                                        hourStr = hourStr + hoursC;
                                    } else {
                                        hourStr = hourStr + hoursC;
                                    }
                                    if (minutesC < 10) {
                                        minuteStr = minuteStr + "0";
                                        minuteStr = minuteStr + minutesC;
                                    } else {
                                        minuteStr = minuteStr + minutesC;
                                    }
                                    if (secondsC < 10) {
                                        secondStr = secondStr + "0";
                                        secondStr = secondStr + secondsC;
                                    } else {
                                        secondStr = secondStr + secondsC;
                                    }
                                    try {
                                        jsonObject.put("timeLeft", hourStr + ":" + minuteStr + ":" + secondStr);
                                        // Writes the object back at the same index. It is the same
                                        // instance already in the list, and the adapter redraw at
                                        // the end of the tick shows the new value.
                                        listDataDaily.set(k, jsonObject);
                                        if (getActivity() != null) {
                                            ChallengesDetailFragment challengesDetailFragment = (ChallengesDetailFragment) getActivity()
                                                    .getSupportFragmentManager()
                                                    .findFragmentByTag("ChallengesDetailFragment");
                                            // The detail screen is only found while it is open
                                            if (challengesDetailFragment != null) {
                                                // While the detail screen is open, a locked
                                                // challenge (cost set, canPlay 0) shows the unlock
                                                // label with canPlay 0; otherwise its button shows
                                                // the selected challenge's countdown, re-padded to
                                                // HH:mm:ss.
                                                if(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("cost",0)>0 && ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("canPlay",0)==0){
                                                    challengesDetailFragment.canPlay = 0;
                                                    challengesDetailFragment.tvPlay.setText("Unlock Challenge");
                                                }else{
                                                    String selectedTimeLeft = ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("timeLeft");
                                                    String[] tokensC = selectedTimeLeft.split(":");
                                                    if (tokensC.length >= 3 && tokensC[0].matches("\\d+(?:\\.\\d+)?")) {
                                                        int hoursC1 = Integer.parseInt(tokensC[0]);
                                                        int minutesC1 = Integer.parseInt(tokensC[1]);
                                                        int secondsC1 = Integer.parseInt(tokensC[2]);
                                                        String hourStrC1 = "", minuteStrC1 = "", secondStrC1 = "";
                                                        if (hoursC1 < 10) {
                                                            hourStrC1 = hourStrC1 + "0";
                                                            hourStrC1 = hourStrC1 + hoursC1;
                                                        } else {
                                                            hourStrC1 = hourStrC1 + hoursC1;
                                                        }
                                                        if (minutesC1 < 10) {
                                                            minuteStrC1 = minuteStrC1 + "0";
                                                            minuteStrC1 = minuteStrC1 + minutesC1;
                                                        } else {
                                                            minuteStrC1 = minuteStrC1 + minutesC1;
                                                        }
                                                        if (secondsC1 < 10) {
                                                            secondStrC1 = secondStrC1 + "0";
                                                            secondStrC1 = secondStrC1 + secondsC1;
                                                        } else {
                                                            secondStrC1 = secondStrC1 + secondsC1;
                                                        }
                                                        challengesDetailFragment.tvPlay.setText(hourStrC1 + ":" + minuteStrC1 + ":" + secondStrC1);
                                                    }
                                                }

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else {
                                    // For an item without a countdown, the open detail screen
                                    // shows Finished (canPlay 2) once the raw endTime sorts before
                                    // the time part of the stored serverTime. Otherwise it shows
                                    // Unlock Challenge (canPlay 0) for a locked challenge or Play
                                    // (canPlay 1).
                                    if (getActivity() != null) {
                                        ChallengesDetailFragment challengesDetailFragment = (ChallengesDetailFragment) getActivity()
                                                .getSupportFragmentManager()
                                                .findFragmentByTag("ChallengesDetailFragment");
                                        if (challengesDetailFragment != null) {
                                            if(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("cost",0)>0 && ((MainActivityAfterLogin) getActivity()).selectedChallengeData.optInt("canPlay",0)==0){
                                                // serverTime is the value stored with the item by
                                                // the last reply, and this task does not advance it.
                                                if(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime").compareTo(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("serverTime").split("T")[1].substring(0,8))<0){
                                                    challengesDetailFragment.canPlay = 2;
                                                    challengesDetailFragment.tvPlay.setText("Finished");
                                                }else {
                                                    challengesDetailFragment.canPlay = 0;
                                                    challengesDetailFragment.tvPlay.setText("Unlock Challenge");
                                                }
                                            }else {
                                                if (((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("endTime").compareTo(((MainActivityAfterLogin) getActivity()).selectedChallengeData.optString("serverTime").split("T")[1].substring(0, 8)) < 0) {
                                                    challengesDetailFragment.canPlay = 2;
                                                    challengesDetailFragment.tvPlay.setText("Finished");
                                                } else {
                                                    challengesDetailFragment.canPlay = 1;
                                                    challengesDetailFragment.tvPlay.setText("Play");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // One redraw per tick after all items are updated, so every visible
                            // countdown changes together.
                            adapterDailyChallenge.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
    @onClick
    public void image1(){
        // The activity requests photo permissions first when they are missing; the picture
        // dialogue opens only when nothing is missing.
        if(((MainActivityAfterLogin) getActivity()).isPhotoPermissionMissing()) {
            ((MainActivityAfterLogin) getActivity()).requestPhotoPermissions();
        }else {
            showDialogue();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases end in uploadImage with encodedImage set. A result code other than RESULT_OK
        // skips the upload.
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick or capture leaves the current picture unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        final Uri imageUri = data.getData();
                        // The picked image is read in full through the content resolver and
                        // decoded to a Bitmap before the stream is closed.
                        final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        encodedImage = getEncoded64ImageStringFromBitmap(selectedImage);
                        uploadImage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // ACTION_IMAGE_CAPTURE without an output location returns a small
                        // thumbnail Bitmap in the "data" extra, and that thumbnail is what gets
                        // uploaded.
                        Bitmap bmp = (Bitmap) data.getExtras().get("data");
                        encodedImage = getEncoded64ImageStringFromBitmap(bmp);
                        uploadImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Gallery and Camera start activities whose results come back to onActivityResult with
     * SELECT_PHOTO or TAKE_PHOTO_CODE. Remove skips the upload and sends an empty ChooseFileURL
     * straight to updateUserProflePicQuiz, which treats an empty value as a removal.
     */
    public void showDialogue(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Select Image");
        alertDialog.setMessage("Select your latest image as your Profile Picture");
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                if (photoPickerIntent != null) {
                    startActivityForResult(photoPickerIntent, SELECT_PHOTO);
                }
            }
        });
        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent != null) {
                    //start the image capture Intent
                    startActivityForResult(intent, TAKE_PHOTO_CODE);
                }
            }
        });
        alertDialog.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ChooseFileURL = "";
                updateUserProflePicQuiz();
            }
        });

        alertDialog.show();
    }
    /**
     * Posts encodedImage with the activity's credential fields to uploadFile. The returned
     * fileName becomes ChooseFileURL and is then written to the profile.
     */
    public void uploadImage() {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("image", encodedImage);
        hashMap.putAll(MainActivityAfterLogin.dataForCredentialsApproval);
        JSONObject jsonObject = new JSONObject(hashMap);
        new CallService(UrlTelent.mainUrlForImage, "uploadFile", true, Request.Method.POST, jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString yields an empty string when fileName is missing, which is what the
                    // failure check tests.
                    ChooseFileURL = jsonObject.optString("fileName");
                    // No file name means the upload failed; the current picture stays.
                    if(ChooseFileURL.length()==0) {
                        showToast("Upload failed, please try again");
                        return;
                    }
                    // The profile update is sent first, but the code below does not wait for its
                    // reply. The new picture is shown and userData is saved under "data" straight
                    // away.
                    updateUserProflePicQuiz();
                    if(ChooseFileURL!=null && ChooseFileURL.length()>10) {
                        String image = ChooseFileURL.replace(" ", "+");
                        Picasso.with(getActivity()).load(image).transform(new CircleTransformation()).resize(widthPic, heightPic).placeholder(R.drawable.person1).into(image1);
                    }
                    ((MainActivityAfterLogin) getActivity()).userData.put("imageURL",ChooseFileURL);
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("data", ((MainActivityAfterLogin) getActivity()).userData.toString());
                    editor.apply();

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
     * Posts the user id, ChooseFileURL and the credential fields to updateUserProflePicQuiz. It
     * serves both an upload, with a file name, and a removal, with an empty string.
     */
    public void updateUserProflePicQuiz() {
        HashMap<String,Object> hashMap  = new HashMap<>();
        hashMap.put("id", ((MainActivityAfterLogin) getActivity()).uId);
        hashMap.put("imageURL", ChooseFileURL);
        hashMap.putAll(MainActivityAfterLogin.dataForCredentialsApproval);
        JSONObject jsonObject = new JSONObject(hashMap);
        new CallService(UrlTelent.mainUrl, "updateUserProflePicQuiz", true, Request.Method.POST, jsonObject, getActivity(), new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    // The reply body is only parsed. A body that is not JSON throws, and the catch
                    // skips the toast and any reset.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The message depends on ChooseFileURL. Only a removal resets the image and
                    // saves here, because an upload has already saved in uploadImage.
                    if(ChooseFileURL.length()>0) {
                        showToast("Successfully Uploaded");
                    }else{
                        showToast("Successfully Removed");
                        image1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.person1));
                        ((MainActivityAfterLogin) getActivity()).userData.put("imageURL",ChooseFileURL);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("data", ((MainActivityAfterLogin) getActivity()).userData.toString());
                        editor.apply();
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
    public void infoDaily(){
        // Fills listData2 with the daily challenge rules, one row per JSONObject under "name",
        // before showDialogue2 binds it.
        listData2=new ArrayList<>();
        try {
            JSONObject jt = new JSONObject();
            jt.put("name", "There will be multiple challenges throughout the day.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "You need COINS to participate in a Daily Challenge. You can earn coins by completing different tasks (watching rewarded videos or competing against Random Opponents).");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "The prize money for each daily challenge will be mentioned in the corresponding challenge.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "There will be special challenges containing surprise gifts.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "Keep playing and keep earning...");
            listData2.add(jt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogue2();
    }
    @onClick
    public void infoPlay(){
        // Fills listData2 with the Play As You Go rules for the same dialogue.
        listData2=new ArrayList<>();
        try {
            JSONObject jt = new JSONObject();
            jt.put("name", "Here you can play your favourite category, the topics you are good at.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "You can play against a random opponent to earn coins.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "To build-up your knowledge you can do practice in selected category.");
            listData2.add(jt);

            jt = new JSONObject();
            jt.put("name", "The winner will get 20 coins and the loser gets 5 coins.");
            listData2.add(jt);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        showDialogue2();
    }
    /**
     * Shows listData2 in a vertical list inside a framework AlertDialog built from
     * pop_up_recycler_view. The list and its close view are found in that inflated layout, not in
     * this fragment's view.
     */
    public void showDialogue2(){
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.pop_up_recycler_view, null);
        AppCompatTextView cross = view.findViewById(R.id.tvText1);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView2);
        alert.setView(view);
        final android.app.AlertDialog alertDialog = alert.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialogue frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvText1 acts as the close control and only acts while the dialogue is showing.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.cancel();
                    alertDialog.dismiss();
                }
            }
        });

        adapter2 = new RecyclerAdapterWithInterface(getActivity(), listData2, R.layout.custom_points2, new FillAdapter() {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position) {
                final ViewHolder vh = (ViewHolder) holder;
                try {
                    final JSONObject object = listData2.get(position);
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
        alertDialog.show();
    }
    @onClick
    public void text1(){

    }
}
