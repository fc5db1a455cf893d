/*
 * Applies the fragment's saved state once and then refreshes the visible items of the current
 * page. The saved bundle is consumed and cleared, so later runs only refresh.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.Date;

final class ArgumentsApplier implements Runnable {
    final TaskListsFragment fragment;

    ArgumentsApplier(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        if (fragment.savedState != null) {
            TaskListId taskListId = (TaskListId) fragment.savedState.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
            if (taskListId != null) {
                // Selecting the list first makes getSelectedTaskListId below return the restored
                // list.
                fragment.selectTaskList(taskListId, false);
            }

            ArrayList<Integer> checkedItems = fragment.savedState.getIntegerArrayList("ch.teamtasks.tasks.arguments.checkedItems");
            TaskListId selectedTaskListId = fragment.getSelectedTaskListId();
            // Checked positions are restored only once the adapter has views and a list is
            // selected.
            if (checkedItems != null && fragment.adapter.hasViews() && selectedTaskListId != null) {
                fragment.adapter.restoreSelection(checkedItems, selectedTaskListId);
            }

            if (fragment.savedState.getBoolean("ch.teamtasks.tasks.arguments.isSelected", false)) {
                // A saved selection restarts the action mode with the fragment as its callback;
                // otherwise selection is just enabled on the adapter.
                fragment.getSherlockActivity().startActionMode(fragment);
            } else {
                fragment.adapter.enableSelection();
            }

            if (fragment.savedState.getBoolean("ch.teamtasks.tasks.arguments.isMultipleAdd", false)) {
                fragment.startMultipleAdd("");
                // The date is set after startMultipleAdd, so the saved date overrides whatever
                // that call leaves.
                fragment.multipleAddDate = (Date) fragment.savedState.getSerializable("ch.teamtasks.tasks.arguments.multipleAddDate");
            }

            // Clearing the bundle keeps a second run from restoring again.
            fragment.savedState = null;
        }

        // This refresh runs with or without saved state.
        fragment.updateVisibleItems(fragment.taskListsView.getCurrentPage());
    }
}
