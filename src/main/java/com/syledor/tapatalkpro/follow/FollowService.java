/*
 * Loads an app account's followers or following list. The list name is chosen from the type, and a
 * URL is built with the account id, offset and page size. The parsed users go to the callback. The
 * tag argument is not kept, and the forum arguments play no part in the request.
 */
package com.syledor.tapatalkpro.follow;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumSearchResult;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the follow lists of app accounts from the web API.
 */
public final class FollowService {
    private Context context;

    /**
     * tag names the screen that asks (not sent).
     */
    public FollowService(Context context, String tag) {
        this.context = context;
    }

    /**
     * perPage users of the list (AUID_PROFILE_FOLLOWERS or AUID_PROFILE_FOLLOWING) of app account
     * auid, from offset on. forumId and forumUid are 0 for these lists and not sent. The callback
     * gets an empty list when the web API could not be reached.
     */
    public void loadFollowList(FollowListType type, int auid, int forumId, int forumUid, int offset, int perPage,
                               final FollowListCallback callback) {
        // Every type other than AUID_PROFILE_FOLLOWERS, including FORUM_PROFILE_FOLLOWING, asks
        // for "following".
        String list = type == FollowListType.AUID_PROFILE_FOLLOWERS ? "followers" : "following";
        new TapatalkAjaxAction(context).a(ChatUrls.buildFollowListUrl(context, list, auid, offset, perPage),
                new ResponseListener() {
                    @Override
                    public void onResponse(Object result) {
                        ForumSearchResult users = ForumSearchResult.parse((JSONObject) result);
                        // A null parse becomes an empty list, so this path never hands the
                        // callback null, unlike FollowListLoader.
                        callback.onFollowListLoaded(users == null ? new ArrayList<UserBean>() : users.getUsers());
                    }
                });
    }
}
