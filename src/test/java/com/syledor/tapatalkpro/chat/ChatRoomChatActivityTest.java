/*
 * Drives the chat screen end to end against a realtime-database server started for each test.
 * Setup signs in, creates the one-to-one room 0-101-102 through the chat service, and builds
 * ChatRoomChatActivity with that room under the bthread extra. Tests act through the screen's
 * views, or call onActivityResult directly in place of a picker. They then poll with waitUntil
 * until the adapter's last row settles, and check it both on screen and in the room's messages
 * node, which stored() reads back. Teardown must run after every test because the sign-in and the
 * local room row would otherwise reach the next test.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.syledor.tapatalkpro.FirebaseServer;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.adapter.directory.ChatMessageItem;
import com.syledor.tapatalkpro.chat.plugin.FirebaseRefs;
import com.syledor.tapatalkpro.chat.plugin.wrapper.MessageWrapper;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Each test gets its own server in firebase and its own screen in chat; openChat sets both and
 * stopFirebase releases them.
 */
public class ChatRoomChatActivityTest extends StandInTest {
    private FirebaseServer firebase;
    private ChatRoomChatActivity chat;

    /**
     * Signs the viewer out of the chat sync and deletes the room here: both outlive the test (the next test's
     * servers are new ones).
     */
    @After
    public void stopFirebase() {
        ChatManager manager = ChatManager.getInstance(context);
        manager.getChatService().c().a(manager.getCurrentUser());
        // The id 0-101-102 is the room setup creates for accounts 101 and 102; deleting its local
        // row keeps a later test from opening a leftover room.
        new ThreadWrapper(DaoCore.a(BThread.class, "0-101-102")).delete(false);
        // The server stops only after the sign-out and room cleanup above, so those calls run
        // while it is still up.
        firebase.stop();
    }

    private static ChatMessageItem last(ChatRoomChatActivity chat) {
        // Returns null on an empty adapter rather than indexing -1, so wait conditions can poll
        // before the first row exists.
        return chat.chatAdapter.getCount() == 0 ? null : chat.chatAdapter.getMessage(chat.chatAdapter.getCount() - 1);
    }

    /** Signs the viewer (101) in to the chat and opens the room with Bob Baker (102), as his user row does. */
    @Before
    public void openChat() throws Exception {
        firebase = FirebaseServer.start();
        ChatManager manager = firebase.signIn(context);
        final Answer<BThreadBean> room = new Answer<>();
        manager.getChatService().a(context, Collections.singletonList(new BUser("102", "{\"name\":\"Bob Baker\"}")))
                .done(room::set);
        Intent intent = new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", await(room));
        // setup() runs create, start and resume, so the screen takes clicks as soon as a test
        // begins.
        chat = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
    }

    /** The room's messages in the realtime database. */
    private static DataSnapshot stored() throws Exception {
        final Answer<DataSnapshot> stored = new Answer<>();
        // The one-shot listener answers asynchronously; Answer with await turns it into a blocking
        // read.
        FirebaseRefs.roomRef("0-101-102", "1to1").child("messages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored.set(snapshot);
            }

            // onCancelled sets nothing, so a cancelled read leaves await with no answer.
            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        return await(stored);
    }

    @Test
    public void signedInTheViewerSendsAMessageAndReceivesTheAnswerLive() throws Exception {
        ((EditText) chat.findViewById(R.id.quickqeply)).setText("Hello Bob");
        // The reply button is clicked after the text is typed, the path a user takes.
        chat.findViewById(R.id.reply).performClick();
        // The wait needs send state 0 as well as the text, so stored() reads the node only after
        // the row reached that state; the node must then hold exactly one child whose text field
        // is what was typed.
        waitUntil(() -> last(chat) != null && "Hello Bob".equals(last(chat).content) && last(chat).getSendState() == 0);
        DataSnapshot messages = stored();
        assertEquals(1, messages.getChildrenCount());
        assertEquals("Hello Bob", messages.getChildren().iterator().next().child("text").getValue());

        Map<String, Object> answer = new HashMap<>();
        answer.put("text", "Hi Ann");
        answer.put("type", 0);
        answer.put("sender", "102");
        answer.put("time", System.currentTimeMillis() + 1000);
        // Writes Bob's reply straight into the database, bypassing the screen, so the row can only
        // appear through the screen's live listener. Its time is one second ahead so that it is
        // later than the message just sent, and the same value goes in as the push priority.
        FirebaseRefs.roomRef("0-101-102", "1to1").child("messages").push().setValue(answer, System.currentTimeMillis() + 1000);
        // No null check is needed: the sent message already fills the list.
        waitUntil(() -> "Hi Ann".equals(last(chat).content));
        // The reply must come in with the other side's row type and with the name given to user
        // 102 in setup.
        assertEquals(1, last(chat).viewType);
        assertEquals("Bob Baker", last(chat).getAuthorName());
    }

    @Test
    public void aSentPictureReachesTheReceiverAsTheUploadedPictureWithItsSize() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 30 by 90 PNG is encoded on the JVM, so these exact bytes can be compared later with
        // what the upload URL serves.
        ImageIO.write(new BufferedImage(30, 90, BufferedImage.TYPE_INT_RGB), "png", out);
        byte[] png = out.toByteArray();
        File picture = new File(context.getCacheDir(), "tee.png");
        Files.write(picture.toPath(), png);
        // A picture row cannot draw here (the GIF library's native part does not load on the JVM).
        chat.messageList.setVisibility(View.GONE);
        // Request code 1000 with a file URI acts as a picked picture; no picker activity is
        // started.
        chat.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> last(chat).viewType == 2 && last(chat).getSendState() == 0);

        // The only stored message is the picture just sent.
        DataSnapshot sent = stored().getChildren().iterator().next();
        // Rebuilds the row as the other side sees it by passing the local id of user 102, which is
        // why the expected view type differs from the sender's 2.
        ChatMessageItem row = ChatMessageItem.fromMessage(MessageWrapper.fromSnapshot(sent, sent.getKey()).getModel(),
                DaoCore.a(BUser.class, "102").getId(), null, null);
        assertEquals(3, row.viewType);
        // The picture's width and height, 30 and 90, must travel in the query string after the
        // uploaded URL.
        assertEquals(row.content + "?w=30&h=90", row.localPath);
        // The received row takes its size from the thumbnail.
        assertEquals(row.content + "?w=30&h=90", row.thumbnailUrl);
        // The uploaded URL must serve back exactly the bytes written, so the upload kept the file
        // unchanged.
        try (InputStream in = new URL(row.content).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }

    /** A picture store that holds no rows and hands out no files (a picture since deleted, a full store). */
    public static class EmptyStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty MatrixCursor with the asked-for columns: the query succeeds but yields no
            // row, so no file path can be read from it.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, so callers treat its items as pictures.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert reports success with a child URI ending in 1, but nothing backs it;
            // ContentProvider's default openFile throws FileNotFoundException.
            return Uri.withAppendedPath(uri, "1");
        }

        /**
         * Delete and update change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPullInAnEmptyRoomAsksTheServerAndThenHidesTheSpinner() throws Exception {
        // The wait covers the adapter still being installed when setup returns.
        waitUntil(() -> chat.messageList.getAdapter() != null);
        // The list adapter is wrapped with its header views, so position 0 is the first header,
        // not a message.
        View spinner = ((HeaderViewListAdapter) chat.messageList.getAdapter()).getView(0, null, chat.messageList);
        spinner.performClick();
        // Straight after the click the header is still visible, so the hiding comes with the
        // server's answer and not with the click itself.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitUntil(() -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPictureTheServerRefusesIsShownAndStoredAsFailed() throws Exception {
        File empty = new File(context.getCacheDir(), "empty.png");
        // The picture the server is to refuse is a zero-byte file.
        Files.write(empty.toPath(), new byte[0]);
        chat.messageList.setVisibility(View.GONE);
        chat.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        // Waiting only for the state to leave 1 lets a wrong final state fail at the assert below
        // instead of in the wait.
        waitUntil(() -> last(chat).getSendState() != 1);
        assertEquals(2, last(chat).getSendState());
        // As the room reads it again.
        assertEquals(2, BThread.getMessagesForThreadForEntityID(chat.threadBean.getId(), 0L, 0).get(0).getDelivered().intValue());
    }

    @Test
    public void picturesWhosePathTheirProviderDoesNotGiveAreStillSent() throws Exception {
        chat.messageList.setVisibility(View.GONE);
        // Authority gallery now resolves to EmptyStore, so the content URI below is valid but
        // gives no file path.
        Robolectric.setupContentProvider(EmptyStore.class, "gallery");
        chat.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/42")));
        // The picture row appears at once, with no wait, though its path could not be resolved.
        assertEquals(2, last(chat).viewType);

        // A download picked in the documents picker: its id has no colon.
        ProviderInfo downloads = new ProviderInfo();
        downloads.packageName = "com.android.providers.downloads.ui";
        downloads.name = "DownloadStorageProvider";
        downloads.authority = "com.android.providers.downloads.documents";
        // The downloads provider is registered with the DocumentsContract interface filter so that
        // the URI built below counts as a document URI.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        chat.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.authority, "12")));
        // One row for each of the two picks.
        assertEquals(2, chat.chatAdapter.getCount());
    }

    /** Native graphics, as the media store decodes the photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTheMediaStoreCannotKeepIsSentFromItsFile() throws Exception {
        chat.messageList.setVisibility(View.GONE);
        // Authority media is taken over by EmptyStore, so saving the camera photo to the media
        // store gets no usable row back.
        Robolectric.setupContentProvider(EmptyStore.class, "media");
        chat.findViewById(R.id.show_all).performClick();
        // Position 1 of the source dialog starts an activity for result, which the test then
        // answers as the camera.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 0);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The photo is written at chat.imagePath before the result arrives, and the result data is
        // null, so that file is the only source of the picture.
        ImageIO.write(new BufferedImage(30, 90, BufferedImage.TYPE_INT_RGB), "png", new File(chat.imagePath));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> last(chat) != null && last(chat).viewType == 2 && last(chat).getSendState() == 0);
    }
}
