package unnamed;

final class SyncRefreshRunnable implements Runnable {

    final SyncPreferenceListener listener;

    SyncRefreshRunnable(final SyncPreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Refreshes the notifier on the handler's thread.
        listener.owner.getReminderScheduler().refresh();
    }
}
