/*
 * Builds a Topic from one topic object of a JSON feed, reading each key through JsonObjectReader
 * with "" as the default for text fields. The context is needed only for the last reply time. That
 * time is derived from the same timestamp that is stored as the topic's time stamp.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.net.JsonObjectReader;

import java.util.Date;

import org.json.JSONObject;

/**
 * Reads a feed topic of the web API.
 */
public final class TopicParser {

    /**
     * "timestamp" (seconds, digits) also gives the last reply time. "flogo" is the icon when
     * "icon_url" is absent.
     */
    public static Topic parseTopic(Context context, JSONObject json) {
        JsonObjectReader reader = new JsonObjectReader(json);
        Topic topic = new Topic();
        topic.setFeedType(reader.getString("feed_type", ""));
        topic.setId(reader.getString("topic_id", ""));
        topic.setTitle(reader.getString("topic_title", ""));
        topic.setShortContent(reader.getString("short_content", ""));
        topic.setForumId(reader.getString("forum_id", ""));
        topic.setForumName(reader.getString("forum_name", ""));
        topic.setTapatalkForumId(reader.getString("fid", ""));
        topic.setTapatalkForumName(reader.getString("fname", ""));
        topic.setAuthorId(reader.getString("topic_author_id", ""));
        topic.setAuthorName(reader.getString("topic_author_name", ""));
        // The fallback is evaluated first: when icon_url is missing, getString returns the flogo
        // value, or "" if that is missing too.
        topic.setIconUrl(reader.getString("icon_url", reader.getString("flogo", "")));
        topic.setReplyCount(reader.getInt("reply_number"));
        topic.setViewCount(reader.getInt("view_number"));
        int timeStamp = reader.getInt("timestamp");
        topic.setTimeStamp(timeStamp);
        // Multiplying by 1000L widens to long first, because an int product would overflow for any
        // timestamp above 2147483 seconds. For example, 1500000000 becomes 1500000000000 ms.
        topic.setLastReplyTime(new Date(timeStamp * 1000L), context);
        topic.setTopicImgUrl(reader.getString("topic_image", ""));
        topic.setThumbType(reader.getInt("thumb_type"));
        topic.setClosed(reader.getBoolean("is_closed"));
        topic.setPrefix(reader.getString("prefix", ""));
        topic.setNewPost(reader.getBoolean("new_post"));
        return topic;
    }
}
