/*
 * Holds a tab page's id, title and position, a listener for its list's scrolling, and an empty
 * refresh for subclasses to fill. The setters only store values; the tab position is what
 * ListTabFragment sends with each header scroll.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.activity.forum.homeview.TabSelectListener;
import com.syledor.tapatalkpro.ui.theme.ThemedFragment;

/**
 * A page of a tabbed home: it knows its tab's id, title and position.
 */
public abstract class BaseDirectoryFragment extends ThemedFragment {
    private int tabId;
    private String tabTitle;
    private int tabPosition;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * Told how the tab's list scrolls; set by the home's HomeTabsAdapter.
     */
    protected TabSelectListener tabSelectListener;

    /**
     * Until this is called the listener is null, which ListTabFragment checks before each use.
     */
    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Loads the page again; pages that load something override it.
     */
    public void refresh() {
    }
}
