/*
 * Stand-in for an ad network's rewarded video: ad services are not rebuilt here. It shows
 * nothing, reports the video watched (the reward earned) and then closed, on the main thread.
 */
package adnetwork;

import android.os.Handler;
import android.os.Looper;

public class RewardedAd {

    public interface Listener {
        void onRewarded();

        void onAdClosed();
    }

    public void show(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded();
                listener.onAdClosed();
            }
        });
    }
}
