package unnamed;

import android.content.Context;
import android.os.Handler;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.Restartable;

/**
 * A preference listener that restarts the given restartable and then
 * posts a widget refresh with the given context.
 */
public final class RestartPreferenceListener implements Preference.OnPreferenceChangeListener {

    final Restartable restartable;
    final Context context;

    /**
     * Create the listener.
     *
     * @param toRestart to use
     * @param ctx used by the posted widget refresh
     */
    public RestartPreferenceListener(final Restartable toRestart, final Context ctx) {
        restartable = toRestart;
        context = ctx;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Restarts right away, before the new value is saved.
        restartable.restart();

        // The Handler is bound to the calling thread's looper, which the preference UI thread
        // provides. The widget refresh runs after this callback returns.
        Handler handler = new Handler();
        handler.post(new RefreshWidgetsRunnable(this));

        return true;
    }
}
