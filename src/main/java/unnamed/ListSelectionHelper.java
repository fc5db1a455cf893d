/*
 * Maps checked rows of a task ListView to task positions and back, shifting by one when a header
 * row sits at position 0. getCheckedPositions and restoreSelection undo each other, so a selection
 * can be saved and restored. selectItem and selectTask check a single row and mark the helper as
 * touched.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.widget.ListView;

import ch.teamtasks.tasks.data.TaskId;

import java.util.ArrayList;

public final class ListSelectionHelper implements ItemSelectionTracker {

    boolean touched;
    final boolean hasHeader;

    public ListSelectionHelper(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public static void clearSelection(final ListView taskListView) {

        final SparseBooleanArray checked = taskListView.getCheckedItemPositions();

        // Walks every stored key, because the array can also hold positions set to false; only the
        // true entries are cleared.
        for (int i = 0; i < checked.size(); i++) {

            if (checked.valueAt(i)) {
                taskListView.setItemChecked(checked.keyAt(i), false);
            }
        }
    }

    public final ArrayList<Integer> getCheckedPositions(final ListView listView) {

        final ArrayList<Integer> positions = new ArrayList<Integer>();
        final SparseBooleanArray selectedPositions = listView.getCheckedItemPositions();

        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.valueAt(i)) {

                final int position = selectedPositions.keyAt(i);
                // With a header, list row 3 becomes task index 2.
                positions.add(this.hasHeader ? position - 1 : position);
            }
        }

        return positions;
    }

    public final void restoreSelection(final ListView taskListView, final ArrayList<Integer> checkedTaskPositions) {

        for (final int taskPosition : checkedTaskPositions) {
            // The reverse shift: task index 2 becomes list row 3.
            taskListView.setItemChecked(this.hasHeader ? taskPosition + 1 : taskPosition, true);
        }
    }

    public final void selectItem(final SectionedTaskAdapter adapter, final ListView taskListView, final Task task) {

        this.touched = true;
        final int position = positionOf(adapter, task);
        ListSelectionHelper.clearSelection(taskListView);
        taskListView.setItemChecked(position, true);
    }

    public final void selectTask(final SectionedTaskAdapter adapter, final ListView taskListView, final TaskId taskId) {

        this.touched = true;

        // If no task has the id, position stays -1 and is passed to setItemChecked after clearing;
        // if several match, the last one wins.
        int position = -1;

        for (TaskSection section : adapter.sections) {

            for (Task task : section.tasks) {

                if (task.getId().equals(taskId)) {

                    position = positionOf(adapter, task);
                }
            }
        }

        ListSelectionHelper.clearSelection(taskListView);
        taskListView.setItemChecked(position, true);
    }

    @Override
    public final boolean isTouched() {
        return this.touched;
    }

    /**
     * Adapter index plus one when a header comes before the tasks.
     */
    final int positionOf(final SectionedTaskAdapter adapter, final Task task) {

        int position = adapter.indexOfTask(task);
        return this.hasHeader ? position + 1 : position;
    }
}
