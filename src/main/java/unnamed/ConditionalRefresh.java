/*
 * Switches the lists view from the sync container back to the task list, and does nothing when the
 * sync container is not showing.
 */
package unnamed;

final class ConditionalRefresh implements Runnable {
    final TaskListsFragment fragment;

    ConditionalRefresh(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        if (fragment.taskListsView.isSyncContainerVisible()) {
            fragment.taskListsView.showTaskList();
        }
    }
}
