/*
 * Copies the fields of one blog entry of a JSON feed into a new BlogListItem through
 * JsonObjectReader, one key per setter, and returns it typed as Object.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.net.JsonObjectReader;

import org.json.JSONObject;

/**
 * Reads a feed blog entry ("blog" or "tag_blog") of the web API.
 */
public final class BlogTopicParser {

    /**
     * Returns a BlogListItem.
     */
    public static Object parseBlogTopic(JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        BlogListItem item = new BlogListItem();
        item.setFeedType(reader.getString("feed_type", ""));
        item.setBlogId(reader.getString("blog_id", ""));
        item.setBlogTitle(reader.getString("blog_title", ""));
        item.setContent(reader.getString("content", ""));
        item.setTapatalkForumId(reader.getString("fid", ""));
        item.setForumName(reader.getString("forum_name", ""));
        item.setForumLogo(reader.getString("forum_logo", ""));
        item.setPreviewImage(reader.getString("preview_image", ""));
        item.setTag(reader.getString("tag", ""));
        item.setTagDisplay(reader.getString("tag_display", ""));
        item.setTimeStamp(reader.getString("timestamp", ""));
        item.setUserId(reader.getString("user_id", ""));
        item.setUserName(reader.getString("user_name", ""));
        // The text fields fall back to "" when a key is absent. recommend_tag is read with no
        // explicit default, so when it is missing the result is whatever
        // JsonObjectReader.getBoolean gives.
        item.setRecommendTag(reader.getBoolean("recommend_tag"));
        return item;
    }
}
