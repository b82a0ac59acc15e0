/*
 * Hosts a five-item bottom bar whose LinearLayout click handlers swap a child fragment into a
 * single container. onCreateView inflates tab_fragment once, stores the container id in the static
 * id field and shows TabHomeFragment. Each layoutN handler then highlights its own icon and label,
 * records selectedIndex and calls changeTab. changeTab refuses to switch while the device clock is
 * not set automatically and shows a dialog from the host MainActivityAfterLogin instead, so the
 * fragment must be hosted by that activity.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Activity.MainActivityAfterLogin;
import map.com.icleaner.Activity.Files.onClick;
import map.com.icleaner.Activity.Files.view;

public class TabFragment extends ParentFragment
{
    @view
    public AppCompatTextView text1,text2,text3,text4,text5;
    @view
    public AppCompatImageView image1,image2,image3,image4,image5;
    @view
    public LinearLayout layout1,layout2,layout3,layout4,layout5,mainLayout;
    /**
     * Container view id that changeTab replaces into. Being static, it is shared by every
     * TabFragment instance, and it stays 0 until the first onCreateView runs; changeTab skips the
     * transaction while it is not positive.
     */
    public static int id;
    /**
     * Guards one-time setup. On later onCreateView calls, such as a return from the back stack,
     * the already inflated mFragView is returned unchanged and no second home transaction is
     * queued.
     */
    boolean viewCreated=true;
    /**
     * Index of the highlighted tab, 0 to 4 for layout1 to layout5; it starts at 0.
     */
    public int selectedIndex=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        if (viewCreated)
        {
            mFragView = inflater.inflate(R.layout.tab_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            id=R.id.containerDoctorHome;
            // Type 1 makes changeTab use a plain commit, which is scheduled rather than run inside
            // this view creation; every click handler passes 2 instead.
            changeTab(new TabHomeFragment(),"TabHomeFragment",1);
            viewCreated=false;
        }

        return mFragView;
    }

    /**
     * Each layoutN handler follows one pattern. Its own icon gets the drawable ending in 2 and its
     * label turns yellowColor, the other four get the variant ending in 1 and whiteColor, and then
     * its fragment is shown. For example, layout4 sets selectedIndex 3, shows settings2 and a
     * yellow text4, then replaces the container with TabSettingsFragment under that tag.
     */
    @onClick
    public void layout1()
    {
        selectedIndex=0;
        image1.setImageResource(R.drawable.leader_board2);
        image2.setImageResource(R.drawable.topics1);
        image3.setImageResource(R.drawable.home1);
        image4.setImageResource(R.drawable.settings1);
        image5.setImageResource(R.drawable.challanges1);

        text1.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text5.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        // A fresh fragment instance is created on every click, so clicking the selected tab again
        // rebuilds its content instead of reusing the earlier instance.
        changeTab(new TopicsFragment(),"TopicsFragment",2);
    }

    @onClick
    public void layout2()
    {
        selectedIndex=1;
        image1.setImageResource(R.drawable.leader_board1);
        image2.setImageResource(R.drawable.topics2);
        image3.setImageResource(R.drawable.home1);
        image4.setImageResource(R.drawable.settings1);
        image5.setImageResource(R.drawable.challanges1);

        text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text2.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text5.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        changeTab(new TabAllTopicsFragment(),"TabAllTopicsFragment",2);
    }

    @onClick
    public void layout3()
    {
        selectedIndex=2;
        image1.setImageResource(R.drawable.leader_board1);
        image2.setImageResource(R.drawable.topics1);
        image3.setImageResource(R.drawable.home2);
        image4.setImageResource(R.drawable.settings1);
        image5.setImageResource(R.drawable.challanges1);

        text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text3.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text5.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        changeTab(new TabHomeFragment(),"TabHomeFragment",2);
    }

    @onClick
    public void layout4()
    {
        selectedIndex=3;
        image1.setImageResource(R.drawable.leader_board1);
        image2.setImageResource(R.drawable.topics1);
        image3.setImageResource(R.drawable.home1);
        image4.setImageResource(R.drawable.settings2);
        image5.setImageResource(R.drawable.challanges1);

        text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text4.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        text5.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        changeTab(new TabSettingsFragment(),"TabSettingsFragment",2);

    }

    @onClick
    public void layout5()
    {
        selectedIndex=4;
        image1.setImageResource(R.drawable.leader_board1);
        image2.setImageResource(R.drawable.topics1);
        image3.setImageResource(R.drawable.home1);
        image4.setImageResource(R.drawable.settings1);
        image5.setImageResource(R.drawable.challanges2);

        text1.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text2.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text3.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text4.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        text5.setTextColor(getActivity().getResources().getColor(R.color.yellowColor));
        changeTab(new TopicsFragment(),"TopicsFragment",2);

    }



    @Override
    public void onAttachFragment(Fragment childFragment)
    {
        super.onAttachFragment(childFragment);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the content of container id with the given fragment under the given tag. type 1
     * uses commit(), which only schedules the transaction. Any other value uses
     * commitNowAllowingStateLoss(), which runs it at once and is allowed after the activity has
     * saved its state, though that change is then not kept in the saved state.
     */
    public void changeTab(AppCompatDialogFragment appCompatDialogFragment, String tag, int type)
    {

        // This cast sits outside the try block, so a host that is some other activity throws
        // ClassCastException here.
        MainActivityAfterLogin mainActivityAfterLogin=(MainActivityAfterLogin) getActivity();
        boolean automatic= MainActivityAfterLogin.isTimeAutomatic(getActivity());
        // When the device time is not automatic, only the dialog is shown and the current content
        // stays.
        if (!automatic)
        {
            mainActivityAfterLogin.showDialogue(getString(R.string.network_time));
        }

        else
            {
            try
            {
                // Until onCreateView has set id, the request is dropped without any message.
                if (id > 0)
                {
                    if (type == 1)
                    {
                        getActivity().getSupportFragmentManager().beginTransaction().replace(id, appCompatDialogFragment, tag).commit();
                    } else {

                        getActivity().getSupportFragmentManager().beginTransaction().replace(id, appCompatDialogFragment, tag).commitNowAllowingStateLoss();

                    }
                }
            }
            catch (Exception e)
            {
                // Transaction failures are only logged, which leaves the previous fragment in
                // place.
                e.printStackTrace();
            }
        }

    }
}
