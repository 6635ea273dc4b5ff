/*
 * Handles the Yes button of the resend dialog. It marks the item as sending and redraws. It calls
 * resendMessage at once when ChatManager reports a login, or connects first and resends on
 * success. A failed connect marks the item failed (state 2) and redraws.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.chat.ChatLoadListener;
import com.syledor.tapatalkpro.chat.ChatManager;

final class ResendClickListener implements DialogInterface.OnClickListener
{
    final ChatMessageAdapter adapter;
    final ChatMessageItem item;

    ResendClickListener(ChatMessageAdapter adapter, ChatMessageItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // State 1 shows the row's sending spinner before any network work starts.
        item.setSendState(1);
        adapter.notifyDataSetChanged();
        if (!ChatManager.getInstance(adapter.activity).isLoggedIn())
        {
            // connect first, then send again
            ChatManager.getInstance(adapter.activity).connectWithListener(false, new ChatLoadListener() {

                public final void onSuccess()
                {
                    adapter.resendMessage(item);
                }

                public final void onFailure()
                {
                    item.setSendState(2);
                    adapter.notifyDataSetChanged();
                }
            });
        } else
        {
            adapter.resendMessage(item);
        }
    }
}
