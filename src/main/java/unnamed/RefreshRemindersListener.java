package unnamed;

import android.os.Handler;
import android.preference.Preference;

/**
 * The general preference change listener.
 *
 * Posts a reminder refresh when a preference changes.
 */
public final class RefreshRemindersListener implements Preference.OnPreferenceChangeListener {

    /**
     * RefreshRemindersRunnable reads this field to reach the reminder scheduler when the posted
     * refresh runs.
     */
    final AppComponent owner;
    /**
     * The refresh runs on this handler's thread, after onPreferenceChange has returned.
     */
    final Handler handler;
    private final Runnable refresher;

    /**
     * Create the listener.
     *
     * @param components to use
     * @param handler to use to post refresh runnable
     */
    public RefreshRemindersListener(final AppComponent components, final Handler handler) {
        owner = components;
        this.handler = handler;
        // A single runnable is built once and reused for every change.
        refresher = new RefreshRemindersRunnable(this);
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The refresh is posted so that it runs after the preference has stored its new value.
        handler.post(refresher);
        // Returning true lets the new value be saved.
        return true;
    }
}
