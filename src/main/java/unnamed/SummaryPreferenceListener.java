package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A preference change listener that just sets a summary.
 */
public final class SummaryPreferenceListener implements Preference.OnPreferenceChangeListener {

    final ListPreference preference;
    final Context context;

    /**
     * Create the listener.
     *
     * @param listPreference to use
     * @param ctx to use
     */
    public SummaryPreferenceListener(final ListPreference listPreference, final Context ctx) {
        preference = listPreference;
        context = ctx;
    }

    @Override
    public final boolean onPreferenceChange(final Preference series, final Object newValue) {
        // The summary is built from the incoming value, since the preference still holds the old
        // one.
        preference.setSummary(PreferenceFactory.getSyncPeriodLabel(context, (String) newValue));
        // Returning true lets the new value be saved.
        return true;
    }
}
