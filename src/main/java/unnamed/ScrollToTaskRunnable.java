/*
 * Runnable that pages the task lists view, with animation, to the list of the given task; it moves
 * by page only.
 */
package unnamed;

final class ScrollToTaskRunnable implements Runnable {
    final TaskListsFragment fragment;
    final Task task;

    ScrollToTaskRunnable(TaskListsFragment taskListsFragment, Task task) {
        this.fragment = taskListsFragment;
        this.task = task;
    }

    @Override
    public final void run() {
        fragment.taskListsView.setPageAnimated(fragment.adapter.indexOfTaskList(task.getTaskListId()));
    }
}
