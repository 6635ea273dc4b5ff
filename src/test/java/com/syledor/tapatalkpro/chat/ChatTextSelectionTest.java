/*
 * Drives a chat room from start to finish under Robolectric. The test creates a room with user 102
 * through the chat service and writes one text message for it into the local database. It then
 * opens ChatRoomChatActivity on that room and waits until the adapter lists the message. Next it
 * selects part of the bubble's text, clicks menu item 11 through the bubble's custom selection
 * callback, and reads the text carried by the chooser intent the activity starts. The After method
 * removes the room through the thread field, which the test fills once the room exists.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.StandInTest;
import com.syledor.tapatalkpro.chat.plugin.wrapper.ThreadWrapper;
import com.syledor.tapatalkpro.view.ChatActionTextView;
import com.tapatalk.golfwrxcomforums.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;
import java.util.Date;

public class ChatTextSelectionTest extends StandInTest {
    /**
     * Assigned inside the test; forgetRoom dereferences it, so the test needs it set before
     * anything that could fail.
     */
    private BThread thread;

    /** The local room outlives the test. */
    @After
    public void forgetRoom() {
        ChatManager.getInstance(context).getChatService().c().c(thread.getEntityID());
        new ThreadWrapper(thread).delete(false);
    }

    @Test
    public void shareSendsTheSelectedTextOfAChatBubbleSelectedEitherWay() throws Exception {
        ChatManager.getInstance(context).reset();
        com.braunster.chatsdk.network.d.a().a(null);
        // The room bean passed to done goes to made.set, and await(made) hands it back to the
        // test.
        Answer<BThreadBean> made = new Answer<>();
        ChatManager.getInstance(context).getChatService().a(context, Collections.singletonList(new BUser("102", "{}")))
                .done(made::set);
        BThreadBean room = await(made);
        // The local thread is looked up by the room's rid, so both the message and forgetRoom use
        // the same thread.
        thread = DaoCore.a(BThread.class, room.getRid());
        BMessage message = new BMessage();
        message.setEntityID("m1");
        message.setText("Tee time at nine");
        message.setType(0);
        // The message is tied to the thread by its local id, and its sender is user 102, the same
        // user the room was made with.
        message.setThreadId(thread.getId());
        message.setSender(DaoCore.a(BUser.class, "102"));
        message.setDelivered(0);
        message.setDate(new Date());
        DaoCore.a(message);
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class,
                new Intent(context, ChatRoomChatActivity.class).putExtra("bthread", room)).setup().get();

        // The adapter fills after the activity starts, so the test polls until row finds the text;
        // until then row returns -1.
        waitUntil(() -> row(chat) >= 0);
        int row = row(chat);
        // getView is given no recycled view and a fresh parent, so the test gets a new row view to
        // inspect.
        View bubble = chat.chatAdapter.getView(row, null, new FrameLayout(chat)).findViewById(R.id.rec_msg_content);
        assertTrue(bubble instanceof ChatActionTextView);
        TextView text = (TextView) bubble;
        // Characters 0 to 8 of "Tee time at nine" are "Tee time", which the chooser's wrapped
        // intent must carry as EXTRA_TEXT.
        Selection.setSelection((Spannable) text.getText(), 0, 8);
        text.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(11));

        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tee time", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // This time the selection is set backwards, start 16 and end 9. The expected "at nine" is
        // characters 9 to 16, so sharing has to order the two ends before it cuts the text.
        Selection.setSelection((Spannable) text.getText(), 16, 9);
        text.getCustomSelectionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(11));
        chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals("at nine", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The position of the message in the chat's list, or -1 while it is not there. */
    private static int row(ChatRoomChatActivity chat) {
        // Scans every adapter row for the exact message text and returns the first match.
        for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
            if ("Tee time at nine".equals(chat.chatAdapter.getMessage(i).content)) {
                return i;
            }
        }
        return -1;
    }
}
