package com.syledor.tapatalkpro.activity.forum;

import android.view.View;

import com.syledor.tapatalkpro.bean.AttachmentItem;

import java.util.ArrayList;

final class CreateTopicActivity$20
    implements android.view.View.OnClickListener
{

    CreateTopicActivity$20(CreateTopicActivity createtopicactivity, AttachmentItem attachmentitem, ArrayList arraylist)
    {
        activity = createtopicactivity;
        item = attachmentitem;
        attachments = arraylist;
    }

    public final void onClick(View view)
    {
        // The index is item's own position in the list at click time.
        int pos = attachments.indexOf(item);
        activity.removeAttachment(item, pos);
    }

    final CreateTopicActivity activity;
    final ArrayList attachments;
    final AttachmentItem item;
}
