/*
 * Gathers static helpers used across screens: string tests and parsing, time formatting from
 * seconds since the epoch, network checks, keyboard and dialog helpers, account state, theme
 * colouring and URL tidying. None keeps state of its own. Settings come from AppPrefs's default
 * file, while login state is read both from that file's "au_id" (isLoggedIn) and from UserSession
 * (isGuest), two separate sources. The time helpers take int seconds and multiply by 1000 as a
 * long, so callers must not pass milliseconds.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syledor.tapatalkpro.database.FeedSettingsChecker;
import com.syledor.tapatalkpro.util.ThemeHelper;
import com.syledor.tools.net.NetworkChecker;
import com.tapatalk.golfwrxcomforums.R;
import com.syledor.tapatalkpro.bean.UserSession;

import java.util.Locale;

public final class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        // Whitespace counts as content here; isBlank treats it as empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNetworkUnavailable(Context context) {
        // The negation of NetworkChecker's answer.
        return !NetworkChecker.isNetworkAvailable(context);
    }

    /**
     * Whether analytics go to the alternate Flurry key: the "alternate_tracking" preference,
     * false by default.
     */
    public static boolean usesAlternateTracking(Context context) {
        // Read from the default preferences file, not from the app_prefs file.
        return AppPrefs.getPrefs(context).getBoolean("alternate_tracking", false);
    }

    /**
     * The number in s, or 0 when s is null or not a number.
     */
    public static int toInt(String s) {
        try {
            // Trimmed first, so " 42 " gives 42; "4.2", a number past the int range and null all
            // land in the catch and give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Date and time of a moment given in seconds since the epoch.
     */
    public static String formatAbsoluteTime(Context context, int seconds) {
        // Multiplying by 1000L keeps the millisecond value in a long; 1700000000 seconds times
        // 1000 would overflow an int.
        return DateUtils.formatDateTime(context, seconds * 1000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * How long ago a moment (seconds since the epoch) was, e.g. "5 minutes ago".
     */
    public static String formatRelativeTime(Context context, int seconds) {
        // Measured against the device clock at the moment of the call, with minute resolution, so
        // the text goes stale unless it is computed again.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Colours the card for the theme. Cards look alike at every position status.
     */
    public static void setCardBackground(Activity activity, CardView cardView, int status) {
        // Only the theme decides: a light theme gives all_white, any other card_background_dark.
        cardView.setCardBackgroundColor(activity.getResources().getColor(
                ThemeHelper.isLightTheme(activity) ? R.color.all_white : R.color.card_background_dark));
    }

    /**
     * The line added under shared content.
     */
    public static String getShareSignature(Context context) {
        return context.getString(R.string.share_signature);
    }

    /**
     * True on a 2G mobile connection (GPRS, EDGE, CDMA, 1xRTT, iDEN).
     */
    public static boolean is2GState(Context context) {
        // With no active network getActiveNetworkInfo gives null, which counts as not 2G; Wi-Fi
        // and other types give false as well.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Mobile subtypes outside these five, such as LTE or UMTS, give false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether the viewer is signed in to an app account (the "au_id" preference is not 0).
     */
    public static boolean isLoggedIn(Context context) {
        // Stored as a string; a missing, empty or non-numeric "au_id" reads as 0 and means signed
        // out.
        return toInt(AppPrefs.getPrefs(context).getString("au_id", "0")) != 0;
    }

    /**
     * Hides the soft keyboard of the view's window; nothing for a null view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        // The view's window token tells the input manager which window's keyboard to hide.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkChecker.isNetworkAvailable(context);
    }

    /**
     * Tells a guest to sign in to the app; from names where the prompt came from.
     */
    public static void showLoginPrompt(Activity activity, boolean cancelable, String from) {
        // The OK button has no listener, so it only closes the dialog; cancelable decides whether
        // back can close it too.
        new AlertDialog.Builder(activity).setMessage(R.string.login_to_chat).setCancelable(cancelable)
                .setPositiveButton(R.string.post_countdown_ok, null).show();
    }

    /**
     * The same as hideKeyboard.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        // The view should hold focus, or the request for the keyboard may be ignored.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    /**
     * A progress dialog with the message, of the given style (0: a spinner); not shown yet.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Set before the dialog is shown; ProgressDialog.STYLE_SPINNER is 0 and STYLE_HORIZONTAL
        // is 1.
        dialog.setProgressStyle(style);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * True for null or text of whitespace only.
     */
    public static boolean isBlank(String s) {
        // "  " gives true here but false from isEmpty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Whether the screen is at least 600dp wide at its narrowest.
     */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer stays the same in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Whether the viewer has no app account signed in.
     */
    public static boolean isGuest(Context context) {
        // Asks UserSession rather than the "au_id" preference that isLoggedIn reads.
        return !UserSession.getInstance(context).isLoggedIn();
    }

    /**
     * Whether this is a rebranded ("bring your own") build of the app: the is_rebranding flag.
     */
    public static boolean isByoApp(Context context) {
        // A resource flag, fixed when the app is built.
        return context.getResources().getBoolean(R.bool.is_rebranding);
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Whether the forum is among those the viewer follows on this device (FeedSettingsChecker).
     */
    public static boolean isFollowingForum(Context context, int forumId) {
        // Reads the local record only; the web API is not asked.
        return FeedSettingsChecker.isForumFollowed(context, forumId);
    }

    /**
     * The host of the URL without "www.", e.g. "example.com" for "https://www.example.com/shop".
     */
    public static String getTitleFromUrl(String url) {
        String host = Uri.parse(url).getHost();
        // With no host, as in "example.com/x" without a scheme, the whole input comes back
        // unchanged.
        return host == null ? url : host.replaceFirst("^www\\.", "");
    }

    /**
     * The URL in lower case without its scheme, "www." and trailing "/": "http://www.A.com/b/" gives "a.com/b".
     */
    public static String normalizeUrl(String url) {
        return url.trim().toLowerCase(Locale.US).replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "").replaceFirst("/+$", "");
    }

    /**
     * True for null or an empty URI string.
     */
    public static boolean isEmptyUri(Uri uri) {
        // A Uri whose string form is "" counts as empty, the same as null.
        return uri == null || uri.toString().length() == 0;
    }

    /**
     * dp in pixels at the screen's density.
     */
    public static float dipToPixels(Context context, float dp) {
        // 16dp at density 2.0 gives 32 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        // Gives the same values as CommonUtil.getScreenSize, width first.
        return new int[] {activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels};
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only when the active network is both connected and of type Wi-Fi; an active mobile
        // network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
