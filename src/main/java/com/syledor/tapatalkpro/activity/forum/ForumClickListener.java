/*
 * Item click handler for the composer's forum list that decides whether the tapped forum can be
 * opened for posting. It resolves the forum through forumStatus and records its name and a new
 * ForumSelector on the activity. It then takes one of three paths: an error for a protected forum;
 * openForum for a forum with children or a plain forum; or, for a link forum, a domain and fid
 * check that either rewrites the id and opens it or shows compose_cannotpost.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumSelector;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.util.UrlUtil;
import com.tapatalk.golfwrxcomforums.R;

import java.util.HashMap;

final class ForumClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CreateTopicActivity activity;

    ForumClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int i,
            long l) {
        // Position i indexes forumAdapter directly; no header offset is applied here.
        Forum forum = activity.forumAdapter.getItem(i);
        // Prefers forumStatus's copy of the forum, and falls back to the adapter item when the id
        // is not found.
        Forum current_forum = activity.forumStatus.getForumById(
                activity, forum.getId());
        if (current_forum == null) {
            current_forum = forum;
        }
        // forumName and forumPicker are set before any branch, so even a protected forum leaves
        // them pointing at the tapped one.
        activity.forumName = current_forum.getName();
        activity.forumPicker = new ForumSelector(activity.forumStatus,
                activity, current_forum);
        // A protected forum only shows an error naming it; the text is closed with "]".
        if (current_forum.isProtected()) {
            activity.showError(activity.getString(R.string.compose_dialogmessage)
                            + activity.forumName + "]");
        } else {
            // Forums with children go straight to openForum.
            if (current_forum.getChildForums() != null
                    && current_forum.getChildForums().size() > 0) {
                CreateTopicActivity.openForum(activity, current_forum);
            } else if (current_forum.getUrl() != null
                    && current_forum.getUrl().length() > 0) {
                // Query parameters of the link URL, keyed by name; only fid is read.
                HashMap<String, String> result = UrlUtil
                        .parseParams(current_forum.getUrl());
                // remove www. and http:// or https://
                String forumDomain = activity.forumStatus.getUrl().replace(
                        "www.", "");
                forumDomain = forumDomain.replace("http://", "").replace("https://", "");
            
                // A link forum is accepted only if its URL contains this site's domain and has an
                // fid parameter, which becomes its id.
                if (current_forum.getUrl().contains(forumDomain) && result.containsKey("fid")) {
                    // Changes the id on current_forum itself, before openForum receives it.
                    current_forum.setId(result.get("fid"));
                    CreateTopicActivity.openForum(activity, current_forum);
                } else {
                    activity.showError(activity.getString(R.string.compose_cannotpost));
                }
            } else {

                // A forum with neither children nor a link URL opens as is.
                CreateTopicActivity.openForum(activity, current_forum);
            }
        }
    }
}
