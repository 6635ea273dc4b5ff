/*
 * Gives an attachment view pressed feedback by swapping between two themed backgrounds as touch
 * events arrive. Each drawable is looked up by name through ThemeHelper using the activity's host
 * on every event, and the event is never consumed.
 */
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
     * ACTION_DOWN shows the pressed background; ACTION_UP or ACTION_CANCEL restores
     * it. Returning false lets clicks still fire.
     */
    public final boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            view.setBackgroundDrawable(ThemeHelper.getDrawable("attachment_bg_pressed", activity.host));
        // Other actions, such as ACTION_MOVE, fall through both checks and leave whichever
        // background is currently set.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            view.setBackgroundDrawable(ThemeHelper.getDrawable("attachment_bg", activity.host));
        return false;
    }

    final CreateTopicActivity activity;
}
