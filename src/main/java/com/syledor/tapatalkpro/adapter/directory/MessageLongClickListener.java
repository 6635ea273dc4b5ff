/*
 * On a long press, copies a row's content string to the system clipboard and confirms with a short
 * toast. The adapter supplies the activity used as the context for both.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tapatalk.golfwrxcomforums.R;

/**
 * A long press on a message copies its text (or image URL).
 */
final class MessageLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessageItem item;

    MessageLongClickListener(ChatMessageAdapter adapter, ChatMessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and the content string is copied exactly as the row holds it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, item.content));
        Toast.makeText(adapter.activity, R.string.chat_copied, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so nothing else handles that same press.
        return true;
    }
}
