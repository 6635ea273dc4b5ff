/*
 * Exercises PushDbHelper's save, find and delete on the Robolectric application's database with
 * three records: two of type sub in fid 12 and one of type pm in fid 34. It checks that saving a
 * record whose type, fid and pid are already stored updates that row instead of adding one. It
 * also checks that a delete given a sub record with an empty pid still empties fid 12 and leaves
 * the pm record.
 */
package com.syledor.tapatalkpro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syledor.tapatalkpro.bean.PushDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushDbHelperTest {

    /**
     * Builds a bean with the given fields; the contents are copied into a mutable ArrayList.
     */
    private static PushDataBean record(String type, String fid, String pid, int count, String... contents) {
        PushDataBean bean = new PushDataBean();
        bean.setType(type);
        bean.setFid(fid);
        bean.setPid(pid);
        bean.setCount(count);
        bean.setPushContents(new ArrayList<>(Arrays.asList(contents)));
        return bean;
    }

    @Test
    public void recordsAreSavedFoundUpdatedAndDeleted() {
        PushDbHelper db = new PushDbHelper(RuntimeEnvironment.getApplication());
        db.save(record("sub", "12", "345", 1, "a reply"));
        db.save(record("sub", "12", "350", 2));
        // The pm record has an empty pid and is found by type and fid alone.
        db.save(record("pm", "34", "", 1));

        PushDataBean found = db.findByTypeFidPid("sub", "12", "345");
        assertEquals(1, found.getCount());
        assertEquals(Arrays.asList("a reply"), found.getPushContents());
        assertEquals("350", db.findByTypeFidPid("sub", "12", "350").getPid());
        assertEquals("pm", db.findByTypeAndFid("pm", "34").getType());
        assertEquals(2, db.findAllByFid("12").size());
        assertEquals(2, db.findAllByType("sub").size());

        found.setCount(5);
        // The found bean, now with count 5, is saved back; this must update pid 345 in place.
        db.save(found);
        // A new record for the same type, fid and pid replaces the stored one.
        db.save(record("sub", "12", "350", 7));
        assertEquals(5, db.findByTypeFidPid("sub", "12", "345").getCount());
        assertEquals(7, db.findByTypeFidPid("sub", "12", "350").getCount());
        // Still two sub records, so neither save added a row.
        assertEquals(2, db.findAllByType("sub").size());

        db.delete(db.findByTypeFidPid("sub", "12", "345"));
        assertNull(db.findByTypeFidPid("sub", "12", "345"));
        // Only pid 350 is left in fid 12, and this delete by type and fid with an empty pid must
        // remove it.
        db.delete(record("sub", "12", "", 0));
        assertEquals(0, db.findAllByFid("12").size());
        assertEquals(1, db.findAllByType("pm").size());
    }
}
