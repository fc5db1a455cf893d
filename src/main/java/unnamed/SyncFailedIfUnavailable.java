package unnamed;

final class SyncFailedIfUnavailable implements Runnable {
    final TaskListsFragment fragment;

    SyncFailedIfUnavailable(TaskListsFragment taskListsFragment) {
        this.fragment = taskListsFragment;
    }

    @Override
    public final void run() {
        // Shows failure only when the account is not synced and has neither an active nor a pending sync.
        if (!fragment.syncStatusStore.isSynced(fragment.account) && !SyncScheduler.isSyncing(fragment.account) && !SyncScheduler.isSyncPending(fragment.account)) {
            fragment.taskListsView.showState(SyncState.SyncFailed);
        }
    }
}
