/*
 * An EditText whose context-menu paste, cut and copy go first to an optional listener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose paste, cut and copy a listener can take over.
 */
public class TtfTypeEditText extends EditText {
    private OnClipBoardEventListener listener;

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClipBoardEventListener(OnClipBoardEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // If the matching listener method returns true, the action is swallowed. If it returns
        // false, or the id is another item such as select-all, the normal EditText handling runs.
        // Because && short-circuits, only the method that matches id is called.
        if (listener != null && (id == android.R.id.paste && listener.onPaste() || id == android.R.id.cut && listener.onCut()
                || id == android.R.id.copy && listener.onCopy())) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
