/*
 * Marks a forum as followed in FeedSettingsChecker first and then confirms with the web API, so
 * the screen shows the follow before the network answers. followForum and follow share one path:
 * the local record, a tracking event, then an asynchronous request whose reply either overwrites
 * the record with the server's forum or, on refusal, removes it and runs onRefused. unfollow keeps
 * the same order but only rebuilds the menu on any answer. trackSource must be set before
 * following to be reported.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.view.MenuItem;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows forums for the viewer.
 */
public final class FollowForumHelper {
    private Activity activity;
    /**
     * Empty until set, so an unset source is reported as "".
     */
    private String trackSource = "";
    private Runnable onRefused;

    /**
     * The flag has no effect on the follow here.
     */
    public FollowForumHelper(Activity activity, boolean flag) {
        this.activity = activity;
    }

    /**
     * The view reported with the follow, e.g. "Feed".
     */
    public void setTrackSource(String trackSource) {
        this.trackSource = trackSource;
    }

    /**
     * Run when the web API refuses the follow, after the local record is undone: redraws what showed the follow.
     */
    public void setOnRefused(Runnable onRefused) {
        this.onRefused = onRefused;
    }

    /**
     * Records the forum as followed at once, then tells the web API; the forum the API answers
     * with then replaces the local record, and a refusal undoes it. A non-empty forumId is used
     * over the forum's own id.
     */
    public void followForum(TapatalkForum forum, String forumId) {
        // forum may be null only when forumId is given; a forumId that is not a number becomes 0
        // through toInt, and that 0 is both recorded and sent.
        final int id = StringUtil.isEmpty(forumId) ? forum.getId().intValue() : StringUtil.toInt(forumId);
        // Recorded before the request so the follow shows at once; the reply later corrects or
        // undoes it.
        FeedSettingsChecker.setForumFollowed(activity, id, forum);
        TapatalkTracker.getInstance().trackGlobalFollow(trackSource,
                forum != null && forum.getSiteType() == 3 ? "Blog" : "Forum", TapatalkTracker.TrackerType.ALL);
        new TapatalkAjaxAction(activity).a(ChatUrls.buildFollowForumUrl(activity, String.valueOf(id)), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // The result is cast to JSONObject; any other type throws a ClassCastException
                // here.
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // Success without data leaves the first local record as it is.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    try {
                        // The id stays the one chosen above; only the stored forum details come
                        // from the reply.
                        FeedSettingsChecker.setForumFollowed(activity, id,
                                TapatalkForum.getForum(response.getData().getJSONObject("forum")));
                    } catch (JSONException e) {
                        // A reply forum that cannot be read leaves the first record in place.
                        e.printStackTrace();
                    }
                } else if (response != null && !response.isSuccess()) {
                    FeedSettingsChecker.setForumUnfollowed(activity, id);
                    if (onRefused != null) {
                        onRefused.run();
                    }
                }
            }
        });
    }

    /**
     * Where the follow is made from: view (e.g. "ForumHome") is reported as the track source; the kind,
     * label and position are not reported here.
     */
    public void setTrackingInfo(String view, String kind, String label, int position) {
        // Only the view is kept, and it replaces any source set earlier by setTrackSource.
        this.trackSource = view;
    }

    /**
     * Follows the forum (followForum) and shows the menu item, when there is one, as followed.
     */
    public void follow(TapatalkForum forum, MenuItem item) {
        // An empty forumId makes followForum use the forum's own id, so forum must not be null
        // here.
        followForum(forum, "");
        if (item != null) {
            item.setIcon(R.drawable.menu_followed);
            // Disabled so the item cannot start a second follow of the same forum.
            item.setEnabled(false);
        }
    }

    /**
     * Forgets the follow at once, then tells the web API; the activity's menu is made anew when it answers.
     */
    public void unfollow(TapatalkForum forum) {
        // forum must not be null; the local record is removed first, whatever the server answers
        // later.
        FeedSettingsChecker.setForumUnfollowed(activity, forum.getId());
        new TapatalkAjaxAction(activity).a(ChatUrls.buildUnfollowForumUrl(activity, String.valueOf(forum.getId())), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // Runs on success and failure alike, so the menu is rebuilt from the local record
                // already changed above.
                activity.invalidateOptionsMenu();
            }
        });
    }
}
