package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Links in a forum's text (shown in its SlidingMenuActivity), resolved through the stand-in's web API.
 */
public class MyClickSpanTest extends StandInTest {
    private SlidingMenuActivity activity;

    /** The home of forum 12, whose text holds the links. */
    @Before
    public void openForum() throws Exception {
        TapatalkForum forum = TapatalkForum.getForum(get("/api/forum/fetch?au_id=101&fid=12")
                .getJSONObject("data").getJSONArray("forums").getJSONObject(0));
        activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                new Intent(context, SlidingMenuActivity.class).putExtra("tapatalkforum", forum)).setup().get();
    }

    private Intent click(String link) throws Exception {
        new MyClickSpan(link, activity, "http://www.fairwaytalk.example.com/", 0).onClick(null);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aLinkWithoutAHostIsAPathOfTheForumItIsIn() throws Exception {
        assertEquals(12, ((TapatalkForum) click("/t/67").getSerializableExtra("tapatalkforum")).getId().intValue());
    }
}
