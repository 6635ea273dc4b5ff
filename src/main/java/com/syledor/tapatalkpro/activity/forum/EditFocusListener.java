/*
 * Focus handler shared by the composer's text fields that keeps the system keyboard, the smiley
 * keyboard and the body's toolbars in step as focus moves between fields. It reads forumStatus,
 * smileyKeyboard and bodyEdit from the CreateTopicActivity, and changes only keyboard state and
 * visibility, never the text itself.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syledor.tapatalkpro.util.StringUtil;

final class EditFocusListener implements android.view.View.OnFocusChangeListener {
    final CreateTopicActivity activity;

    EditFocusListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    public final void onFocusChange(View view, boolean hasFocus) {
        // Nothing happens until forumStatus is set.
        if (activity.forumStatus == null) {
            return;
        } else  {
            // Views that are not EditText skip the keyboard step but still reach the bodyEdit
            // check below.
            if (view instanceof EditText) {
                // An EditText losing focus goes to closeSmilies. Gaining focus shows the system
                // keyboard, or hides it while the smiley keyboard is active.
                if (!hasFocus) {
                    CreateTopicActivity.closeSmilies(activity, view);
                } else {
                    if (!activity.smileyKeyboard) {
                        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_IMPLICIT is a request the input method may ignore, so the keyboard
                        // is not guaranteed to appear.
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        StringUtil.hideKeyboard(activity.host, activity.getCurrentFocus());
                    }
                }
            }
            // The body toolbar and bottom bar are visible exactly while the body has focus.
            if (view.equals(activity.bodyEdit)) {
                int visibility = hasFocus ? View.VISIBLE : View.GONE;
                activity.bodyToolbar.setVisibility(visibility);
                // Same result as the line above, with the condition written the other way round.
                visibility = !hasFocus ? View.GONE : View.VISIBLE;
                activity.bottomBar.setVisibility(visibility);   
            }
        }
    }
}
