package com.EllaLin.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.EllaLin.R;

/**
 * The theme chosen in ThemeDialog is stored as an index under "theme"; each screen applies it
 * before super.onCreate.
 */
public class ThemeUtility {

    /** Preview colours shown by ThemeDialog, in the order of the theme arrays. */
    public static final int[] PREVIEWS = {R.color.theme_blue, R.color.theme_green,
            R.color.theme_red, R.color.theme_purple};

    /**
     * Same order as PREVIEWS and ACTION_BAR_THEMES, because one stored index picks from all three.
     */
    private static final int[] THEMES = {R.style.Theme_Blue, R.style.Theme_Green,
            R.style.Theme_Red, R.style.Theme_Purple};

    private static final int[] ACTION_BAR_THEMES = {R.style.Theme_Blue_ActionBar,
            R.style.Theme_Green_ActionBar, R.style.Theme_Red_ActionBar,
            R.style.Theme_Purple_ActionBar};

    private static int getThemeIndex(Context context) {
        int index = PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", 0);
        // A stored index outside the arrays, such as 4 or -1, falls back to theme 0.
        return index >= 0 && index < THEMES.length ? index : 0;
    }

    /** For screens that bring their own Toolbar. */
    public static void setTheme(Activity activity) {
        activity.setTheme(THEMES[getThemeIndex(activity)]);
    }

    /** For screens that use the action bar. */
    public static void setTheme1(Activity activity) {
        activity.setTheme(ACTION_BAR_THEMES[getThemeIndex(activity)]);
    }

    public static int getAccentColor(Context context) {
        // Reads colorAccent from the style itself, not from the context's current theme, so it
        // gives the chosen colour whether or not setTheme has run.
        TypedArray a = context.obtainStyledAttributes(THEMES[getThemeIndex(context)],
                new int[]{R.attr.colorAccent});
        // Gives 0, a transparent colour, when the style has no colorAccent.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
