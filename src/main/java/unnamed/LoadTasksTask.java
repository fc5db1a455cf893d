/*
 * Loads one task list's ordered tasks off the UI thread. It then hands them to that list's
 * adapter, selects the waiting task if the result contains it, and asks the pager adapter to start
 * its next queued load.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.List;

final class LoadTasksTask extends AsyncTask {
    final TaskPagerAdapter adapter;
    private TaskListId taskListId;

    @Override
    protected final Object doInBackground(Object[] voids) {
        TaskList taskList = this.adapter.dataSource.getTaskList(this.taskListId);
        // A list the repository does not return still yields a pair of two empty lists, so
        // onPostExecute always gets a usable pair.
        return taskList != null ? taskList.getOrderedTasks() : new Pair<>(new ArrayList<>(), new ArrayList<>());
    }

    @Override
    protected final void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        final Pair<List<Task>, List<Integer>> tasks = (Pair<List<Task>, List<Integer>>) result;
        SectionedTaskAdapter listAdapter = this.adapter.getTaskAdapter(this.taskListId);

        if (listAdapter != null) {
            listAdapter.setTasks(tasks.first, tasks.second);

            if (this.adapter.pendingTaskId != null) {
                boolean foundTask = false;

                for (Task task : tasks.first) {
                    if (task.getId().equals(this.adapter.pendingTaskId)) {
                        foundTask = true;
                        break;
                    }
                }

                // The pending id stays set until a load that contains it arrives, so a later
                // list's load can still select it.
                if (foundTask) {
                    this.adapter.selectTask(this.adapter.pendingTaskId, this.taskListId);
                    this.adapter.pendingTaskId = null;

                }
            }


        }

        // Runs even without an adapter, so the queue keeps draining.
        this.adapter.processPendingLoads();
    }

    public LoadTasksTask(TaskPagerAdapter adapter, TaskListId taskListId) {
        this.adapter = adapter;
        this.taskListId = taskListId;
    }
}
