/*
 * Dismisses the single-task delete dialog on click without touching the repository.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DeleteTaskDialog dialog;

    CancelClickListener(final DeleteTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
