/*
 * Reloads the task shown in a detail fragment from the fragment's task store by its id, and hands
 * the result to the detail's setTaskCompleted.
 */
package unnamed;

final class LoadDataRunnable implements Runnable {
    final TaskListsFragment fragment;
    final TaskDetailFragment taskDetail;

    LoadDataRunnable(TaskListsFragment taskListsFragment, TaskDetailFragment taskDetail) {
        this.fragment = taskListsFragment;
        this.taskDetail = taskDetail;
    }

    @Override
    public final void run() {
        taskDetail.setTaskCompleted(fragment.taskStore.getTask(taskDetail.getTaskId()));
    }
}
