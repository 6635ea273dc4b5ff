/*
 * Touch handler for the composer's text fields that switches from the smiley keyboard back to the
 * system keyboard when the user taps a field that already has focus.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class EditTouchListener
    implements View.OnTouchListener
{

    EditTouchListener(CreateTopicActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        // Acts only on ACTION_DOWN in an already focused EditText, with default smilies and the
        // smiley keyboard showing. Then it requests the soft keyboard with SHOW_IMPLICIT.
        if (activity.forumStatus.isDefaultSmiles() && event.getAction() == MotionEvent.ACTION_DOWN && (view instanceof EditText) && view.isFocused()) {
            // A tap on a field that already has focus fires no focus change, so EditFocusListener
            // cannot make this switch; this handler covers that case.
            if (activity.smileyKeyboard) {
                CreateTopicActivity.closeSmilies(activity, view);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested for currentEditText, not for the touched view.
                imm.showSoftInput(activity.currentEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Returns false so the EditText still gets the touch.
        return false;
    }

    final CreateTopicActivity activity;
}
