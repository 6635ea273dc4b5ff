/*
 * A ListTabFragment whose list comes from get_topics, with a type parameter taken from the
 * TopicListType; only the participated type needs a signed-in user.
 */
package com.syledor.tapatalkpro.ics.topic;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.adapter.topic.TopicListType;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

import java.util.Locale;

/**
 * A home tab of the forum's topics of one type (unread, participated or timeline), from get_topics.
 */
public class TopicTabFragment extends ListTabFragment {
    private TopicListType type;

    /**
     * forum: the sub-forum to list; the home passes null, the whole forum, which is all that is listed here.
     */
    public static TopicTabFragment newInstance(TopicListType type, Forum forum, int tabId, FloatingActionMenu fabMenu) {
        TopicTabFragment fragment = new TopicTabFragment();
        fragment.type = type;
        fragment.fabMenu = fabMenu;
        fragment.setTabId(tabId);
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        // The enum name is lower-cased with Locale.US so the parameter does not change with the
        // device language; for example, PARTICIPATED gives type=participated.
        return forumStatus.getMethodUrl("get_topics", "type", type.name().toLowerCase(Locale.US));
    }

    @Override
    protected boolean needsLogin() {
        // Unread and timeline lists load for guests too; only PARTICIPATED asks for a sign-in.
        return type == TopicListType.PARTICIPATED;
    }
}
