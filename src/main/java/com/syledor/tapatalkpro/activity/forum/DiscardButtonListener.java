/*
 * Click handler that only asks the activity's host to show managed dialog 11; nothing in the
 * composer changes on this click.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

final class DiscardButtonListener
    implements android.view.View.OnClickListener
{

    DiscardButtonListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // Opens the host's managed dialog with id 11.
        activity.host.showDialog(11);
    }

    final CreateTopicActivity activity;
}
