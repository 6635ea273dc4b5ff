/*
 * Configures ListTabFragment for get_forum. getListKey names the JSON array, parseItem turns each
 * entry into a Forum, getItemTitle labels the rows, and openItem stacks a ForumListFragment.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

import org.json.JSONObject;

/**
 * A home tab of the forum's sub-forums, from get_forum; a sub-forum opens its topics (ForumListFragment)
 * over the home.
 */
public class SubforumTabFragment extends ListTabFragment {

    public static SubforumTabFragment newInstance(FloatingActionMenu fabMenu) {
        SubforumTabFragment fragment = new SubforumTabFragment();
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        return forumStatus.getMethodUrl("get_forum");
    }

    @Override
    protected String getListKey() {
        return "forums";
    }

    @Override
    protected Object parseItem(JSONObject json) {
        Forum forum = new Forum();
        // optString returns an empty string for a missing field, so these Forums never get a null
        // id or name.
        forum.setId(json.optString("forum_id"));
        forum.setName(json.optString("forum_name"));
        return forum;
    }

    @Override
    protected String getItemTitle(Object item) {
        return ((Forum) item).getName();
    }

    @Override
    protected void openItem(Object item) {
        // The stacked fragment gets a null floating menu and the same stack tag that
        // ForumClickHandler uses.
        activity.addToStack(ForumListFragment.newInstance((Forum) item, null), "feed_forum_stack_tag");
    }
}
