/*
 * Shows the first splash screen. Two seconds (2000 ms) after the view is created, it asks the host
 * MainActivity to show Splash1 under the tag "SplashScreen2".
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Activity.MainActivity;

public class Splash0 extends ParentFragment {


    public boolean viewCreated = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.splash0, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            // A Handler built without arguments uses the looper of the thread running
            // onCreateView, so run executes on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task still runs if the fragment has left its activity by then;
                    // this null check skips the navigation in that case.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).startFragment(new Splash1(), "SplashScreen2");
                    }
                }
            }, 2000);

        }
        return mFragView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fragment state is not saved
    }
}
