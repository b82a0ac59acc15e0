/*
 * Hosts every signed-in screen in one fragment container and keeps the state those screens share
 * through public fields: the user record, the chosen topic or challenge, scores, question lists
 * and match flags. onCreate reads the user from the launching intent or from preferences, shows
 * the start screen, then acts on any push message. onNewIntent only stores the new intent and
 * handles its push. Network calls go through CallService with credentials() as the base body, and
 * their replies move the app on by replacing the container's fragment. Practice runs
 * loadQuestions, then QuestionsReady, then submitAnswers; challenges run loadQuestions, then
 * startChallenge, then QuestionsStartRandomOpponent2, timed by the server clock.
 */
package map.com.icleaner.Activity.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dailyearningsonline.thequizmoney.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import adnetwork.InterstitialAd;
import adnetwork.RewardedAd;
import map.com.icleaner.Activity.Files.CallService;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Files.VolleyMethods;
import map.com.icleaner.Activity.Fragments.FragmentCoinsDetail;
import map.com.icleaner.Activity.Fragments.QuestionsReady;
import map.com.icleaner.Activity.Fragments.QuestionsStart;
import map.com.icleaner.Activity.Fragments.QuestionsStartRandomOpponent;
import map.com.icleaner.Activity.Fragments.QuestionsStartRandomOpponent2;
import map.com.icleaner.Activity.Fragments.RandomOpponentFound;
import map.com.icleaner.Activity.Fragments.RandomOpponentSearch;
import map.com.icleaner.Activity.Fragments.RandomOpponentWin;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;

/**
 * The signed-in app: the tabs, the games and the state the screens share.
 */
public class MainActivityAfterLogin extends ParentActivity {

    /**
     * Turns true on every onResume and false here only in onDestroy, so it stays true while the
     * activity is paused.
     */
    public static boolean activityStatus = false;
    /** Credentials merged into the requests that carry no others. */
    public static Map<String, Object> dataForCredentialsApproval = new HashMap<>();

    /**
     * Parsed in readUser; showStartScreen signs out when it has no uId key. The four fields below
     * are copied from it, and keys it lacks give 0 or an empty string.
     */
    public JSONObject userData = new JSONObject();
    public int uId, pId;
    public String token = "", nic = "", firstName = "";
    /**
     * Set to 1 only when the launching intent's isSignUp extra is 1.
     */
    public int isFromSignUp = 0;

    /**
     * Read by getNewQuestions and submitAnswers: catID from the topic; id, startDate and name from
     * the challenge.
     */
    public JSONObject selectedTopicData = new JSONObject();
    public JSONObject selectedChallengeData = new JSONObject();
    public int selectedChallengeID;
    /**
     * A value of 1 sends questions, answers and scores under challengeID; any other value uses the
     * topic's categoryID.
     */
    public int isChallenge;

    public int totalPoints, challengesPoints, randomOpponentPoints;
    public int totalBalance, challengesBalance, randomOpponentBalance;
    public int totalCoins;
    /**
     * The challenge's start time of day; startChallenge joins it to the date part of startDate to
     * find when the first half-minute slot began.
     */
    public int startHour, startMinute, startSecond, endHour, endMinute, endSecond;

    /**
     * myTotalScore also feeds the My Score label and the challenge score report;
     * opponentTotalScore is updated from push messages.
     */
    public int myTotalScore, opponentTotalScore;
    /**
     * -1 means no question has been asked yet; the checks against the list size use counter + 1 as
     * the index of the next question.
     */
    public int questionsCounter = -1, questionsCounterRandomOpponent = -1;
    /**
     * Replaced rather than cleared when a round starts; practice pages are appended to it.
     */
    public ArrayList<JSONObject> listDataForQuestions = new ArrayList<>();
    /**
     * Each map becomes one JSON object in submitAnswers' answers array; the list is emptied after
     * a successful submit.
     */
    public ArrayList<HashMap<String, Object>> listDataForAnswers = new ArrayList<>();
    /**
     * The isEnd value of the last practice page reply.
     */
    public int isEndQuestionsData;
    /**
     * Chooses what showInterstitial does once its ad closes.
     */
    public int interstitialType;
    /**
     * A second of the minute on the server clock, set before each QuestionsStartRandomOpponent2 is
     * shown.
     */
    public int serverSecond;

    /**
     * Sent as id by cancelQuiz.
     */
    public int id = -1;
    public boolean isComputerPlaying;
    /**
     * isQuizCancelled = 1 stops goToNextQuestion from moving on; pressing back during a match
     * search or a random-opponent question sets it.
     */
    public int isQuizCancelled, isCallSecondTime, cancelBy;
    public int randomOpponentId;
    public String firstNameOpponent = "", imageUrlOpponent = "";
    public int difficultyLevel, randomFalse;
    public int randomOpponentLastMarks, randomOpponentLastCorrect;
    /**
     * goToNextQuestion advances only when both are true, and then it resets both.
     */
    public boolean isAnswerSubmitted, isNotificationArrived;

    /** The user's own leaderboard total, shown while a leaderboard is open. */
    public View layoutMyScore;

    /** Batch of practice questions asked last; the next one is asked when a batch is done. */
    private int questionsPage;
    /** Server clock minus device clock, in ms, measured when a challenge starts. */
    private long serverClockOffset;
    /**
     * Only one player exists at a time: playMusic releases the old one first, and onDestroy
     * releases the last one.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A text view that rewrites its label on every visibility change, so showing it picks up
        // the current myTotalScore without another call.
        layoutMyScore = new AppCompatTextView(this) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                setText("My Score: " + myTotalScore);
            }
        };
        // Starts hidden and is added first in mainLayout.
        layoutMyScore.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.mainLayout)).addView(layoutMyScore, 0);
        // Every new fragment view hides the label again, so a screen that wants it must show it
        // after its own view is created.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                layoutMyScore.setVisibility(View.GONE);
            }
        }, false);
        // The channel exists before any push is handled below.
        createNotificationChannel();
        // readUser must run before showStartScreen, which checks userData for uId.
        readUser(getIntent());
        if (getIntent().getIntExtra("isSignUp", 0) == 1) {
            isFromSignUp = 1;
        }
        // MainActivity overrides this to show its splash screen instead.
        showStartScreen();
        // showStartScreen may have called signOut, which finishes this activity; in that case the
        // push is not handled.
        if (!isFinishing()) {
            handleNotification(getIntent());
        }
    }

    /** The chat notifications of MyFCMListenerService post to this channel. */
    private void createNotificationChannel() {
        // Notification channels exist only from Android 8.0 (API 26); earlier versions post
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("my_channel_01", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** The user record of the "data" extra, else the one stored at login. */
    private void readUser(Intent intent) {
        // The extra wins when it is present and non-empty. Invalid or empty JSON leaves an empty
        // record, and its missing uId makes showStartScreen sign out.
        String data = intent.getStringExtra("data");
        if (data == null || data.isEmpty()) {
            data = PreferenceManager.getDefaultSharedPreferences(this).getString("data", "");
        }
        try {
            userData = new JSONObject(data);
        } catch (Exception e) {
            userData = new JSONObject();
        }
        // optInt and optString give 0 and an empty string for absent keys.
        uId = userData.optInt("uId");
        pId = userData.optInt("pId");
        token = userData.optString("token");
        nic = userData.optString("uCnic");
        firstName = userData.optString("uName");
        // These are the same values credentials() puts into each request body, kept in the shared
        // static map.
        dataForCredentialsApproval.put("loginID", uId);
        dataForCredentialsApproval.put("userID", uId);
        dataForCredentialsApproval.put("token", token);
    }

    protected void showStartScreen() {
        // With no stored or passed user, the app starts over from the launcher.
        if (!userData.has("uId")) {
            signOut();
            return;
        }
        startFragmentWithoutBackStack(new TabFragment(), "TabFragment");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one.
        setIntent(intent);
        handleNotification(intent);
    }

    /** Acts on a push message handed on by MyFCMListenerService. */
    private void handleNotification(Intent intent) {
        // Only intents with the notification2 extra carry a push; all others are ignored here.
        String message = intent.getStringExtra("notification2");
        if (message == null) {
            return;
        }
        try {
            JSONObject notification = new JSONObject(message);
            // For incomingCall, the push brings the opponent's total under questions. Marking it
            // arrived lets goToNextQuestion advance once this player's answer is also sent.
            // Malformed JSON is logged and dropped.
            if (intent.getIntExtra("incomingCall", 0) == 1) {
                opponentTotalScore = notification.optInt("questions");
                isNotificationArrived = true;
                goToNextQuestion(opponentTotalScore);
            } else if (intent.getIntExtra("chat", 0) == 1) {
                goToHomeScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityStatus = true;
    }

    @Override
    protected void onDestroy() {
        activityStatus = false;
        stopMusic();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The search, found and random-opponent question screens cancel the match and go home at
        // once. The ready, practice and challenge question screens ask first. Every other screen
        // uses the default back behaviour.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof RandomOpponentSearch || top instanceof RandomOpponentFound || top instanceof QuestionsStartRandomOpponent) {
            isQuizCancelled = 1;
            isCallSecondTime = 0;
            stopMusic();
            goToHomeScreen();
            return;
        }
        if (top instanceof QuestionsReady || top instanceof QuestionsStart || top instanceof QuestionsStartRandomOpponent2) {
            showMessageForQuit(1);
            return;
        }
        super.onBackPressed();
    }

    public void goToHomeScreen() {
        // clearBackStack is queued and the replace is committed after it, so the pops run first
        // and the container ends holding only the tab screen with an empty stack.
        clearBackStack();
        startFragmentWithoutBackStack(new TabFragment(), "TabFragment");
    }

    /** Ends the session: the stored user is forgotten and the app starts over. */
    public void signOut() {
        // Removes the stored user record and the saved name and password; apply() writes in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .remove("data").remove("uName").remove("uPassword").apply();
        dataForCredentialsApproval.clear();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the task, so the fresh
        // launcher is the only one left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void showDialogue2(String message) {
        showDialogue(message);
    }

    /**
     * Yes clears the back stack and returns to the tabs; No only closes the dialog.
     */
    public void showMessageForQuit(int type) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage("Do you want to quit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToHomeScreen();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    public void playMusic() {
        // Any value stored under stopMusic turns music off; only the key's presence is checked.
        if (PreferenceManager.getDefaultSharedPreferences(this).contains("stopMusic")) {
            return;
        }
        // Releases a player that is already running so two loops never overlap.
        stopMusic();
        mediaPlayer = MediaPlayer.create(this, R.raw.match_music);
        // MediaPlayer.create returns null when the resource cannot be prepared, and music is then
        // skipped.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * The next screen is chosen in onAdClosed by interstitialType. 4 starts the practice questions
     * if any are loaded; 1 opens a new opponent search on an emptied back stack; 2 goes home; 3
     * opens the coins screen with back enabled. Any other value stays on the current screen.
     */
    public void showInterstitial() {
        new InterstitialAd().show(new InterstitialAd.Listener() {
            @Override
            public void onAdClosed() {
                switch (interstitialType) {
                    case 4:
                        if (listDataForQuestions.size() > 0) {
                            startFragmentWithoutBackStack(new QuestionsStart(), "QuestionsStart");
                        }
                        break;
                    case 1:
                        clearBackStack();
                        startFragment(new RandomOpponentSearch(), "RandomOpponentSearch");
                        break;
                    case 2:
                        goToHomeScreen();
                        break;
                    case 3:
                        startFragment(new FragmentCoinsDetail(), "FragmentCoinsDetail");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showRewarded() {
        new RewardedAd().show(new RewardedAd.Listener() {
            @Override
            public void onRewarded() {
                // The reward reaches the coins screen only if it is still found under its tag;
                // otherwise it is dropped.
                Fragment coins = getSupportFragmentManager().findFragmentByTag("FragmentCoinsDetail");
                if (coins instanceof FragmentCoinsDetail) {
                    ((FragmentCoinsDetail) coins).buyCoins(2);
                }
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /** Reloads Home's totals (coins among them) and its challenges' canPlay. */
    public void updateCoins(boolean isLoader) {
        // Does nothing unless the fragment manager holds a fragment under the TabHomeFragment tag.
        Fragment home = getSupportFragmentManager().findFragmentByTag("TabHomeFragment");
        if (home instanceof TabHomeFragment) {
            ((TabHomeFragment) home).getTopics(1, 0, -1, isLoader);
        }
    }

    /**
     * A new map each call, so each endpoint can add its own keys without changing other requests.
     */
    private HashMap<String, Object> credentials() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("loginID", uId);
        body.put("userID", uId);
        body.put("token", token);
        return body;
    }

    /** true: starts a practice round of the selected topic or the selected challenge; false: the challenge's next question. */
    public void getNewQuestions(boolean isNew) {
        // With false, when counter + 1 reaches the list size every question is done and the app
        // goes home; otherwise the next challenge question screen is shown.
        if (!isNew) {
            if (questionsCounterRandomOpponent + 1 >= listDataForQuestions.size()) {
                goToHomeScreen();
            } else {
                // QSRO2 hands the next question on about a second before the half-minute it starts at
                serverSecond = (int) ((System.currentTimeMillis() + serverClockOffset + 15000) / 30000 * 30 % 60);
                startFragmentWithoutBackStack(new QuestionsStartRandomOpponent2(), "QuestionsStartRandomOpponent2");
            }
            return;
        }
        // Challenges leave the lists alone here, and startChallenge replaces them when its reply
        // comes. A practice round starts from page 0 with the score, counter and lists reset.
        if (isChallenge == 1) {
            loadQuestions("challengeID", selectedChallengeData.optInt("id"), 0);
        } else {
            questionsCounter = -1;
            myTotalScore = 0;
            listDataForQuestions = new ArrayList<>();
            listDataForAnswers = new ArrayList<>();
            loadQuestions("categoryID", selectedTopicData.optInt("catID"), 0);
        }
    }

    /**
     * A reply for challengeID goes to startChallenge, which needs the server time. Any other reply
     * fills the practice list and shows QuestionsReady.
     */
    private void loadQuestions(final String key, int value, final int page) {
        HashMap<String, Object> body = credentials();
        body.put("Cnic", nic);
        body.put("limitAverage", 1);
        body.put("limitHigh", 1);
        body.put("limitLow", 10);
        body.put("pId", 1);
        body.put(key, value);
        body.put("page", page);
        new CallService(UrlTelent.mainUrl, "getuserquestions", true, Request.Method.POST, new JSONObject(body), this, new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject reply = new JSONObject(response.toString());
                    // Any Description other than that exact literal signs the user out.
                    if (!reply.get("Description").equals("sucess")) {
                        signOut();
                        return;
                    }
                    // A missing data array makes the code below throw; the exception is only
                    // logged, so the screen stays as it was.
                    JSONArray questions = reply.optJSONArray("data");
                    if (key.equals("challengeID")) {
                        startChallenge(questions, reply.optString("serverTime"));
                        return;
                    }
                    // Stored so that submitAnswers can ask for page + 1.
                    questionsPage = page;
                    isEndQuestionsData = reply.optInt("isEnd");
                    // Appends: getNewQuestions emptied the list before page 0, and later pages add
                    // to it.
                    for (int i = 0; i < questions.length(); i++) {
                        listDataForQuestions.add(questions.optJSONObject(i));
                    }
                    startFragmentWithoutBackStack(new QuestionsReady(), "QuestionsReady");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure only closes the loader that CallService showed; the user stays on the same
            // screen.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Each challenge question has a half-minute slot from the challenge's start, so a late player
     * joins at the question being asked now.
     */
    private void startChallenge(JSONArray questions, String serverTime) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Both times are parsed in the device's zone, so their difference is not shifted by it.
        // serverTime needs at least 19 characters and startDate at least 10; otherwise substring
        // throws and loadQuestions' catch logs it.
        long server = format.parse(serverTime.substring(0, 19)).getTime();
        long start = format.parse(selectedChallengeData.optString("startDate").substring(0, 10) + "T"
                + String.format(Locale.US, "%02d:%02d:%02d", startHour, startMinute, startSecond)).getTime();
        // Kept for getNewQuestions, which estimates the server clock as device time plus this
        // offset.
        serverClockOffset = server - System.currentTimeMillis();
        // The slot is the number of whole half-minutes since the start. A start of 10:00:00 and a
        // server time of 10:01:05 give 65000 / 30000 = 2, the third question. A server time before
        // the start counts as slot 0.
        int slot = (int) (Math.max(0, server - start) / 30000);
        // When every slot has passed, no question is left to join.
        if (slot >= questions.length()) {
            showDialogue("This challenge has finished.");
            return;
        }
        listDataForQuestions = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            listDataForQuestions.add(questions.optJSONObject(i));
        }
        // Only a player who is on time starts from 0; a late joiner keeps the score already held.
        if (slot == 0) {
            myTotalScore = 0;
        }
        // One below the slot, matching the counter + 1 rule the other checks use.
        questionsCounterRandomOpponent = slot - 1;
        opponentTotalScore = 0;
        firstNameOpponent = selectedChallengeData.optString("name");
        // The server's second of the minute, which is 5 in the example above.
        serverSecond = (int) ((server / 1000) % 60);
        // At 28 or 29 (or 58 or 59), adding 2 and flooring to 30 gives the coming boundary: 29
        // becomes 30, and 58 becomes 0.
        if (serverSecond % 30 >= 28) {
            // too late for a countdown to the next half-minute: the question starts with it
            serverSecond = (serverSecond + 2) / 30 * 30 % 60;
        }
        // Empties the back stack so the question screen is the only one left.
        clearBackStack();
        startFragmentWithoutBackStack(new QuestionsStartRandomOpponent2(), "QuestionsStartRandomOpponent2");
    }

    /**
     * Sends the answers of a practice round (id 0: the current topic or challenge) or the ones
     * stored in "answersArray" (id: their topic or challenge). A finished round (end 1) returns
     * home; an unfinished one goes on with the topic's next batch of questions.
     */
    public void submitAnswers(final int end, final int id) {
        HashMap<String, Object> body = credentials();
        // With id 0 and isChallenge 0 the topic's catID is sent. The key name follows isChallenge
        // even when an id is given.
        int target = id != 0 ? id : isChallenge == 1 ? selectedChallengeData.optInt("id") : selectedTopicData.optInt("catID");
        body.put(isChallenge == 1 ? "challengeID" : "categoryID", target);
        JSONArray answers = new JSONArray();
        for (HashMap<String, Object> answer : listDataForAnswers) {
            // Each stored map becomes one JSON object of the answers array.
            answers.put(new JSONObject(answer));
        }
        body.put("answers", answers);
        new CallService(UrlTelent.mainUrl, "submitAnswers", true, Request.Method.POST, new JSONObject(body), this, new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject reply = new JSONObject(response.toString());
                    // On any other Description, the list and the stored answersArray are both
                    // kept.
                    if (!reply.get("Description").equals("sucess")) {
                        return;
                    }
                    // Success removes the stored answersArray and empties the list.
                    PreferenceManager.getDefaultSharedPreferences(MainActivityAfterLogin.this).edit().remove("answersArray").apply();
                    listDataForAnswers = new ArrayList<>();
                    // With an explicit id nothing else happens: no dialog and no change of screen.
                    if (id != 0) {
                        return;
                    }
                    if (end == 1) {
                        showDialogue("You earned " + reply.optInt("points") + " points.");
                        goToHomeScreen();
                    } else {
                        // An unfinished round fetches the next batch of the same topic;
                        // loadQuestions appends it and then shows QuestionsReady.
                        loadQuestions("categoryID", selectedTopicData.optInt("catID"), questionsPage + 1);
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

    /** Sends the running score of the challenge after each of its questions. */
    public void submitChallengeScore() {
        HashMap<String, Object> body = credentials();
        body.put("challengeID", selectedChallengeData.optInt("id"));
        body.put("score", myTotalScore);
        // The index of the question just scored, as the counter stands now.
        body.put("questionIndex", questionsCounterRandomOpponent);
        // Sent without a loader.
        send("submitChallengeScore", body);
    }

    /**
     * A random-opponent question ends when this player's answer is sent and the opponent's has
     * arrived; a score of 0 keeps the opponent's total. The tenth question leads to the result.
     */
    public void goToNextQuestion(int score) {
        // A push with a score of 0 never lowers the opponent's total.
        if (score != 0) {
            opponentTotalScore = score;
        }
        // Waits until both flags are set and the match is not cancelled. The call that sets the
        // second flag must call this again for the match to go on.
        if (!isAnswerSubmitted || !isNotificationArrived || isQuizCancelled == 1) {
            return;
        }
        // Both flags are reset before the next screen, so its question waits for a new pair.
        isAnswerSubmitted = false;
        isNotificationArrived = false;
        // counter + 1 is the next index; once it reaches the list size the match is over.
        if (questionsCounterRandomOpponent + 1 >= listDataForQuestions.size()) {
            startFragmentWithoutBackStack(new RandomOpponentWin(), "RandomOpponentWin");
        } else {
            startFragmentWithoutBackStack(new QuestionsStartRandomOpponent(), "QuestionsStartRandomOpponent");
        }
    }

    /** Reports that the human opponent of the match stopped answering. */
    public void cancelQuiz(int type) {
        HashMap<String, Object> body = credentials();
        // The match id stored on this activity; type is passed through unchanged.
        body.put("id", id);
        body.put("type", type);
        send("cancelQuiz", body);
    }

    /** A report whose answer nothing waits for. */
    private void send(String endpoint, HashMap<String, Object> body) {
        // The false argument means no Please wait dialog is shown.
        new CallService(UrlTelent.mainUrl, endpoint, false, Request.Method.POST, new JSONObject(body), this, new VolleyMethods() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
