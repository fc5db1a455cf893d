/*
 * Closes the delete-list dialog on click; the list is left as it is and nothing is sent to the
 * repository.
 */
package unnamed;

import android.view.View;

final class CancelDeleteListClickListener implements View.OnClickListener {
    final DeleteTaskListDialog dialog;

    CancelDeleteListClickListener(final DeleteTaskListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
