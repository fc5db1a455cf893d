/*
 * Click handler that closes the legacy translators dialog fragment passed at construction, so each
 * instance is bound to one dialog.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity;

/**
 * The dismiss listener.
 */
public final class TranslatorsLegacyDismissListener implements View.OnClickListener {

    final PreferenceActivity.TranslatorsFragmentLegacy legacyFragment;

    /**
     * Create the listener.
     *
     * @param dialogFragment to use
     */
    public TranslatorsLegacyDismissListener(final PreferenceActivity.TranslatorsFragmentLegacy dialogFragment) {
        legacyFragment = dialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Closing is left entirely to the legacy fragment; the clicked view is ignored.
        legacyFragment.dismiss();
    }
}
