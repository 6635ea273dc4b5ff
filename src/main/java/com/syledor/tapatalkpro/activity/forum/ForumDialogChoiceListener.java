/*
 * Choice handler of the forum dialog; it only stores the tapped row in selectedForumIndex and
 * opens nothing.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.DialogInterface;

final class ForumDialogChoiceListener implements android.content.DialogInterface.OnClickListener {
    final CreateTopicActivity activity;

    ForumDialogChoiceListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int i) {
        // The index is used as is without a header and reduced by one with it, so the header
        // gives -1.
        if (!activity.hasHeader) {
            // Example: with a header, a tap on row 3 stores 2.
            activity.selectedForumIndex = i;
        } else {
            activity.selectedForumIndex = i - 1;
        }
    }
}
