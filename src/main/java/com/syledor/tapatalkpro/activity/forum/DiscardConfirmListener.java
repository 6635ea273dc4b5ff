/*
 * Dialog button handler that throws away the composed topic and closes the screen; every step goes
 * through the CreateTopicActivity it was built with.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.util.StringUtil;

final class DiscardConfirmListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    DiscardConfirmListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the stored draft and discards the topic, hides the keyboard, then finishes the host
     * with result code 3 rather than RESULT_OK.
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Runs first, before the draft is cleared and the host finished.
        CreateTopicActivity.setKeepDraft(this.activity, false);
        this.activity.draft.clearDraft();
        this.activity.discardTopic();
        // Hides the keyboard while the focused view still exists, before the host is finished.
        StringUtil.hideKeyboard(this.activity.host, this.activity.getCurrentFocus());
        // setResult must come before finish() for the caller to receive the code.
        this.activity.host.setResult(3);
        this.activity.host.finish();
        
    }
}
