/*
 * Fetches topic feeds and converts their JSON into topic, blog, forum and tag objects.
 * loadTopicsPage asks for one page and splits the reply object into recommended forums, Tapatalk
 * forums, trending tags and topics, plus an unread count and a rebuild flag, all passed in one
 * TopicsLoadListener call. loadFeed treats the reply as an array and converts it with
 * parseTopicArray. The parsers return null, not an empty list, for missing, empty or malformed
 * input, and the stored context and forumLogoMode shape how topics are built.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogTopicParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonObjectReader;
import com.syledor.tools.net.ResponseListener;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicFeedAction {

    /**
     * Passed to TopicParser and to Topic.setLastReplyTime while topics are built.
     */
    private Context context;
    /**
     * When false, parseTopicArray shows the Tapatalk forum name as the author and uses flogo as
     * the icon; when true, the topic's own author and icon_url stay.
     */
    private boolean forumLogoMode;

    public TopicFeedAction(Context context, boolean forumLogoMode) {
        this.context = context;
        this.forumLogoMode = forumLogoMode;
    }

    /**
     * The page is appended with "&page=", so baseUrl should already carry a query string:
     * "feed?uid=7" with page 3 becomes "feed?uid=7&page=3". The listener is called from the
     * response listener in both branches.
     */
    public final void loadTopicsPage(String baseUrl, int page,
                                     TopicsLoadListener listener) {
        String pagedUrl = baseUrl + "&page=" + page;
        TapatalkAjaxAction action = new TapatalkAjaxAction(this.context);

        action.a(pagedUrl, new ResponseListener() {
            @Override
            public final void onResponse(final Object result) {
                // A null reply reports all four lists as null, an unread count of 0 and
                // rebuildFeed as false.
                if (result != null) {
                    JSONObject object = (JSONObject) result;
                    JsonObjectReader reader = new JsonObjectReader(object);
                    int unreadCount = reader.getInt("unread_count");
                    boolean rebuildFeed = reader.getBoolean("rebuild_feed", false);
                    // Each section is parsed separately, so one missing or malformed section makes
                    // only its own list null while the others still arrive.
                    ArrayList<TapatalkForum> recommendForums = parseRecommendForums(object);
                    ArrayList<TapatalkForum> tapatalkForums = parseTapatalkForums(object);
                    ArrayList<InterestTag> interestTags = parseInterestTags(object);
                    ArrayList<Object> topics = parseFeedTopics(object);
                    listener.onFeedLoaded(recommendForums, tapatalkForums, topics, interestTags, unreadCount, rebuildFeed);
                } else {
                    listener.onFeedLoaded(null, null, null, null, 0, false);
                }
            }
        });
    }

    public final void loadFeed(String baseUrl, final TopicArrayListener listener) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(this.context);

        action.b(baseUrl, new ResponseListener() {
            @Override
            public final void onResponse(final Object result) {
                if (result != null) {
                    // The reply is cast to an array here, so a reply of any other type would fail
                    // the cast.
                    JSONArray object = (JSONArray) result;
                    listener.onTopicsLoaded(parseTopicArray(object));
                } else {
                    listener.onTopicsLoaded(null);
                }
            }
        });
    }

    /**
     * Returns null in three cases: a null or empty object, a missing or empty "topics" array, or
     * any element that is not an object. In the last two cases getJSONArray or getJSONObject
     * throws JSONException and the catch drops the partial list. Entries whose feed_type is blog
     * or tag_blog go to BlogTopicParser; all others go through TopicParser with the stored
     * context.
     */
    public final ArrayList<Object> parseFeedTopics(JSONObject result) {
        ArrayList<Object> topicList = null;
        if (result == null || result.length() == 0) {
            return null;
        }

        topicList = new ArrayList<Object>();
        try {
            JSONArray json = result.getJSONArray("topics");
            if (json == null || json.length() == 0) {
                return null;
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                JsonObjectReader reader = new JsonObjectReader(jObj);
                String type = reader.getString("feed_type", "");

                if ("blog".equals(type) || "tag_blog".equals(type)) {
                    topicList.add(BlogTopicParser.parseBlogTopic(jObj));

                } else {
                    // Default topic type
                    Topic t = TopicParser.parseTopic(context, jObj);
                    // Topics whose thumb type is 2 are left out, so the result can be shorter than
                    // the array.
                    if (t.getThumbType() != 2)
                        topicList.add(t);
                }
            }
        } catch (JSONException e) {
            topicList = null;
        }

        return topicList;

    }

    /**
     * Builds one TapatalkForum per element of "recommend_forums". Null or empty input, a missing
     * or empty array, or a non-object element all give null, never a partial list.
     */
    public static ArrayList<TapatalkForum> parseRecommendForums(JSONObject result) {
        ArrayList<TapatalkForum> forumList = null;
        if (result == null || result.length() == 0) {
            return null;
        }

        forumList = new ArrayList<TapatalkForum>();
        try {
            JSONArray json = result.getJSONArray("recommend_forums");
            if (json == null || json.length() == 0) {
                return null;
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                TapatalkForum forum = TapatalkForum.getForum(jObj);
                forumList.add(forum);
            }
        } catch (JSONException e) {
            forumList = null;
        }

        return forumList;
    }

    /**
     * Same rules as parseRecommendForums, reading the "tapatalkforums" array instead.
     */
    public static ArrayList<TapatalkForum> parseTapatalkForums(JSONObject result) {
        ArrayList<TapatalkForum> forumList = null;
        if (result == null || result.length() == 0) {
            return null;
        }

        forumList = new ArrayList<TapatalkForum>();
        try {
            JSONArray json = result.getJSONArray("tapatalkforums");
            if (json == null || json.length() == 0) {
                return null;
            }

            for (int i = 0; i < json.length(); i++) {
                JSONObject jObj = json.getJSONObject(i);
                TapatalkForum forum = TapatalkForum.getForum(jObj);
                forumList.add(forum);
            }
        } catch (JSONException e) {
            forumList = null;
        }

        return forumList;

    }

    /**
     * Reads "trend_tags" through JsonObjectReader and keeps at most the first five tags. The catch
     * covers every Exception, so a failure inside InterestTag.getTag also turns the whole result
     * into null.
     */
    public static ArrayList<InterestTag> parseInterestTags(JSONObject result) {
        ArrayList<InterestTag> tags = null;
        if (result == null || result.length() == 0) {
            return null;
        }

        tags = new ArrayList<InterestTag>();
        try {
            JsonObjectReader reader = new JsonObjectReader(result);
            JSONArray json = reader.getJsonArray("trend_tags");
            if (json == null || json.length() == 0) {
                return null;
            }
            for (int i = 0; i < json.length(); i++) {
                // With eight tags, indices 0 through 4 are kept and the loop stops when i reaches
                // 5.
                if (i == 5) {
                    break;
                }
                JSONObject jObj = json.getJSONObject(i);
                InterestTag tag = InterestTag.getTag(jObj);
                tags.add(tag);
            }
        } catch (Exception e) {
            tags = null;
        }

        return tags;
    }

    /**
     * Converts a bare array of feed entries. A null array gives null and an empty array gives an
     * empty list. Any exception, including a reply time that fails to parse, discards the whole
     * list and returns null.
     */
    public final ArrayList<Object> parseTopicArray(JSONArray topicArray) {
        ArrayList<Object> result = null;
        if (topicArray == null) {
            return null;
        }
        try {
            result = new ArrayList<Object>();
            JSONObject topicJson;
            int size = topicArray.length();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // The Topic is created before the blog check, so blog entries leave it unused.
                    Topic topic = new Topic();
                    topicJson = topicArray.getJSONObject(i);
                    // Blog entries go to the blog parser, as in parseFeedTopics.
                    if ("blog".equals(topicJson.optString("feed_type")) || "tag_blog".equals(topicJson.optString("feed_type"))) {
                        result.add(BlogTopicParser.parseBlogTopic(topicJson));
                        continue;
                    }
                    // Two patterns cover the two reply time formats: "yyyy-MM-dd HH:mm:ss" with a
                    // space, and the ISO form with a literal T between date and time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    if (topicJson.has("last_reply_time")) {
                        // Any "T" in the value picks the ISO pattern; a value without one is
                        // parsed with the space-separated pattern. A missing key leaves the reply
                        // time unset.
                        if (topicJson.optString("last_reply_time", "").contains("T")) {
                            topic.setLastReplyTime((Date) format.parseObject(topicJson.optString("last_reply_time", "")), context);
                        } else {
                            topic.setLastReplyTime(sdf.parse(topicJson.optString("last_reply_time", "")), context);
                        }
                    }
                    topic.setReplyCount(topicJson.optInt("reply_number", 0));
                    // An is_closed of 1 or higher marks the topic closed; 0, a missing key or a
                    // non-number leaves it open.
                    topic.setClosed(topicJson.optInt("is_closed", 0) > 0);
                    topic.setAuthorName(topicJson.optString("topic_author_name", ""));
                    topic.setAuthorId(topicJson.optString("topic_author_id", ""));
                    topic.setForumName(topicJson.optString("forum_name", ""));
                    topic.setIconUrl(topicJson.optString("icon_url", ""));
                    topic.setForumUrl(topicJson.optString("furl", ""));
                    topic.setTitle(topicJson.optString("topic_title", ""));
                    topic.setShortContent(topicJson.optString("short_content", ""));
                    topic.setForumId(topicJson.optString("forum_id", ""));
                    topic.setPrefix(topicJson.optString("prefix", ""));
                    // "timestamp" must be present, as a number or a string of digits. A missing
                    // key or non-digit text throws, and the whole result becomes null.
                    topic.setTimeStamp(topicJson.getInt("timestamp"));
                    // is_approved is only applied when present, so topics without it keep Topic's
                    // own default.
                    if (topicJson.has("is_approved")) {
                        topic.setApproved(topicJson.optInt("is_approved", 0) > 0);
                    }
                    topic.setId(topicJson.optString("topic_id", ""));
                    topic.setTapatalkForumName(topicJson.optString("fname", ""));
                    topic.setTapatalkForumId(topicJson.optString("fid", ""));
                    topic.setTopicImgUrl(topicJson.optString("topic_image", ""));
                    // Every topic built here starts with a view count of 0 and is flagged as a new
                    // post.
                    topic.setViewCount(0);
                    topic.setNewPost(true);
                    if (!forumLogoMode) {
                        if (StringUtil.isNotEmpty(topic.getTapatalkForumName()) && !"null".equals(topic.getTapatalkForumName())) {
                            topic.setAuthorName(topic.getTapatalkForumName());
                        }
                        // A present flogo key replaces the icon even when its value is an empty
                        // string.
                        if (topicJson.has("flogo")) {
                            topic.setIconUrl(topicJson.optString("flogo", ""));
                        }
                    }
                    result.add(topic);
                }
            }
        } catch (Exception e) {
            result = null;
        }

        return result;

    }
}
