/*
 * Closes the multi-task delete dialog on click; no delete actions are built and the tasks stay
 * unchanged.
 */
package unnamed;

import android.view.View;

final class CancelDeleteTasksClickListener implements View.OnClickListener {
    final DeleteTasksDialog dialog;

    CancelDeleteTasksClickListener(final DeleteTasksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
