/*
 * Drives MainActivityAfterLogin under Robolectric against the QuizServer that AppTestBase starts
 * fresh for each test. Each test prepares accounts, pictures and scores over HTTP with post, then
 * checks what Home, the tabs, settings and the edit-profile screen show. The static helpers share
 * one pattern: creds builds the loginID and token pair that authenticated requests carry, points
 * reads the score back from the server, and prefs opens the same default SharedPreferences where
 * the app keeps its user record and switch states. UrlTelent.mainUrl is static, so swapping it for
 * NO_BACKEND makes every later request fail until the test restores it.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dailyearningsonline.thequizmoney.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.RecyclerAdapterWithInterface;
import map.com.icleaner.Activity.Files.UrlTelent;
import map.com.icleaner.Activity.Fragments.Splash5;
import map.com.icleaner.Activity.Fragments.TabFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TabHomeFragment1;
import map.com.icleaner.Activity.Fragments.TabSettingsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home (and its older screen TabHomeFragment1), profile picture, tabs, settings and saved answers. */
public class HomeTest extends AppTestBase {

    /**
     * Builds a new object each call, so the put calls that callers chain onto it never leak into
     * another request.
     */
    static JSONObject creds(JSONObject user) throws Exception {
        return new JSONObject().put("loginID", user.getInt("uId")).put("token", user.getString("token"));
    }

    /**
     * Asks followunfollow with type 1 and isAll 0 and reads the points field of the reply; tests
     * compare it before and after answers are sent, to see whether they were counted and how many
     * times.
     */
    static int points(JSONObject user) throws Exception {
        return post("followunfollow", creds(user).put("type", 1).put("isAll", 0)).getInt("points");
    }

    /**
     * The default SharedPreferences, where loggedIn stores the user record under data and where
     * the app keeps answersArray and the switch keys.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A blank 40x30 ARGB bitmap compressed to JPEG at quality 70: small but real image bytes, used
     * both as the body of uploadFile and as the content that a gallery pick resolves to.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

    /** Clicks a button of the latest support dialog (Gallery, Camera, Remove), then runs its message. */
    static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        advance(10);
    }

    /**
     * Matches only the text of the latest toast, so a toast with the same text left over from an
     * earlier step satisfies it at once; callers reset ShadowToast between repeats.
     */
    static void waitForToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Prepares the account entirely over HTTP before the activity starts, so Home's first load has
     * a picture, two followed topics and scored answers to show.
     */
    @Test
    public void homeShowsTheUserTotalsTopicsAndChallenges() throws Exception {
        JSONObject user = newUser();
        // uploadFile takes the image as Base64 text and answers with the stored fileName, which
        // the next request sets as the profile picture.
        String picture = post("uploadFile", new JSONObject().put("image", Base64.getEncoder().encodeToString(jpeg())))
                .getString("fileName");
        post("updateUserProflePicQuiz", creds(user).put("id", user.getInt("uId")).put("imageURL", picture));
        // Type 3 with categoryID [1,2] follows topics 1 and 2, which is why Home's topic list
        // below holds 2 items.
        post("followunfollow", creds(user).put("type", 3).put("categoryID", new JSONArray("[1,2]")));
        // Two right answers and one wrong in topic 1; the points expected below (15) and in
        // savedAnswersAreSubmittedOnce (10, then 5) fit 10 per right answer and minus 5 per wrong
        // one: 10 + 10 - 5 = 15.
        post("submitAnswers", creds(user).put("categoryID", 1).put("answers",
                new JSONArray("[{questionID:101,isWrong:0},{questionID:102,isWrong:0},{questionID:103,isWrong:1}]")));
        // Logs in again instead of reusing user, because the record from newUser was made before
        // the picture was set and would carry the old imageURL into Home.
        MainActivityAfterLogin activity = loggedIn(post("userlogin", new JSONObject().put("uName", user.getString("uEmail"))
                .put("uPassword", "secret")).getJSONArray("data").getJSONObject(0));
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        // The totals arrive after Home is shown, so the text views are read only once the
        // activity's totalCoins has been filled in.
        waitFor("totals", () -> activity.totalCoins > 0);

        assertEquals(user.getString("uName"), home.tv1.getText().toString());
        assertEquals(user.getString("uEmail"), home.tv2.getText().toString());
        assertEquals("15", home.tvPoints.getText().toString());
        assertEquals("Rs. 0", home.tvBalance.getText().toString());
        assertEquals("50", home.tvCoins.getText().toString());
        assertEquals(2, home.recyclerView.getAdapter().getItemCount());
        assertEquals("World Capitals", home.listData.get(0).getString("catName"));
        // The picture loads asynchronously, so the test waits until it is a bitmap of the width
        // Home renders before it inspects pixels.
        waitFor("round picture", () -> home.image1.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) home.image1.getDrawable()).getBitmap().getWidth() == 100);
        // The top-left corner lies outside the circle inscribed in the square, so a round crop
        // leaves it transparent: >>> 24 keeps only the alpha byte, which must be 0.
        assertEquals(0, ((BitmapDrawable) home.image1.getDrawable()).getBitmap().getPixel(0, 0) >>> 24);

        // today's challenges; the upcoming one counts down each second
        assertTrue(home.listDataDaily.size() > 0);
        // Keeps the last challenge that carries a timeLeft field, since only those have a running
        // countdown.
        JSONObject upcoming = null;
        for (JSONObject challenge : home.listDataDaily) {
            if (challenge.has("timeLeft")) upcoming = challenge;
        }
        assertNotNull(upcoming);
        String before = upcoming.getString("timeLeft");
        // The lambda below needs an effectively final variable, and upcoming is reassigned in the
        // loop.
        JSONObject counted = upcoming;
        // timeLeft is zero-padded HH:MM:SS, so string order matches time order: 00:04:59 compares
        // below 00:05:00, and any tick makes the text smaller than before.
        waitFor("countdown", () -> counted.optString("timeLeft").compareTo(before) < 0);

        // Each info icon opens a dialog whose recyclerView2 lists explanation lines; the two
        // counts tell the play info and the daily info apart, and the last dialog is dismissed so
        // it cannot cover later clicks.
        home.infoPlay.performClick();
        RecyclerView lines = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView2);
        assertEquals(4, lines.getAdapter().getItemCount());
        home.infoDaily.performClick();
        lines = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView2);
        assertEquals(5, lines.getAdapter().getItemCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Each row pairs a total's label with the tag of the detail screen that tapping it opens.
        Object[][] screens = {{home.tv3, "FragmentPointsDetail"}, {home.tv4, "FragmentBalanceDetails"},
                {home.tv5, "FragmentCoinsDetail"}};
        for (Object[] screen : screens) {
            ((View) screen[0]).performClick();
            assertNotNull(waitForFragment(activity, (String) screen[1]));
            // Pops the detail screen at once, so the next label is tapped on Home rather than on
            // the detail screen.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void olderHomeRetriesFailedLoadsAndEndsTheCountdownAtZero() throws Exception {
        // TabHomeFragment1 is started by hand on a logged-in activity, because the activity
        // otherwise opens TabHomeFragment.
        MainActivityAfterLogin activity = loggedIn(newUser());
        // topics picked at sign-up, sent with no backend: the retry card shows and the tabs tap safely
        activity.isFromSignUp = 1;
        // selectedArray is static, so the topics picked at sign-up are simulated by filling it
        // before the screen starts.
        ParentActivity.selectedArray = new ArrayList<>(List.of(1, 2));
        // Keeps the real base URL so it can be restored once the failure has been seen; every
        // request reads the static mainUrl.
        String url = UrlTelent.mainUrl;
        UrlTelent.mainUrl = NO_BACKEND;
        activity.startFragment(new TabHomeFragment1(), "TabHomeFragment1");
        TabHomeFragment1 home = waitForFragment(activity, "TabHomeFragment1");
        waitFor("retry card", () -> home.centerProgressCard2.getVisibility() == View.VISIBLE);
        home.tvPlayAsGo.performClick();
        home.tvWeekly.performClick();
        UrlTelent.mainUrl = url;
        // With the backend back, tapping the retry card loads the topics and the challenges; both
        // adapters being set shows that both loads succeeded.
        home.centerProgressCard2.performClick();
        waitFor("topics and challenges", () -> home.adapter != null && home.adapterDailyChallenge != null);

        // the daily tab's reload fails; its retry loads the followed topics again, not twice
        UrlTelent.mainUrl = NO_BACKEND;
        home.tvDaily.performClick();
        waitFor("retry card", () -> home.centerProgressCard2.getVisibility() == View.VISIBLE);
        UrlTelent.mainUrl = url;
        // The adapter before the retry; a different instance afterwards proves the retry rebuilt
        // the list instead of leaving the old one.
        RecyclerAdapterWithInterface shown = home.adapter;
        home.centerProgressCard2.performClick();
        waitFor("reloaded", () -> home.adapter != shown && home.isLoaded);
        assertEquals(List.of(1, 2), TopicsTest.catIDs(home.listData));

        // a daily countdown ends at zero
        JSONObject challenge = home.listDataDaily.get(0);
        // One second left, so the next tick reaches zero.
        challenge.put("timeLeft", "00:00:01");
        waitFor("zero", () -> "00:00:00".equals(challenge.optString("timeLeft")));
        // Runs the looper for 1.5 s of real time past zero, longer than one tick, to show that the
        // countdown stops at 00:00:00 and never goes below it.
        long later = System.currentTimeMillis() + 1500;
        waitFor("a tick past zero", () -> System.currentTimeMillis() > later);
        assertEquals("00:00:00", challenge.getString("timeLeft"));
    }

    @Test
    public void profilePictureFromGalleryOrCameraOrRemoved() throws Exception {
        JSONObject user = newUser();
        MainActivityAfterLogin activity = loggedIn(user);
        TabHomeFragment home = fragment(activity, "TabHomeFragment");
        // Granted before the tap so the picture dialog opens; without them the tap asks for the
        // camera permission instead, as signUpWithEmailAndPhoto in JoinTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        home.image1.performClick();
        // Positive is Gallery, negative Camera and neutral Remove, in the order given in choose's
        // comment.
        choose(AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Lets the content resolver open the picked URI, serving the JPEG bytes as the chosen
        // image.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitForToast("Successfully Uploaded");
        String picture = activity.userData.getString("imageURL");
        assertTrue(picture.contains("/images/"));
        // The new imageURL must reach the activity's userData, the stored user record and, below,
        // the server.
        assertEquals(picture, new JSONObject(prefs().getString("data", "")).getString("imageURL"));
        // The server may be updated after the toast shows, so storedPicture is polled rather than
        // read once.
        waitFor("stored on server", () -> picture.equals(storedPicture(user)));

        // Clears the first upload's toast, whose text equals the one expected next, so the next
        // wait cannot pass on it.
        ShadowToast.reset();
        home.image1.performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A camera result carries its picture as a Bitmap in the data extra, not as a URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        waitForToast("Successfully Uploaded");
        String photo = activity.userData.getString("imageURL");
        // A second upload gets its own file name, so the URL must change.
        assertFalse(photo.equals(picture));
        waitFor("photo on server", () -> photo.equals(storedPicture(user)));

        home.image1.performClick();
        choose(AlertDialog.BUTTON_NEUTRAL);
        waitForToast("Successfully Removed");
        // Removing leaves an empty imageURL both in the stored record and on the server.
        assertEquals("", new JSONObject(prefs().getString("data", "")).getString("imageURL"));
        assertEquals("", storedPicture(user));
    }

    /**
     * Reads imageURL from a fresh login; checked exceptions become RuntimeException because
     * waitFor's BooleanSupplier cannot throw.
     */
    private static String storedPicture(JSONObject user) {
        try {
            return post("userlogin", new JSONObject().put("uName", user.getString("uEmail")).put("uPassword", "secret"))
                    .getJSONArray("data").getJSONObject(0).getString("imageURL");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void tabsSwapScreensUnlessDeviceTimeIsManual() throws Exception {
        MainActivityAfterLogin activity = loggedIn(newUser());
        TabFragment tabs = fragment(activity, "TabFragment");
        // Each row holds a tab's layout, the tag of the screen it shows, its icon view and the
        // drawable that icon shows while selected; layout1 and layout5 both show the
        // TopicsFragment tag.
        Object[][] cases = {
                {tabs.layout1, "TopicsFragment", tabs.image1, R.drawable.leader_board2},
                {tabs.layout2, "TabAllTopicsFragment", tabs.image2, R.drawable.topics2},
                {tabs.layout4, "TabSettingsFragment", tabs.image4, R.drawable.settings2},
                {tabs.layout5, "TopicsFragment", tabs.image5, R.drawable.challanges2},
                {tabs.layout3, "TabHomeFragment", tabs.image3, R.drawable.home2}};
        for (Object[] c : cases) {
            ((View) c[0]).performClick();
            // The tagged fragment must be the one now in containerDoctorHome, so the tab replaced
            // the screen instead of adding one beside it.
            assertSame(fragment(activity, (String) c[1]),
                    activity.getSupportFragmentManager().findFragmentById(R.id.containerDoctorHome));
            assertEquals(c[3], shadowOf(((ImageView) c[2]).getDrawable()).getCreatedFromResId());
        }
        // With Home selected last, the first tab's icon is back to its unselected drawable.
        assertEquals(R.drawable.leader_board1, shadowOf(tabs.image1.getDrawable()).getCreatedFromResId());

        // pointAppAtServer turns automatic time on for every test; switching it off makes the
        // settings tab refuse with the network_time message and leaves Home in the container.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        tabs.layout4.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.network_time), message.getText().toString());
        assertSame(fragment(activity, "TabHomeFragment"),
                activity.getSupportFragmentManager().findFragmentById(R.id.containerDoctorHome));
    }

    @Test
    public void settingsSwitchesScreensEditProfileAboutAndLogOut() throws Exception {
        JSONObject user = newUser();
        MainActivityAfterLogin activity = loggedIn(user);
        TabFragment tabs = fragment(activity, "TabFragment");
        tabs.layout4.performClick();
        TabSettingsFragment settings = fragment(activity, "TabSettingsFragment");
        // Turning a switch off writes its key, and turning switch2 back on removes stopMusic, so
        // each key is present only while its switch is off.
        settings.switchButton2.setChecked(false);
        settings.switchButton4.setChecked(false);
        assertTrue(prefs().contains("stopMusic") && prefs().contains("isPushNotificationsOff"));
        settings.switchButton2.setChecked(true);
        assertFalse(prefs().contains("stopMusic"));
        // Switching to Home and back shows the switches again, so their states must come from the
        // preferences: switch2 on, switch4 off.
        tabs.layout3.performClick();
        tabs.layout4.performClick();
        settings = fragment(activity, "TabSettingsFragment");
        assertTrue(settings.switchButton2.isChecked());
        assertFalse(settings.switchButton4.isChecked());

        // Contact and wallet open their screens on the back stack; each is popped at once so the
        // settings screen is under the next tap.
        settings.layoutContact.performClick();
        waitForFragment(activity, "ContactUs");
        activity.getSupportFragmentManager().popBackStackImmediate();
        settings.layoutWallet.performClick();
        waitForFragment(activity, "FragmentCashOut");
        activity.getSupportFragmentManager().popBackStackImmediate();

        settings.layoutEditProfile.performClick();
        Splash5 edit = waitForFragment(activity, "Splash5");
        // The edit screen opens filled with the logged-in user's name and email.
        assertEquals(user.getString("uName"), edit.etName.getText().toString());
        assertEquals(user.getString("uEmail"), edit.etEmail.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.etProfile.performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        waitForToast("Successfully Uploaded");
        // An empty name is refused locally with a toast before any request is made.
        edit.etName.setText("");
        edit.btn1.performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        edit.etName.setText("renamed player");
        edit.btn1.performClick();
        waitForToast("Profile updated");
        // Saving the profile puts TabFragment back in the outer container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TabFragment);
        JSONObject saved = post("userlogin", new JSONObject().put("uName", user.getString("uEmail"))
                .put("uPassword", "secret")).getJSONArray("data").getJSONObject(0);
        // The server keeps the name as typed, and the picture taken above is saved with it.
        assertEquals("renamed player", saved.getString("uName"));
        assertTrue(saved.getString("imageURL").contains("/images/"));
        tabs.layout3.performClick();
        // Home shows the name with its first letter capitalised: renamed player becomes Renamed
        // player.
        assertEquals("Renamed player", ((TabHomeFragment) waitForFragment(activity, "TabHomeFragment")).tv1.getText().toString());
        tabs.layout4.performClick();
        settings = waitForFragment(activity, "TabSettingsFragment");

        // Drops activities started earlier, so the next read returns the intent that the About row
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        settings.layoutAbout.performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertTrue(about.getDataString().endsWith("/privacy-policy.html"));

        // Logging out removes the stored user record, starts MainActivity and finishes this
        // activity.
        settings.layoutLogOut.performClick();
        assertFalse(prefs().contains("data"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedAnswersAreSubmittedOnce() throws Exception {
        JSONObject user = newUser();
        // A pending answer saved before Home loads: one right answer to question 101 in topic 1,
        // not in a challenge.
        prefs().edit().putString("answersArray", "[{questionID=101, isWrong=0, questionTime=3}]")
                .putInt("catID", 1).putInt("isChallenge", 0).apply();
        MainActivityAfterLogin activity = loggedIn(user);
        // Home sends the pending answers and then removes answersArray, which is what the wait
        // watches for.
        waitFor("answers sent from Home", () -> !prefs().contains("answersArray"));
        assertEquals(10, points(user));
        TabFragment tabs = fragment(activity, "TabFragment");
        // Going to the LeaderBoard and back to Home must not send the same answers again, so the
        // points stay at 10.
        tabs.layout1.performClick();
        tabs.layout3.performClick();
        waitFor("Home loaded", () -> ((TabHomeFragment) fragment(activity, "TabHomeFragment")).tvCoins.getText().length() > 0);
        assertEquals(10, points(user));

        // One wrong answer left pending; the LeaderBoard screen sends it this time, and the score
        // drops by 5, from 10 to 5.
        prefs().edit().putString("answersArray", "[{questionID=102, isWrong=1, questionTime=4}]").apply();
        tabs.layout1.performClick();
        waitFor("answers sent from the LeaderBoard", () -> !prefs().contains("answersArray"));
        assertEquals(5, points(user));
    }
}
