/*
 * Styles chat bubble text: formatContent tints a spannable and may put a prefix before it, and
 * setLinkMovement makes web addresses tappable.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Formats the text of chat bubbles.
 */
public final class ChatTextUtil {

    /**
     * Colours the whole text (color 0: left as it is); prefix is put before it.
     */
    public static CharSequence formatContent(SpannableString text, Context context, String prefix, int color) {
        if (color != 0) {
            // The span covers the whole text and is exclusive at both ends, so characters inserted
            // later at either end are not tinted; the prefix joined after is left uncoloured as
            // well.
            text.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // prefix must not be null; an empty prefix returns the same spannable that was passed in.
        return prefix.length() == 0 ? text : android.text.TextUtils.concat(prefix, text);
    }

    /**
     * Makes the web addresses in the view's text links that open on a tap.
     */
    public static void setLinkMovement(TextView view) {
        Linkify.addLinks(view, Linkify.WEB_URLS);
        // Without the movement method the link spans would show but not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
