/*
 * Requests the fetch-forum URL for one id and turns the answer's data.forums array into
 * TapatalkForum objects, which go to the callback exactly once.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.syledor.tools.url.ChatUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks forums up by id on the web API.
 */
public final class FetchForumAction {
    private Context context;

    public FetchForumAction(Context context) {
        this.context = context;
    }

    /**
     * Reports the forums of the answer's data.forums; an empty list on any failure.
     */
    public void fetchForum(String forumId, final FetchForumCallback callback) {
        new TapatalkAjaxAction(context).a(ChatUrls.buildFetchForumUrl(context, forumId), new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
                ApiResponse response = ApiResponse.parse((JSONObject) result);
                // A missing parse result, missing data or missing forums array leaves list null,
                // so the loop adds nothing and an empty list is reported.
                JSONArray list = response == null || response.getData() == null ? null
                        : response.getData().optJSONArray("forums");
                try {
                    for (int i = 0; list != null && i < list.length(); i++) {
                        forums.add(TapatalkForum.getForum(list.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    // Clearing drops the forums parsed before the bad entry, so the callback gets
                    // either every forum or none.
                    forums.clear();
                }
                // This line is reached on every path, so the list passed on is never null.
                callback.onForumsFetched(forums);
            }
        });
    }
}
