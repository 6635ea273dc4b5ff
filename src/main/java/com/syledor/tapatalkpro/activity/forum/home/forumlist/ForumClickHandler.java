/*
 * Turns a tap on a forum into navigation. A forum with a URL is handed to whatever app handles
 * ACTION_VIEW. Any other forum gets a SearchResultFragment built from an AdvancesearchContrast,
 * which is shown on the activity. The ForumStatus given at construction travels in that fragment's
 * arguments.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.search.SearchResultFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Opens a sub-forum tapped in a list.
 */
public final class ForumClickHandler {
    private SlidingMenuActivity activity;
    private ForumStatus forumStatus;

    public ForumClickHandler(SlidingMenuActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * A link forum opens its link; any other forum shows its topics (a search of that forum with
     * no keyword).
     */
    public void handle(Forum forum) {
        // A non-empty URL wins over the forum id, and the return keeps the search fragment from
        // also being shown.
        if (!StringUtil.isEmpty(forum.getUrl())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forum.getUrl())));
            return;
        }
        AdvancesearchContrast contrast = new AdvancesearchContrast();
        contrast.KEYWORD = "";
        contrast.FORUMID = forum.getId();
        contrast.FORUMNAME = forum.getName();
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        // Both beans go in as Serializable under these keys, which SearchResultFragment must read
        // back unchanged.
        args.putSerializable("tag_javabean_forumstatus", forumStatus);
        args.putSerializable("tag_javabean_advancesearchcontrast", contrast);
        fragment.setArguments(args);
        // SubforumTabFragment uses this same stack tag when it stacks a ForumListFragment.
        activity.showFragment(fragment, "feed_forum_stack_tag");
    }
}
