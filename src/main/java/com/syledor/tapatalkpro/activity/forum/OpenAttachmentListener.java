/*
 * Click handler tied to one attachment's row; it keeps the item and its layout so a tap acts on
 * exactly that attachment through the CreateTopicActivity.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.bean.AttachmentItem;

final class OpenAttachmentListener
    implements android.view.View.OnClickListener
{

    OpenAttachmentListener(CreateTopicActivity activity, AttachmentItem item, RelativeLayout layout)
    {
        this.activity = activity;
        this.item = item;
        this.layout = layout;
    }

    public final void onClick(View view)
    {
        // This attachment's view is removed before the refresh, then the item is shown.
        activity.attachmentLayout.removeView(layout);
        // refreshAttachments runs after the removal, so it works on the layout without this row.
        activity.refreshAttachments();
        activity.showAttachment(item);
    }

    final CreateTopicActivity activity;
    final AttachmentItem item;
    final RelativeLayout layout;
}
