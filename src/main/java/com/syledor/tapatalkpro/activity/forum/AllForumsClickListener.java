/*
 * Forwards a click on its view to CreateTopicActivity.openSelectedForum for the activity it was
 * built with, and keeps no other state.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

final class AllForumsClickListener
    implements android.view.View.OnClickListener
{

    AllForumsClickListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // Same action as the dialog button in ForumDialogOkListener.
        CreateTopicActivity.openSelectedForum(activity);
    }

    final CreateTopicActivity activity;
}
