package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

/**
 * Turns chat text into HTML.
 */
public final class BBcodeUtil {

    /**
     * Escapes the text, keeps its line breaks and makes each [emojiN] an image emojiN.png.
     */
    public static String parseAllEmojiForChat(String text) {
        if (text == null) {
            return "";
        }
        return TextUtils.htmlEncode(text).replaceAll("(?i)\\[emoji(\\d{1,4})\\]", "<img src='emoji$1.png'/>")
                .replace("\n", "<br/>");
    }
}
