/*
 * Task detail page that edits one task. It sets the detail view's page margin, handles save,
 * cancel and delete menu items, and writes edits back through the task repository. saveTask
 * compares the stored task with the view's fields. If anything differs, it either saves in place
 * or deletes the task from its old list and saves it into the newly selected one, then reports the
 * result to the hosting MainActivity. Every handled menu item clears autoSave before leaving the
 * page or opening the delete dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.TaskDetailView;

import com.actionbarsherlock.view.MenuItem;

public final class TaskDetailFragment extends BaseTaskDetailFragment {
    public static String TAG = "TaskDetailFragment";

    private int detailsMargin;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the pixel margin is ready when the view is built
        // below.
        detailsMargin = getResources().getDimensionPixelSize(DimenIds.task_detail_page_margin_details);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TaskDetailView taskDetailView = (TaskDetailView) super.onCreateView(inflater, container, savedInstanceState);
        taskDetailView.setPageWidths(0, detailsMargin);

        return taskDetailView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // Each handled item returns true, which tells the menu the selection was consumed; save
        // writes without a toast, then pops the detail page.
        if (item.getItemId() == ViewIds2.itemSave) {
            saveTask(false);
            autoSave = false;

            ((MainActivity) getActivity()).popTaskDetail(false);
            handled = true;

        } else if (item.getItemId() == ViewIds2.itemCancel) {
            // Cancel pops the page without calling saveTask.
            autoSave = false;

            ((MainActivity) getActivity()).popTaskDetail(false);
            handled = true;

        } else if (item.getItemId() == ViewIds2.itemDelete) {
            // Delete does not pop the page here; the activity's delete dialog is shown instead.
            autoSave = false;

            ((MainActivity) getActivity()).showDeleteTaskDialog(taskId);
            handled = true;

        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    protected final void saveTask(boolean showMessage) {
        TaskList selectedTaskList = detailView.getSelectedTaskList();

        // Because && binds tighter than ||, the list clause only counts when a list is selected;
        // title and notes go through sameText, and due date and reminder through equalsNullSafe.
        boolean modified = task != null
                && (!sameText(task.getTitle(), detailView.getTitle())
                || !sameText(task.getNotes(), detailView.getNotes())
                || task.isCompleted() != detailView.isCompleted()
                || !equalsNullSafe(dueDate, task.getDueDate())
                || selectedTaskList != null
                && !task.getTaskListId().equals(selectedTaskList.getTaskListId())
                || !equalsNullSafe(task.getReminder(), reminder));

        // Nothing is written when no list is selected, even if other fields changed.
        if (modified && selectedTaskList != null) {
            if (!taskListId.equals(selectedTaskList.getTaskListId())) {
                // Moved to another list: delete from the old one and save into the new one
                DataStoreAction deleteAction = task.getEditor().toDeleteAction();

                // The new editor targets the selected list's account and id, is filled from the
                // view by applyToBuilder, and is persisted before its save action is taken.
                TaskEditor newEditor = applyToBuilder(taskRepository.newTaskEditor(
                        selectedTaskList.getAccount(), selectedTaskList.getTaskListId()));
                newEditor.persist();
                DataStoreAction saveAction = newEditor.toSaveAction();

                // The delete goes to the old task's account and the save to the selected list's
                // account, so each action reaches the account that owns its list.
                taskRepository.execute(task.getAccount(), deleteAction);
                taskRepository.execute(selectedTaskList.getAccount(), saveAction);

                MainActivity activity = (MainActivity) getActivity();
                // The activity gets both the old and the new task, since the saved copy now
                // belongs to another list.
                activity.replaceTask(task, newEditor.toTask());

            } else {
                TaskEditor editor = applyToBuilder(task.getEditor());
                taskRepository.execute(task.getAccount(), editor.toSaveAction());

                MainActivity activity = (MainActivity) getActivity();
                activity.updateTask(editor.toTask());
            }

            // The menu save passes false, so the toast only appears for callers that ask for it.
            if (showMessage) {
                Toast.makeText(getActivity(), StringIds.task_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Empty strings count as null
    private static boolean sameText(String s1, String s2) {
        if (s1 != null && "".equals(s1)) {
            s1 = null;
        }

        if (s2 != null && "".equals(s2)) {
            s2 = null;
        }

        // Example: sameText("", null) turns the empty string into null and returns true at s1 ==
        // s2, while sameText("a", null) fails the second null check and returns false before
        // equals runs.
        return s1 == s2
                || !(s1 == null && s2 != null)
                && !(s1 != null && s2 == null)
                && s1.equals(s2);
    }

    /**
     * Same comparison as sameText without the empty-string step, so two nulls or equal values
     * count as unchanged.
     */
    private static boolean equalsNullSafe(Object s1, Object s2) {
        return s1 == s2
                || !(s1 == null && s2 != null)
                && !(s1 != null && s2 == null)
                && s1.equals(s2);
    }

    public final TaskId getTaskId() {
        // Null while no task is loaded.
        return task != null ? task.getId() : null;
    }

    /**
     * Only t's completion state is used: the stored task is rebuilt through its editor with that
     * state, and the view's checkbox is set to match; a null t is ignored.
     */
    public final void setTaskCompleted(Task t) {
        if (t != null) {
            boolean completed = t.isCompleted();

            if (completed) {
                task = task.getEditor().complete().toTask();

            } else {
                task = task.getEditor().uncomplete().toTask();
            }

            detailView.setCompleted(completed);
        }
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.task_detail;
    }
}
