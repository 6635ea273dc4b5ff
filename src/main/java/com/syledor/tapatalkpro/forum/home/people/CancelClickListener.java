/*
 * Negative-button listener for the mark-entire-forum-read dialog; its onClick takes no action, so
 * pressing it only closes the dialog.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final PeopleOnlineFragment outer;

    CancelClickListener(PeopleOnlineFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
