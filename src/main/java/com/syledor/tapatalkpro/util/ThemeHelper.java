/*
 * Picks light or dark resources from the "light_theme" preference. Every helper calls isLightTheme
 * again, so a changed preference shows on the next call and there is no cache to clear. Drawables
 * follow a naming rule: the dark variant is the light name plus "_dark", looked up by name at run
 * time. Styles and colours instead choose between two fixed resource ids.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.tapatalk.golfwrxcomforums.R;

/**
 * The app's colour theme.
 */
public final class ThemeHelper {

    /**
     * The "light_theme" preference, true by default.
     */
    public static boolean isLightTheme(Context context) {
        return AppPrefs.getPrefs(context).getBoolean("light_theme", true);
    }

    /**
     * Sets the light or dark theme on an activity before its views are made. The theme has no action
     * bar: the activity makes its layout's toolbar the action bar (BaseActivity.setToolbar).
     */
    public static void applyTheme(Activity activity) {
        // setTheme only affects views inflated after it, so this must run before the activity sets
        // its content view.
        activity.setTheme(isLightTheme(activity) ? R.style.AppTheme_NoActionBar : R.style.AppTheme_Dark_NoActionBar);
    }

    /**
     * The drawable of that name, or of name + "_dark" under the dark theme.
     */
    public static int getIconResId(String name, Context context) {
        // getIdentifier returns 0 when no drawable has that name. For example, "reply" under the
        // dark theme looks up "reply_dark" and gives 0 if only "reply" is packaged.
        return context.getResources().getIdentifier(isLightTheme(context) ? name : name + "_dark", "drawable",
                context.getPackageName());
    }

    /**
     * Colours the floating menu's own button for the theme.
     */
    public static void applyTheme(Activity activity, FloatingActionMenu menu) {
        // getColor turns the resource id into the colour value that setColorNormal takes.
        menu.setColorNormal(activity.getResources().getColor(isLightTheme(activity) ? R.color.fab_light : R.color.fab_dark));
    }

    /**
     * Colours a floating button for the theme.
     */
    public static void applyTheme(Activity activity, FloatingActionButton button) {
        button.setColorNormal(activity.getResources().getColor(isLightTheme(activity) ? R.color.fab_light : R.color.fab_dark));
    }

    /**
     * lightResId under the light theme, darkResId under the dark one.
     */
    public static int resolveResource(Context context, int lightResId, int darkResId) {
        return isLightTheme(context) ? lightResId : darkResId;
    }

    /**
     * The same as getIconResId.
     */
    public static int getDrawableId(String name, Context context) {
        return getIconResId(name, context);
    }

    /**
     * The drawable of getIconResId.
     * The drawable of that name, or of name + "_dark" under the dark theme.
     */
    public static Drawable getDrawable(String name, Context context) {
        // An id of 0 from a missing name makes getDrawable throw Resources.NotFoundException.
        return context.getResources().getDrawable(getIconResId(name, context));
    }

    /**
     * The same as getDrawable, for a menu item's icon.
     */
    public static Drawable getMenuIcon(String name, Context context) {
        return getDrawable(name, context);
    }

    /**
     * The colour resources of a pull-to-refresh spinner.
     */
    public static int[] getRefreshColors() {
        // These are resource ids, not colour values, and they are the same under both themes; a
        // new array is made on each call.
        return new int[] {R.color.button_text, R.color.tag_text};
    }
}
