/*
 * A LinearLayout built in code from three children: an icon, a message that takes all leftover
 * width, and a close label showing the multiplication sign. Callers fill it through the setters.
 * The view hides nothing itself, so closing is up to the listener passed to setCloseClickListener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner with an icon, a message and a close button.
 */
public class TapatalkTipView extends LinearLayout {
    private final ImageView icon;
    private final TextView message;
    private final TextView close;

    public TapatalkTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        message = new TextView(context);
        close = new TextView(context);
        close.setText("\u00d7");
        addView(icon);
        // Zero width with weight 1 gives the message all the space between the icon and the close
        // label, which pushes the label to the far end.
        addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(close);
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
