/*
 * A URLSpan for links in forum text that colors and underlines the link, and that finds out which
 * forum a clicked link belongs to before opening it. onClick shows a cancelable progress dialog
 * and asks ForumStatusLoader to load the link against the normalized forum URL. If the loaded
 * forum's id is 0, the URL opens directly. Otherwise the config is cached and a ForumConnector
 * connects, and its callback opens either the forum or the raw URL. Each of these paths dismisses
 * the dialog before it navigates.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumLoadCallback;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.ForumStatusLoader;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.ForumConfigCache;
import com.tapatalk.golfwrxcomforums.R;

class MyClickSpan extends URLSpan {
    Activity activity;
    private String forumUrl;
    private int linkColor;
    private String linkUrl;

    public MyClickSpan(String url, Activity activity, String forumUrl, int color) {
        super(url);
        this.activity = activity;
        this.forumUrl = forumUrl;
        this.linkColor = color;
        this.linkUrl = url;

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // A color of 0 keeps the color that URLSpan's own draw state set, instead of forcing a
        // transparent one.
        if (linkColor != 0)
            ds.setColor(linkColor);
        ds.setUnderlineText(true);

    }

    @Override
    public void onClick(View v) {
        // The dialog is created before loading starts and is captured by the callbacks, which are
        // responsible for dismissing it.
        final ProgressDialog dialog = StringUtil.createProgressDialog(activity, activity.getResources().getString(R.string.loading), 0);
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();
        final ForumStatusLoader loader = new ForumStatusLoader(activity, StringUtil.normalizeUrl(forumUrl));
        loader.load(linkUrl, new ForumLoadCallback() {

            @Override
            public void onForumLoaded(final String url, final TapatalkForum forum, final ForumConfig config) {

                // An id of 0 skips connecting: the dialog closes and the URL handed back by the
                // loader is opened as it is.
                if (forum.getId() == 0) {
                    dialog.dismiss();
                    ForumNavigator.openUrl(activity, url);

                } else {
                    if (config != null) {
                        ForumConfigCache.save(activity, config, 0L);
                    }

                    ForumConnector connector = new ForumConnector(activity, forum);
                    // connect(false, ...) can report through either method. onConnectResult opens
                    // the raw URL whatever the success flag is. onForumStatusLoaded opens the
                    // forum at linkUrl only when a status arrives; with a null status the dialog
                    // just closes and nothing opens.
                    connector.connect(false, new ForumStatusCallback() {

                        @Override
                        public void onConnectResult(boolean success, String message) {
                            dialog.dismiss();
                            ForumNavigator.openUrl(activity, url);

                        }

                        @Override
                        public void onForumStatusLoaded(ForumStatus status) {
                            dialog.dismiss();
                            if (status != null) {
                                ForumNavigator.openForum(activity, status, linkUrl);
                            }
                        }
                    });
                }

            }

        });
    }
}
