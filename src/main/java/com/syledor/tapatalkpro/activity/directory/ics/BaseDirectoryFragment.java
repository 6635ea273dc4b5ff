package com.syledor.tapatalkpro.activity.directory.ics;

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
     * Loads the page again; pages that load something override it.
     */
    public void refresh() {
    }
}
