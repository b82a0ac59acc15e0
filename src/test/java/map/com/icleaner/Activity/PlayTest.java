/*
 * Drives the logged-in app through practice rounds, random-opponent matches and daily challenges
 * by clicking its views. It checks screen text, shared preferences, dialogs, toasts, media players
 * and timer threads, and confirms the results through post calls to the backend. The helpers build
 * credentials from a user's uId and token, open a topic or challenge screen, pick an answer card
 * by comparing its text with the question's option1, and wait by tag for a fresh fragment. The
 * user field is set by topicDetail or openChallenge and is read afterwards by lastMatch and the
 * leaderboard checks, so one of those two helpers must run first in each test.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dailyearningsonline.thequizmoney.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Fragments.ChallengesDetailFragment;
import map.com.icleaner.Activity.Fragments.QuestionsReady;
import map.com.icleaner.Activity.Fragments.QuestionsStart;
import map.com.icleaner.Activity.Fragments.QuestionsStartRandomOpponent;
import map.com.icleaner.Activity.Fragments.QuestionsStartRandomOpponent2;
import map.com.icleaner.Activity.Fragments.RandomOpponentFound;
import map.com.icleaner.Activity.Fragments.RandomOpponentWin;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TopicsDetailFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Practice, random opponent and daily challenge, played from the screens a user taps. */
public class PlayTest extends AppTestBase {

    /**
     * Holds the JSON returned by newUser(), which supplies the uId and token for each backend
     * call.
     */
    private JSONObject user;

    /**
     * Both loginID and userID take the same uId. Each call builds a new JSONObject, so callers can
     * chain extra put calls onto it without touching the user JSON.
     */
    private static JSONObject credentials(JSONObject someone) throws Exception {
        return new JSONObject().put("loginID", someone.getInt("uId")).put("userID", someone.getInt("uId"))
                .put("token", someone.getString("token"));
    }

    /** A new user following World Capitals, on that topic's screen opened from Home. */
    private MainActivityAfterLogin topicDetail() throws Exception {
        user = newUser();
        // Following category 1 with type 3 before logging in puts that topic on Home's followed
        // list, so its first row can be clicked.
        post("followunfollow", credentials(user).put("type", 3).put("isFollowing", 1).put("categoryID", new JSONArray().put(1)));
        MainActivityAfterLogin activity = loggedIn(user);
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        // The list fills asynchronously. Before a child exists, getChildAt(0) returns null and the
        // click below would fail.
        waitFor("followed topics", () -> home.recyclerView.getChildCount() > 0);
        home.recyclerView.getChildAt(0).performClick();
        waitForFragment(activity, "TopicsDetailFragment");
        return activity;
    }

    /** Play on the topic screen, then tvText1 (practice) or tvText2 (random opponent) of its dialog. */
    private static void play(MainActivityAfterLogin activity, int choice) {
        ((TopicsDetailFragment) fragment(activity, "TopicsDetailFragment")).layoutPlay.performClick();
        // A choice of 1 clicks tvText1 and any other value clicks tvText2, in whichever dialog was
        // shown last after the Play click.
        ShadowDialog.getLatestDialog().findViewById(choice == 1 ? R.id.tvText1 : R.id.tvText2).performClick();
    }

    /** The card showing (right) or not showing (wrong) the correct answer, option1. */
    private static View card(View[] cards, TextView[] texts, String correct, boolean right) {
        // Scans the four cards in order and returns the first one whose equality with correct
        // matches right. For example, texts {B, A, C, D} with correct A give card 1 when right is
        // true and card 0 when it is false.
        for (int i = 0; i < 4; i++) {
            if (texts[i].getText().toString().equals(correct) == right) {
                return cards[i];
            }
        }
        // Reached when no card qualifies, for example when right is true but option1 is on none of
        // the four texts.
        throw new AssertionError("no such card");
    }

    private static View card(QuestionsStart q, MainActivityAfterLogin activity, boolean right) {
        // The current question is the entry at activity.questionsCounter in listDataForQuestions,
        // and its option1 counts as the right answer.
        return card(new View[] {q.card1, q.card2, q.card3, q.card4}, new TextView[] {q.text1, q.text2, q.text3, q.text4},
                activity.listDataForQuestions.get(activity.questionsCounter).optString("option1"), right);
    }

    /** A dialog showing the message. */
    private static boolean shown(String message) {
        // Looks at every dialog shown so far, not only the latest. A dialog counts only while it
        // is still showing and only if its message view's text equals message exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text instanceof TextView && ((TextView) text).getText().toString().equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** Home again: the tabs in the activity's container. */
    private static void home(MainActivityAfterLogin activity) {
        // Waits first for the container to hold a TabFragment, then for the home tab to be
        // resumed, so that its data views can be read.
        waitFor("Home", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);
        waitFor("Home's data", () -> fragment(activity, "TabHomeFragment").isResumed());
    }

    private static <T extends Fragment> T next(MainActivityAfterLogin activity, String tag, Fragment previous) {
        // Accepts a fragment under tag only if it is a different instance from previous, is
        // resumed and has a view. This keeps an old screen with the same tag from being taken for
        // its successor; a null previous accepts any instance.
        waitFor(tag, () -> {
            Fragment f = fragment(activity, tag);
            return f != null && f != previous && f.isResumed() && f.getView() != null;
        });
        // Looks the fragment up again after the wait, because the one found inside the lambda is
        // not kept.
        return fragment(activity, tag);
    }

    /** Threads of java.util.Timer ("Timer-n") alive now that were not among those before. */
    private static int newTimers(List<Thread> before) {
        // Counts the threads named with the Timer- prefix, which java.util.Timer threads get by
        // default, that are absent from the before snapshot. The snapshot holds Thread objects, so
        // a new thread reusing an old name still counts.
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) n++;
        }
        return n;
    }

    @Test
    public void practiceOfATopic() throws Exception {
        MainActivityAfterLogin activity = topicDetail();
        // Snapshot of the live threads before the round, so that timers started by the question
        // screens can be told apart from older ones.
        List<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        play(activity, 1);
        QuestionsStart start = null;
        // Plays 25 questions. The check at question 11 relies on the answers to questions 1 to 10
        // having been sent, and the check at question 2 relies on question 1's answer still being
        // stored.
        for (int n = 1; n <= 25; n++) {
            QuestionsReady ready = waitForFragment(activity, "QuestionsReady");
            assertEquals("QUESTION " + n, ready.textQuestion.getText().toString());
            if (n == 11) {
                // the first batch's answers were sent; quitting asks first
                assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("answersArray", null));
                // text2 opens the quit dialog. Its negative button keeps the round going, so text1
                // below still moves on to question 11.
                ready.text2.performClick();
                AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals("Do you want to quit?", ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
                quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            ready.text1.performClick();   // at questions 6, 11, 16, 21 through the interstitial stand-in
            // start holds the previous QuestionsStart, so next waits for a new instance instead of
            // returning the one just answered.
            QuestionsStart q = next(activity, "QuestionsStart", start);
            start = q;
            if (n == 1) {
                waitFor("the clock", () -> q.tvTime.getText().toString().equals("00:01"));
                // A right answer after one second on the clock gives 10 points.
                card(q, activity, true).performClick();
                assertEquals("Score: 10", q.tvScoreCount.getText().toString());
            } else if (n == 2) {
                // answers are kept until they are sent
                assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("answersArray", "")
                        .contains("questionID=101, isWrong=0"));
                // A wrong answer costs 5, taking the score from 10 to 5. The clicked card then
                // becomes invisible while the right card stays visible.
                View wrong = card(q, activity, false);
                wrong.performClick();
                assertEquals("Score: 5", q.tvScoreCount.getText().toString());
                waitFor("wrong cards hidden", () -> wrong.getVisibility() == View.INVISIBLE
                        && card(q, activity, true).getVisibility() == View.VISIBLE);
            } else if (n == 21) {
                // Question 21 is the only other question answered right, so the batch from 21 to
                // 25 earns the 10 points in the dialog below. Every other question is skipped.
                card(q, activity, true).performClick();
            } else {
                q.centerProgressCard2.performClick();   // skip
            }
            // Waits for the question screen to leave before the loop looks for the next
            // QuestionsReady.
            waitFor("next question", () -> fragment(activity, "QuestionsStart") == null);
        }
        // the topic has no more questions: the last batch's points, then Home
        waitFor("points of the last batch", () -> shown("You earned 10 points."));
        home(activity);
        // 15 is 10 from question 1, minus 5 from question 2, plus 10 from question 21.
        waitFor("the points on Home", () -> ((TabHomeFragment) fragment(activity, "TabHomeFragment"))
                .tvPoints.getText().toString().equals("15"));
        // the questions' timers, skipped ones too, ended with their screens: only Home's countdown is new
        waitFor("the questions' timers ended", () -> newTimers(before) <= 1);

        // a second round starts from 0; Back on its question asks first, Yes returns Home
        ((TabHomeFragment) fragment(activity, "TabHomeFragment")).recyclerView.getChildAt(0).performClick();
        waitForFragment(activity, "TopicsDetailFragment");
        play(activity, 1);
        ((QuestionsReady) waitForFragment(activity, "QuestionsReady")).text1.performClick();
        // A new round starts from a score of 0 whatever the last round earned.
        assertEquals("Score: 0", ((QuestionsStart) waitForFragment(activity, "QuestionsStart")).tvScoreCount.getText().toString());
        activity.onBackPressed();
        assertTrue(shown("Do you want to quit?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home(activity);
    }

    /** Players of the match music, which plays when the match_music resource is known. */
    private static List<MediaPlayer> music() {
        // Registers a duration of 600000 ms for the match_music resource URI, so ShadowMediaPlayer
        // has media info for that source. The create listener then adds every MediaPlayer the app
        // creates afterwards to the returned list, in the order they are created.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.match_music),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /** Questions from..10 of a match against the computer: all right but question 2, wrong or (late) not answered. */
    private static RandomOpponentWin answerMatch(MainActivityAfterLogin activity, int from, boolean late) {
        for (int n = from; n <= 10; n++) {
            String number = "Question: " + n + "/10";
            // All question screens share one tag, so the number in tvQuestionNo tells this
            // question's screen apart from the previous one.
            waitFor(number, () -> {
                QuestionsStartRandomOpponent f = fragment(activity, "QuestionsStartRandomOpponent");
                return f != null && f.getView() != null && f.tvQuestionNo.getText().toString().equals(number);
            });
            QuestionsStartRandomOpponent q = fragment(activity, "QuestionsStartRandomOpponent");
            advance(3000);
            if (n == 2 && late) {
                advance(12000);   // the clock runs out: a wrong answer
                // The last entry of listDataForAnswers must record isWrong as 1 for the question
                // left unanswered.
                assertEquals(1, activity.listDataForAnswers.get(activity.listDataForAnswers.size() - 1).get("isWrong"));
                continue;
            }
            View[] cards = {q.card1, q.card2, q.card3, q.card4};
            card(cards, new TextView[] {q.text1, q.text2, q.text3, q.text4},
                    activity.listDataForQuestions.get(n - 1).optString("option1"), n != 2).performClick();
            advance(10000);   // the computer answers within 9 s
        }
        return waitForFragment(activity, "RandomOpponentWin");
    }

    /** A condition on the backend's answers. */
    private static boolean server(Callable<Boolean> condition) {
        // Lets waitFor lambdas call post, which throws checked exceptions; any exception is
        // rethrown unchecked.
        try {
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject lastMatch() throws Exception {
        // The history rows come under the key date, and row 0 is taken as the latest match. A null
        // result means there is no match yet, so the waitFor calls keep polling.
        JSONArray rows = post("getPlayerMatchHistory", credentials(user).put("id", user.getInt("uId")).put("page", 0))
                .getJSONArray("date");
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    @Test
    public void randomOpponentIsTheComputerAfterTenSeconds() throws Exception {
        // Called before the activity starts, so the listener is in place before the search creates
        // its player.
        List<MediaPlayer> players = music();
        MainActivityAfterLogin activity = topicDetail();
        play(activity, 2);
        waitForFragment(activity, "RandomOpponentSearch");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        // A positive activity.id shows that the match now exists on the backend while no opponent
        // has joined.
        waitFor("a match waiting for an opponent", () -> activity.id > 0);
        // Ten seconds with no opponent makes the computer the opponent.
        advance(10000);
        RandomOpponentFound found = waitForFragment(activity, "RandomOpponentFound");
        assertTrue(activity.isComputerPlaying);
        assertEquals(activity.firstNameOpponent, found.tvName2.getText().toString());
        advance(6000);

        RandomOpponentWin win = answerMatch(activity, 1, true);
        assertNull(fragment(activity, "QuestionsStartRandomOpponent"));
        assertEquals("You Won", win.tvWon.getText().toString());
        // 180 is nine right answers at 20 each, because question 2 ran out of time.
        assertEquals("180", win.tvScore1.getText().toString());
        assertEquals("You earned 20 coins", win.tvPoints.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        waitFor("the match in the history", () -> server(() -> {
            JSONObject row = lastMatch();
            return row != null && row.getInt("opp1") == user.getInt("uId") && row.getInt("opp2") == 139
                    && row.getInt("opp1Score") == 20 && row.getString("topic").equals("World Capitals");
        }));

        // after the interstitial stand-in: the coins screen, then a new match
        win.tvTotalPoints.performClick();
        waitForFragment(activity, "FragmentCoinsDetail");
        activity.onBackPressed();
        waitForFragment(activity, "RandomOpponentWin");
        win.tvNextMatch.performClick();
        Fragment search = next(activity, "RandomOpponentSearch", null);
        // The new search created a second player, so players now holds two.
        assertEquals(2, players.size());
        // Back leaves the search: no opponent is looked for any more
        activity.onBackPressed();
        home(activity);
        assertFalse(search.isAdded());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        // If the search had still been running, ten more seconds would have brought the computer
        // opponent.
        advance(10000);
        assertNull(fragment(activity, "RandomOpponentFound"));
    }

    @Test
    public void randomOpponentWhoStopsAnsweringIsReplacedByTheComputer() throws Exception {
        JSONObject rival = newUser();
        // The rival registers for topic 1 first, so the user's search pairs with it instead of the
        // computer.
        post("randomOpp", credentials(rival).put("attempt", -1).put("topicID", 1).put("name", "Rival").put("lastname", ""));
        List<MediaPlayer> players = music();
        MainActivityAfterLogin activity = topicDetail();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("stopMusic", 1).apply();
        play(activity, 2);
        RandomOpponentFound found = waitForFragment(activity, "RandomOpponentFound");
        assertEquals("Rival", found.tvName2.getText().toString());
        assertFalse(activity.isComputerPlaying);
        assertTrue(players.isEmpty());   // the music switch is off
        advance(6000);

        QuestionsStartRandomOpponent q = waitForFragment(activity, "QuestionsStartRandomOpponent");
        advance(3000);
        card(new View[] {q.card1, q.card2, q.card3, q.card4}, new TextView[] {q.text1, q.text2, q.text3, q.text4},
                activity.listDataForQuestions.get(0).optString("option1"), true).performClick();
        // pushesFor lists what the backend pushed to the rival. Exactly one push must follow the
        // first answer.
        waitFor("the answer pushed to the rival", () -> server.pushesFor(rival.optInt("uId")).size() == 1);
        assertTrue(server.pushesFor(rival.getInt("uId")).get(0).contains("\"questions\":20"));
        // the rival does not answer within 25 s: the computer plays on
        advance(25000);
        // Continues from question 2 with late false, so every answer is right except question 2,
        // which is answered wrong.
        RandomOpponentWin win = answerMatch(activity, 2, false);
        assertTrue(activity.isComputerPlaying);
        assertEquals("You Won", win.tvWon.getText().toString());
        waitFor("the dropped rival and the result in the history", () -> server(() -> {
            JSONObject row = lastMatch();
            // The rival is recorded as dropped, and here the user appears as opp2, not opp1.
            return row != null && row.getInt("dropped") == rival.getInt("uId")
                    && row.getInt("opp2") == user.getInt("uId") && row.getInt("opp2Score") == 20;
        }));
        win.tvChooseTopic.performClick();
        home(activity);

        // the backend is gone: a question screen made after the tenth opens the result, whose
        // sending fails, then a new search fails; each failure is told
        server.stop();
        // A new QuestionsStartRandomOpponent, made when the match is already past its tenth
        // question, goes straight to RandomOpponentWin. next excludes the earlier win fragment.
        activity.startFragmentWithoutBackStack(new QuestionsStartRandomOpponent(), "QuestionsStartRandomOpponent");
        RandomOpponentWin again = next(activity, "RandomOpponentWin", win);
        waitFor("the result not sent", () -> "Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the next wait sees only the search's failure, not the earlier
        // one.
        ShadowToast.reset();
        again.tvNextMatch.performClick();
        waitForFragment(activity, "RandomOpponentSearch");
        waitFor("no opponent searched", () -> "Check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new user's Home, then one of today's challenges, by name. */
    private ChallengesDetailFragment openChallenge(String name) throws Exception {
        user = newUser();
        MainActivityAfterLogin activity = loggedIn(user);
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        RecyclerView list = home.recyclerViewDailyChallenge;
        waitFor("today's challenges", () -> list.getChildCount() > 0);
        int position = 0;
        // Searches listDataDaily linearly by name. The loop has no bound, so the name is assumed
        // to be present.
        while (!home.listDataDaily.get(position).optString("name").equals(name)) {
            position++;
        }
        // Copies position into an effectively final local so that the lambdas can use it.
        int at = position;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls first and then waits.
        list.scrollToPosition(at);
        waitFor(name, () -> list.findViewHolderForAdapterPosition(at) != null);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        return waitForFragment(activity, "ChallengesDetailFragment");
    }

    @Test
    public void dailyChallengeUnlockedAndPlayed() throws Exception {
        ChallengesDetailFragment detail = openChallenge("Lunch Break Mix");
        MainActivityAfterLogin activity = (MainActivityAfterLogin) detail.getActivity();
        assertEquals("Lunch Break Mix", detail.tvTitle.getText().toString());
        waitFor("the challenge's leaderboard", () -> detail.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("0", detail.tvFollowers.getText().toString());
        assertEquals("Unlock Challenge", detail.tvPlay.getText().toString());

        detail.layoutPlay.performClick();
        waitFor("unlocked", () -> "Unlocked Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A new user here ends with 30 coins after the 20-coin unlock, which matches the 50 the
        // refused test reads back.
        waitFor("20 coins paid, Play", () -> activity.totalCoins == 30 && detail.tvPlay.getText().toString().equals("Play"));
        detail.layoutPlay.performClick();

        // the challenge started before: the player joins at the question asked now
        QuestionsStartRandomOpponent2 q = waitForFragment(activity, "QuestionsStartRandomOpponent2");
        // questionsCounterRandomOpponent is 0-based, so the screen shows index + 1. A value from 1
        // to 8 means the challenge is already under way with at least one question left after this
        // one.
        int index = activity.questionsCounterRandomOpponent;
        assertTrue(index > 0 && index < 9);
        assertEquals("Question: " + (index + 1) + "/10", q.tvQuestionNo.getText().toString());
        advance(3000);
        card(new View[] {q.card1, q.card2, q.card3, q.card4}, new TextView[] {q.text1, q.text2, q.text3, q.text4},
                activity.listDataForQuestions.get(index).optString("option1"), true).performClick();
        // One right answer gives a total of 20.
        assertEquals(20, activity.myTotalScore);
        activity.onBackPressed();
        assertTrue(shown("Do you want to quit?"));
        // Dismissing the quit dialog, instead of answering it, keeps the player in the challenge.
        ShadowDialog.getLatestDialog().dismiss();
        advance(30000);

        // the next question at the next half-minute; its full countdown sends the score
        QuestionsStartRandomOpponent2 second = next(activity, "QuestionsStartRandomOpponent2", q);
        assertEquals("Question: " + (index + 2) + "/10", second.tvQuestionNo.getText().toString());
        // The next question starts on a half-minute of the server's clock.
        assertEquals(0, activity.serverSecond % 30);
        advance(33000);
        assertEquals("Your Score 20", second.tvText1.getText().toString());
        JSONObject board = credentials(user).put("challengeID", 1).put("page", 0);
        waitFor("the score on the challenge's leaderboard", () -> server(() ->
                post("leaderBoardChallenge", board).getJSONArray("ownData").getJSONObject(0).getInt("total") == 20));
    }

    @Test
    public void dailyChallengeUnlockRefusedWithoutEnoughCoins() throws Exception {
        ChallengesDetailFragment detail = openChallenge("High Stakes Final");
        assertEquals("Unlock Challenge", detail.tvPlay.getText().toString());
        detail.layoutPlay.performClick();
        waitFor("the refusal", () -> shown("You don't have enough coins to participate in this challenge."));
        // With type 1 and isAll 0 the call returns the user's coins. 50 shows that nothing was
        // taken for the refused unlock.
        assertEquals(50, post("followunfollow", credentials(user).put("type", 1).put("isAll", 0)).getInt("coins"));
        // No question screen was opened after the refusal.
        assertNull(fragment(detail.getActivity(), "QuestionsStartRandomOpponent2"));
    }
}
