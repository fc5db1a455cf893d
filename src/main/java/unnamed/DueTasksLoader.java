/*
 * AsyncTask that gets the due tasks on a worker thread and gives them to the reminder activity on
 * the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import ch.teamtasks.tasks.reminder.activity.ReminderActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Loads the tasks whose reminder is due now off the main thread and shows them.
 */
public final class DueTasksLoader extends AsyncTask<Void, Void, List<Task>> {

    private final ReminderActivity activity;

    public DueTasksLoader(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Task> doInBackground(final Void... params) {
        // Records the current time as the activity's reminder date, and that value is what is
        // passed to getDueTasks.
        return ReminderActivity.getReminderScheduler(activity).getDueTasks(ReminderActivity.setReminderDate(activity, new Date()));
    }

    @Override
    protected void onPostExecute(final List<Task> dueTasks) {
        ReminderActivity.setTasks(activity, dueTasks);
        // Alongside the tasks, the adapter gets a list of zeros, one per task; for example, 3 due
        // tasks give [0, 0, 0].
        ReminderActivity.getAdapter(activity).setTasks(dueTasks, new ArrayList<Integer>(Collections.nCopies(dueTasks.size(), 0)));
    }
}
