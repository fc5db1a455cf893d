/*
 * Click handler that closes the translators dialog fragment passed at construction, so each
 * instance is bound to one dialog.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.preferences.PreferenceActivity;

/**
 * The dismiss listener.
 */
public final class TranslatorsDismissListener implements View.OnClickListener {

    final PreferenceActivity.TranslatorsFragment fragment;

    /**
     * Create the listener.
     *
     * @param dialogFragment to use
     */
    public TranslatorsDismissListener(final PreferenceActivity.TranslatorsFragment dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Closing is left entirely to the fragment; the clicked view is ignored.
        fragment.dismiss();
    }
}
