/*
 * Reads the tasks of the fragment's taskList off the UI thread. Back on the UI thread, it hands
 * them to the fragment's adapter together with an empty list of integers.
 */
package unnamed;

import android.os.AsyncTask;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.List;

final class LoadCompletedTasksTask extends AsyncTask<TaskListId, Void, List<Task>> {
    final CompletedTasksFragment fragment;

    LoadCompletedTasksTask(final CompletedTasksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<Task> doInBackground(TaskListId... params) {
        return fragment.taskList.getTasks();
    }

    @Override
    protected void onPostExecute(List<Task> result) {
        fragment.adapter.setTasks(result, Collections.<Integer>emptyList());
    }
}
