/*
 * Runnable posted by RefreshRemindersListener that, when run, gets the reminder scheduler from the
 * listener's AppComponent and refreshes it.
 */
package unnamed;

final class RefreshRemindersRunnable implements Runnable {

    final RefreshRemindersListener listener;

    RefreshRemindersRunnable(final RefreshRemindersListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Refreshes the reminders on the handler's thread.
        listener.owner.getReminderScheduler().refresh();
    }
}
