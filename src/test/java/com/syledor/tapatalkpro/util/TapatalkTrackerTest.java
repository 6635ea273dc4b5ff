/*
 * Checks under Robolectric that each TapatalkTracker call, whether aimed at Flurry alone or at all
 * trackers, writes one event message under the log tag FlurryAgent, in the order of the calls.
 */
package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapatalkTrackerTest {

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            // Messages starting with "init " are skipped, so the event count below holds however
            // many such lines the tracker writes.
            if (!item.msg.startsWith("init ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    @Test
    public void eachCallLogsItsEventForFlurryAndAll() {
        TapatalkTracker.getInstance();
        TapatalkTracker.trackPage("Forum Home View", TapatalkTracker.TrackerType.Flurry);
        TapatalkTracker.trackFeedCard("Blog", 3, 1, "Feed", TapatalkTracker.TrackerType.ALL);
        TapatalkTracker.trackGlobalFollow("Feed", "Forum", TapatalkTracker.TrackerType.Flurry);

        List<String> events = events();
        // The exact count of three, with each message matched by its prefix, means the ALL call in
        // the middle logs once under this tag, not twice.
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("Forum Home View"));
        assertTrue(events.get(1).startsWith("Feed_Activity View: Card"));
        assertTrue(events.get(2).startsWith("Global_Follow"));
    }
}
