/*
 * Confirmation dialog handler whose only job is to start submitTopic on the activity; it keeps no
 * state besides the activity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class SendConfirmListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    SendConfirmListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // Any button of this dialog submits the topic, because the index is not checked.
        activity.submitTopic();
    }
}
