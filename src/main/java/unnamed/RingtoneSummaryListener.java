/*
 * Shows a newly chosen ringtone as the preference's summary; returning true lets the preference
 * store the new value.
 */
package unnamed;

import android.preference.Preference;

import ch.teamtasks.tasks.preferences.PreferenceFactory;

public final class RingtoneSummaryListener implements Preference.OnPreferenceChangeListener {

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        PreferenceFactory.setRingtoneSummary(preference, (String) newValue);
        return true;
    }
}
