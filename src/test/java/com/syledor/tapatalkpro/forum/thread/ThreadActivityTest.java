/*
 * Opens topics the way a user does: from a launcher feed card into ThreadActivity, then waits for
 * the post views. piece, text and author read a post's content children by index, where 0 is the
 * text and later indices hold the pictures, links, video and member views each test names. next
 * polls for the next started intent, tapLink fires a ClickableSpan found by its text, and compose
 * runs CreateTopicActivity and hands its result back to the thread. The tests cover post order,
 * link routing, pictures and videos, manual image loading, font scaling, and replying and editing.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.imagedownload.TapatalkCustomImageView;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A topic's thread, opened from its card in the launcher's feed as the user opens it, against the stand-in. The
 * viewer is app account 101.
 */
public class ThreadActivityTest extends StandInTest {
    private ThreadActivity activity;
    /**
     * The thread_posts container, with one child view per post.
     */
    private ViewGroup posts;
    /** The feed card the thread was opened from. */
    private View card;

    /** Taps the topic's feed card, starts the screen that opens and waits for the posts; returns its intent. */
    private Intent open(String title) throws Exception {
        // The card is tapped in the real launcher feed, so the intent under test is the one the
        // card builds.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.account_entry_feedlist);
        FeedListAdapter adapter = (FeedListAdapter) list.getAdapter();
        // A one-slot array, so the lambda can write the position it finds.
        int[] position = {-1};
        waitUntil(() -> {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object item = adapter.getItems().get(i);
                // Keeps the last matching topic; the position stays -1 until a topic with that
                // title reaches the adapter.
                position[0] = item instanceof Topic && title.equals(((Topic) item).getTitle()) ? i : position[0];
            }
            return position[0] >= 0;
        });
        // Scrolling and then idling lays out the card; findViewByPosition returns null for rows
        // that are not laid out.
        list.scrollToPosition(position[0]);
        ShadowLooper.idleMainLooper();
        card = list.getLayoutManager().findViewByPosition(position[0]);
        card.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The card's intent is used unchanged, so the thread opens exactly as the card asked.
        open(intent);
        return intent;
    }

    private void open(Intent intent) throws Exception {
        // visible() attaches the window, so the views are laid out and get real sizes.
        activity = Robolectric.buildActivity(ThreadActivity.class, intent).setup().visible().get();
        posts = (ViewGroup) activity.findViewById(R.id.thread_posts);
        // Posts load after the activity starts, so the test waits for the first post view.
        waitUntil(() -> posts.getChildCount() > 0);
    }

    /** The piece at index of the post's text and pictures. */
    private View piece(int post, int index) {
        return ((ViewGroup) posts.getChildAt(post).findViewById(R.id.post_content)).getChildAt(index);
    }

    private String text(int post) {
        return ((TextView) piece(post, 0)).getText().toString();
    }

    private String author(int post) {
        return ((TextView) posts.getChildAt(post).findViewById(R.id.post_author)).getText().toString();
    }

    private static Intent next(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent the moment one appears, because
        // getNextStartedActivity hands out each started intent only once.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void thePostsOfATopicShowInOrderAndAnUnknownTopicShowsTheForumsError() throws Exception {
        open("Course review: Pine Hollow");
        assertEquals(2, posts.getChildCount());
        assertEquals("ann_golf", author(0));
        assertEquals("Fast greens, narrow fairways, good cafe.", text(0));
        assertEquals("bobby", author(1));
        assertEquals("The cafe does a fine bacon roll.", text(1));

        // The link to topic 999 opens a thread the server does not know; the test only waits for
        // the forum's error toast.
        Robolectric.buildActivity(ThreadActivity.class, tapLink((TextView) piece(0, 6), "http://www.fairwaytalk.example.com/showthread.php?tid=999")).setup();
        waitUntil(() -> "No such topic".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the link of the post's text that starts with the text. */
    private Intent tapLink(TextView view, String start) throws Exception {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // startsWith with an offset compares the text from where the span starts, so the first
            // span whose text begins with the prefix is the one clicked.
            if (text.toString().startsWith(start, text.getSpanStart(span))) {
                span.onClick(view);
                // The span's click starts its activity from the view's context, which is cast to
                // Activity to read what was started.
                return next((Activity) view.getContext());
            }
        }
        throw new AssertionError("no link " + start);
    }

    @Test
    public void aLinkOpensTheTopicSubForumOrMemberItNamesAndAnotherSiteTheBrowser() throws Exception {
        open("Course review: Pine Hollow");
        TextView links = (TextView) piece(0, 6);

        Intent thread = tapLink(links, "http://www.fairwaytalk.example.com/showthread.php?tid=70");
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        ThreadActivity other = Robolectric.buildActivity(ThreadActivity.class, thread).setup().get();
        // The title is set once the topic has loaded, so it is polled.
        waitUntil(() -> "Putting drills that work".equals(String.valueOf(other.getTitle())));

        Intent profile = tapLink(links, "http://www.fairwaytalk.example.com/member.php");
        assertEquals(PublicProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("walker", profile.getStringExtra("intent_data_targetname"));
        Intent subforum = tapLink(links, "http://www.fairwaytalk.example.com/forumdisplay.php");
        assertEquals(SlidingMenuActivity.class.getName(), subforum.getComponent().getClassName());
        SlidingMenuActivity forum = Robolectric.buildActivity(SlidingMenuActivity.class, subforum).setup().get();
        // The subforum screen's result fragment and its single topic both arrive asynchronously,
        // so each is awaited in turn.
        waitUntil(() -> forum.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag") != null);
        ListView drivers = (ListView) forum.getSupportFragmentManager().findFragmentByTag("feed_forum_stack_tag").getView()
                .findViewById(R.id.forum_search_list);
        waitUntil(() -> drivers.getCount() == 1);
        assertEquals("Best driver for slow swings?", ((Topic) drivers.getItemAtPosition(0)).getTitle());
        Intent otherForum = tapLink(links, "http://www.greenthumbs.example.org/");
        // A link to another site that is known as forum 34 opens that forum inside the app; the
        // shop link further down goes to the browser.
        assertEquals(34, ((TapatalkForum) otherForum.getSerializableExtra("tapatalkforum")).getId().intValue());
        Intent browser = tapLink(links, "https://shop.example.com/grips");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example.com/grips", browser.getDataString());
    }

    private static boolean shows(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aPostsPicturesLoadSizedToTheScreenOrShowBrokenAfterOneRetryAndATapOpensTheGalleryTheLinkOrTheVideo() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Every request under /missing/ is counted and answered with nothing, so those pictures
        // can only fail.
        server.handle("/missing/", (q, ex) -> {
            tries.incrementAndGet();
            return null;
        });
        open("Course review: Pine Hollow");
        TapatalkCustomImageView picture = (TapatalkCustomImageView) piece(0, 1);
        View missing = piece(0, 2);
        View linked = piece(0, 3);
        View video = piece(0, 4);
        waitUntil(() -> picture.imageView.getDrawable() != null && !shows(picture, R.id.progressbar) && !shows(linked, R.id.progressbar));
        // The second child of the progress bar shows the percentage, which must read 100% once the
        // picture has loaded.
        assertEquals("100%", ((TextView) ((ViewGroup) picture.findViewById(R.id.progressbar)).getChildAt(1)).getText().toString());
        assertEquals(64, picture.imageView.getWidth());
        waitUntil(() -> shows(missing, R.id.iv_broken) && shows(video, R.id.iv_broken));
        assertEquals(4, tries.get()); // two tries, each asking twice: for the loader's disk cache, then to decode

        picture.performClick();
        Intent gallery = next(activity);
        assertEquals(SyledorGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets five picture URLs, with this picture first and opened at position 0.
        assertEquals(5, gallery.getStringArrayListExtra("data").size());
        assertEquals(picture.imageUrl, gallery.getStringArrayListExtra("data").get(0));
        assertEquals(0, gallery.getIntExtra("position", -1));
        assertEquals("ann_golf", gallery.getStringExtra("auther_name"));

        linked.performClick();
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button of the linked picture's dialog opens the gallery at position 2,
        // after the picture and the missing one.
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, next(activity).getIntExtra("position", -1));
        linked.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent link = next(activity);
        assertEquals("http://www.fairwaytalk.example.com/showthread.php?tid=70", link.getDataString());
        assertTrue(link.getBooleanExtra("isfromourapp", false));
        View member = piece(0, 5);
        // The member picture's click is only tried once its progress bar has gone.
        waitUntil(() -> !shows(member, R.id.progressbar));
        member.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("walker", next(activity).getStringExtra("intent_data_targetname"));

        video.performClick();
        Intent player = next(activity);
        assertEquals(YoutubeFullscreenActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("pine7", player.getStringExtra("youtube_url"));
        ViewGroup shown = (ViewGroup) Robolectric.buildActivity(YoutubeFullscreenActivity.class, player).setup().get()
                .findViewById(android.R.id.content);
        // The fullscreen screen shows the video id and its watch link on two lines.
        assertEquals("pine7\nhttp://www.youtube.com/watch?v=pine7", ((TextView) shown.getChildAt(0)).getText().toString());
        View vimeo = piece(1, 1);
        View dailymotion = piece(1, 2);
        // Vimeo and Dailymotion videos are only clicked once their play icons show.
        waitUntil(() -> shows(vimeo, R.id.play_video_icon) && shows(dailymotion, R.id.play_video_icon));
        vimeo.performClick();
        assertEquals("http://vimeo.com/pine9", next(activity).getDataString());
        dailymotion.performClick();
        // The Dailymotion link is expected under the server's /img/ path.
        assertEquals(server.baseUrl() + "/img/dailymotion.com/video/x7pine", next(activity).getDataString());
    }

    @Test
    public void withAutoLoadOffAPictureWaitsForATap() throws Exception {
        // Both auto-load preferences are off, so the picture shows its tap-to-load icon and no
        // progress bar until that icon is clicked.
        AppPrefs.getPrefs(context).edit().putBoolean("auto_load_images", false).putBoolean("wifi_auto_load_images", false).commit();
        open("Course review: Pine Hollow");
        TapatalkCustomImageView picture = (TapatalkCustomImageView) piece(0, 1);
        assertTrue(shows(picture, R.id.iv_click_down));
        assertFalse(shows(picture, R.id.progressbar));

        picture.findViewById(R.id.iv_click_down).performClick();
        waitUntil(() -> picture.imageView.getDrawable() != null && !shows(picture, R.id.iv_click_down));
    }

    @Test
    public void theFontSettingsMakePostTextAndCardTextLargerOrSmallerByTheirOffset() throws Exception {
        // scaledDensity converts sp to pixels, and each size check allows half a pixel of
        // difference.
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        // Post text reads 18 sp at offset 1 and 14 sp at offset -1, so each step moves it 2 sp
        // around 16. The card offset of -1 gives 12 sp.
        AppPrefs.getPrefs(context).edit().putString("view_font_scale", "1").putString("card_font_scale", "-1").commit();
        Intent thread = open("Course review: Pine Hollow");
        assertEquals(18 * sp, ((TextView) piece(0, 0)).getTextSize(), 0.5f);
        assertEquals(12 * sp, ((TextView) card.findViewById(R.id.content)).getTextSize(), 0.5f);

        AppPrefs.getPrefs(context).edit().putString("view_font_scale", "-1").commit();
        // Reopened with the same intent after the preference changed, so only the post text size
        // is checked again.
        open(thread);
        assertEquals(14 * sp, ((TextView) piece(0, 0)).getTextSize(), 0.5f);
    }

    /** Writes the body in the composer and sends it. */
    private static void send(CreateTopicActivity composer, String body) {
        ((EditText) composer.findViewById(R.id.compose_body)).setText(body);
        // Menu item 1, followed by the positive button of the dialog it raises.
        shadowOf(composer).clickMenuItem(1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sends the body from the composer the thread opened and hands its result back to the thread. */
    private void compose(Intent intent, String body) throws Exception {
        CreateTopicActivity composer = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        // The composer is ready either when the intent has a topicid or, when editing, once the
        // post's body has loaded into it.
        waitUntil(() -> intent.hasExtra("topicid") || ((EditText) composer.findViewById(R.id.compose_body)).length() > 0);
        send(composer, body);
        waitUntil(composer::isFinishing);
        // Activities built separately don't pass results to each other, so the composer's result
        // is handed to the thread by hand.
        shadowOf(activity).receiveResult(intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
    }

    @Test
    public void aReplyAndAnEditOfOnesOwnPostAreSentAndTheListReloadsWithThem() throws Exception {
        // Saving the account makes the viewer the author of the first post, so only that post
        // shows an edit button.
        ForumAccountHelper.saveAccount(context, 12, "ann_golf", "secret");
        open("Course review: Pine Hollow");
        assertTrue(shows(posts.getChildAt(0), R.id.post_edit));
        assertFalse(shows(posts.getChildAt(1), R.id.post_edit));

        shadowOf(activity).clickMenuItem(1);
        Intent reply = next(activity);
        CreateTopicActivity empty = Robolectric.buildActivity(CreateTopicActivity.class, reply).setup().get();
        // A blank body: the progress dialog closes and the composer stays open, so nothing was
        // sent.
        send(empty, " ");
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertFalse(empty.isFinishing());

        compose(reply, "Their scones are good too.");
        // The list reloads to include the reply as a third post.
        waitUntil(() -> posts.getChildCount() == 3);
        assertEquals("Their scones are good too.", text(2));
        assertEquals("ann_golf", author(2));

        posts.getChildAt(0).findViewById(R.id.post_edit).performClick();
        // The edit button of the viewer's own post starts a composer, and compose runs it with the
        // new body.
        compose(next(activity), "Fast greens and a good cafe.");
        waitUntil(() -> text(0).equals("Fast greens and a good cafe."));
    }
}
