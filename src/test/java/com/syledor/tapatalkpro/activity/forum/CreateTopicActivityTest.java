/*
 * Drives CreateTopicActivity under Robolectric against the HTTP server supplied by StandInTest,
 * covering new topics, replies, edits, image uploads, the forum picker and drafts. signIn runs
 * before every test: it saves credentials for forum 12, connects through ForumConnector and keeps
 * the loaded ForumStatus, which every intent then carries as the "forumStatus" extra. Each test
 * opens the activity with open, acts on its fields and views through helpers such as typeBody,
 * send, upload and pickInForumDialog, and then checks toasts, the activity result and the forum's
 * own JSON answers fetched with answer. The dialog helpers read ShadowAlertDialog's latest dialog,
 * so they must run right after the action that shows it.
 */
package com.syledor.tapatalkpro.activity.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.account.ForumAccountHelper;
import com.syledor.tapatalkpro.action.ForumConnector;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.TopicDraft;
import com.tapatalk.golfwrxcomforums.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The composer as ForumHomeFragment opens it, signed in to forum 12 as ann_golf, against the stand-in.
 */
public class CreateTopicActivityTest extends StandInTest {
    /**
     * Set by signIn before each test, this is the logged-in state passed as "forumStatus" and the
     * source of every method URL that answer fetches.
     */
    private ForumStatus status;
    /**
     * Assigned by open; all helpers act on whichever activity was opened last.
     */
    private CreateTopicActivity activity;

    @Before
    public void signIn() throws Exception {
        // The forum URL is built from server.baseUrl(), so the connector talks to the running
        // server on its actual port.
        TapatalkForum forum = TapatalkForum.getForum(new JSONObject().put("id", 12).put("url", server.baseUrl() + "/forum/12"));
        // The account has to be saved before connect runs; the isLogin assertion below depends on
        // it.
        ForumAccountHelper.saveAccount(context, 12, "ann_golf", "secret");
        // Both callbacks complete this one answer. A bare connect result carries no status, so it
        // completes the answer with null.
        final Answer<ForumStatus> answer = new Answer<>();
        // A separate, already set-up Activity serves only as the connector's host, independent of
        // the composer that tests open later.
        new ForumConnector(Robolectric.buildActivity(Activity.class).setup().get(), forum).connect(false, new ForumStatusCallback() {
            @Override
            public void onConnectResult(boolean success, String message) {
                answer.set(null);
            }

            @Override
            public void onForumStatusLoaded(ForumStatus forumStatus) {
                answer.set(forumStatus);
            }
        });
        // If the connect result arrived with null, status.isLogin() on the next line throws, and
        // every test fails at setup.
        status = await(answer);
        assertTrue(status.isLogin());
    }

    /** The new-topic button of a sub-forum tab: the sub-forum, its upload permission and its optional prefixes. */
    private Intent forumIntent(String forumId, String name, boolean canUpload, String... prefixes) {
        // The extra names here are the ones the composer reads for a sub-forum post, and canUpload
        // comes straight from the argument.
        Intent intent = new Intent(context, CreateTopicActivity.class).setAction("android.intent.action.PICK")
                .putExtra("forumStatus", status).putExtra("forumid", forumId).putExtra("forumname", name)
                .putExtra("canUpload", canUpload);
        // Prefix extras are added only when prefixes are passed, so forumIntent("3", "Equipment",
        // true) opens a composer with no prefix list at all.
        if (prefixes.length > 0) {
            intent.putExtra("prefixes", ForumListFragment.buildPrefixList(context, new ArrayList<>(Arrays.asList(prefixes)), false))
                    .putExtra("prefixIndex", -1);
        }
        return intent;
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
    }

    /** Types into the body as the user does, the cursor at the end. */
    private void typeBody(String text) {
        // setSelection puts the cursor at text.length(), so anything the activity inserts later,
        // such as a smiley or an [img] tag, lands after the typed text.
        activity.bodyEdit.requestFocus();
        activity.bodyEdit.setText(text);
        activity.bodyEdit.setSelection(text.length());
    }

    /** The send button, then yes in the confirmation. */
    private void send() {
        // Menu item 1 is the send action, and it does not post until the confirmation that follows
        // is accepted.
        shadowOf(activity).clickMenuItem(1);
        yes();
    }

    /** The positive button of the latest dialog. */
    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the send, pick or discard is
        // under way when the helper returns.
        ShadowLooper.idleMainLooper();
    }

    private JSONObject answer(String url) throws Exception {
        // Reading the stream as UTF-8 with the "\A" delimiter yields the whole body as one token,
        // which is parsed as a single JSON object. An empty body makes next() throw
        // NoSuchElementException.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private String toast() {
        // String.valueOf turns "no toast shown" into the string "null", so the assertions always
        // compare plain strings.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Picks the file as the image and waits until its upload has finished. */
    private void upload(File file) throws Exception {
        // The image button must start an ACTION_GET_CONTENT request for a result. The test answers
        // that request with a file Uri and then waits for uploadDialog to close, which happens
        // after both a successful and a failed upload.
        activity.findViewById(R.id.compose_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> !activity.uploadDialog.isShowing());
    }

    /**
     * Writes size bytes, the first eight copied from png and the rest left zero. A size below 8
     * makes arraycopy throw IndexOutOfBoundsException.
     */
    private File picture(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        System.arraycopy(png, 0, bytes, 0, png.length);
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aNewTopicWithSmiliesAndAPrefixIsStoredInTheForum() throws Exception {
        open(forumIntent("3", "Equipment", true, "Review", "Question"));
        activity.titleEdit.setText("New grips");
        typeBody("Went half a size bigger");
        activity.findViewById(R.id.compose_smilies).performClick();
        assertTrue(activity.popupWindow.isShowing());
        // Grid position 3 is clicked and then the popup's delete key. The assertion after them
        // shows that the net effect on the body is " :D" appended at the cursor.
        activity.symbolGrid.performItemClick(null, 3, 3);
        activity.popupWindow.getContentView().findViewById(R.id.compose_delete_key).performClick();
        assertEquals("Went half a size bigger :D", activity.bodyEdit.getText().toString());
        activity.findViewById(R.id.compose_prefix).performClick();
        // Item 1 ends up as "Review", the first prefix passed, as the check on the stored topic
        // shows, so the built list holds one entry ahead of the given prefixes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        send();
        // The activity finishes only once the send succeeds, so waiting for isFinishing also waits
        // for the server's reply.
        waitUntil(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.newtopicsuccess), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("forumid"));
        // The stored topic is read back through the forum's own get_topic listing.
        // getJSONObject(0) relies on the newest topic being listed first.
        JSONObject topic = answer(status.getMethodUrl("get_topic", "forum_id", "3")).getJSONArray("topics").getJSONObject(0);
        assertEquals("New grips", topic.getString("topic_title"));
        assertEquals("Went half a size bigger :D", topic.getString("short_content"));
        assertEquals("Review", topic.getString("prefix"));
        assertEquals("ann_golf", topic.getString("topic_author_name"));
    }

    @Test
    public void aTopicWithoutTitleIsRefusedAndTheScreenStays() throws Exception {
        open(forumIntent("3", "Equipment", true));
        // The count is taken before sending, so the final check proves that the refused send
        // stored nothing.
        int before = answer(status.getMethodUrl("get_topic", "forum_id", "3")).getInt("total_topic_num");
        typeBody("No title on this one");

        send();
        // A refused topic leaves the screen open, so the test waits for the progress dialog to
        // close rather than for the activity to finish.
        waitUntil(() -> !activity.progressDialog.isShowing());

        assertEquals(activity.getString(R.string.create_topic_failed_message), toast());
        assertFalse(activity.isFinishing());
        assertEquals(before, answer(status.getMethodUrl("get_topic", "forum_id", "3")).getInt("total_topic_num"));
    }

    @Test
    public void fromHomeTheForumIsPickedFromTheForumListWithItsPrefixes() throws Exception {
        // With no forumid and newtopicFromHome set, the composer first loads the forum list and
        // shows createtopic_to as its target.
        open(new Intent(context, CreateTopicActivity.class).putExtra("forumStatus", status).putExtra("newtopicFromHome", true));
        ListView list = (ListView) activity.findViewById(R.id.compose_forum_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(6, list.getCount());
        assertEquals(activity.getString(R.string.createtopic_to), activity.toView.getText().toString());

        // Row 3 answers with compose_dialogmessage followed by "Members' lounge]", and row 4 with
        // compose_cannotpost. Neither row selects a forum.
        shadowOf(list).performItemClick(3);
        assertEquals(activity.getString(R.string.compose_dialogmessage) + "Members' lounge]", toast());
        shadowOf(list).performItemClick(4);
        assertEquals(activity.getString(R.string.compose_cannotpost), toast());
        // Row 1 opens its children: the list drops to 2 rows, and compose_all_forums appears as
        // the way back.
        shadowOf(list).performItemClick(1);
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compose_all_forums).getVisibility());
        // Picking the child at row 0 makes it the target: toView shows its name and the compose
        // area becomes visible.
        shadowOf(list).performItemClick(0);
        assertEquals("Course reviews", activity.toView.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compose_area).getVisibility());

        // The sub-forum requires a prefix, so its choices come up at once, without "No prefix".
        waitUntil(() -> activity.findViewById(R.id.compose_prefix).getVisibility() == View.VISIBLE);
        // The dialog holds exactly the sub-forum's 2 prefixes, and item 0 is "Links", as the
        // stored topic confirms below.
        AlertDialog prefixes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, prefixes.getListView().getCount());
        shadowOf(prefixes).clickOnItem(0);
        activity.titleEdit.setText("Pine Hollow, again");
        typeBody("Greens were fast.");
        send();
        waitUntil(() -> activity.isFinishing());

        Intent result = shadowOf(activity).getResultIntent();
        // Course reviews has the id 41 in the server's data. The topicid in the result intent
        // matches the new topic's id in get_topic.
        assertEquals("41", result.getStringExtra("forumid"));
        JSONObject topic = answer(status.getMethodUrl("get_topic", "forum_id", "41")).getJSONArray("topics").getJSONObject(0);
        assertEquals(result.getStringExtra("topicid"), topic.getString("topic_id"));
        assertEquals("Links", topic.getString("prefix"));
    }

    @Test
    public void aLinkIntoTheSiteTakesItsForumAndAForumClosedToPostingGoesBackToTheList() throws Exception {
        open(new Intent(context, CreateTopicActivity.class).putExtra("forumStatus", status).putExtra("newtopicFromHome", true));
        ListView list = (ListView) activity.findViewById(R.id.compose_forum_list);
        waitUntil(() -> list.getAdapter() != null);

        // Row 5 is a link into the site itself. After idling, the activity has resolved it to
        // forum 42, "Trip reports", without the user browsing to it.
        shadowOf(list).performItemClick(5);
        ShadowLooper.idleMainLooper();
        assertEquals("42", activity.forumId);
        assertEquals("Trip reports", activity.toView.getText().toString());

        // Entry 2 of the forum dialog is closed to posting, so the activity toasts
        // compose_cannotpost, shows the list again and clears forumId back to null.
        pickInForumDialog(2);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.compose_cannotpost), toast());
        assertNull(activity.forumId);
    }

    @Test
    public void aLinkIntoTheSiteIsTakenWhenTheSiteIsOnHttps() throws Exception {
        open(new Intent(context, CreateTopicActivity.class).putExtra("forumStatus", status).putExtra("newtopicFromHome", true));
        ListView list = (ListView) activity.findViewById(R.id.compose_forum_list);
        waitUntil(() -> list.getAdapter() != null);
        // The forum URL is switched to https only after the list has loaded, so only the
        // resolution of the link in row 5 sees the changed scheme, and it must still reach forum
        // 42.
        activity.forumStatus.tapatalkForum = TapatalkForum.getForum(new JSONObject().put("id", 12)
                .put("url", status.getUrl().replace("http://", "https://")));

        shadowOf(list).performItemClick(5);
        assertEquals("42", activity.forumId);
    }

    /** Picks the listed forum at that position in the forum dialog. */
    private void pickInForumDialog(int position) {
        // Menu item 2 opens the forum dialog. clickOnItem picks the forum, and yes accepts the
        // confirmation that follows.
        shadowOf(activity).clickMenuItem(2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        yes();
    }

    @Test
    public void aReplyIsStoredInItsTopicAndComesBackAsThePost() throws Exception {
        // A topicid with no postid makes the composer post a reply to topic 67 in forum 3.
        open(new Intent(context, CreateTopicActivity.class).putExtra("forumStatus", status).putExtra("forumid", "3")
                .putExtra("topicid", "67"));
        typeBody("Thanks, a 12 degree head it is.");

        send();
        waitUntil(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.replytopicsuccess), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The reply comes back as a serialized HashMap. Its post_id must equal the id of the last
        // post in get_thread, which shows the reply was appended to the topic.
        HashMap post = (HashMap) shadowOf(activity).getResultIntent().getSerializableExtra("post");
        assertEquals("Thanks, a 12 degree head it is.", post.get("post_content"));
        JSONArray posts = answer(status.getMethodUrl("get_thread", "topic_id", "67")).getJSONArray("posts");
        assertEquals(post.get("post_id"), posts.getJSONObject(posts.length() - 1).getString("post_id"));
        assertEquals("ann_golf", posts.getJSONObject(posts.length() - 1).getString("post_author_name"));
    }

    @Test
    public void anEditedPostIsSavedOnTheForum() throws Exception {
        // A postid makes the composer edit post 345. It loads the post's text from the server,
        // which is why the test waits for a non-empty body.
        open(new Intent(context, CreateTopicActivity.class).putExtra("forumStatus", status).putExtra("forumid", "3")
                .putExtra("postid", "345"));
        waitUntil(() -> activity.bodyEdit.length() > 0);
        assertEquals("Looking for a forgiving driver under 95 mph.", activity.bodyEdit.getText().toString());
        typeBody("Looking for a forgiving driver under 90 mph.");

        send();
        waitUntil(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.editpostsuccess), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // An edit finishes with RESULT_OK but sets no result intent, unlike a new topic or a
        // reply.
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals("Looking for a forgiving driver under 90 mph.",
                answer(status.getMethodUrl("get_raw_post", "post_id", "345")).getString("post_content"));
    }

    @Test
    public void anUploadedImageIsStoredAndGoesIntoTheBody() throws Exception {
        // canUpload is false here, yet the image button still uploads, as the checks below show.
        open(forumIntent("3", "Equipment", false));
        typeBody("My bag: ");
        File file = picture("bag.png", 10000);

        upload(file);

        // For a 10000-byte file, the dialog's max and progress both end at 10000, and its title
        // has switched to processing.
        assertEquals(10000, activity.uploadDialog.getMax());
        assertEquals(10000, activity.uploadDialog.getProgress());
        assertEquals(activity.getString(R.string.processing), shadowOf(activity.uploadDialog).getTitle().toString());
        // The first upload of the test is served at /uploads/1. Its [img] tag is inserted at the
        // cursor right after "My bag: ".
        String url = server.baseUrl() + "/uploads/1";
        assertEquals("My bag: [img]" + url + "[/img]", activity.bodyEdit.getText().toString());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFailedUploadShowsTheServersMessage() throws Exception {
        open(forumIntent("3", "Equipment", false));
        typeBody("My notes: ");
        File file = new File(context.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "not a picture".getBytes("UTF-8"));

        upload(file);

        // The server's rejection text is toasted as is, and neither the body nor the attachment
        // rows change.
        assertEquals("The file is not a PNG, JPEG or GIF picture.", toast());
        assertEquals("My notes: ", activity.bodyEdit.getText().toString());
        assertEquals(0, activity.attachmentLayout.getChildCount());
    }

    @Test
    public void anUploadTheForumDoesNotAnswerSaysSo() throws Exception {
        open(forumIntent("3", "Equipment", false));
        typeBody("My bag: ");
        // With the server stopped, the upload gets no answer and the generic forum_error_msg is
        // toasted.
        server.stop();

        upload(picture("bag.png", 100));

        assertEquals(activity.getString(R.string.forum_error_msg), toast());
        assertEquals("My bag: ", activity.bodyEdit.getText().toString());
        // A new server is assigned to the shared field so it no longer refers to the stopped one.
        server = standin.StandInServer.start(0);
    }

    @Test
    public void eachUploadIsARowThatShowsItAndRemoveTakesThatRowAway() throws Exception {
        open(forumIntent("3", "Equipment", true));
        // An empty body with the cursor at 0 means the body later holds only the [img] tags.
        typeBody("");
        upload(picture("one.png", 100));
        assertEquals(activity.getString(R.string.upload_success), toast());
        upload(picture("two.png", 200));
        // attachmentId holds the id of the latest upload, "2" after two uploads.
        assertEquals("2", activity.attachmentId);
        assertEquals(2, activity.attachmentLayout.getChildCount());

        // Clicking a row opens ACTION_VIEW on that upload's URL; row 1 is the second upload.
        activity.attachmentLayout.getChildAt(1).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals(server.baseUrl() + "/uploads/2", shown.getDataString());

        // Removing row 0 drops both its adapter item and its [img] tag from the body, so only
        // upload 2 remains.
        activity.attachmentLayout.getChildAt(0).findViewById(R.id.attachment_remove).performClick();
        assertEquals(1, activity.attachmentLayout.getChildCount());
        assertEquals(server.baseUrl() + "/uploads/2", activity.attachmentAdapter.getItem(0).url);
        assertEquals("[img]" + server.baseUrl() + "/uploads/2[/img]", activity.bodyEdit.getText().toString());
    }

    @Test
    public void aDraftIsKeptWhenLeftAndDiscardClearsItWithResult3() throws Exception {
        // Pausing and stopping the first composer saves its title and body. A second composer for
        // the same sub-forum then restores them.
        ActivityController<CreateTopicActivity> first = Robolectric.buildActivity(CreateTopicActivity.class,
                forumIntent("3", "Equipment", true)).setup();
        first.get().titleEdit.setText("Half-written");
        first.get().bodyEdit.setText("To be continued");
        first.pause().stop();

        open(forumIntent("3", "Equipment", true));
        assertEquals("Half-written", activity.titleEdit.getText().toString());
        assertEquals("To be continued", activity.bodyEdit.getText().toString());
        activity.bodyEdit.requestFocus();
        // Discard followed by yes finishes the activity with result code 3 and empties the stored
        // draft.
        activity.findViewById(R.id.compose_discard).performClick();
        yes();

        assertTrue(activity.isFinishing());
        assertEquals(3, shadowOf(activity).getResultCode());
        // The draft key "12_forum_3" combines forum 12 with sub-forum 3, the same sub-forum both
        // composers were opened for.
        TopicDraft draft = new TopicDraft(context, "12_forum_3");
        assertEquals("", draft.getTitle());
        assertEquals("", draft.getBody());
    }
}
