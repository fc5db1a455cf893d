package unnamed;

import android.accounts.Account;
import android.content.ContentResolver;
import android.preference.ListPreference;
import android.preference.Preference;

/**
 * The sync toggle preference listener.
 *
 * Makes sure to enable or disable the sync preference and then
 * delegates to another listener.
 */
public final class SyncToggleListener implements Preference.OnPreferenceChangeListener {

    final ListPreference preference;
    final SyncScheduler syncScheduler;
    final Account account;
    final Preference.OnPreferenceChangeListener delegate;

    /**
     * Create the listener.
     *
     * @param listPreference to use
     * @param scheduler to use
     * @param acct to use
     * @param onChangeListener to use
     */
    public SyncToggleListener(final ListPreference listPreference,
    						  final SyncScheduler scheduler,
                              final Account acct,
    						  final Preference.OnPreferenceChangeListener onChangeListener) {
        preference = listPreference;
        syncScheduler = scheduler;
        account = acct;
        delegate = onChangeListener;
    }

    @Override
    public final boolean onPreferenceChange(final Preference toggle, final Object newValue) {
        // Casting to Boolean means this listener belongs on a two-state preference. The dependent
        // list is usable only while the toggle is on.
        preference.setEnabled((Boolean) newValue);

       // Turns automatic sync for the account and the given authority on or off to match the
       // toggle.
       ContentResolver.setSyncAutomatically(
              account,
              "ch.teamtasks.tasks.paid",
              (Boolean) newValue);

        // The delegate runs last and its result is ignored.
        delegate.onPreferenceChange(toggle, newValue);
        return true;
    }
}
