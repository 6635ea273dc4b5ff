/*
 * Sends a ready-made forum API URL through the ajax action and passes the answer on to a
 * BlogActionCallback without reading it; the caller builds the URL and reads the categories.
 */
package com.syledor.tapatalkpro.action.blog;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * Loads the categories of a forum's blog from the forum's API.
 */
public final class BlogCategoryLoader {

    /**
     * url is the forum API call that lists the categories, forumStatus.getMethodUrl("get_blog_categories"),
     * which carries the session of forumStatus. The answer is {"result": [{"cat_id", "name", "count", "parent"}]}.
     */
    public void loadCategories(Context context, String url, final BlogActionCallback callback, ForumStatus forumStatus) {
        new TapatalkAjaxAction(context).a(url, new ResponseListener() {
            @Override
            public void onResponse(Object result) {
                // Nothing here checks the answer; what the ajax action delivered reaches the
                // callback as it is.
                callback.onResult(result);
            }
        });
    }
}
