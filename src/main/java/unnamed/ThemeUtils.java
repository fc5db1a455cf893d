/*
 * Tells whether the stored theme setting selects a dark theme.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ThemeUtils {

    public static boolean isDarkTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Any value other than "Light" counts as dark; with no value stored, the default Light
        // gives false.
        return !prefs.getString("ch.teamtasks.tasks.settings.THEME", "Light").equals("Light");
    }
}
