/*
 * Refreshes the activity's scheduled reminders, then its periodic sync, as a Runnable that can be
 * handed to a handler or executor.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

public final class UpdateRemindersAndSyncRunnable implements Runnable {
    final MainActivity activity;

    public UpdateRemindersAndSyncRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getReminderScheduler(activity).updateReminders();
        MainActivity.getSyncScheduler(activity).updatePeriodicSync();

    }
}
