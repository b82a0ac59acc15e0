/*
 * Launches MainActivity and checks that the fragment tagged Splash0 has a view while SplashScreen2
 * is absent. After advance(2000), the SplashScreen2 fragment is a Splash1 whose button labels,
 * lowercased, contain join and login.
 */
package map.com.icleaner.Activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Fragments.Splash1;

import org.junit.Test;

/** The launcher shows Splash0, then Splash1 with Join and Login. */
public class LaunchTest extends AppTestBase {

    @Test
    public void splashThenJoinOrLogin() {
        MainActivity activity = launch();
        assertNotNull(fragment(activity, "Splash0").getView());
        assertNull(fragment(activity, "SplashScreen2"));

        advance(2000);
        Splash1 splash1 = waitForFragment(activity, "SplashScreen2");
        assertTrue(splash1.btnJoinNew.getText().toString().toLowerCase().contains("join"));
        assertTrue(splash1.btnLogin.getText().toString().toLowerCase().contains("login"));
    }
}
