/*
 * Confirms deleting the dialog's task list. If the list was found, its delete action runs in the
 * repository under the list's account; the dialog closes in either case.
 */
package unnamed;

import android.view.View;

final class ConfirmDeleteListClickListener implements View.OnClickListener {
    final DeleteTaskListDialog dialog;

    ConfirmDeleteListClickListener(final DeleteTaskListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.taskList != null) {
            dialog.repository.execute(dialog.taskList.getAccount(), dialog.taskList.getListEditor().toDeleteAction());
        }
        dialog.dismiss();
    }
}
