package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Opens what a link leads to.
 */
public final class ForumNavigator {

    /**
     * Opens the URL in whatever app views it (a browser).
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the forum's home; the forum's page that the link names is not opened.
     */
    public static void openForum(Activity activity, ForumStatus forumStatus, String linkUrl) {
        forumStatus.tapatalkForum.openTapatalkForum(activity);
    }
}
