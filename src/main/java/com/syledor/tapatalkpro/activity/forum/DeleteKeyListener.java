/*
 * Backspace button for the topic composer: each click injects a DEL key press straight into the
 * activity's body field through that view's own key dispatch.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.view.KeyEvent;
import android.view.View;

final class DeleteKeyListener
    implements android.view.View.OnClickListener
{

    DeleteKeyListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        // Sends a single DEL key-down to the body, deleting before the cursor; no key-up follows.
        KeyEvent down = new KeyEvent(0L,0L,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL,0,0,0,0,KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        // Dispatched to bodyEdit itself, so the title field is never affected, whichever field has
        // focus.
        activity.bodyEdit.dispatchKeyEvent(down);
    }

    final CreateTopicActivity activity;
}
