package map.com.icleaner.Activity;

import android.support.v4.app.Fragment;

import map.com.icleaner.Activity.Activity.MainActivity;

import org.junit.Test;

/**
 * Starts the app (`mvn -B test -Dtest=AppStart`): MainActivity from the launcher intent, under
 * Robolectric, against the stand-in backend, and prints the screens it shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("stand-in backend: " + map.com.icleaner.Activity.Files.UrlTelent.mainUrl);
        print(activity);
        advance(2000);
        waitForFragment(activity, "SplashScreen2");
        print(activity);
    }

    private static void print(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("showing: " + f.getClass().getSimpleName() + " (" + f.getTag() + ")");
        }
    }
}
