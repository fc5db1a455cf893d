package unnamed;

final class SyncFailedIfUnavailable implements Runnable {
    final TaskListsFragment fragment;

    SyncFailedIfUnavailable(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        // Shows failure only when the account has neither an active nor a pending sync.
        if (!SyncScheduler.isSyncing(fragment.account) && !SyncScheduler.isSyncPending(fragment.account)) {
            fragment.taskListsView.showState(SyncState.SyncFailed);
        }
    }
}
