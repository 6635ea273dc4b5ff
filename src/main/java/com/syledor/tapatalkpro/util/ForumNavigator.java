/*
 * Turns a link into a screen: openUrl hands it to an outside app, and openForum reads its query
 * parameters and starts the thread, sub-forum, profile or forum home screen.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * Opens what a link leads to.
 */
public final class ForumNavigator {

    /**
     * Opens the URL in whatever app views it (a browser).
     */
    public static void openUrl(Activity activity, String url) {
        // With no app able to view the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the forum's page that the link names: a topic ("tid") its thread, a sub-forum ("fid") its topics in
     * the forum, a member ("username") the profile; any other link the forum's home.
     */
    public static void openForum(Activity activity, ForumStatus forumStatus, String linkUrl) {
        Uri uri = Uri.parse(linkUrl);
        // The parameters are checked in order, so a link carrying both "tid" and "fid" opens the
        // thread; "...?fid=12" alone opens sub-forum 12.
        if (uri.getQueryParameter("tid") != null) {
            Topic topic = new Topic();
            // Only the id and the forum id are set; the thread screen receives an otherwise bare
            // Topic.
            topic.setId(uri.getQueryParameter("tid"));
            topic.setTapatalkForumId(forumStatus.getForumId());
            activity.startActivity(new Intent(activity, ThreadActivity.class).putExtra("topic", topic));
        } else if (uri.getQueryParameter("fid") != null) {
            // The fid is passed as the string it was in the link.
            activity.startActivity(new Intent(activity, SlidingMenuActivity.class).putExtra("tapatalkforum", forumStatus.tapatalkForum)
                    .putExtra("forumid", uri.getQueryParameter("fid")));
        } else if (uri.getQueryParameter("username") != null) {
            UserInfo user = new UserInfo();
            user.setUsername(uri.getQueryParameter("username"));
            // Only the username is set on the UserInfo.
            ProfileOpener.openProfile(activity, user, forumStatus, forumStatus.tapatalkForum, forumStatus.getForumId(), false);
        } else {
            // A link with none of the three parameters lands here, and forumStatus must carry its
            // tapatalkForum.
            forumStatus.tapatalkForum.openTapatalkForum(activity);
        }
    }
}
