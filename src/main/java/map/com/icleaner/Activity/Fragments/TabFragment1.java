/*
 * Builds a TabLayout with five text-only tabs and maps the selected position to a content
 * fragment. onCreateView adds the tabs once and registers a listener that forwards both selection
 * and reselection to setTab. It then selects the middle tab. setTab picks a new fragment instance
 * and tag for the position and hands them to changeTab.
 */
package map.com.icleaner.Activity.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dailyearningsonline.thequizmoney.R;

import map.com.icleaner.Activity.Files.view;

public class TabFragment1 extends ParentFragment
{
    @view
    public AppCompatTextView liveSupport;
    @view
    public TabLayout tabLayout;
    @view
    public LinearLayout mainLayout;
    /**
     * Keeps the tabs and the listener from being added a second time when onCreateView runs again;
     * later calls return the existing mFragView.
     */
    boolean viewCreated=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (viewCreated)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            mFragView = inflater.inflate(R.layout.tab_fragment, container, false);
            initAnnotation(this);
            setHasOptionsMenu(true);
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("LeaderBoard")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("Topics")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("Home")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("Settings")));
            tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("Challenges")));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    setTab(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab)
                {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab)
                {
                    // Reselecting the current tab also calls setTab, so tapping it again requests
                    // a fresh fragment for that position.
                    setTab(tab.getPosition());
                }
            });

            // The first addTab already selected position 0 without a listener. Selecting position
            // 2 after the listener is registered fires onTabSelected, which calls setTab(2).
            tabLayout.getTabAt(2).select();


            viewCreated=false;
        }

        return mFragView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Inflates view_layout with no parent, so its root's layout_ attributes are not applied until
     * TabLayout attaches it. It then sets the label in that view's textIcon.
     */
    public View getTabView(String text)
    {
        View view =getActivity().getLayoutInflater().inflate(R.layout.view_layout,null);
        AppCompatTextView textIcon = view.findViewById(R.id.textIcon);
        textIcon.setText(text);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Positions follow the addTab order: 0 LeaderBoard, 1 Topics, 2 Home, 3 Settings, 4
     * Challenges. Positions 0 and 4 both map to TopicsFragment, and any position outside 0 to 4
     * matches no case and does nothing.
     */
    public void setTab(int pos)
    {
        switch (pos)
        {
            case 0:
                changeTab(new TopicsFragment(),"TopicsFragment");
                break;
            case 1:
                changeTab(new TabAllTopicsFragment(),"TabAllTopicsFragment");
                break;
            case 2:
                changeTab(new TabHomeFragment(),"TabHomeFragment");
                break;
            case 3:
                changeTab(new TabSettingsFragment(),"TabSettingsFragment");
                break;
            case 4:
                changeTab(new TopicsFragment(),"TopicsFragment");
                break;
        }
    }

    public void changeTab(AppCompatDialogFragment appCompatDialogFragment, String tag)
    {
    }

}
