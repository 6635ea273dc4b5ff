package com.syledor.tapatalkpro.activity.forum;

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
        // smiley keyboard showing. Then it requests the soft keyboard with SHOW_IMPLICIT (1).
        if (activity.forumStatus.isDefaultSmiles() && event.getAction() == 0 && (view instanceof EditText) && view.isFocused()) {
            if (activity.smileyKeyboard) {
                CreateTopicActivity.closeSmilies(activity, view);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
                imm.showSoftInput(activity.currentEditText(), 1);
            }
        }
        // Returns false so the EditText still gets the touch.
        return false;
    }

    final CreateTopicActivity activity;
}
