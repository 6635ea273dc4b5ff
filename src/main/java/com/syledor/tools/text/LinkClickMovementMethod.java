/*
 * Catches a finger-up on a TextView's URLSpan and hands its URL to a subclass. Every other touch
 * goes through LinkMovementMethod unchanged.
 */
package com.syledor.tools.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on a link of the text to onLinkClick instead of opening it.
 */
public abstract class LinkClickMovementMethod extends LinkMovementMethod {

    public abstract void onLinkClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        Layout layout = widget.getLayout();
        // Touch coordinates are relative to the view. Taking away total padding and adding scroll
        // turns them into layout coordinates: y 50 with top padding 10 and no scroll is layout y
        // 40.
        int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        onLinkClick(links[0].getURL());
        // Returning true consumes the event, so LinkMovementMethod never opens the link itself.
        return true;
    }
}
