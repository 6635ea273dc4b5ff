package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.bean.AttachmentItem;

final class CreateTopicActivity$21
    implements android.view.View.OnClickListener
{

    CreateTopicActivity$21(CreateTopicActivity createtopicactivity, AttachmentItem attachmentitem, RelativeLayout relativelayout)
    {
        activity = createtopicactivity;
        item = attachmentitem;
        layout = relativelayout;
    }

    public final void onClick(View view)
    {
        // This attachment's view is removed before the refresh, then the item is shown.
        activity.attachmentLayout.removeView(layout);
        activity.refreshAttachments();
        activity.showAttachment(item);
    }

    final CreateTopicActivity activity;
    final AttachmentItem item;
    final RelativeLayout layout;
}
