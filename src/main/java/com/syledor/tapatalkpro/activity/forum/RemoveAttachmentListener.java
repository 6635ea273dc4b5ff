/*
 * Click handler for one attachment's remove control, which asks the activity to drop that item at
 * its current position.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

import com.syledor.tapatalkpro.bean.AttachmentItem;

import java.util.ArrayList;

final class RemoveAttachmentListener
    implements android.view.View.OnClickListener
{

    RemoveAttachmentListener(CreateTopicActivity activity, AttachmentItem item, ArrayList attachments)
    {
        this.activity = activity;
        this.item = item;
        this.attachments = attachments;
    }

    public final void onClick(View view)
    {
        // The index is item's own position in the list at click time.
        int pos = attachments.indexOf(item);
        // Computing the index per click keeps it right after earlier removals shift later items;
        // an item no longer present gives -1, which is passed on unchanged.
        activity.removeAttachment(item, pos);
    }

    final CreateTopicActivity activity;
    final ArrayList attachments;
    final AttachmentItem item;
}
