/*
 * Checks ForumPostAction.loadPosts against the test server. A known history turns into PostInfo
 * objects, an unknown one gives null, and two concurrent calls each reach their own listener.
 */
package com.syledor.tapatalkpro.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.PostInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ForumPostActionTest extends StandInTest {

    private ArrayList<PostInfo> load(ForumPostAction action, String historyId) throws Exception {
        final Answer<ArrayList<PostInfo>> answer = new Answer<>();
        // Always asks for page 1.
        action.loadPosts(historyId, 1, new PostsLoadListener() {
            @Override
            public void onPostsLoaded(ArrayList<PostInfo> posts) {
                answer.set(posts);
            }
        });
        return await(answer);
    }

    @Test
    public void historyPostsBecomePostInfos() throws Exception {
        // ForumPostAction is given a real activity built through Robolectric.
        ForumPostAction action = new ForumPostAction(Robolectric.buildActivity(Activity.class).setup().get());

        ArrayList<PostInfo> posts = load(action, "301");

        assertEquals(3, posts.size());
        // History 999 is unknown to the server, so the listener gets null. await still returns,
        // because the answer is marked done.
        assertNull(load(action, "999"));
    }

    @Test
    public void eachCallAnswersItsOwnListener() throws Exception {
        ForumPostAction action = new ForumPostAction(Robolectric.buildActivity(Activity.class).setup().get());
        final Answer<ArrayList<PostInfo>> first = new Answer<>();
        final Answer<ArrayList<PostInfo>> second = new Answer<>();

        action.loadPosts("301", 1, new PostsLoadListener() {
            @Override
            public void onPostsLoaded(ArrayList<PostInfo> posts) {
                first.set(posts);
            }
        });
        // The second request starts before the first has answered, so both are in flight together.
        action.loadPosts("302", 1, new PostsLoadListener() {
            @Override
            public void onPostsLoaded(ArrayList<PostInfo> posts) {
                second.set(posts);
            }
        });

        assertEquals(3, await(first).size());
        // The different sizes, 3 and 1, show the answers were not swapped between listeners.
        assertEquals(1, await(second).size());
    }
}
