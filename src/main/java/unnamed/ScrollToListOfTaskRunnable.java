/*
 * Runnable that pages the task lists view, with animation, to the list that holds the given task,
 * looked up by its task list id.
 */
package unnamed;

final class ScrollToListOfTaskRunnable implements Runnable {
    final TaskListsFragment fragment;
    final Task task;

    ScrollToListOfTaskRunnable(TaskListsFragment taskListsFragment, Task task) {
        this.fragment = taskListsFragment;
        this.task = task;
    }

    @Override
    public final void run() {
        fragment.taskListsView.setPageAnimated(fragment.adapter.indexOfTaskList(task.getTaskListId()));
    }
}
