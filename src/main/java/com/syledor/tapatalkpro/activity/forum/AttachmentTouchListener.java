package com.syledor.tapatalkpro.activity.forum;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.ThemeHelper;

final class AttachmentTouchListener
    implements View.OnTouchListener
{

    AttachmentTouchListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    /**
     * ACTION_DOWN (0) shows the pressed background; ACTION_UP (1) or ACTION_CANCEL (3) restores
     * it. Returning false lets clicks still fire.
     */
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == 0)
            view.setBackgroundDrawable(ThemeHelper.getDrawable("attachment_bg_pressed", activity.host));
        if (event.getAction() == 1 || event.getAction() == 3)
            view.setBackgroundDrawable(ThemeHelper.getDrawable("attachment_bg", activity.host));
        return false;
    }

    final CreateTopicActivity activity;
}
