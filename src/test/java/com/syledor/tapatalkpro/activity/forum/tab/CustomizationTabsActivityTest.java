/*
 * Robolectric tests for the tab customization screen. The first drives the real activity: it
 * switches one tab off, drags another to the top and confirms, then checks that the new order and
 * visibility reach TabOrderDbHelper, CustomizationTabManager, AppPrefs and a broadcast. The second
 * uses HomeMoreTabAdapter on its own. It rebinds one recycled row to a different tab and checks
 * that the row's switch does not write back into the tab it showed before.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.database.TabOrderDbHelper;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {

    /**
     * Keeps only CustomizationTabBean entries, in order, so the tip and OK rows mixed into the
     * adapter's items drop out; a list with no tabs gives an empty result.
     */
    private static List<Integer> ids(List<?> items) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof CustomizationTabBean) {
                ids.add(((CustomizationTabBean) item).getTabId());
            }
        }
        return ids;
    }

    @Test
    public void tabsReorderedAndSwitchedOffAreSavedOnAgree() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ForumStatus status = new ForumStatus();
        status.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("url", "http://localhost:8480/forum/12"));
        Intent intent = new Intent(home, CustomizationTabsActivity.class).putExtra("forumstatus", status)
                .putExtra("customtablist", new CustomizationTabManager(home, status).getTabs());
        CustomizationTabsActivity activity = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.customizationtabs_list);
        // The RecyclerView holds a wrapping adapter, so the tab adapter is unwrapped to read its
        // items and call onMoveItem directly.
        HomeMoreTabAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), HomeMoreTabAdapter.class);

        // The tip, a row per tab but More (9001), and the OK row.
        assertEquals(Arrays.asList(1016, 1013, 1014, 1019, 7003, 2002), ids(adapter.getItems()));
        // Eight rows are the tip, the six tabs and the OK row.
        assertEquals(8, list.getAdapter().getItemCount());
        // Lookup by item id 1013 works because RecyclerView only supports it when the adapter uses
        // stable ids, here the tab ids.
        CustomizationTabViewHolder unread = (CustomizationTabViewHolder) list.findViewHolderForItemId(1013);
        assertEquals("UNREAD", unread.nameText.getText().toString());
        assertEquals(View.VISIBLE, unread.moveIcon.getVisibility());

        unread.visibilitySwitch.performClick();
        // Position 0 is the tip row, so position 6 is tab 2002 and position 1 is the first tab
        // slot; 2002 moves ahead of 1016.
        adapter.onMoveItem(6, 1);
        // Scrolling and idling the looper lays out the OK row at position 7, so
        // findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(7);
        ShadowLooper.idleMainLooper();
        ((OkButtonViewHolder) list.findViewHolderForAdapterPosition(7)).okButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The order is stored per forum, keyed by the id 12 given to the forum above.
        ArrayList<CustomizationTabBean> saved = TabOrderDbHelper.getInstance(activity).loadTabOrder("12");
        assertEquals(Arrays.asList(2002, 1016, 1013, 1014, 1019, 7003), ids(saved));
        // Index 2 is 1013, switched off above; index 1 is 1016, left on.
        assertFalse(saved.get(2).isShowByLocal());
        assertTrue(saved.get(1).isShowByLocal());
        assertEquals(ids(saved), ids(new CustomizationTabManager(home, status).getTabs()));
        // Six tabs with one hidden leave a count of 5.
        assertEquals(5, new CustomizationTabManager(home, status).getTabCount());
        assertFalse(AppPrefs.getPreferences(activity).getBoolean("isshow_home_moretab12", true));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("com.syledor.tapatalkpro.actionupdate_hometab", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aRowBoundToAnotherTabLeavesTheSwitchOfItsFormerTab() throws Exception {
        HomeMoreTabAdapter adapter = new HomeMoreTabAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        CustomizationTabBean timeline = new CustomizationTabBean(1016, "Timeline", true);
        CustomizationTabBean unread = new CustomizationTabBean(1013, "Unread", false);
        adapter.addTabs(new ArrayList<>(Arrays.asList(timeline, unread)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                HomeMoreTabAdapter.TYPE_TAB);

        // Binding position 1 and then position 0 reuses one holder, first for unread and then for
        // timeline.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);

        // If rebinding checked the switch while its listener still pointed at unread, unread would
        // flip to true here.
        assertFalse(unread.isShowByLocal());
        assertTrue(timeline.isShowByLocal());
    }
}
