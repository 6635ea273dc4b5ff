/*
 * Positive button of the forum dialog. The button index is ignored, and openSelectedForum receives
 * only the activity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class ForumDialogOkListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    ForumDialogOkListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // Same handler as the AllForumsClickListener button, reached here from a dialog.
        CreateTopicActivity.openSelectedForum(activity);
    }
}
