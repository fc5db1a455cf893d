package unnamed;

import ch.teamtasks.tasks.MainActivity;

public final class RefreshMainActivityRunnable implements Runnable {
    final MainActivity activity;

    public RefreshMainActivityRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getDataProvider(activity).updateReminders();
        MainActivity.getSyncManager(activity).updatePeriodicSync();

    }
}
