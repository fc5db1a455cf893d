/*
 * Confirms deleting one task: when the dialog found it, the hosting MainActivity is told first,
 * then the task's delete action runs under its account. The dialog closes either way; the host
 * must be a MainActivity for the cast to succeed.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

final class ConfirmDeleteTaskClickListener implements View.OnClickListener {
    final DeleteTaskDialog dialog;

    ConfirmDeleteTaskClickListener(final DeleteTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.task != null) {
            ((MainActivity)dialog.getActivity()).deleteTask(dialog.task);
            dialog.repository.execute(dialog.task.getAccount(), dialog.task.getEditor().toDeleteAction());
        }
        dialog.dismiss();
    }
}
