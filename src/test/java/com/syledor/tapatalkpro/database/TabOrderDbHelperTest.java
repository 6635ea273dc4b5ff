/*
 * Checks TabOrderDbHelper through its singleton on the Robolectric application. A forum with no
 * saved tabs loads an empty list, and another forum's tabs don't leak into it. A later save for
 * the same forum replaces the earlier one instead of adding to it. A save made after an empty one
 * is kept.
 */
package com.syledor.tapatalkpro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabOrderDbHelperTest {

    @Test
    public void aForumsTabOrderIsSavedAndLoadedBack() {
        TabOrderDbHelper db = TabOrderDbHelper.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.loadTabOrder("12").isEmpty());

        db.saveTabOrder("12", new ArrayList<>(Arrays.asList(new CustomizationTabBean(1, "Timeline", true),
                new CustomizationTabBean(2, "Unread", false))));
        // The second save reverses the order and flips the flag; two rows with tab 2 first show
        // that it replaced the first save.
        db.saveTabOrder("12", new ArrayList<>(Arrays.asList(new CustomizationTabBean(2, "Unread", true),
                new CustomizationTabBean(1, "Timeline", true))));

        // Read through a fresh getInstance call, so the order comes from what was stored.
        ArrayList<CustomizationTabBean> tabs = TabOrderDbHelper.getInstance(RuntimeEnvironment.getApplication()).loadTabOrder("12");
        assertEquals(2, tabs.size());
        assertEquals(2, tabs.get(0).getTabId());
        assertTrue(db.loadTabOrder("34").isEmpty());
    }

    @Test
    public void aTabOrderSavedOverAnEmptyOneIsStored() {
        TabOrderDbHelper db = TabOrderDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // An empty order is saved first; the one-tab save after it must still be stored.
        db.saveTabOrder("12", new ArrayList<CustomizationTabBean>());

        db.saveTabOrder("12", new ArrayList<>(Arrays.asList(new CustomizationTabBean(2, "Unread", true))));

        assertEquals(1, db.loadTabOrder("12").size());
    }
}
