/*
 * A ListTabFragment that lists subscribed topics; the base class does the loading, asking this
 * subclass only for the method URL and whether a sign-in is needed.
 */
package com.syledor.tapatalkpro.ics.subscribe;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

/**
 * A home tab of the topics the signed-in user subscribes to, from get_subscribed_topic.
 */
public class SubscribedTabFragment extends ListTabFragment {

    public static SubscribedTabFragment newInstance(FloatingActionMenu fabMenu) {
        SubscribedTabFragment fragment = new SubscribedTabFragment();
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        return forumStatus.getMethodUrl("get_subscribed_topic");
    }

    @Override
    protected boolean needsLogin() {
        // True for every viewer, since the list belongs to a signed-in user.
        return true;
    }
}
