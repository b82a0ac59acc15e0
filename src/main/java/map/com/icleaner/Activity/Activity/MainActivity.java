package map.com.icleaner.Activity.Activity;

import map.com.icleaner.Activity.Fragments.Splash0;

/**
 * The launcher: the splash, join and log-in screens. It shares the after-login activity's state,
 * as the sign-up screens fill it before the user reaches the leaderboard from here.
 */
public class MainActivity extends MainActivityAfterLogin {

    @Override
    protected void showStartScreen() {
        startFragmentWithoutBackStack(new Splash0(), "Splash0");
    }
}
