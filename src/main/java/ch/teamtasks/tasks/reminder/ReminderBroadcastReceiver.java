/*
 * Handles the app's reminder broadcasts by dispatching on the intent action. Reminder firing, boot
 * completion and the data-changed action all make the ReminderScheduler recompute its reminders.
 * The delete-notification action marks every task id carried in the intent as reminded, in one
 * batch. The mark-as-completed action loads one task and saves it in completed state. A fresh
 * AppComponent is built from the application context on each broadcast, and both the scheduler and
 * the repository come from it.
 */
package ch.teamtasks.tasks.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import ch.teamtasks.tasks.data.TaskId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppComponent;
import unnamed.MarkTaskRemindedAction;
import unnamed.ReminderScheduler;
import unnamed.DataStoreAction;
import unnamed.Task;
import unnamed.TaskRepository;

public class ReminderBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action strings that onReceive compares against the incoming intent's action.
     */
    public static String REMINDER_TRIGGERED_ACTION = "ch.teamtasks.tasks.action.REMINDER_TRIGGERED";
    public static String DELETE_NOTIFICATION_ACTION = "ch.teamtasks.tasks.action.DELETE_NOTIFICATION";
    public static String MARK_AS_COMPLETED_ACTION = "ch.teamtasks.tasks.action.MARK_AS_COMPLETED";

    public ReminderBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final AppComponent appComponents = new AppComponent(context.getApplicationContext());

        final ReminderScheduler reminderScheduler = appComponents.getReminderScheduler();
        final TaskRepository taskRepository = appComponents.getTaskRepository();

        if (intent.getAction().equals(REMINDER_TRIGGERED_ACTION)) {
            reminderScheduler.updateReminders();

        //Reboot has occured - update the reminders
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            reminderScheduler.updateReminders();

        //Data changed - update the reminders
        } else if (intent.getAction().equals("ch.teamtasks.tasks.action.DATA_CHANGED")) {
            reminderScheduler.updateReminders();

        } else if (intent.getAction().equals(DELETE_NOTIFICATION_ACTION)) {
            final List<DataStoreAction> updateOperations = new ArrayList<DataStoreAction>();

            // One timestamp is shared, so every task in this batch is stamped with the same
            // reminded time, the moment the broadcast arrived.
            final Date reminderDate = new Date();

            // The extra is an array of Parcelables, and each element is cast to TaskId before
            // being wrapped in a reminded action.
            for (final Parcelable taskId : intent.getParcelableArrayExtra("ch.teamtasks.tasks.EXTRA_TASK_IDS")) {
                updateOperations.add(new MarkTaskRemindedAction((TaskId) taskId, reminderDate));
            }

            taskRepository.executeAll(null, updateOperations);

        } else if (intent.getAction().equals(MARK_AS_COMPLETED_ACTION)) {
            final Task task = taskRepository.getTask(intent.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId"));
            // The task is completed through its editor, and the resulting save action runs against
            // the task's own account.
            taskRepository.execute(task.getAccount(), task.getEditor().complete().toSaveAction());
        }
    }
}
