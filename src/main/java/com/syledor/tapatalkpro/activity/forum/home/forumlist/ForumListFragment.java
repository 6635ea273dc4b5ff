/*
 * A list tab for one sub-forum. getMethodUrl and readAnswer override ListTabFragment hooks.
 * readAnswer replaces forumData with what the get_topic answer says. newInstance writes the forum
 * and floating menu straight into fields.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The topics of one sub-forum, from get_topic; forumData says what the sub-forum allows a new topic.
 */
public class ForumListFragment extends ListTabFragment {
    private Forum forum;
    /**
     * What get_topic said of the sub-forum; nothing allowed until it answers.
     */
    public ForumData forumData = new ForumData(new HashMap());

    public static ForumListFragment newInstance(Forum forum, FloatingActionMenu fabMenu) {
        ForumListFragment fragment = new ForumListFragment();
        fragment.forum = forum;
        fragment.fabMenu = fabMenu;
        return fragment;
    }

    public Forum getForum() {
        return forum;
    }

    /**
     * The prefix choices for a new topic: the prefixes, after a "no prefix" choice when none is
     * required.
     */
    public static ArrayList<String> buildPrefixList(Context context, ArrayList<String> prefixes, boolean prefixRequired) {
        ArrayList<String> list = new ArrayList<String>();
        // Example: prefixRequired false with [A, B] gives [no-prefix label, A, B]; true gives [A,
        // B], so a real prefix must be picked.
        if (!prefixRequired) {
            list.add(context.getString(R.string.compose_no_prefix));
        }
        // addAll throws on a null list, so prefixes must be non-null here.
        list.addAll(prefixes);
        return list;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        // forum must have been set through newInstance before the URL is built, or getId fails.
        return forumStatus.getMethodUrl("get_topic", "forum_id", forum.getId());
    }

    @Override
    protected void readAnswer(JSONObject answer) {
        // The JSON is wrapped in an EngineResponse named get_topic and cast to HashMap. A fresh
        // ForumData then replaces the old one instead of merging into it.
        forumData = new ForumData((HashMap) new EngineResponse("get_topic", answer).getResponse());
    }
}
