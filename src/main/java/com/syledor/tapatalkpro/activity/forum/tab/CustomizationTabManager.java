/*
 * Builds a home's tab list. A saved order from TabOrderDbHelper wins outright. Otherwise a default
 * list is assembled from the forum's site type, its cms_url, the rebranding config and a
 * preference. getTabCount rebuilds the list on every call and counts the shown tabs.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.database.TabOrderDbHelper;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * The tabs of a forum's home, in their order, each shown or hidden by the user.
 */
public class CustomizationTabManager {
    private Activity activity;
    private ForumStatus forumStatus;

    public CustomizationTabManager(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * The order saved by CustomizationTabsActivity, else the default tabs: a blog (site type 3) has only
     * its blogs; a forum has the Blogs tab when it has a blog (a cms_url), and the More tab until the user
     * has saved a tab order ("isshow_home_moretab" + forum id). A rebranded app adds the tabs of the forum
     * config's rebranding_tabs that are not among these.
     */
    public ArrayList<CustomizationTabBean> getTabs() {
        ArrayList<CustomizationTabBean> tabs = TabOrderDbHelper.getInstance(activity).loadTabOrder(forumStatus.getForumId());
        // An empty result means no saved order, and that same list object is then filled with
        // defaults.
        if (tabs.size() > 0) {
            return tabs;
        }
        if (forumStatus.tapatalkForum.getSiteType() == 3) {
            tabs.add(tab(1201, R.string.home_page_blogs));
            return tabs;
        }
        // Every default tab starts shown, in the order added here.
        tabs.add(tab(1016, R.string.home_page_timeline));
        tabs.add(tab(1013, R.string.home_page_unread));
        tabs.add(tab(1014, R.string.home_page_participated));
        tabs.add(tab(1019, R.string.home_page_subscribed));
        tabs.add(tab(7003, R.string.home_page_subforum));
        if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getCms_url())) {
            tabs.add(tab(1201, R.string.home_page_blogs));
        }
        tabs.add(tab(2002, R.string.home_trending_discussions));
        if (StringUtil.isByoApp(activity) && forumStatus.getRebrandingConfig() != null) {
            // Example: rebranding tabs with menu ids 1013 and 5000 add only the 5000 tab, since
            // 1013 is already listed.
            for (RebrandingTab rebrandingTab : forumStatus.getRebrandingConfig().getTabList()) {
                boolean listed = false;
                for (CustomizationTabBean tab : tabs) {
                    // Once a match is found, the || keeps listed true, while the loop still visits
                    // every tab.
                    listed = listed || tab.getTabId() == rebrandingTab.getMenuId();
                }
                if (!listed) {
                    // Rebranding tabs take the config's display name as it is, not a string
                    // resource.
                    tabs.add(new CustomizationTabBean(rebrandingTab.getMenuId(), rebrandingTab.getDisplayName(), true));
                }
            }
        }
        // The default is true, so More is added until false is written under this key.
        if (AppPrefs.getPreferences(activity).getBoolean("isshow_home_moretab" + forumStatus.getForumId(), true)) {
            tabs.add(tab(9001, R.string.More));
        }
        return tabs;
    }

    /**
     * The number of tabs shown.
     */
    public int getTabCount() {
        int count = 0;
        // Each call goes through getTabs again, so it reflects the current saved order or
        // defaults.
        for (CustomizationTabBean tab : getTabs()) {
            if (tab.isShowByLocal()) {
                count++;
            }
        }
        return count;
    }

    private CustomizationTabBean tab(int tabId, int name) {
        // The name is resolved from the resource when the tab is built, in the activity's current
        // locale.
        return new CustomizationTabBean(tabId, activity.getString(name), true);
    }
}
