/*
 * Robolectric tests of PurchaseVipActivity against a web API served through the base test class,
 * which supplies the context, the server, get, waitUntil and await. Each test opens the screen
 * through openPurchaseScreen, then reads back through purchases() what the API holds for account
 * 101. The tests cover three cases: a guest reached from a VIP badge, a purchase made with the
 * button, and an owned purchase found when the screen opens.
 */
package com.syledor.tapatalkpro.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.util.b;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.home.people.PeopleAdapter;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PurchaseVipActivityTest extends StandInTest {

    /** The purchases the web API has recorded for app account 101. */
    private JSONArray purchases() {
        // Wraps checked request and JSON failures in AssertionError, so the method can sit inside
        // waitUntil lambdas.
        try {
            return get("/api/vip/purchases?au_id=101").getJSONObject("data").getJSONArray("list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private PurchaseVipActivity openPurchaseScreen(Intent intent) throws InterruptedException {
        final PurchaseVipActivity activity = Robolectric.buildActivity(PurchaseVipActivity.class, intent).setup().get();
        // Every test waits here so that whatever enables the upgrade button has finished before
        // the button is tapped.
        waitUntil(() -> activity.findViewById(R.id.vip_upgrade_button).isEnabled());
        return activity;
    }

    @Test
    public void aGuestOpensTheScreenFromAVipBadgeIsAskedToSignInAndThenBuysInVainAsTheStoreIsUnpaid() throws Exception {
        // An au_id of "0" keeps the app account signed out for the first half of this test.
        AppPrefs.getPrefs(context).edit().putString("au_id", "0").commit();
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("url", server.baseUrl() + "/forum/12"));
        final Answer<ForumStatus> answer = new Answer<>();
        // onConnectResult answers null and onForumStatusLoaded answers the status; await below
        // blocks until one of them has answered.
        new ForumConnector(Robolectric.buildActivity(Activity.class).setup().get(), forum).connect(true, new ForumStatusCallback() {
            @Override
            public void onConnectResult(boolean success, String message) {
                answer.set(null);
            }

            @Override
            public void onForumStatusLoaded(ForumStatus status) {
                answer.set(status);
            }
        });
        Intent people = new Intent(context, ForumMenuActivity.class).putExtra("forumstatus", await(answer)).putExtra("page_type", 666);
        ForumMenuActivity menu = Robolectric.buildActivity(ForumMenuActivity.class, people).setup().get();
        final ListView list = (ListView) menu.findViewById(R.id.lv_listview);
        // The badge is read from the list's first row, so the top members and the adapter must
        // both be ready before getView is called.
        waitUntil(() -> PeopleAdapter.topMembers.size() > 1 && list.getAdapter() != null);

        // ann_golf, the second top member, has a VIP app account: the first tap on the badge binds it, the second opens.
        assertEquals("ann_golf", PeopleAdapter.topMembers.get(1).getForumUsername());
        View badge = list.getAdapter().getView(0, null, list).findViewById(R.id.vip2);
        badge.performClick();
        badge.performClick();
        // The second badge click must have started PurchaseVipActivity, and that intent is reused
        // to open the screen.
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), started.getComponent().getClassName());
        PurchaseVipActivity activity = openPurchaseScreen(started);
        assertEquals("UPGRADE TO VIP", activity.getSupportActionBar().getTitle());

        // While signed out, the button shows the sign tip, and accepting that leads to the login
        // prompt.
        activity.findViewById(R.id.vip_upgrade_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.vip_sign_tip), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.login_to_chat), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        AppPrefs.getPrefs(context).edit().putString("au_id", "101").putString("au_username", "ann").commit();
        // Counting dialogs after signing in as 101 lets the test show that the second attempt
        // opens no new one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.vip_upgrade_button).performClick();
        // Fifty looper turns 10 ms apart give background work about half a second to post to the
        // main thread.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // No purchase was arranged through b in this test, so the API must still hold nothing for
        // 101.
        assertEquals(0, purchases().length());
    }

    @Test
    public void aPurchaseTheStoreReportsIsHandedToTheWebApiForTheSignedInAccount() throws Exception {
        AppPrefs.getPrefs(context).edit().putString("au_username", "ann").commit();
        // The token set here is the one the API must report after the button is pressed.
        b.setPurchase("vip_99cents_per_month", "purchase-token-1");
        PurchaseVipActivity activity = openPurchaseScreen(new Intent(context, PurchaseVipActivity.class));

        activity.findViewById(R.id.vip_upgrade_button).performClick();
        waitUntil(() -> purchases().length() > 0);
        assertEquals("purchase-token-1", purchases().getJSONObject(0).getString("token"));
        // Idling after the record arrives lets any dialog posted on completion appear, and none is
        // expected.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void anUnconsumedPurchaseTheStoreStillOwnsIsHandedToTheWebApiWhenTheScreenOpens() throws Exception {
        AppPrefs.getPrefs(context).edit().putString("au_username", "ann").commit();
        // No button click follows, so opening the screen alone must forward this owned purchase
        // with purchase-token-2.
        b.setOwnedPurchase("vip_99cents_per_month", "ann-101", "purchase-token-2");
        openPurchaseScreen(new Intent(context, PurchaseVipActivity.class));

        waitUntil(() -> purchases().length() > 0);
        assertEquals("purchase-token-2", purchases().getJSONObject(0).getString("token"));
    }
}
