/*
 * Requests one page of posts for a history id and turns the JSON reply into PostInfo objects for a
 * PostsLoadListener. loadPosts builds the URL through ChatUrls and sends it with a
 * TapatalkAjaxAction tied to the stored activity. It parses the reply inside the response
 * listener, which is where the listener is called.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.PostInfo;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.url.ChatUrls;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumPostAction {
    /**
     * The activity serves as the context for building the URL and as the owner of each request
     * action.
     */
    private Activity activity;

    public ForumPostAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener gets null in four cases: the reply is null; the ApiResponse is missing or
     * unsuccessful; its data is null; or "list" is present but not an array. A data object with no
     * "list" key yields an empty list, not null. Otherwise each array element becomes one
     * PostInfo, in array order.
     */
    public final void loadPosts(String historyId, int pageId, final PostsLoadListener callback) {
        String url = ChatUrls.buildPostsUrl(activity, historyId, pageId);
        TapatalkAjaxAction action = new TapatalkAjaxAction(this.activity);
        action.a(url, new ResponseListener() {
            @Override
            public final void onResponse(final Object result) {
                JSONObject jObj = (JSONObject) result;
                if (jObj == null) {
                    callback.onPostsLoaded(null);
                } else {
                    ApiResponse response = ApiResponse.parse(jObj);
                    if (null == response || !response.isSuccess() || null == response.getData()) {
                        callback.onPostsLoaded(null);
                        return;
                    }
                    JSONObject data = response.getData();
                    if (data == null) {
                        callback.onPostsLoaded(null);
                    } else {
                        ArrayList<PostInfo> postList = new ArrayList<PostInfo>();
                        if (data.has("list")) {
                            JSONArray jsonArray = data.optJSONArray("list");
                            if (jsonArray == null) {
                                callback.onPostsLoaded(null);
                                return;
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject post = jsonArray.optJSONObject(i);
                                JsonObjectReader jsonReader = new JsonObjectReader(post);
                                PostInfo postInfo = new PostInfo();
                                // Missing fid, pid, tid or topic_title values fall back to empty
                                // strings.
                                postInfo.setFid(jsonReader.getString("fid", ""));
                                postInfo.setPid(jsonReader.getString("pid", ""));
                                postInfo.setTid(jsonReader.getString("tid", ""));
                                postInfo.setTitle(jsonReader.getString("topic_title", ""));
                                postList.add(postInfo);
                            }
                        }
                        callback.onPostsLoaded(postList);
                    }
                }
            }
        });

    }

}
