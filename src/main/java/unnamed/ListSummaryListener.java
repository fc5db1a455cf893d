package unnamed;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

/**
 * A list preference change listener that sets a summary, delegates to
 * another listener and then returns true.
 */
public final class ListSummaryListener implements Preference.OnPreferenceChangeListener {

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
    public ListSummaryListener(final ListPreference listPreference,
                               final Context ctx,
                               final Preference.OnPreferenceChangeListener onChangeListener) {
        preference = listPreference;
        context = ctx;
        delegate = onChangeListener;
    }

    @Override
    public final boolean onPreferenceChange(final Preference changedPreference, final Object newValue) {
        // The label comes from the new value, not the stored one, because the new value has not
        // been saved yet.
        preference.setSummary(PreferenceFactory.getLedColorLabel(context, (String) newValue));
        // The delegate's return value is ignored, and the change is always accepted.
        delegate.onPreferenceChange(changedPreference, newValue);
        return true;
    }
}
