/*
 * Builds a plain text share message and opens the system chooser so the user picks the receiving
 * app.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.tapatalk.golfwrxcomforums.R;

/**
 * Hands content to other apps through the share chooser.
 */
public final class ShareHelper {

    /**
     * Shares the blog's title, its site URL (when there is one) and the signature as plain text.
     * forumId is not part of the text.
     */
    public static void shareBlog(Activity activity, BlogListItem item, String forumId, String siteUrl, String signature) {
        // The title opens the text and is also the subject; for title "T", site "s" and signature
        // "S" the text is "T\ns\n\nS".
        StringBuilder text = new StringBuilder(item.getBlogTitle());
        if (StringUtil.isNotEmpty(siteUrl)) {
            text.append("\n").append(siteUrl);
        }
        // The blank line sets the signature apart from the title and link.
        text.append("\n\n").append(signature);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getBlogTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser appears every time, even when the user has set a default share app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
