package unnamed;

import android.os.Handler;
import android.preference.Preference;

/**
 * The option change listener.
 */
public final class SchedulePreferenceListener implements Preference.OnPreferenceChangeListener {

    final AppComponent owner;
    final Handler handler;
    private final Runnable refresher;

    /**
     * Create the listener.
     *
     * @param components to use
     * @param handler to use to post refresh runnable
     */
    public SchedulePreferenceListener(final AppComponent components, final Handler handler) {

        owner = components;
        this.handler = handler;
        // A single runnable is built once and reused for every change.
        refresher = new ScheduleRefreshRunnable(this);
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The update is posted so that it runs after the new value has been stored.
        handler.post(refresher);
        return true;
    }
}
