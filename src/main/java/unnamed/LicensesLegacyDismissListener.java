/*
 * Click handler that closes the legacy licenses dialog fragment passed at construction, so each
 * instance is bound to one dialog.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity;

/**
 * The dismiss listener.
 */
public final class LicensesLegacyDismissListener implements View.OnClickListener {

    final PreferenceActivity.LicensesFragmentLegacy legacyFragment;

    /**
     * Create the listener.
     *
     * @param dialogFragment to use
     */
    public LicensesLegacyDismissListener(final PreferenceActivity.LicensesFragmentLegacy dialogFragment) {
        legacyFragment = dialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Closing is left entirely to the legacy fragment; the clicked view is ignored.
        legacyFragment.dismiss();
    }
}
