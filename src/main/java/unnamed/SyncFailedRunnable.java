/*
 * Switches the lists view to the sync-failed state, but only while the sync container is showing;
 * otherwise the current view stays.
 */
package unnamed;

final class SyncFailedRunnable implements Runnable {
    final TaskListsFragment fragment;

    SyncFailedRunnable(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        if (fragment.taskListsView.isSyncContainerVisible()) {
            fragment.taskListsView.showState(SyncState.SyncFailed);
        }
    }
}
