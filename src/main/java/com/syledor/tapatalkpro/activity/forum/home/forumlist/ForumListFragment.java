package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.activity.directory.ics.ListTabFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tools.net.JsonObjectReader;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The topics of one sub-forum, from get_topic, which also tells what a new topic there may have (forumData).
 */
public class ForumListFragment extends ListTabFragment {
    private Forum forum;
    /**
     * What get_topic said of the sub-forum; empty until it answers.
     */
    public ForumData forumData = new ForumData();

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
     * The prefix choices of a new topic: the forum's prefixes, after "No prefix" unless one is required.
     */
    public static ArrayList<String> buildPrefixList(Context context, ArrayList<String> prefixes, boolean required) {
        ArrayList<String> list = new ArrayList<String>();
        if (!required) {
            list.add(context.getString(R.string.no_prefix));
        }
        list.addAll(prefixes);
        return list;
    }

    @Override
    protected String getMethodUrl(ForumStatus forumStatus) {
        return forumStatus.getMethodUrl("get_topic", "forum_id", forum.getId());
    }

    @Override
    protected void readAnswer(JsonObjectReader answer) {
        forumData = new ForumData();
        forumData.canUpload = answer.getBoolean("can_upload");
        forumData.prefixRequired = answer.getBoolean("require_prefix");
        JSONArray prefixes = answer.getJsonArray("prefixes");
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            forumData.prefixes.add(prefixes.optString(i));
        }
    }

    /**
     * Whether the sub-forum takes uploads and which topic prefixes it has.
     */
    public static final class ForumData {
        public boolean canUpload;
        public ArrayList<String> prefixes = new ArrayList<String>();
        public Boolean prefixRequired = Boolean.FALSE;

        public boolean hasPrefixes() {
            return prefixes.size() > 0;
        }
    }
}
