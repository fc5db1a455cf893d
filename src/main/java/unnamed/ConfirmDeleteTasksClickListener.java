/*
 * Confirms deleting several tasks. One delete action per task goes to the repository in a single
 * executeAll call, then the hosting MainActivity is told and the dialog closes.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.MainActivity;

import java.util.ArrayList;
import java.util.List;

final class ConfirmDeleteTasksClickListener implements View.OnClickListener {
   final DeleteTasksDialog dialog;

    ConfirmDeleteTasksClickListener(final DeleteTasksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<DataStoreAction> actions = new ArrayList<DataStoreAction>();
        for (Task task : dialog.tasks) {
            actions.add(task.getEditor().toDeleteAction());
        }
        // Every action runs under the first task's account; this line needs at least one task in
        // the list.
        dialog.repository.executeAll(dialog.tasks.get(0).getAccount(), actions);
        ((MainActivity)dialog.getActivity()).deleteTasks(dialog.tasks);
        dialog.dismiss();
    }
}
