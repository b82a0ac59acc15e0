/*
 * Walks MainActivity's entry screens under Robolectric: the splash, the topic grid, the email and
 * NIC forms, and the Facebook and Google buttons. Each test checks the validation toasts, the
 * SharedPreferences record left after success, and the activity started next. The private helpers
 * each add one step to the path: splash3 goes through splash1, pickTopics through splash3, and
 * registration through splash1 to the sign-up form, and each waits for the next fragment by tag
 * before returning. ParentActivity.selectedArray is static and holds the topics chosen on Splash3,
 * which the sign-up tests rely on pickTopics to fill with three ids.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Activity.ParentActivity;
import map.com.icleaner.Activity.Files.ViewHolder;
import map.com.icleaner.Activity.Fragments.SignInFragment;
import map.com.icleaner.Activity.Fragments.SignUpFragment;
import map.com.icleaner.Activity.Fragments.Splash1;
import map.com.icleaner.Activity.Fragments.Splash2;
import map.com.icleaner.Activity.Fragments.Splash3;
import map.com.icleaner.Activity.Fragments.Splash4;
import map.com.icleaner.Activity.Fragments.Splash5;
import map.com.icleaner.Activity.Fragments.Splash7;
import map.com.icleaner.Activity.Fragments.TabHomeFragment;
import map.com.icleaner.Activity.Fragments.TopicsFragment;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking topics, joining and logging in from MainActivity. */
public class JoinTest extends AppTestBase {

    /**
     * Two seconds of looper time pass the splash delay; the fragment that follows is tagged
     * SplashScreen2 but is a Splash1.
     */
    private static Splash1 splash1(MainActivity activity) {
        advance(2000);
        return waitForFragment(activity, "SplashScreen2");
    }

    /**
     * Clicks the row's view, then runs the tasks due now; the lookup finds a holder only for a
     * position the grid has laid out.
     */
    private static void tap(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        advance(0);
    }

    /** Splash1 Join, Splash2 Join: the topics' grid. */
    private static Splash3 splash3(MainActivity activity) {
        // Join on Splash1, then Join on Splash2, leads to the topic grid on Splash3.
        splash1(activity).btnJoinNew.performClick();
        ((Splash2) waitForFragment(activity, "Splash2")).btnJoinNew.performClick();
        return waitForFragment(activity, "Splash3");
    }

    /** Three topics on Splash3, Done. */
    private static Splash4 pickTopics(MainActivity activity) {
        // Taps positions 0 to 2, which select topics 1, 2 and 3 (position i is topic i + 1, as
        // pickTopicsBeforeJoining shows); three is the fewest topics Done accepts.
        Splash3 splash3 = splash3(activity);
        for (int i = 0; i < 3; i++) {
            tap(splash3.recyclerView, i);
        }
        splash3.tvDone.performClick();
        return waitForFragment(activity, "Splash4");
    }

    /** Splash1 Login, Splash7 btnJoin3, SignInFragment signupBtn: the form with the job types loaded. */
    private static SignUpFragment registration(MainActivity activity) {
        // Login, then email login on Splash7, then the sign-up link of the sign-in form.
        splash1(activity).btnLogin.performClick();
        ((Splash7) waitForFragment(activity, "Splash7")).btnJoin3.performClick();
        ((SignInFragment) waitForFragment(activity, "SignInFragment")).signupBtn.performClick();
        SignUpFragment form = waitForFragment(activity, "SignUpFragment");
        // The job types are fetched after the form shows, and until then the spinner has no
        // adapter.
        waitFor("job types", () -> form.spinner2.getAdapter() != null);
        return form;
    }

    /**
     * A 13-digit NIC that differs per call: nanoTime modulo 10^13, zero-padded, so 42 gives
     * 0000000000042; a 12-digit value is refused as improper.
     */
    static String newNic() {
        return String.format("%013d", System.nanoTime() % 10_000_000_000_000L);
    }

    /**
     * Taps btnJoin1: the Facebook SDK starts its login activity; its answer (cancelled, or closed
     * without a result, which the SDK reports as an error) logs the Facebook session out.
     */
    private static void facebookRefused(MainActivity activity, View btnJoin1) {
        // Covers both answers the SDK can report: cancelled with no data, and OK with an empty
        // Intent that carries no login result.
        for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            btnJoin1.performClick();
            Intent login = shadowOf(activity).getNextStartedActivity();
            assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
            // A current token is set before each result, so the assertNull below proves the answer
            // logged the session out rather than never logging in.
            AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-user",
                    null, null, null, null, null, null));
            shadowOf(activity).receiveResult(login, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
            assertNull(AccessToken.getCurrentAccessToken());
        }
    }

    /** Taps btnJoin2: Google's sign-in activity starts, and it comes back cancelled. */
    private static void googleCancelled(MainActivity activity, View btnJoin2) {
        // Google's result is delivered cancelled with no data, and each caller then checks for the
        // refusal on screen.
        btnJoin2.performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
    }

    /**
     * Waits for the toast, then clears it, so a later toast with the same text must be shown anew.
     */
    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void pickTopicsBeforeJoining() {
        MainActivity activity = launch();
        Splash3 splash3 = splash3(activity);
        RecyclerView grid = splash3.recyclerView;
        // Measures and lays out the grid at 1080x1800 so its view holders exist and can be looked
        // up by position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        // Four columns and six topics; each cell shows the topic name, its group and an image.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(6, grid.getAdapter().getItemCount());
        ViewHolder first = (ViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("World Capitals", first.vhTextViews.get("tvName").getText().toString());
        assertEquals("Geography", first.vhTextViews.get("tvReceived").getText().toString());
        assertNotNull(first.vhImageViews.get("ivLabel").getDrawable());

        // Tapping position 1 twice selects and then clears topic 2, leaving only topic 1.
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        assertEquals(Arrays.asList(1), ParentActivity.selectedArray);
        // With one topic selected, Done is refused with a toast and Splash4 does not open.
        splash3.tvDone.performClick();
        assertEquals("Please select at least 3 topics", ShadowToast.getTextOfLatestToast());
        tap(grid, 2);
        tap(grid, 3);
        splash3.tvDone.performClick();
        waitForFragment(activity, "Splash4");
        // Positions 2 and 3 add topics 3 and 4 after topic 1, in tap order.
        assertEquals(Arrays.asList(1, 3, 4), ParentActivity.selectedArray);
    }

    @Test
    public void logInWithEmail() throws Exception {
        JSONObject user = newUser();
        MainActivity activity = launch();
        splash1(activity).btnLogin.performClick();
        ((Splash7) waitForFragment(activity, "Splash7")).btnJoin3.performClick();
        SignInFragment signIn = waitForFragment(activity, "SignInFragment");

        // The checks run in order and stop at the first failure: no email, a malformed email, no
        // password, then the server refusing the wrong password, whose toast arrives
        // asynchronously and so is awaited.
        signIn.btn1.performClick();
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        signIn.etEmail.setText("player.quiz.test");
        signIn.btn1.performClick();
        assertEquals("Enter Proper Email", ShadowToast.getTextOfLatestToast());
        signIn.etEmail.setText(user.getString("uEmail"));
        signIn.btn1.performClick();
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        signIn.etPassword.setText("wrong");
        signIn.btn1.performClick();
        toast("Invalid Email or Password");

        signIn.etPassword.setText("secret");
        signIn.btn1.performClick();
        // The login reply arrives asynchronously, so the test waits for a started activity instead
        // of reading it at once.
        waitFor("MainActivityAfterLogin", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityAfterLogin.class.getName(), started.getComponent().getClassName());
        assertEquals(user.getInt("uId"), new JSONObject(started.getStringExtra("data")).getInt("uId"));
        assertTrue(activity.isFinishing());
        // The user record is stored exactly as it is passed in the data extra, and no password key
        // is kept.
        assertEquals(started.getStringExtra("data"), PreferenceManager
                .getDefaultSharedPreferences(activity).getString("data", ""));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("uPassword"));
        // Starting the activity from that same intent must reach Home.
        MainActivityAfterLogin home = Robolectric.buildActivity(MainActivityAfterLogin.class, started).setup().get();
        waitForFragment(home, "TabHomeFragment");
    }

    @Test
    public void signUpWithEmailAndPhoto() throws Exception {
        MainActivity activity = launch();
        pickTopics(activity).signUpEmail.performClick();
        Splash5 splash5 = waitForFragment(activity, "Splash5");

        // Without camera and storage permissions, the picture tap asks for the camera permission
        // and opens no choice dialog.
        splash5.etProfile.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Empties the started-activity queue so the next read sees the camera intent.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash5.etProfile.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An 8x8 red bitmap, returned as a camera thumbnail in the data extra, is uploaded before
        // the form is sent.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        toast("Successfully Uploaded");

        // nanoTime makes the email new on each run, so sign-up cannot hit Email already exists.
        String email = "new." + System.nanoTime() + "@quiz.test";
        splash5.etEmail.setText(email);
        splash5.etPassword.setText("secret");
        splash5.etName.setText("New " + System.nanoTime());
        splash5.btn1.performClick();
        waitFor("MainActivityAfterLogin", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        JSONObject user = new JSONObject(started.getStringExtra("data"));
        assertEquals(email, user.getString("uEmail"));
        assertTrue(user.getString("imageURL").contains("/images/"));
        // Email sign-up opens the next activity with both isLogin and isSignUp set to 1.
        assertEquals(1, started.getIntExtra("isLogin", 0));
        assertEquals(1, started.getIntExtra("isSignUp", 0));
        assertEquals(started.getStringExtra("data"), PreferenceManager
                .getDefaultSharedPreferences(activity).getString("data", ""));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("uPassword"));

        MainActivityAfterLogin after = Robolectric.buildActivity(MainActivityAfterLogin.class, started).setup().get();
        TabHomeFragment home = waitForFragment(after, "TabHomeFragment");
        // Home lists the three topics picked earlier, and the third is topic 3.
        waitFor("Home lists the picked topics", () -> home.listData.size() == 3);
        assertEquals(3, home.listData.get(2).getInt("catID"));
    }

    @Test
    public void signUpRefusals() throws Exception {
        JSONObject taken = newUser();
        MainActivity activity = launch();
        pickTopics(activity).signUpEmail.performClick();
        Splash5 splash5 = waitForFragment(activity, "Splash5");
        // Each tap checks the next field in order: email, its form, password, name; only after all
        // of them does the server refuse the taken email.
        splash5.btn1.performClick();
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        splash5.etEmail.setText("new@quiz");
        splash5.btn1.performClick();
        assertEquals("Enter Proper Email", ShadowToast.getTextOfLatestToast());
        splash5.etEmail.setText(taken.getString("uEmail"));
        splash5.btn1.performClick();
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        splash5.etPassword.setText("secret");
        splash5.btn1.performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        splash5.etName.setText("Other " + System.nanoTime());
        splash5.btn1.performClick();
        toast("Email already exists");
        // A refused sign-up starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerWithNic() {
        MainActivity activity = launch();
        SignUpFragment form = registration(activity);
        // Six job types, with Engineer at position 2; setSelection(2) below shows up as pId 2 on
        // the activity.
        assertEquals(6, form.spinner2.getAdapter().getCount());
        assertEquals("Engineer", form.spinner2.getAdapter().getItem(2));

        String nic = newNic();
        form.nameTv.setText("Nic Player");
        form.phoneTv.setText("03001234567");
        form.nicTv.setText(nic);
        form.emailTv.setText("nic." + nic + "@quiz.test");
        form.passwardTv.setText("secret");
        form.spinner2.setSelection(2);
        form.signupBtn.performClick();
        // Registration opens the TopicsFragment tag, whose rankings load afterwards.
        TopicsFragment leaderBoard = waitForFragment(activity, "TopicsFragment");
        waitFor("rankings", () -> leaderBoard.isLoaded2);
        // The activity keeps the NIC and the chosen job type, and no password key is stored.
        assertEquals(nic, activity.nic);
        assertEquals(2, activity.pId);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("uPassword"));
    }

    @Test
    public void registrationRefusals() throws Exception {
        String taken = newNic();
        // Registers the NIC over HTTP first, so the server refuses it when the form below sends
        // it.
        post("registeruser", new JSONObject().put("uname", "Taken").put("ucnic", taken)
                .put("uemail", "").put("upassword", "secret").put("pId", 1));
        MainActivity activity = launch();
        SignUpFragment form = registration(activity);
        form.signupBtn.performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());
        form.nameTv.setText("Nic Player");
        form.signupBtn.performClick();
        assertEquals("Enter Phone Number", ShadowToast.getTextOfLatestToast());
        form.phoneTv.setText("03001234567");
        form.signupBtn.performClick();
        assertEquals("Enter NIC", ShadowToast.getTextOfLatestToast());
        // Twelve digits are refused; the taken NIC has 13 and passes every local check.
        form.nicTv.setText("123456789012");
        form.signupBtn.performClick();
        assertEquals("Enter Proper NIC", ShadowToast.getTextOfLatestToast());
        form.nicTv.setText(taken);
        form.signupBtn.performClick();
        assertEquals("Enter Email", ShadowToast.getTextOfLatestToast());
        form.emailTv.setText("nic." + taken + "@quiz.test");
        form.signupBtn.performClick();
        assertEquals("Enter Passward", ShadowToast.getTextOfLatestToast());
        form.passwardTv.setText("secret");
        form.signupBtn.performClick();
        assertEquals("Select job type", ShadowToast.getTextOfLatestToast());
        // Position 1 is accepted, while the default selection is reported as Select job type.
        form.spinner2.setSelection(1);
        form.signupBtn.performClick();
        // Every local check passes, so this refusal comes from the server as a toast, and no
        // leader board opens.
        toast("CNIC already exists");
        assertNull(fragment(activity, "TopicsFragment"));
    }

    @Test
    public void facebookAndGoogleRefusedWhileJoining() {
        MainActivity activity = launch();
        Splash4 splash4 = pickTopics(activity);
        facebookRefused(activity, splash4.btnJoin1);
        googleCancelled(activity, splash4.btnJoin2);
        // From Splash4 the Google refusal is shown in a dialog.
        assertEquals("Authentication failed, please try again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The helpers consumed every started activity, and the refusals started no other.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookAndGoogleRefusedWhileLoggingIn() {
        MainActivity activity = launch();
        splash1(activity).btnLogin.performClick();
        Splash7 splash7 = waitForFragment(activity, "Splash7");
        facebookRefused(activity, splash7.btnJoin1);
        googleCancelled(activity, splash7.btnJoin2);
        // From Splash7 the same refusal is a toast instead of a dialog.
        assertEquals("Authentication failed, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
