/*
 * Feeds backend push payloads to the FCM listener service the way the messaging host delivers
 * them, then checks the notifications it posts, the intents it starts, and how
 * MainActivityAfterLogin reacts when those intents arrive. The receive helper wraps a payload
 * under the "message" data key and calls onMessageReceived. The notifications and started helpers
 * read back what the shadowed NotificationManager and application recorded. Backend state comes
 * from the shared base class's post, newUser and loggedIn. Timing is driven by its waitFor and
 * advance.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dailyearningsonline.thequizmoney.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Fragments.QuestionsStartRandomOpponent;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TabSettingsFragment;
import map.com.icleaner.Activity.Fragments.TopicsDetailFragment;
import map.com.icleaner.Activity.GoogleFiles.MyFCMListenerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Push messages handed to MyFCMListenerService as the host delivers them. */
public class PushTest extends AppTestBase {

    /** The host hands the service each data message; the backend's push travels under "message". */
    private static void receive(JSONObject push) {
        // A fresh service is built and created for every push, so no service instance is shared
        // between two receive calls in a test.
        Robolectric.buildService(MyFCMListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("quiz@fcm.googleapis.com").addData("message", push.toString()).build());
    }

    /**
     * Returns every notification posted so far in the test, not just the latest, so size checks
     * count cumulatively.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Each call consumes the oldest unread started intent and returns null once none is left,
     * which is what the last test relies on.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A chat push (tag 3) posts one notification whose title is the first name, capitalised, and
     * whose text is the message. Tapping it returns the running activity to Home, and once the
     * push switch in Settings is off a second chat push posts nothing.
     */
    @Test
    public void chatMessageIsNotifiedUnlessPushIsOff() throws Exception {
        MainActivityAfterLogin activity = loggedIn(newUser());
        ((TabHomeFragment) fragment(activity, "TabHomeFragment")).tv3.performClick();
        // Leaving Home for the points screen first lets the test see the tap's intent bring Home
        // back.
        waitForFragment(activity, "FragmentPointsDetail");

        receive(new JSONObject().put("firstName", "sana").put("lastName", "Rematch?").put("tag", 3));
        assertEquals(1, notifications().size());
        Notification shown = notifications().get(0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must point at a channel the service actually registered with the
        // manager.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The first letter is upper-cased: "sana" in the payload becomes "Sana" as the title.
        assertEquals("Sana", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Rematch?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tapping it brings the running activity back to Home
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The default of 0 makes a missing "chat" extra fail the check.
        assertEquals(1, tap.getIntExtra("chat", 0));
        // Replays the tap as onNewIntent on the live activity rather than starting a new instance.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap);
        waitFor("Home", () -> fragment(activity, "FragmentPointsDetail") == null);
        waitForFragment(activity, "TabHomeFragment");

        ((TabFragment) fragment(activity, "TabFragment")).layout4.performClick();
        ((TabSettingsFragment) waitForFragment(activity, "TabSettingsFragment")).switchButton4.setChecked(false);
        // With switchButton4 unchecked the count stays at 1, the notification from the first push.
        receive(new JSONObject().put("firstName", "sana").put("lastName", "Still there?").put("tag", 3));
        assertEquals(1, notifications().size());
    }

    /**
     * The user follows topic 1 and a rival waits in the random-opponent queue for it, so the
     * user's search finds a match. After the user answers the first question, the backend's quiz
     * push about the rival is fed to the service. The activity it starts must carry the rival's
     * score of 17 into the match and move it to the next question.
     */
    @Test
    public void opponentsAnswerMovesTheMatchOn() throws Exception {
        JSONObject user = newUser();
        JSONObject credentials = new JSONObject().put("loginID", user.getInt("uId")).put("userID", user.getInt("uId"))
                .put("token", user.getString("token"));
        // The credentials are copied through toString before the follow fields are added, so the
        // original object stays unchanged.
        post("followunfollow", new JSONObject(credentials.toString()).put("type", 3).put("isFollowing", 1)
                .put("categoryID", new JSONArray().put(1)));
        JSONObject rival = newUser();
        post("randomOpp", new JSONObject().put("loginID", rival.getInt("uId")).put("token", rival.getString("token"))
                .put("attempt", -1).put("topicID", 1).put("name", rival.getString("uName")));

        MainActivityAfterLogin activity = loggedIn(user);
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        waitFor("followed topic", () -> home.listData.size() == 1);
        // The list gets no view holders until measured and laid out, which
        // findViewHolderForAdapterPosition needs.
        layout(home.recyclerView);
        home.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TopicsDetailFragment topic = waitForFragment(activity, "TopicsDetailFragment");
        topic.layoutPlay.performClick();
        // tvText2 in the play dialog picks the random-opponent game.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvText2).performClick();
        waitForFragment(activity, "RandomOpponentFound");
        // Advances the clock so the timed move from the found screen to the first question runs;
        // the later 3000 ms lets the question show before answering.
        advance(6000);
        QuestionsStartRandomOpponent first = waitForFragment(activity, "QuestionsStartRandomOpponent");
        advance(3000);
        // option1 of the first question is taken as the right answer, and the loop clicks
        // whichever card displays that text.
        String right = activity.listDataForQuestions.get(0).optString("option1");
        View[] cards = {first.card1, first.card2, first.card3, first.card4};
        TextView[] texts = {first.text1, first.text2, first.text3, first.text4};
        for (int i = 0; i < 4; i++) {
            if (texts[i].getText().toString().equals(right)) {
                cards[i].performClick();
            }
        }
        waitFor("answer sent", () -> activity.isAnswerSubmitted);

        // the rival's app answers too: the backend pushes its progress to this user
        post("PushNotificationForQuiz", new JSONObject().put("id", user.getInt("uId")).put("title", rival.getString("uName"))
                .put("body", "").put("pushMessage", new JSONObject().put("firstName", 0).put("lastName", "-1")
                        .put("questions", 17).put("id", user.getInt("uId")).put("tag", 2)));
        // The backend records each push per user id; the last one is the push just triggered, and
        // its pushMessage is the payload a device would get.
        List<String> pushes = server.pushesFor(user.getInt("uId"));
        receive(new JSONObject(pushes.get(pushes.size() - 1)).getJSONObject("pushMessage"));
        Intent intent = started();
        assertEquals(MainActivityAfterLogin.class.getName(), intent.getComponent().getClassName());
        // SINGLE_TOP lets the running instance take the intent through onNewIntent, which is
        // replayed below.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertEquals(1, intent.getIntExtra("incomingCall", 0));
        assertEquals(user.getInt("uId"), new JSONObject(intent.getStringExtra("data")).getInt("uId"));

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        // The opponent score comes from the push's "questions" field, 17 here.
        assertEquals(17, activity.opponentTotalScore);
        // The comparison is by identity, so it waits for a new question fragment to replace the
        // first one.
        waitFor("next question", () -> fragment(activity, "QuestionsStartRandomOpponent") != first);
        QuestionsStartRandomOpponent second = waitForFragment(activity, "QuestionsStartRandomOpponent");
        // The counter is zero-based, so 1 means the match is on its second question.
        assertEquals(1, activity.questionsCounterRandomOpponent);
        assertEquals("Score: 17", second.tvScoreCount1.getText().toString());
    }

    /**
     * Two chat pushes arrive with no user logged in. Each notification's tap intent must carry its
     * own message in "notification2". Opening the activity from a tap with an empty "data" extra
     * must finish it without tabs and start MainActivity exactly once.
     */
    @Test
    public void chatTappedWithoutStoredUserSignsOutOnce() throws Exception {
        receive(new JSONObject().put("firstName", "sana").put("lastName", "Rematch?").put("tag", 3));
        receive(new JSONObject().put("firstName", "bilal").put("lastName", "Ready?").put("tag", 3));
        // each notification opens its own message
        for (Notification shown : notifications()) {
            // The saved intent's message must match the notification's own text, not the other
            // push's.
            assertEquals(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), new JSONObject(shadowOf(shown.contentIntent)
                    .getSavedIntent().getStringExtra("notification2")).getString("lastName"));
        }
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("", tap.getStringExtra("data"));
        // setup takes the activity through create, start and resume with the tap intent as its
        // launch intent.
        MainActivityAfterLogin activity = Robolectric.buildActivity(MainActivityAfterLogin.class, tap).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(fragment(activity, "TabFragment"));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A second read finding nothing shows that only one activity was started.
        assertNull(started());
    }

    /**
     * Measures and lays the view out at exactly 480 by 800, so the list binds its visible rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
