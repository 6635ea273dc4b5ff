/*
 * Adapts a list of BaseDirectoryFragment tabs to a pager through FragmentPagerAdapter. The page
 * count and titles come straight from the list. Each fragment is given the current scroll listener
 * when the pager asks for it.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;

import java.util.ArrayList;

/**
 * The pages of a forum's home: one per tab of the list (which the home may change before notifyDataSetChanged),
 * titled with the tab's title; each tab is given the listener of its list's scrolling.
 */
public class HomeTabsAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseDirectoryFragment> tabs;
    private TabSelectListener tabSelectListener;

    /**
     * fragmentManager: the home fragment's child fragment manager.
     */
    public HomeTabsAdapter(ForumHomeFragment home, FragmentManager fragmentManager, ArrayList<BaseDirectoryFragment> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    @Override
    public Fragment getItem(int position) {
        // The listener is handed over only inside getItem, which FragmentPagerAdapter calls only
        // for pages it has not created yet. Set it with setTabSelectListener before the pager
        // first asks for pages.
        tabs.get(position).setTabSelectListener(tabSelectListener);
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabTitle();
    }
}
