/*
 * Builds the settings screen. Two of its switches store on/off flags in the default
 * SharedPreferences, and the clickable rows open other screens through the host
 * MainActivityAfterLogin. A flag counts as off when its key exists: turning switchButton2 off
 * writes stopMusic, turning switchButton4 off writes isPushNotificationsOff, and turning either
 * one on removes the key. On first creation the listeners are installed before the saved keys are
 * read back into the switches.
 */
package map.com.icleaner.Activity.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

public class TabSettingsFragment extends ParentFragment
{
    @view
    public RelativeLayout layoutEditProfile,layoutContact,layoutWallet,layoutAbout,layoutLogOut,layoutPushNotifications;
    @view
    public SwitchCompat switchButton1,switchButton2,switchButton3,switchButton4;
    /**
     * Setup runs only on the first onCreateView; later calls return the same mFragView with its
     * listeners already attached.
     */
    boolean viewCreated=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated)
        {
            mFragView = inflater.inflate(R.layout.tab_settings_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);

                // The anonymous listeners below capture settings and editor and share them. Each
                // apply() writes that editor's pending changes to disk asynchronously.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = settings.edit();

            switchButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {

                }
            });

            switchButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        // Only the presence of the key matters; the stored value 1 is never read
                        // in this fragment. The contains check skips an apply when the key is
                        // already absent.
                        if (settings.contains("stopMusic"))
                        {
                            editor.remove("stopMusic");
                            editor.apply();
                        }
                    }

                    else
                        {
                            editor.putInt("stopMusic", 1);
                            editor.apply();
                        }
                    }
            });

            switchButton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        if (settings.contains("isPushNotificationsOff"))
                        {
                            editor.remove("isPushNotificationsOff");
                            editor.apply();
                        }
                    }

                    else
                        {
                            editor.putInt("isPushNotificationsOff", 1);
                            editor.apply();
                        }
                    }
            });

            // This runs after the listeners were attached. If the switch is checked at this point,
            // setChecked(false) fires the listener, which writes the same key again and leaves the
            // stored state unchanged. When the key is missing, the switch keeps its layout
            // default.
            if (settings.contains("stopMusic"))
            {
                switchButton2.setChecked(false);
            }

            if (settings.contains("isPushNotificationsOff"))
            {
                switchButton4.setChecked(false);
            }

            switchButton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {

                }
            });

            viewCreated=false;
        }

        return mFragView;
    }

    @onClick
    public void layoutContact()
    {
        ((MainActivityAfterLogin) getActivity()).startFragment(new ContactUs(), "ContactUs");
    }

    @onClick
    public void layoutEditProfile()
    {
        // Splash5 receives its arguments, with isEdit set to 1, before it is handed to
        // startFragment.
        Splash5 splash5 = new Splash5();
        splash5.setArguments(new Bundle());
        splash5.getArguments().putInt("isEdit", 1);
        ((MainActivityAfterLogin) getActivity()).startFragment(splash5, "Splash5");
    }

    @onClick
    public void layoutWallet()
    {
        ((MainActivityAfterLogin) getActivity()).startFragment(new FragmentCashOut(), "FragmentCashOut");
    }

    @onClick
    public void layoutAbout()
    {
        // ACTION_VIEW on an http URI lets the system pick an app, normally a browser, to open the
        // page outside this app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sample-app.example/privacy-policy.html"));
        if (browserIntent != null)
        {
            startActivity(browserIntent);
        }
    }

    @onClick
    public void layoutLogOut()
    {
        ((MainActivityAfterLogin) getActivity()).signOut();

    }

}
