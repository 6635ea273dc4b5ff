package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.directory.notification.NotificationFragment;
import com.syledor.tapatalkpro.directory.notification.NotificationFragment2;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification tab of the launcher: the message list and the "you" list against the stand-ins.
 */
public class NotificationTabTest extends StandInTest {
    private AccountEntryActivity activity;

    @Before
    public void resetChat() {
        ChatManager.getInstance(context).reset();
    }

    /** Starts the launcher as the viewer and goes to the notification tab. */
    private void open(String auId, Intent intent) {
        AppPrefs.getPrefs(context).edit().putString("au_id", auId).commit();
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        activity.findViewById(R.id.account_tab_notifications).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ListView list(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.notification_list);
            }
        }
        return null;
    }

    /** The rows of the list as shown: "author: text", and " *" with a badge. */
    private List<String> rows(Class<? extends Fragment> type) {
        ListView list = list(type);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NotificationData) {
                View row = adapter.getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.notification_author)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.notification_content)).getText()
                        + (row.findViewById(R.id.notification_new).getVisibility() == View.VISIBLE ? " *" : ""));
            }
        }
        return rows;
    }

    private String emptyText(Class<? extends Fragment> type) {
        View empty = (View) list(type).getParent().getParent();
        return empty.findViewById(R.id.notification_empty).getVisibility() == View.VISIBLE
                ? ((TextView) empty.findViewById(R.id.notification_empty_text)).getText().toString() : null;
    }

    @Test
    public void youListShowsTheReminderAndTheFirstPageThenMoreByKeyAndTheConfirmEmailDialog() throws Exception {
        AppPrefs.getPrefs(context).edit().putInt(AppPrefs.EDIT_PROFILE_TIME, (int) (System.currentTimeMillis() / 1000) - 4 * 86400)
                .putString("tapatalk_gender", "f").commit();
        open("101", new Intent().putExtra("show_confirm_email_dialog", true));
        assertEquals(activity.getString(R.string.confirm_email_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> rows(NotificationFragment2.class).size() > 1);
        List<String> rows = rows(NotificationFragment2.class);
        assertEquals(21, rows.size());
        assertEquals(": " + activity.getString(R.string.notification_edit_profile), rows.get(0));
        assertEquals("bobby: bobby liked your post in Best driver for slow swings? *", rows.get(1));
        assertEquals("walker: walker quoted you in Birdies at dawn", rows.get(20));

        ListView list = list(NotificationFragment2.class);
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> rows(NotificationFragment2.class).size() == 24);
        assertEquals("bobby: bobby followed your blog", rows(NotificationFragment2.class).get(23));
    }

    @Test
    public void anAccountWithNothingShowsBothEmptyTexts() throws Exception {
        open("104", new Intent());
        waitUntil(() -> emptyText(NotificationFragment.class) != null);
        assertEquals(activity.getString(R.string.notificationtab_nomessage), emptyText(NotificationFragment.class));

        ((ViewPager) activity.findViewById(R.id.account_entry_notifications)).setCurrentItem(1);
        waitUntil(() -> emptyText(NotificationFragment2.class) != null);
        assertEquals(activity.getString(R.string.notificationtab_noyou), emptyText(NotificationFragment2.class));
    }
}
