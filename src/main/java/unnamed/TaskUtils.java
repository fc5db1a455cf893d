package unnamed;

import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * Wraps the beans, keeping their order.
     */
    public static List<TaskList> toTaskLists(List<TaskListBean> beans, DataStore store) {
        List<TaskList> taskLists = new ArrayList<TaskList>(beans.size());
        for (TaskListBean bean : beans) {
            // Every wrapper shares the same store.
            taskLists.add(new TaskListImpl(bean, store));
        }
        return taskLists;
    }

    /**
     * Clears the delivered flag when the due date or the reminder differs from the old one, so the
     * reminder for the new values is delivered again. A new task passes null old values.
     */
    public static void updateDeliveredFlag(Date oldDueDate, ReminderTime oldReminder, TaskBean task) {
        // The flag is only ever cleared here, never set. A new task with a due date compares null
        // with a date, so its flag is cleared.
        if (!CommonUtils.equalsSafe(oldDueDate, task.dueDate) || !CommonUtils.equalsSafe(oldReminder, task.reminder)) {
            task.reminderDelivered = false;
        }
    }
}
