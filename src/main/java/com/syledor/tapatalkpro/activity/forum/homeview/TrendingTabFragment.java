/*
 * A ListTabFragment whose only override is the request URL; everything else comes from the
 * superclass.
 */
package com.syledor.tapatalkpro.activity.forum.homeview;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

/**
 * A home tab of the forum's most discussed topics, from get_trending_topic.
 */
public class TrendingTabFragment extends ListTabFragment {

    /**
     * forumId: the forum's id, the one of the activity's ForumStatus.
     */
    public static TrendingTabFragment newInstance(int forumId, FloatingActionMenu fabMenu) {
        TrendingTabFragment fragment = new TrendingTabFragment();
        // Only the floating menu is stored; the URL is built from whatever ForumStatus is passed
        // to getMethodUrl.
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        return forumStatus.getMethodUrl("get_trending_topic");
    }
}
