/*
 * Finds web addresses in a TextView's text and swaps each plain URL span for a MyClickSpan that
 * knows the activity and the forum, so a tap goes through the app's own handler rather than the
 * default one.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Makes the web addresses in a forum's text links that open what they lead to (MyClickSpan).
 */
public final class Linkifier {

    /**
     * forumUrl: the forum whose text it is.
     */
    public static void linkify(Activity activity, TextView view, String forumUrl) {
        // Copies the view's text, keeping the spans it already has, before the new links are
        // added.
        SpannableString text = new SpannableString(view.getText());
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // The new span takes the old one's start and end; the old span is removed afterwards,
            // so only the MyClickSpan reacts to a tap.
            text.setSpan(new MyClickSpan(span.getURL(), activity, forumUrl, 0), text.getSpanStart(span), text.getSpanEnd(span), 0);
            text.removeSpan(span);
        }
        view.setText(text);
        // Without this movement method the spans would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
