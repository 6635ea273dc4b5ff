/*
 * Checks TopicFeedAction against the test server. loadTopicsPage splits a feed page into forums,
 * topics, blogs, tags and an unread count; parseInterestTags caps the trend tags; loadFeed turns a
 * topic array into Topics labelled by forum or by author. Each helper records one listener call
 * and waits for it through await.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TopicFeedActionTest extends StandInTest {

    /** What one onFeedLoaded call handed over. */
    static final class Feed {
        ArrayList<TapatalkForum> recommendForums;
        ArrayList<TapatalkForum> forums;
        ArrayList<Object> topics;
        ArrayList<InterestTag> tags;
        int unread;
        boolean rebuild;
    }

    private Feed loadPage(String url, int page) throws Exception {
        final Answer<Feed> answer = new Answer<>();
        // The false argument is the forum-logo mode, which loadFeed below tests both ways.
        new TopicFeedAction(context, false).loadTopicsPage(url, page, new TopicsLoadListener() {
            @Override
            public void onFeedLoaded(ArrayList<TapatalkForum> recommendForums, ArrayList<TapatalkForum> tapatalkForums,
                                     ArrayList<Object> topics, ArrayList<InterestTag> interestTags, int unreadCount,
                                     boolean rebuildFeed) {
                Feed feed = new Feed();
                feed.recommendForums = recommendForums;
                feed.forums = tapatalkForums;
                feed.topics = topics;
                feed.tags = interestTags;
                feed.unread = unreadCount;
                feed.rebuild = rebuildFeed;
                answer.set(feed);
            }
        });
        return await(answer);
    }

    private static List<Integer> ids(List<TapatalkForum> forums) {
        List<Integer> ids = new ArrayList<>();
        for (TapatalkForum forum : forums) {
            ids.add(forum.getId());
        }
        return ids;
    }

    @Test
    public void feedPageBecomesForumsTopicsBlogsAndTags() throws Exception {
        // Written out by hand; it equals what ChatUrls.buildFeedUrl gives for viewer 101.
        Feed feed = loadPage(server.baseUrl() + "/api/feed?au_id=101", 1);

        // Forum 34 comes back as recommended, and 12 and 56, in that order, as the viewer's
        // forums.
        assertEquals("[34]", ids(feed.recommendForums).toString());
        assertEquals("[12, 56]", ids(feed.forums).toString());
        assertEquals(3, feed.tags.size());
        assertEquals(2, feed.unread);
        assertFalse(feed.rebuild);
        // Nine entries of forums 12 and 56; the one with thumb type 2 is left out.
        assertEquals(8, feed.topics.size());
        int blogs = 0;
        for (Object item : feed.topics) {
            // Items are either BlogListItem or Topic; the cast in the else branch fails the test
            // on any other type.
            if (item instanceof BlogListItem) {
                blogs++;
            } else {
                assertTrue(((Topic) item).getThumbType() != 2);
            }
        }
        assertEquals(2, blogs);
        // Index 3 of 8 is a blog, so blogs sit among the topics in feed order instead of being
        // gathered at the end.
        assertEquals("Packing clubs for a flight", ((BlogListItem) feed.topics.get(3)).getBlogTitle());

        // Page 2 answers with no topics at all: null, not an empty list.
        assertNull(loadPage(server.baseUrl() + "/api/feed?au_id=101", 2).topics);
    }

    @Test
    public void failedFeedRequestReportsNothing() throws Exception {
        // The server does not serve this path, so the request fails. The listener still gets one
        // call, with every list null, no unread count and no rebuild.
        Feed feed = loadPage(server.baseUrl() + "/api/nothing?au_id=101", 1);

        assertNull(feed.recommendForums);
        assertNull(feed.forums);
        assertNull(feed.topics);
        assertNull(feed.tags);
        assertEquals(0, feed.unread);
        assertFalse(feed.rebuild);
    }

    @Test
    public void atMostFiveTrendTagsAreKept() throws Exception {
        JSONArray tags = new JSONArray();
        for (int i = 1; i <= 8; i++) {
            tags.put(new JSONObject().put("id", String.valueOf(i)).put("name", "tag" + i));
        }

        // Eight tags go in and five come out; an empty array gives null rather than an empty list.
        assertEquals(5, TopicFeedAction.parseInterestTags(new JSONObject().put("trend_tags", tags)).size());
        assertNull(TopicFeedAction.parseInterestTags(new JSONObject().put("trend_tags", new JSONArray())));
    }

    private ArrayList<Object> loadFeed(boolean forumLogoMode, String url) throws Exception {
        final Answer<ArrayList<Object>> answer = new Answer<>();
        // forumLogoMode is the only input that changes how loadFeed labels each topic.
        new TopicFeedAction(context, forumLogoMode).loadFeed(url, new TopicArrayListener() {
            @Override
            public void onTopicsLoaded(ArrayList<Object> topics) {
                answer.set(topics);
            }
        });
        return await(answer);
    }

    @Test
    public void topicArrayShowsTheForumInPlaceOfTheAuthor() throws Exception {
        ArrayList<Object> topics = loadFeed(false, server.baseUrl() + "/api/feed/topics?au_id=101");

        assertEquals(12, topics.size());
        Topic first = (Topic) topics.get(0);
        // With forumLogoMode false, the topic carries its forum's name and logo in place of the
        // author's.
        assertEquals("Fairway Talk", first.getAuthorName());
        assertEquals(server.baseUrl() + "/img/forum12.png", first.getIconUrl());

        Topic own = (Topic) loadFeed(true, server.baseUrl() + "/api/feed/topics?au_id=101").get(0);
        // With forumLogoMode true, the same first topic keeps its own author name.
        assertEquals("ann_golf", own.getAuthorName());
        // A failed request reaches the listener as null.
        assertNull(loadFeed(false, server.baseUrl() + "/api/nothing"));
    }
}
