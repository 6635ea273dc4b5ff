/*
 * Serializable so that tab lists can travel in Intent extras between MoreTabFragment and
 * CustomizationTabsActivity. Only showByLocal can change after construction, through
 * TabVisibilityListener.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import java.io.Serializable;

/**
 * One tab of a forum's home: its id, its name and whether the user shows it.
 */
public class CustomizationTabBean implements Serializable {
    /**
     * CustomizationTabManager compares tabId with rebranding menu ids to keep duplicates out.
     */
    private int tabId;
    private String tabName;
    private boolean showByLocal;

    public CustomizationTabBean(int tabId, String tabName, boolean showByLocal) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.showByLocal = showByLocal;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public boolean isShowByLocal() {
        return showByLocal;
    }

    public void setShowByLocal(boolean showByLocal) {
        this.showByLocal = showByLocal;
    }
}
