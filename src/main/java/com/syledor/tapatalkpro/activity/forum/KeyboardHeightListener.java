/*
 * Layout listener that estimates the soft keyboard's height from the window's visible frame on
 * every global layout. It shares the estimate with the composer through lastKeyboardHeight,
 * keyboardVisible and setSmiliesHeight.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardHeightListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final CreateTopicActivity activity;
    /**
     * Any view attached to the window; only its visible frame and root view are read.
     */
    final View view;

    KeyboardHeightListener(CreateTopicActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public final void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            // This is the height below the visible frame. For example, root 1920 and frame bottom
            // 1100 give 820.
            int heightDiff = view.getRootView().getHeight()
                    - r.bottom;
            // A drop of more than 50 px since the last layout dismisses the popup.
            if (activity.lastKeyboardHeight - heightDiff > 50) {
                activity.popupWindow.dismiss();
            }
            // Stored on every layout, so the next layout compares against this value. Example: 820
            // followed by 0 is a drop of 820, which dismisses the popup.
            activity.lastKeyboardHeight = heightDiff;
            // More than 100 px counts as a visible keyboard, whose height goes to setSmiliesHeight.
            if (heightDiff > 100) {
                activity.keyboardVisible = true;
                CreateTopicActivity.setSmiliesHeight(activity, heightDiff);
            } else {
                activity.keyboardVisible = false;
            }
    }
}
