/*
 * Thin helpers for the chat screens; the emptiness and time methods pass straight through to
 * StringUtil, so both classes give the same answers.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small helpers of the chat screens.
 */
public final class CommonUtil {

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    /**
     * Date and time of a moment given in seconds since the epoch.
     */
    public static String formatTime(Context context, int seconds) {
        // Takes seconds as an int; StringUtil.formatAbsoluteTime does the conversion to
        // milliseconds.
        return StringUtil.formatAbsoluteTime(context, seconds);
    }
}
