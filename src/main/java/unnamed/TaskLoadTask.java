/*
 * Loads the data for a detail fragment off the main thread. The task is loaded only when an id is
 * given, and the task lists come from the fragment's account or from all accounts. On the main
 * thread the fields are filled from one source in priority order: first the saved instance state,
 * then the loaded task, then the title and notes arguments. Afterwards it installs a task-list
 * adapter with the matching list selected. It reads and writes the fragment's fields directly,
 * including clearing savedState once applied.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;
import java.util.List;

final class TaskLoadTask extends AsyncTask<TaskId, Void, Pair<Task, List<TaskList>>> {

    final BaseTaskDetailFragment fragment;

    private TaskLoadTask(final BaseTaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    TaskLoadTask(final BaseTaskDetailFragment fragment, final byte unused) {
        this(fragment);
    }

    @Override
    protected Pair<Task, List<TaskList>> doInBackground(final TaskId... params) {
        final TaskId taskId = params[0];
        // A null id, as for a new task, skips the lookup and leaves the task null.
        final Task task = (taskId != null) ? this.fragment.taskRepository.getTask(taskId) : null;
        final List<TaskList> taskLists = (this.fragment.account != null) ?
                this.fragment.taskRepository.getTaskLists(this.fragment.account) :
                this.fragment.taskRepository.getAllTaskLists();
        return new Pair<Task, List<TaskList>>(task, taskLists);
    }

    @Override
    protected void onPostExecute(final Pair<Task, List<TaskList>> result) {
        final Task task = result.first;
        final List<TaskList> taskLists = result.second;
        this.fragment.task = task;
        if (task != null) {
            // The loaded task's list overrides any list id from the arguments.
            this.fragment.taskListId = task.getTaskListId();
        }
        TaskListId taskListId = this.fragment.taskListId;
        // The title key is written only together with the list id, so its presence means a full
        // set of edits was saved. The saved list id then replaces the task's list for selecting
        // the adapter row.
        if (this.fragment.savedState != null && this.fragment.savedState.containsKey("ch.teamtasks.tasks.arguments.title")) {
            // this will happen in case of an orientation change, for example...
            taskListId = this.fragment.savedState.getParcelable("ch.teamtasks.tasks.arguments.taskListId");
            if (this.fragment.savedState.getLong("ch.teamtasks.tasks.arguments.date", -1) != -1) {
                this.fragment.dueDate = new Date(this.fragment.savedState.getLong("ch.teamtasks.tasks.arguments.date"));
            }
            // A missing reminder key parses to the null default rather than OFF.
            this.fragment.reminder = ReminderTime.parse(this.fragment.savedState.getString("ch.teamtasks.tasks.arguments.reminder"), null);
            this.fragment.detailView.setTitle(this.fragment.savedState.getString("ch.teamtasks.tasks.arguments.title"));
            this.fragment.detailView.setNotes(this.fragment.savedState.getString("ch.teamtasks.tasks.arguments.notes"));
            this.fragment.detailView.setCompleted(this.fragment.savedState.getBoolean("ch.teamtasks.tasks.arguments.completed"));
            this.fragment.detailView.updateDateAndReminder(this.fragment.dueDate, this.fragment.reminder, this.fragment.defaultReminder);
            // Cleared so a later load of the same fragment does not apply the old edits again.
            this.fragment.savedState = null;
        } else if (task != null) {
            this.fragment.dueDate = task.getDueDate();
            this.fragment.reminder = task.getReminder();
            this.fragment.detailView.setTitle(task.getTitle());
            this.fragment.detailView.setNotes(task.getNotes());
            this.fragment.detailView.setCompleted(task.isCompleted());
            this.fragment.detailView.updateDateAndReminder(this.fragment.dueDate, this.fragment.reminder, this.fragment.defaultReminder);
        } else {
            // Title and notes from the arguments are applied only when present; the date and
            // reminder fields are left as they are.
            if (this.fragment.getArguments().getString("ch.teamtasks.tasks.arguments.title") != null) {
                this.fragment.detailView.setTitle(this.fragment.getArguments().getString("ch.teamtasks.tasks.arguments.title"));
            }
            if (this.fragment.getArguments().getString("ch.teamtasks.tasks.arguments.notes") != null) {
                this.fragment.detailView.setNotes(this.fragment.getArguments().getString("ch.teamtasks.tasks.arguments.notes"));
            }
        }

        final FragmentActivity activity = this.fragment.getActivity();
        // No activity means the fragment is detached, so the adapter is not installed and the
        // lists are dropped.
        if (activity != null) {
            final TaskListAdapter taskListAdapter = new TaskListAdapter(LayoutInflater.from(activity), taskLists);
            int idToIndex = 0;
            for (int i = 0; i < taskLists.size(); i++) {
                // Example: for lists [A, B, C] with taskListId equal to B's id, index 1 is
                // selected. When nothing matches, including a null id, the first list at index 0
                // is selected.
                if (taskLists.get(i).getTaskListId().equals(taskListId)) {
                    idToIndex = i;
                    break;
                }
            }
            this.fragment.detailView.setTaskListAdapter(taskListAdapter, idToIndex);
        }
    }

}
