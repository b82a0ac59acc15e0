/*
 * Stand-in for an ad network's full-screen (interstitial) ad: ad services are not rebuilt here.
 * It shows nothing and reports the ad closed at once, on the main thread.
 */
package adnetwork;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public interface Listener {
        void onAdClosed();
    }

    public void show(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
