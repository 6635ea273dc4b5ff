// The blog methods of each forum's own API on the stand-in server (see ForumApi).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * get_blog_categories: the categories of the forum's blog, from data.json "blog_categories" (forum id ->
 * [{"cat_id", "name", "count", "parent"}]), answered as {"result": [category...]} (an empty list for a
 * forum without a blog).
 */
class BlogApi {
    private final StandInServer s;

    BlogApi(StandInServer s) {
        this.s = s;
    }

    void register(ForumApi api) {
        api.method("get_blog_categories", (forum, user, q) -> {
            JSONArray categories = s.data.getJSONObject("blog_categories").optJSONArray(forum.optString("id"));
            return new JSONObject().put("result", categories == null ? new JSONArray() : categories);
        });
    }
}
