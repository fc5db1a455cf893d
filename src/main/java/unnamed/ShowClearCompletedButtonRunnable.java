/*
 * Runnable that makes the task lists view show its clear-completed button when run.
 */
package unnamed;

final class ShowClearCompletedButtonRunnable implements Runnable {
    final TaskListsFragment fragment;

    ShowClearCompletedButtonRunnable(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        fragment.taskListsView.showClearCompletedButton();
    }
}
