/*
 * Entry screen offering two paths. btnJoinNew asks the host MainActivity to show Splash2, and
 * btnLogin asks it to show Splash7, each tagged with its class name. onCreateView inflates the
 * splash1 layout and then calls initAnnotation(this).
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Activity.MainActivity;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

public class Splash1 extends ParentFragment {

    @view
    public AppCompatButton btnJoinNew;
    @view
    public AppCompatTextView tvSkip;
    @view
    public AppCompatButton btnLogin;

    public boolean viewCreated = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated) {
            mFragView = inflater.inflate(R.layout.splash1, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

        }
        return mFragView;
    }

    /**
     * The host must be MainActivity, or this cast throws a ClassCastException.
     */
    @onClick
    public void btnJoinNew() {
        Splash2 splash2 = new Splash2();
        ((MainActivity) getActivity()).startFragment(splash2, "Splash2");
    }

    /**
     * Splash7 is shown the same way, through the host's startFragment, so the same host
     * requirement applies.
     */
    @onClick
    public void btnLogin() {
        Splash7 splash7 = new Splash7();
        ((MainActivity) getActivity()).startFragment(splash7, "Splash7");
    }
}
