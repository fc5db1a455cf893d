/*
 * Rebuilds the activity's options menu and, when the sync-failed state is showing, puts the lists
 * view back into the sync container state.
 */
package unnamed;

final class InvalidateMenuAndSync implements Runnable {
    final TaskListsFragment fragment;

    InvalidateMenuAndSync(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        fragment.getSherlockActivity().invalidateOptionsMenu();
        if (fragment.taskListsView.isSyncFailedVisible()) {
            fragment.taskListsView.showState(SyncState.SyncContainer);
        }
    }
}
