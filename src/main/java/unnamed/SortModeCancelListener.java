/*
 * Negative-button handler of SortModeDialogFragment; it only dismisses the dialog and leaves the
 * current sort mode unchanged.
 */
package unnamed;

import android.view.View;

final class SortModeCancelListener implements View.OnClickListener {

    final SortModeDialogFragment fragment;

    SortModeCancelListener(final SortModeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismiss();
    }
}
