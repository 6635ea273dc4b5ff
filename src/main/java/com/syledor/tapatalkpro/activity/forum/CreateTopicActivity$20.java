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
        // The index is the list's last position at click time, not the position of item. It is -1
        // if the list is empty.
        int pos = attachments.size() - 1;
        activity.removeAttachment(item, pos);
    }

    final CreateTopicActivity activity;
    final ArrayList attachments;
    final AttachmentItem item;
}
