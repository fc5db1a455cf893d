package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A list preference change listener that sets a summary and then
 * delegates to another listener.
 */
public final class SummaryPreferenceListener implements Preference.OnPreferenceChangeListener {

    final ListPreference preference;
    final Context context;
    final Preference.OnPreferenceChangeListener delegate;

    /**
     * Create the listener.
     *
     * @param listPreference to use
     * @param ctx to use
     * @param onChangeListener to use
     */
    public SummaryPreferenceListener(final ListPreference listPreference, final Context ctx,
                                     final Preference.OnPreferenceChangeListener onChangeListener) {
        preference = listPreference;
        context = ctx;
        delegate = onChangeListener;
    }

    @Override
    public final boolean onPreferenceChange(final Preference changedPreference, final Object newValue) {
        // The summary is built from the incoming value, since the preference still holds the old
        // one.
        preference.setSummary(PreferenceFactory.getSyncPeriodLabel(context, (String) newValue));
        delegate.onPreferenceChange(changedPreference, newValue);
        // Returning true lets the new value be saved.
        return true;
    }
}
