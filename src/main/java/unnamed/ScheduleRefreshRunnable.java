/*
 * Runnable posted by SchedulePreferenceListener; each run uses the listener's AppComponent to
 * recompute the periodic sync schedule.
 */
package unnamed;

final class ScheduleRefreshRunnable implements Runnable {

    final SchedulePreferenceListener listener;

    ScheduleRefreshRunnable(final SchedulePreferenceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.getSyncScheduler().updatePeriodicSync();
    }
}
