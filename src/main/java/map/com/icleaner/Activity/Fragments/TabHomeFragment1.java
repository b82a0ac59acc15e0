/*
 * Builds a home screen with three horizontal lists (daily challenges, weekly challenges and
 * followed topics), and the tab labels switch between them through the shared type field. On its
 * first view creation it reloads saved quiz answers from the default SharedPreferences and hands
 * them to the host activity to resubmit, then callFunctions posts the challenges and topics
 * requests. getRankings fills both challenge lists and works out a countdown for each daily
 * challenge that has not started yet. It also starts a one-second TimerTask that lowers those
 * countdowns while the daily tab is active. getTopics either loads the followed topics, follows or
 * unfollows the open topic, or sends the post-sign-up choice and then runs the normal loads. The
 * profile picture can be picked from the gallery or the camera, then sent base64-encoded to
 * "uploadFile".
 */
package map.com.icleaner.Activity.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TabHomeFragment1 extends ParentFragment
{
    @view
    public AppCompatImageView image1;
    @view
    public RecyclerView recyclerView;
    @view
    public RecyclerView recyclerViewDailyChallenge;
    @view
    public RecyclerView recyclerViewWeeklyChallenge;
    @view
    public AppCompatTextView text1;
    @view
    public AppCompatTextView tvPlayAsGo;
    @view
    public AppCompatTextView tvDaily;
    @view
    public AppCompatTextView tvWeekly;
    @view
    public AppCompatTextView tvEmpty;
    @view
    public CardView centerProgressCard2;
    @view
    public AppCompatButton signinBtn;
    @view
    public AppCompatButton nextFragment;
    @view
    public RelativeLayout centerProgressCard;
    @view
    public RecyclerView recyclerView2;
    @view
    public AppCompatEditText passwordEditTv;
    @view
    public AppCompatEditText descriptionEditTv;
    @view
    public SwipeRefreshLayout swipeRefresh;
    @view
    public AppCompatTextView tv1;
    @view
    public AppCompatTextView tv2;
    @view
    public AppCompatEditText nameEditTv;
    @view
    public AppCompatEditText emailEditTv;
    @view
    public AppCompatCheckBox rememberPassword;
    @view
    public AppCompatButton textView;
    @view
    public RelativeLayout layout2;

    /**
     * Manager of the followed-topics list. FillListForPlayAsYouGo replaces it each time the topics
     * reply is parsed.
     */
    public LinearLayoutManager layoutManager;
    /**
     * Shared by text1 and FillList2, so whichever of them ran last owns this manager and adapter2.
     */
    public LinearLayoutManager layoutManager2;
    /**
     * Replaced by both challenge fill methods, so it holds whichever manager was created last.
     */
    public LinearLayoutManager layoutManagerRankings;
    public RecyclerAdapterWithInterface adapter;
    public RecyclerAdapterWithInterface adapter2;
    public RecyclerAdapterWithInterface adapterDailyChallenge;
    public RecyclerAdapterWithInterface adapterWeeklyChallenge;
    /**
     * The countdown task now scheduled on timer. Each tab click cancels and nulls it, and the
     * first page of a challenges reply replaces it. A cancelled TimerTask cannot be scheduled
     * again, so a new one is made each time.
     */
    TimerForQuestionTime myTimerTask;
    /**
     * Created once by the first challenges reply and reused after that. onDestroy cancels it but
     * leaves the field set.
     */
    Timer timer;

    /**
     * True until the first inflate. Later calls to onCreateView return the same mFragView without
     * inflating again, restoring answers again or sending new requests.
     */
    boolean viewCreated = true;

    /**
     * Followed topics from a type 1 topics reply. A follow appends to it, and an unfollow removes
     * the entry at selectedPosition.
     */
    public ArrayList<JSONObject> listData = new ArrayList<>();
    /**
     * Holds the three fixed rule texts added in onCreateView, which the rules pop-up displays.
     */
    public ArrayList<JSONObject> listData2 = new ArrayList<>();
    /**
     * getRankings(true) replaces this list with a new, empty one, while later pages append to it.
     * An adapter built earlier keeps the old list until the first-page reply rebuilds the adapter.
     */
    public ArrayList<JSONObject> listDataDaily = new ArrayList<>();
    public ArrayList<JSONObject> listDataWeekly = new ArrayList<>();

    /**
     * Set to 100 dp in pixels. Every Picasso logo load in the three lists is resized to widthPic
     * by heightPic.
     */
    int widthPic = 0;
    int heightPic = 0;
    /**
     * Index in listData of the topic last opened or last followed. The unfollow branch of
     * getTopics removes the entry at this index.
     */
    int selectedPosition = 0;
    /**
     * Page number sent to "challengesmanagement". getRankings(true) resets it to 0, and either
     * scroll listener adds 1 before asking for the next page.
     */
    int pageNo = 0;
    /**
     * Active tab: 0 daily, 1 weekly, 2 play-as-you-go. The countdown task changes rows only while
     * this is 0. Both getTopics and onCreateView have a local named type that hides this field.
     */
    int type = 0;
    /**
     * Set to true once a reply holds fewer than 20 daily rows, and this class never sets it back
     * to false. While it is true, neither scroll listener asks for another page.
     */
    boolean isEndData = false;
    /**
     * False while a challenges request is in flight. Only a parsed "sucess" reply sets it back to
     * true, so after an error or any other reply, paging stays blocked until a reload succeeds.
     */
    public boolean isLoaded = true;
    boolean isLoaded1 = false;
    /**
     * Set by the first successful challenges reply. setVisibility shows centerProgressCard only
     * once this is true.
     */
    boolean isLoaded2 = false;

    /**
     * Inflates view_layout2 with no parent and puts text into its textIcon, which gives a
     * standalone view for a tab.
     */
    public View getTabView(String text)
    {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_layout2, null);
        AppCompatTextView textIcon = (AppCompatTextView) view.findViewById(R.id.textIcon);
        textIcon.setText(text);
        return view;
    }

    /**
     * On the first call it builds the whole screen and sends the first requests. Every later call
     * just returns the stored mFragView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated)
        {
            mFragView = inflater.inflate(R.layout.tab_home_fragment, container, false);

            // Has to run before any @view field is used. The lines below touch centerProgressCard,
            // recyclerView2, tv1 and tv2 right away.
            initAnnotation(this);
            setHasOptionsMenu(true);

            // Turns 100 dp into pixels with the activity's helper, so logos come out the same
            // physical size on every screen density.
            widthPic = ParentActivity.dpToPx(100);
            heightPic = ParentActivity.dpToPx(100);

            centerProgressCard.setVisibility(View.GONE);

            // Keeps this list out of nested scrolling, so the scrolling parent moves it along with
            // the rest of the screen.
            recyclerView2.setNestedScrollingEnabled(false);

            // optString gives empty text if userData has no such key, so a missing name or email
            // leaves the label blank.
            tv1.setText(((MainActivityAfterLogin) getActivity()).userData.optString("uName"));
            tv2.setText(((MainActivityAfterLogin) getActivity()).userData.optString("uEmail"));

            // Answers saved under "answersArray" belong to a quiz whose submission is still
            // pending. They are resubmitted here, once, when the home screen is first built.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            if (prefs.contains("answersArray"))
            {
                String restoredText = prefs.getString("answersArray", "");
                // Gson needs a TypeToken to keep the generic list-of-maps type, which Java erases
                // at runtime. The local type here hides the tab field.
                Type type = new TypeToken<ArrayList<HashMap<String, Object>>>()
                {
                }.getType();
                ((MainActivityAfterLogin) getActivity()).listDataForAnswers = new Gson().fromJson(restoredText, type);

                ((MainActivityAfterLogin) getActivity()).isChallenge = prefs.getInt("isChallenge", -1);

                // An empty saved list sends nothing. Otherwise isChallenge decides which saved id
                // goes with the answers.
                if (((MainActivityAfterLogin) getActivity()).listDataForAnswers.size() > 0)
                {
                    // Only 0 counts as a topic quiz. Any other value, including the -1 default for
                    // a missing key, takes the challenge branch.
                    if (((MainActivityAfterLogin) getActivity()).isChallenge == 0)
                    {
                        // The saved category id, or -1 if none was stored.
                        int catID = prefs.getInt("catID", -1);
                        ((MainActivityAfterLogin) getActivity()).submitAnswers(0, catID);
                    }
                    else
                    {
                        // The saved challenge id, or -1 if none was stored.
                        final int challengeID = prefs.getInt("id", -1);
                        ((MainActivityAfterLogin) getActivity()).submitAnswers(0, challengeID);
                    }
                }
            }


            // This is the retry card shown after a rankings or topics request fails. It hides
            // itself and repeats the initial requests.
            centerProgressCard2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    centerProgressCard2.setVisibility(View.GONE);
                    callFunctions();
                }
            });

            // The topics and weekly lists start hidden. The daily list is shown once a challenges
            // reply succeeds.
            recyclerViewWeeklyChallenge.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            callFunctions();

            // The rule texts are built here once, because the pop-up in text1 only binds what is
            // already in listData2.
            try
            {
                JSONObject object1 = new JSONObject();
                object1.put("name", "You will get 20 points in your account for winning the game, each game comprises of 10 questions. While even losing the game gives you 5 points in addition to some handful of information!");
                listData2.add(object1);
                object1 = new JSONObject();
                object1.put("name", "You have 10 seconds to answer a question. The quicker you respond, the more score you'll get (20 being max and 10 being min for each correct answer).");
                listData2.add(object1);
                object1 = new JSONObject();
                object1.put("name", "Participate in \"Practice\" frequently for availing all the above more efficiently!");
                listData2.add(object1);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Cleared only after the whole setup has run, so the guard above skips all of it from
            // the next call on.
            viewCreated = false;
        }
        return mFragView;
    }

    /**
     * Shows the rules in a new dialog. The local recyclerView2 is the dialog's own list and hides
     * the fragment field with the same name.
     */
    @onClick
    public void text1()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        View inflate = getLayoutInflater().inflate(R.layout.pop_up_recycler_view, null);
        AppCompatTextView tvText = (AppCompatTextView) inflate.findViewById(R.id.tvText1);
        RecyclerView recyclerView2 = (RecyclerView) inflate.findViewById(R.id.recyclerView2);

        builder.setView(inflate);
        final AlertDialog dialog = builder.create();

        // Tapping the dialog's text closes it. The isShowing check means a second tap does
        // nothing.
        tvText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.cancel();
                    dialog.dismiss();
                }
            }
        });

        // Replaces adapter2 and layoutManager2 on every opening, so these fields always belong to
        // the most recent dialog.
        adapter2 = new RecyclerAdapterWithInterface(getActivity(), listData2, R.layout.custom_points, new FillAdapter()
        {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position)
            {
                ViewHolder vh = ((ViewHolder) holder);
                try
                {
                    JSONObject object = listData2.get(position);
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapter2);

        dialog.show();
    }

    /**
     * Binds the same rules adapter to the fragment's own recyclerView2 instead of a dialog's list.
     * adapter2 and layoutManager2 are shared with text1.
     */
    public void FillList2()
    {
        adapter2 = new RecyclerAdapterWithInterface(getActivity(), listData2, R.layout.custom_points, new FillAdapter()
        {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position)
            {
                ViewHolder vh = ((ViewHolder) holder);
                try
                {
                    JSONObject object = listData2.get(position);
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        layoutManager2 = new LinearLayoutManager(getActivity());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapter2);
    }

    /**
     * Right after sign-up it only sends the type 3 topics request, and that request's success then
     * runs the two normal loads. Otherwise it loads challenges from page 0 and the followed topics
     * together. The retry card calls this too, so a failed sign-up request is repeated as type 3.
     */
    public void callFunctions()
    {
        if (((MainActivityAfterLogin) getActivity()).isFromSignUp == 1)
        {
            getTopics(3, 0, 1);
        }
        else
        {
            getRankings(true);
            getTopics(1, 0, -1);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Cancelling the Timer also drops the countdown task scheduled on it. The task's own
     * getActivity() check covers a tick that is already running.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * Looks up the view with the support library's text id inside mFragView and sets the
     * bullet_list string on it.
     */
    @onClick
    public void showText()
    {
        TextView textView = (TextView) mFragView.findViewById(android.support.v4.R.id.text);
        textView.setText(R.string.bullet_list);
    }

    /**
     * Switches to daily: it stops the countdown, highlights this tab and hides all three lists.
     * Then it reloads from page 0, and the daily list comes back and the countdown restarts only
     * when that reply succeeds.
     */
    @onClick
    public void tvDaily()
    {
        if (myTimerTask != null)
        {
            myTimerTask.cancel();
            myTimerTask = null;
        }

        type = 0;

        // The active tab uses yellowColor on grayColorNew, and the other tab uses grayColorTabs2
        // on grayColorNew1. tvPlayAsGo uses the same pairs the other way round.
        tvDaily.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        tvPlayAsGo.setTextColor(getActivity().getResources().getColor(R.color.grayColorTabs2));

        tvDaily.setBackgroundColor(getActivity().getResources().getColor(R.color.grayColorNew));
        tvPlayAsGo.setBackgroundColor(getActivity().getResources().getColor(R.color.grayColorNew1));

        recyclerViewDailyChallenge.setVisibility(View.GONE);
        recyclerViewWeeklyChallenge.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Decided by the list as it stands before the reload. A successful reply sets tvEmpty
        // again from the new daily count.
        if (listDataDaily.size() == 0)
        {
            tvEmpty.setText("No available challenges");
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            tvEmpty.setVisibility(View.GONE);
        }

        getRankings(true);
    }

    /**
     * Shows the weekly list that is already loaded, with no new request. The countdown task is
     * cancelled and not restarted, so daily countdowns pause until the daily tab reloads. The tab
     * colours are not changed here.
     */
    @onClick
    public void tvWeekly()
    {
        if (myTimerTask != null)
        {
            myTimerTask.cancel();
            myTimerTask = null;
        }

        type = 1;

        // tvEmpty keeps whatever text was set on it last, because this branch does not set any.
        if (listDataWeekly.size() == 0)
        {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            tvEmpty.setVisibility(View.GONE);
        }

        recyclerViewDailyChallenge.setVisibility(View.GONE);
        recyclerViewWeeklyChallenge.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if (adapterWeeklyChallenge != null)
        {
            adapterWeeklyChallenge.notifyDataSetChanged();
        }
    }

    /**
     * Shows the followed topics already loaded, with no new request, and stops the countdown just
     * as the weekly tab does.
     */
    @onClick
    public void tvPlayAsGo()
    {
        if (myTimerTask != null)
        {
            myTimerTask.cancel();
            myTimerTask = null;
        }

        type = 2;

        tvDaily.setTextColor(getActivity().getResources().getColor(R.color.grayColorTabs2));
        tvPlayAsGo.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));

        tvDaily.setBackgroundColor(getActivity().getResources().getColor(R.color.grayColorNew1));
        tvPlayAsGo.setBackgroundColor(getActivity().getResources().getColor(R.color.grayColorNew));

        // An empty listData shows a prompt to follow topics in place of the list.
        if (listData.size() == 0)
        {
            tvEmpty.setText("It seems you have not followed all the topics. Follow topics to play and earn.");
            tvEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
            tvEmpty.setVisibility(View.GONE);
        }

        recyclerViewDailyChallenge.setVisibility(View.GONE);
        recyclerViewWeeklyChallenge.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a type 4 request for one page of challenges and appends the reply to the daily and
     * weekly lists. Passing true starts over from page 0 with new, empty lists, while false keeps
     * both lists and asks for the current pageNo.
     */
    public void getRankings(boolean isFirstTime)
    {
        isLoaded = false;
        if (isFirstTime)
        {
            pageNo = 0;
            listDataDaily = new ArrayList<>();
            listDataWeekly = new ArrayList<>();

            recyclerViewDailyChallenge.setVisibility(View.GONE);
        }

        JSONObject object = new JSONObject();
        try
        {
            // The body always carries adminID -1 and type 4, along with the session's loginID and
            // token from the host activity. Any JSONException is only printed, and the request is
            // sent anyway.
            object.put("adminID", -1);
            object.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            object.put("token", ((MainActivityAfterLogin) getActivity()).token);
            object.put("type", 4);
            object.put("page", pageNo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "challengesmanagement", true, Request.Method.POST, object, getActivity(), new VolleyMethods()
        {
            @Override
            public void onResponse(Object response)
            {
                try
                {
                    JSONObject object = new JSONObject(response.toString());
                    // The reply must carry the exact text "sucess", unlike the "success" checked
                    // in getTopics. A missing Description throws, and the catch below swallows it,
                    // so nothing changes.
                    if (object.get("Description").equals("sucess"))
                    {
                        recyclerViewDailyChallenge.setVisibility(View.VISIBLE);
                        isLoaded2 = true;
                        setVisibility();
                        for (int i = 0; i < object.optJSONArray("data").length(); i++)
                        {
                            // Keeps the 8 characters after "T", the time of day in HH:mm:ss, so
                            // "…T14:05:30.123" gives "14:05:30" before convertT is applied.
                            String serverTime = object.optJSONArray("data").optJSONObject(i).optString("serverTime").split("T")[1].substring(0, 8);
                            serverTime = convertT(serverTime);

                            String startTime = object.optJSONArray("data").optJSONObject(i).optString("startTime");
                            startTime = convertT(startTime);

                            // Compares strings, not times. That matches time order only when both
                            // values are zero-padded HH:mm:ss, and a result above 0 means the
                            // challenge has not started.
                            if (startTime.compareTo(serverTime) > 0)
                            {
                                String diff;

                                // Both values are parsed with the same pattern and no date, so
                                // both fall on one day, and the difference is the time left until
                                // the start.
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                Date date1 = format.parse(serverTime);
                                Date date2 = format.parse(startTime);
                                long difference = date2.getTime() - date1.getTime();

                                // With server 14:05:30 and start 15:00:00, the difference is
                                // 3,270,000 ms: 3270 % 60 = 30 seconds, 54 minutes and 0 hours,
                                // which gives "00:54:30".
                                int ss = (int) (difference / (1000) % 60);
                                int mm = (int) (difference / (60 * 1000) % 60);
                                int hh = (int) (difference / (60 * 60 * 1000) % 24);

                                // Pads each part to two digits, so the text matches the HH:mm:ss
                                // form that the countdown task splits and parses.
                                if (hh < 10)
                                {
                                    diff = "0" + hh;
                                }
                                else
                                {
                                    diff = "" + hh;
                                }
                                if (mm < 10)
                                {
                                    diff = diff + ":" + "0" + mm;
                                }
                                else
                                {
                                    diff = diff + ":" + mm;
                                }
                                if (ss < 10)
                                {
                                    diff = diff + ":" + "0" + ss;
                                }
                                else
                                {
                                    diff = diff + ":" + ss;
                                }

                                // Written into the reply's own row object, the same one added to
                                // listDataDaily just below, so the adapter and the countdown task
                                // both read this timeLeft.
                                object.optJSONArray("data").optJSONObject(i).put("timeLeft", diff);
                            }

                            // Every row is added, whether it has started or not. Only rows that
                            // have not started get a timeLeft.
                            listDataDaily.add(object.optJSONArray("data").optJSONObject(i));
                        }

                        // Depends only on the daily count, whichever tab is active.
                        if (listDataDaily.size() == 0)
                        {
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tvEmpty.setVisibility(View.GONE);
                        }

                        // Weekly rows from "dataWeekly" are appended on every page, and this
                        // reply's row count is not checked.
                        for (int i = 0; i < object.optJSONArray("dataWeekly").length(); i++)
                        {
                            listDataWeekly.add(object.optJSONArray("dataWeekly").optJSONObject(i));
                        }

                        isLoaded = true;

                        // Fewer than 20 daily rows in this reply is treated as the last page, which
                        // stops the scroll listeners from asking for more.
                        if (object.optJSONArray("data").length() < 20)
                        {
                            isEndData = true;
                        }

                        // The first page rebuilds both adapters and the countdown. The task starts
                        // after 1 s and then runs every 1 s.
                        if (pageNo == 0)
                        {
                            if (myTimerTask != null)
                            {
                                myTimerTask.cancel();
                                myTimerTask = null;
                            }
                            if (timer == null)
                            {
                                timer = new Timer();
                            }
                            myTimerTask = new TimerForQuestionTime();
                            timer.schedule(myTimerTask, 1000, 1000);

                            // Both fill methods assign layoutManagerRankings. In this order the
                            // field ends up holding the daily list's manager, which the daily
                            // scroll listener reads; the weekly one reads its own list's manager.
                            FillListForWeeklyChallenges();
                            FillListForDailyChallenges();
                        }
                        else
                        {
                            // Later pages went into the same daily list the adapter already holds,
                            // so a refresh is enough. Only the daily adapter is notified here.
                            recyclerViewDailyChallenge.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Shows the retry card. isLoaded stays false, so no further page is requested
                // until a reload succeeds.
                centerProgressCard.setVisibility(View.GONE);
                centerProgressCard2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts to "followunfollow". Mode 1 loads followed topics with isAll, mode 2 follows (1) or
     * unfollows (0) the open topic, and mode 3 sends ParentActivity.selectedArray after sign-up.
     * Inside the reply handler, type means this parameter, not the tab field.
     */
    public void getTopics(final int type, int isAll, final int isFollowing)
    {
        // For example, callFunctions sends type 1, isAll 0 and the catID of selectedTopicData,
        // where optInt gives 0 if the key is missing. Any exception while filling params is only
        // printed, and the request still goes out with the keys put so far.
        HashMap<String, Object> params = new HashMap<>();
        try
        {
            params.put("loginID", ((MainActivityAfterLogin) getActivity()).uId);
            params.put("token", ((MainActivityAfterLogin) getActivity()).token);
            params.put("userID", ((MainActivityAfterLogin) getActivity()).uId);

            params.put("type", type);
            if (type == 3)
            {
                params.put("categoryID", ParentActivity.selectedArray);
            }
            else
            {
                params.put("categoryID", ((MainActivityAfterLogin) getActivity()).selectedTopicData.optInt("catID"));
            }
            if (type == 1)
            {
                params.put("isAll", isAll);
            }
            else
            {
                params.put("isFollowing", isFollowing);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        new CallService(UrlTelent.mainUrl, "followunfollow", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods()
        {
            @Override
            public void onResponse(Object response)
            {
                try
                {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.get("Description").equals("success"))
                    {
                        // The success path calls setVisibility, which can show centerProgressCard
                        // only if a challenges reply has already succeeded.
                        isLoaded1 = true;
                        setVisibility();
                        if (type == 1)
                        {
                            // A reload, such as the retry card's, replaces the rows already held.
                            listData.clear();
                            for (int i = 0; i < object.optJSONArray("data").length(); i++)
                            {
                                listData.add(object.optJSONArray("data").optJSONObject(i));
                            }
                            FillListForPlayAsYouGo();
                        }
                        else if (type == 2)
                        {
                            // Follow: marks the topic data as followed, relabels the open detail
                            // screen and appends the same object to listData. Then
                            // selectedPosition points at that new last entry, so an unfollow right
                            // after removes it.
                            if (isFollowing == 1)
                            {
                                showToast("Followed Successfully");
                                ((MainActivityAfterLogin) getActivity()).selectedTopicData.put("isFollowing", 1);
                                TopicsDetailFragment detail = (TopicsDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment");
                                if (detail != null)
                                {
                                    detail.tvFollow.setText("Un follow");
                                }
                                listData.add(((MainActivityAfterLogin) getActivity()).selectedTopicData);
                                adapter.notifyDataSetChanged();
                                selectedPosition = listData.size() - 1;
                            }
                            else if (isFollowing == 0)
                            {
                                showToast("Un followed Successfully");
                                ((MainActivityAfterLogin) getActivity()).selectedTopicData.put("isFollowing", 0);
                                TopicsDetailFragment detail = (TopicsDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("TopicsDetailFragment");
                                if (detail != null)
                                {
                                    detail.tvFollow.setText("Follow");
                                }
                                listData.remove(selectedPosition);
                                adapter.notifyDataSetChanged();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                        else if (type == 3)
                        {
                            ((MainActivityAfterLogin) getActivity()).isFromSignUp = 0;
                            getTopics(1, 0, -1);
                            getRankings(true);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Same retry card as for challenges. Its click runs callFunctions again, which
                // repeats both requests.
                centerProgressCard.setVisibility(View.GONE);
                centerProgressCard2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new daily adapter over the current listDataDaily, with a horizontal manager and a
     * paging scroll listener. It runs on every first-page reply.
     */
    public void FillListForDailyChallenges()
    {
        adapterDailyChallenge = new RecyclerAdapterWithInterface(getActivity(), listDataDaily, R.layout.custom_challenge_daily, new FillAdapter()
        {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position)
            {
                ViewHolder vh = ((ViewHolder) holder);
                try
                {
                    JSONObject object = listDataDaily.get(position);

                    String startTime = convertT(object.optString("startTime"));
                    String endTime = convertT(object.optString("endTime"));

                    // Each row's serverTime is the one stored when the page loaded, so it does not
                    // move forward while the list is on screen.
                    String serverTime = object.optString("serverTime").split("T")[1].substring(0, 8);
                    serverTime = convertT(serverTime);

                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));

                    // Shows the status in one label. Before the start it shows the countdown from
                    // timeLeft, or empty text if there is none, in the name's colour. After the end
                    // it shows "Finished" in red; otherwise it shows "Live" in green.
                    if (startTime.compareTo(serverTime) > 0)
                    {
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText(object.optString("timeLeft", ""));
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(vh.vhTextViews.get(getString(R.string.tvName)).getTextColors());
                    }
                    else if (endTime.compareTo(serverTime) < 0)
                    {
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText("Finished");
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(getActivity().getResources().getColor(R.color.redColor));
                    }
                    else
                    {
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setText("Live");
                        vh.vhTextViews.get(getString(R.string.tvRating2)).setTextColor(getActivity().getResources().getColor(R.color.greenColor));
                    }

                    // A logoURL longer than 10 characters is loaded with spaces changed to "+". A
                    // shorter or empty one falls back to a text drawable made from the name.
                    if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10)
                    {
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    }
                    else
                    {
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("name")));
                    }

                    // Opens the detail screen for the row whatever its status, keeping the row in
                    // selectedChallengeData for that screen.
                    vh.view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            ((MainActivityAfterLogin) getActivity()).selectedChallengeData = listDataDaily.get(position);
                            ChallengesDetailFragment detail = new ChallengesDetailFragment();
                            ((MainActivityAfterLogin) getActivity()).startFragment(detail, "ChallengesDetailFragment");
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // A new horizontal manager on every call. The field is shared with the weekly list, as the
        // comment in getRankings explains.
        layoutManagerRankings = new LinearLayoutManager(getActivity());
        layoutManagerRankings.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDailyChallenge.setLayoutManager(layoutManagerRankings);
        recyclerViewDailyChallenge.setAdapter(adapterDailyChallenge);
        recyclerViewDailyChallenge.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Asks for the next page when the last row is visible, more data may exist and
                // nothing is in flight. With 20 rows and index 19 last visible, 19 + 1 == 20 asks
                // for the next page. isLoaded turns false first, so more scroll events cannot send
                // it twice.
                if (listDataDaily.size() == layoutManagerRankings.findLastVisibleItemPosition() + 1 && !isEndData && isLoaded)
                {
                    isLoaded = false;
                    layoutManagerRankings.scrollToPosition(listDataDaily.size() - 1);
                    pageNo = pageNo + 1;
                    getRankings(false);
                }
            }
        });
    }

    /**
     * Builds a new weekly adapter over the current listDataWeekly. Tapping a row opens its detail
     * screen only inside its date range and daily time window.
     */
    public void FillListForWeeklyChallenges()
    {
        adapterWeeklyChallenge = new RecyclerAdapterWithInterface(getActivity(), listDataWeekly, R.layout.custom_challenge_weekly, new FillAdapter()
        {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position)
            {
                ViewHolder vh = ((ViewHolder) holder);
                try
                {
                    final JSONObject object = listDataWeekly.get(position);

                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("name"));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText("Questions " + object.optString("numberOfQuestions"));
                    vh.vhTextViews.get(getString(R.string.tvRating1)).setText("Winners " + object.optString("numberOfWinners"));
                    vh.vhTextViews.get(getString(R.string.tvRating2)).setText("Prize " + object.optString("prize"));
                    // Start and end times go through convertTime with true, and the dates use
                    // their first 10 characters. A date shorter than 10 characters throws, and the
                    // catch leaves the row only partly bound.
                    vh.vhTextViews.get(getString(R.string.tvRating3)).setText(convertTime(object.optString("startTime"), true) + " to " + convertTime(object.optString("endTime"), true));

                    final String startDate = object.optString("startDate").substring(0, 10);
                    final String endDate = object.optString("endDate").substring(0, 10);

                    vh.vhTextViews.get(getString(R.string.tvRating4)).setText(convertDate(startDate));
                    vh.vhTextViews.get(getString(R.string.tvRating5)).setText("to " + convertDate(endDate));


                    if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10)
                    {
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    }
                    else
                    {
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("name")));
                    }

                    vh.view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String startTime = convertT(object.optString("startTime"));
                            String endTime = convertT(object.optString("endTime"));

                            // The date check uses the device clock as yyyy-MM-dd text, but the
                            // time check uses the row's stored serverTime.
                            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            String serverTime = object.optString("serverTime").split("T")[1].substring(0, 8);
                            serverTime = convertT(serverTime);

                            // Because these are string comparisons, a startDate that sorts after
                            // today's text, or an endDate that sorts before getDate(), counts as
                            // outside the date range.
                            if (startDate.compareTo(today) > 0 || endDate.compareTo(getDate()) < 0)
                            {
                                showToast("Date is not valid");
                            }
                            else if (startTime.compareTo(serverTime) > 0 || endTime.compareTo(serverTime) < 0)
                            {
                                showToast("Time is not valid");
                            }
                            else
                            {
                                ((MainActivityAfterLogin) getActivity()).selectedChallengeData = listDataWeekly.get(position);
                                ChallengesDetailFragment detail = new ChallengesDetailFragment();
                                ((MainActivityAfterLogin) getActivity()).startFragment(detail, "ChallengesDetailFragment");
                            }
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Replaces the shared layoutManagerRankings as well. The weekly listener below reads the
        // manager from its own RecyclerView instead.
        layoutManagerRankings = new LinearLayoutManager(getActivity());
        layoutManagerRankings.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewWeeklyChallenge.setLayoutManager(layoutManagerRankings);
        recyclerViewWeeklyChallenge.setAdapter(adapterWeeklyChallenge);
        recyclerViewWeeklyChallenge.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the same pageNo, isLoaded and isEndData as the daily list.
                // getRankings(false) fetches the next page of both lists, and the daily row count
                // decides whether paging ends.
                if (listDataWeekly.size() == ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 && !isEndData && isLoaded)
                {
                    isLoaded = false;
                    recyclerView.getLayoutManager().scrollToPosition(listDataWeekly.size() - 1);
                    pageNo = pageNo + 1;
                    getRankings(false);
                }
            }
        });
    }

    /**
     * Rebuilds the followed-topics adapter after each type 1 reply. A tap records selectedPosition
     * and selectedTopicData, which the follow and unfollow handling in getTopics relies on.
     */
    public void FillListForPlayAsYouGo()
    {
        adapter = new RecyclerAdapterWithInterface(getActivity(), listData, R.layout.custom_followed_topics, new FillAdapter()
        {
            @Override
            public void setonBindRecyclerView(RecyclerView.ViewHolder holder, final int position)
            {
                ViewHolder vh = ((ViewHolder) holder);
                try
                {
                    JSONObject object = listData.get(position);
                    // Each topic shows catName over superCatName. A short or missing logoURL falls
                    // back to a drawable made from catName.
                    vh.vhTextViews.get(getString(R.string.tvName)).setText(object.optString("catName"));
                    vh.vhTextViews.get(getString(R.string.tvReceived)).setText(object.optString("superCatName"));

                    if (object.optString("logoURL") != null && object.optString("logoURL").length() > 10)
                    {
                        Picasso.with(getActivity()).load(object.optString("logoURL").replace(" ", "+")).resize(widthPic, heightPic).placeholder(R.drawable.custom_progress).into(vh.vhImageViews.get(getString(R.string.ivLabel)));
                    }
                    else
                    {
                        vh.vhImageViews.get(getString(R.string.ivLabel)).setImageDrawable(getTextDrawable(object.optString("catName")));
                    }

                    vh.view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            selectedPosition = position;
                            ((MainActivityAfterLogin) getActivity()).selectedTopicData = listData.get(position);
                            TopicsDetailFragment detail = new TopicsDetailFragment();
                            ((MainActivityAfterLogin) getActivity()).startFragment(detail, "TopicsDetailFragment");
                        }
                    });
                }
                catch (Exception e)
                {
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
     * Only ever shows the card. Nothing in this method hides it again.
     */
    public void setVisibility()
    {
        if (isLoaded2)
        {
            centerProgressCard.setVisibility(View.VISIBLE);
        }
    }

    @onClick
    public void image1()
    {
        showDialogue();
    }

    /**
     * Both paths show the new bitmap in image1, store its base64 text in encodedImage and upload
     * it. Only a RESULT_OK result does anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode)
        {
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK)
                {
                    try
                    {
                        final Uri imageUri = imageReturnedIntent.getData();
                        // The gallery path catches only IOException. The camera path below catches
                        // any exception.
                        final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                        image1.setImageBitmap(selectedImage);
                        encodedImage = getEncoded64ImageStringFromBitmap(selectedImage);

                        uploadImage();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

            case TAKE_PHOTO_CODE:
                if (resultCode == Activity.RESULT_OK)
                {
                    try
                    {
                        // Without an output Uri, the camera returns only a small thumbnail Bitmap
                        // in the "data" extra, and that is what gets uploaded.
                        Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                        image1.setImageBitmap(photo);
                        encodedImage = getEncoded64ImageStringFromBitmap(photo);
                        uploadImage();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Final and set from constant values, so they can serve as the case labels in
     * onActivityResult.
     */
    public final int SELECT_PHOTO = 41;
    public final int TAKE_PHOTO_CODE = 42;

    /**
     * "Gallery" opens the image picker and "Camera" starts a capture. The request code picks the
     * branch in onActivityResult.
     */
    public void showDialogue()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Select Image");
        builder.setMessage("Select your latest image as your Profile Picture");
        builder.setCancelable(true);
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePicture, TAKE_PHOTO_CODE);
            }
        });

        builder.show();

    }

    /**
     * Base64 text of the last chosen picture, written in onActivityResult just before uploadImage
     * reads it.
     */
    String encodedImage = "";
    /**
     * The file name from the last upload reply, or empty text if none came back.
     */
    String ChooseFileURL = "";

    /**
     * Sends the image together with every entry of dataForCredentialsApproval. Those entries are
     * added after "image", so an "image" key in that map would replace the picture.
     */
    public void uploadImage()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("image", encodedImage);
        params.putAll(MainActivityAfterLogin.dataForCredentialsApproval);

        new CallService(UrlTelent.mainUrl, "uploadFile", true, Request.Method.POST, new JSONObject(params), getActivity(), new VolleyMethods()
        {
            @Override
            public void onResponse(Object response)
            {
                try
                {
                    JSONObject object = new JSONObject(response.toString());

                    // Stores the returned file name. The success toast shows only when a file name
                    // came back, and network errors are dropped silently.
                    ChooseFileURL = object.optString("fileName");
                    showToast(ChooseFileURL.length() > 0 ? "Successfully Uploaded" : "Upload failed, please try again");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }

    // Counts down the "timeLeft" of each daily challenge by one second per tick
    class TimerForQuestionTime extends TimerTask
    {
        @Override
        public void run()
        {
            if (getActivity() != null)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // Only the daily tab counts down, although the tab handlers also cancel
                        // this task when they switch.
                        if (type == 0)
                        {
                            for (int i = 0; i < listDataDaily.size(); i++)
                            {
                                JSONObject object = listDataDaily.get(i);
                                String timeLeft = object.optString("timeLeft");
                                String[] split = timeLeft.split(":");
                                // Rows that have already started have no timeLeft. Their empty
                                // text splits into one part and is skipped.
                                if (split.length >= 3)
                                {
                                    // The hour part must be numeric. Any other text in that slot
                                    // leaves the entry unchanged, and a countdown that reached
                                    // 00:00:00 stays there.
                                    if (split[0].matches("\\d+(?:\\.\\d+)?") && !timeLeft.equals("00:00:00"))
                                    {
                                        int hh = Integer.parseInt(split[0]);
                                        int mm = Integer.parseInt(split[1]);
                                        int ss = Integer.parseInt(split[2]);

                                        // Borrows down the fields. "01:00:00" gives ss -1, which
                                        // becomes 59 and lowers mm to -1, which becomes 59 and
                                        // lowers hh to 0, so the result is "00:59:59".
                                        ss = ss - 1;
                                        if (ss == -1)
                                        {
                                            ss = 59;
                                            mm = mm - 1;
                                        }
                                        if (mm == -1)
                                        {
                                            mm = 59;
                                            hh = hh - 1;
                                        }

                                        if (hh < 10)
                                        {
                                            timeLeft = "0" + hh;
                                        }
                                        else
                                        {
                                            timeLeft = "" + hh;
                                        }
                                        if (mm < 10)
                                        {
                                            timeLeft = timeLeft + ":" + "0" + mm;
                                        }
                                        else
                                        {
                                            timeLeft = timeLeft + ":" + mm;
                                        }
                                        if (ss < 10)
                                        {
                                            timeLeft = timeLeft + ":" + "0" + ss;
                                        }
                                        else
                                        {
                                            timeLeft = timeLeft + ":" + ss;
                                        }

                                        try
                                        {
                                            object.put("timeLeft", timeLeft);
                                            listDataDaily.set(i, object);


                                            // Every row counted down writes into the same tvPlay
                                            // label, so after a tick it shows the last row changed
                                            // in this loop.
                                            ChallengesDetailFragment detail = (ChallengesDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("ChallengesDetailFragment");
                                            if (detail != null)
                                            {
                                                detail.tvPlay.setText(timeLeft);
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // One refresh after the loop rebinds all rows with their new timeLeft
                            // values.
                            adapterDailyChallenge.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
