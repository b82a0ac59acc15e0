package map.com.icleaner.Activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.UrlTelent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.QuizServer;

/** Starts the stand-in backend, points the app at it and runs the app as its users do. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static QuizServer server;
    /** A base URL where nothing answers: requests to it fail as with no network. */
    protected static final String NO_BACKEND = "http://127.0.0.1:1/QuizStage/";

    @Before
    public void pointAppAtServer() throws Exception {
        // a fresh backend for each test: no test sees another's accounts, matches or scores
        if (server != null) {
            server.stop();
        }
        server = QuizServer.start(0);
        UrlTelent.mainUrl = "http://127.0.0.1:" + server.port() + "/QuizStage/";
        UrlTelent.mainUrlForImage = "http://127.0.0.1:" + server.port() + "/dev/";
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** MainActivity from the launcher intent of the manifest. */
    protected MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return controller.get();
    }

    /** One request to the stand-in backend, as the app sends it. */
    protected static JSONObject post(String endpoint, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlTelent.mainUrl + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static int users;

    /** A new account made by email sign-up, logged in: the user record the app stores. */
    protected static JSONObject newUser() throws Exception {
        String email = "player" + (++users) + "." + System.nanoTime() + "@quiz.test";
        post("signUpCommercial", new JSONObject().put("url", "").put("email", email)
                .put("password", "secret").put("name", "Player " + System.nanoTime()));
        return post("userlogin", new JSONObject().put("uName", email).put("uPassword", "secret"))
                .getJSONArray("data").getJSONObject(0);
    }

    /** MainActivityAfterLogin as the login screens open it, showing Home once loaded. */
    protected MainActivityAfterLogin loggedIn(JSONObject user) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("data", user.toString()).apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityAfterLogin.class)
                .putExtra("data", user.toString()).putExtra("isLogin", 1);
        MainActivityAfterLogin activity = Robolectric.buildActivity(MainActivityAfterLogin.class, intent).setup().get();
        waitForFragment(activity, "TabHomeFragment");
        return activity;
    }

    /** Runs the main looper, in real time for the server's replies, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static <T extends Fragment> T waitForFragment(FragmentActivity activity, String tag) {
        waitFor(tag, () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        });
        return fragment(activity, tag);
    }
}
