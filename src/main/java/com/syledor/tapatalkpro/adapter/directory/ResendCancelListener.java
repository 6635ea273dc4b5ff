/*
 * Handles the No button of the resend dialog; its onClick does nothing, so the message keeps its
 * failed state.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.content.DialogInterface;

final class ResendCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final ChatMessageAdapter adapter;

    ResendCancelListener(ChatMessageAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
