/*
 * Resolves a link found in a forum's text. load makes the link absolute against the forum URL
 * given at construction, then asks the resolve-link endpoint. It reports the resolved URL, the
 * forum and its config once.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds, through the web API, the forum that a link leads to.
 */
public final class ForumStatusLoader {
    private Activity activity;
    private String forumUrl;

    /**
     * forumUrl: the normalized URL (StringUtil.normalizeUrl) of the forum whose text holds the links.
     */
    public ForumStatusLoader(Activity activity, String forumUrl) {
        this.activity = activity;
        this.forumUrl = forumUrl;
    }

    /**
     * A link without a scheme ("/t/5") is taken as a path of the forum the loader was made for.
     */
    public void load(String linkUrl, final ForumLoadCallback callback) {
        final String url = linkUrl.contains("://") ? linkUrl : "http://" + forumUrl + linkUrl;
        new TapatalkAjaxAction(activity).a(ChatUrls.buildResolveLinkUrl(activity, url), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                JSONObject data = response == null ? null : response.getData();
                JSONObject forum = data == null ? null : data.optJSONObject("forum");
                JSONObject config = data == null ? null : data.optJSONObject("config");
                try {
                    // With no forum in the answer, the forum is parsed from an object holding only
                    // id 0, so the callback always gets a TapatalkForum and checks its id.
                    TapatalkForum tapatalkForum = TapatalkForum.getForum(forum != null ? forum : new JSONObject().put("id", 0));
                    // The API's url wins over the local one when present; the config is wrapped
                    // with the forum id as text.
                    callback.onForumLoaded(new JsonObjectReader(data).getString("url", url), tapatalkForum,
                            config == null ? null : new ForumConfig(String.valueOf(tapatalkForum.getId()), config.toString()));
                } catch (JSONException e) {
                    // A JSONException here ends the response by an unchecked exception, and the
                    // callback is not called.
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
