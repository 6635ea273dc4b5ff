package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.activity.directory.ics.BaseDirectoryFragment;
import com.tapatalk.golfwrxcomforums.R;

import java.util.ArrayList;

/**
 * A home tab showing one sub-forum; forumData says what the sub-forum allows a new topic.
 */
public class ForumListFragment extends BaseDirectoryFragment {
    public ForumData forumData;

    /**
     * The prefix choices for a new topic: the prefixes, after a "no prefix" choice when none is
     * required.
     */
    public static ArrayList<String> buildPrefixList(Context context, ArrayList<String> prefixes, boolean prefixRequired) {
        ArrayList<String> list = new ArrayList<String>();
        if (!prefixRequired) {
            list.add(context.getString(R.string.compose_no_prefix));
        }
        list.addAll(prefixes);
        return list;
    }
}
