/*
 * Turns chat text into HTML and breaks a post's BBCode into ordered text and picture pieces.
 * parseAllEmojiForChat escapes first, so markup typed by a user stays text while emoji tags become
 * image sources that an Html.ImageGetter such as EmojiImageGetter can load. parse walks the IMAGE
 * pattern across the content and fills BBElement items in reading order.
 */
package com.syledor.tapatalkpro.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns chat text into HTML, and splits a post into its text and pictures.
 */
public final class BBcodeUtil {

    /**
     * Escapes the text, keeps its line breaks and makes each [emojiN] an image emojiN.png.
     */
    public static String parseAllEmojiForChat(String text) {
        // Null gives an empty string rather than "null".
        if (text == null) {
            return "";
        }
        // Escaping runs before the replacements, so the inserted img and br tags stay markup;
        // "[EMOJI12]" becomes an image with source emoji12.png, while five digits or more are not
        // matched.
        return TextUtils.htmlEncode(text).replaceAll("(?i)\\[emoji(\\d{1,4})\\]", "<img src='emoji$1.png'/>")
                .replace("\n", "<br/>");
    }

    /**
     * First branch: an [img] inside [url=...] with optional quotes, group 1 the link and group 2
     * the picture; second branch: a bare [img] in group 3. (?is) makes the tags case-blind and
     * lets a picture span lines.
     */
    private static final Pattern IMAGE = Pattern.compile("(?is)\\[url=\"?([^\\]\"]+)\"?\\]\\s*\\[img\\](.+?)\\[/img\\]\\s*\\[/url\\]|\\[img\\](.+?)\\[/img\\]");

    /**
     * The post's text in order: text between its pictures, and each [img] (in a [url=link], with the link as
     * its description).
     */
    public static ArrayList<BBElement> parse(String content) {
        ArrayList<BBElement> elements = new ArrayList<BBElement>();
        // content must not be null.
        Matcher m = IMAGE.matcher(content);
        // start marks the end of the last match, so the text between two pictures is kept as one
        // piece.
        int start = 0;
        while (m.find()) {
            if (m.start() > start) {
                elements.add(new BBElement(false, content.substring(start, m.start()), null));
            }
            // For "a[img]x.png[/img]b" the list becomes text "a", picture "x.png" with no
            // description, then text "b".
            elements.add(m.group(3) != null ? new BBElement(true, m.group(3).trim(), null) : new BBElement(true, m.group(2).trim(), m.group(1)));
            start = m.end();
        }
        // Keeps the text after the last picture; an empty content gives an empty list.
        if (start < content.length()) {
            elements.add(new BBElement(false, content.substring(start), null));
        }
        return elements;
    }

    /**
     * A piece of a post: text, or a picture's URL with the link it carries.
     */
    public static final class BBElement {
        public final boolean isImage;
        private final String value;
        private final String description;

        BBElement(boolean isImage, String value, String description) {
            this.isImage = isImage;
            this.value = value;
            this.description = description;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }
    }
}
