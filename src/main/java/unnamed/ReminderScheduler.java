/*
 * Works out from the stored tasks which reminders are due and which one comes next. Each task's
 * reminder instant comes from its own ReminderTime, or from the default one, applied to its due
 * date. getDueTasks only reports the due tasks. updateReminders and refresh both run update, which
 * posts or cancels the single due-tasks notification, records when the pass ran and sets or
 * cancels one wake-up alarm for the next reminder. getDueTasks, updateReminders and refresh are
 * synchronized on the instance, so their passes do not interleave.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;
import ch.teamtasks.tasks.reminder.activity.ReminderActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sets the alarm for the earliest pending reminder and posts the notification listing the tasks
 * whose reminder is due. A task without a reminder of its own takes the default reminder time.
 */
public final class ReminderScheduler {

    /**
     * The tag the due tasks notification is posted under.
     */
    public static final String SHOW_DUE_TASKS_ACTION = "ch.teamtasks.tasks.action.SHOW_DUE_TASKS";

    private final Context context;
    private final TaskRepository taskRepository;
    private final AlarmManager alarmManager;
    /**
     * Holds the reminder, ringtone, vibration and LED settings, plus the time of the last update
     * pass, which update writes back on every pass.
     */
    private final SharedPreferences preferences;
    private final NotificationManager notificationManager;
    private final VersionCompat versionCompat;

    public ReminderScheduler(final Context context,
            final TaskRepository taskRepository,
            final AlarmManager alarmManager,
            final SharedPreferences preferences,
            final NotificationManager notificationManager,
            final VersionCompat versionCompat) {
        this.context = context;
        this.taskRepository = taskRepository;
        this.alarmManager = alarmManager;
        this.preferences = preferences;
        this.notificationManager = notificationManager;
        this.versionCompat = versionCompat;
    }

    /**
     * The default reminder from the settings, "6:00" when unset; text that does not parse is off.
     */
    public ReminderTime getDefaultReminderTime() {
        final ReminderTime reminderTime = ReminderTime.parse(
                preferences.getString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", "6:00"), null);
        // Callers never receive null: a null result from parse becomes OFF, so getReminderDate can
        // call isEnabled without a check.
        return reminderTime != null ? reminderTime : ReminderTime.OFF;
    }

    /**
     * The instant the task's reminder fires, or null when its reminder is off.
     */
    private static Date getReminderDate(final Task task, final ReminderTime defaultReminderTime) {
        // A task's own reminder wins over the default even when it is disabled; only a null
        // reminder falls back to the default.
        final ReminderTime reminderTime = task.getReminder() != null ? task.getReminder() : defaultReminderTime;
        return reminderTime.isEnabled() ? reminderTime.toScheduledDate(task.getDueDate()) : null;
    }

    /**
     * The undelivered tasks whose reminder fires at or before the given instant, earliest due first.
     */
    public synchronized List<Task> getDueTasks(final Date date) {
        // Read once per call, not once per task.
        final ReminderTime defaultReminderTime = getDefaultReminderTime();
        final List<Task> dueTasks = new ArrayList<Task>();
        for (final Task task : taskRepository.getUndeliveredDueTasks()) {
            final Date reminderDate = getReminderDate(task, defaultReminderTime);
            // Not after means at or before, so a reminder at exactly the given instant counts as
            // due.
            if (reminderDate != null && !reminderDate.after(date)) {
                dueTasks.add(task);
            }
        }
        return dueTasks;
    }

    /**
     * Posts the due tasks, alerting when a reminder became due since the last update, and sets the
     * alarm for the next one.
     */
    public synchronized void updateReminders() {
        update(false);
    }

    /**
     * Posts the due tasks again without alerting, after a reminder setting changed.
     */
    public synchronized void refresh() {
        update(true);
    }

    /**
     * Single pass shared by updateReminders and refresh; quiet silences the alert whether or not
     * any reminder is new.
     */
    private void update(final boolean quiet) {
        final Date now = new Date();
        // Instant of the previous pass, or 0 before the first one, so on a first pass any due
        // reminder after the epoch counts as newly due.
        final long lastUpdate = preferences.getLong("ch.teamtasks.tasks.preference.LAST_REMINDER_UPDATE", 0);
        final ReminderTime defaultReminderTime = getDefaultReminderTime();
        final List<Task> dueTasks = new ArrayList<Task>();
        final List<Parcelable> dueTaskIds = new ArrayList<Parcelable>();
        boolean newlyDue = false;
        // when ends as the latest due reminder and nextReminder as the earliest future one; each
        // stays null when no task falls on its side of now.
        Date when = null;
        Date nextReminder = null;

        for (final Task task : taskRepository.getUndeliveredDueTasks()) {
            final Date reminderDate = getReminderDate(task, defaultReminderTime);
            if (reminderDate == null) {
                continue;
            }
            // Example: at 09:00 with the last pass at 08:15 and reminders at 08:00, 08:30 and
            // 10:00, the first two tasks are due, only 08:30 is newly due, when is 08:30, and the
            // alarm is set for 10:00.
            if (reminderDate.after(now)) {
                if (nextReminder == null || reminderDate.before(nextReminder)) {
                    nextReminder = reminderDate;
                }
            } else {
                dueTasks.add(task);
                dueTaskIds.add(task.getId());
                // Once any due reminder falls after the last pass, newlyDue stays true for the
                // rest of the loop.
                newlyDue |= reminderDate.getTime() > lastUpdate;
                if (when == null || reminderDate.after(when)) {
                    when = reminderDate;
                }
            }
        }
        // Written on every pass, quiet ones included, so a refresh also moves the point after
        // which reminders count as new.
        preferences.edit().putLong("ch.teamtasks.tasks.preference.LAST_REMINDER_UPDATE", now.getTime()).commit();

        if (dueTasks.isEmpty()) {
            // Uses the same tag and id 0 as notify, so the one due-tasks notification is removed
            // when nothing is due.
            notificationManager.cancel(SHOW_DUE_TASKS_ACTION, 0);
        } else {
            // NEW_TASK is needed to start an activity from a context that is not an activity;
            // CLEAR_TOP brings an already open ReminderActivity to the front instead of stacking
            // another.
            final Intent showIntent = new Intent(context, ReminderActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Dismissing the notification sends the ids of the listed tasks to
            // ReminderBroadcastReceiver.
            final Intent deleteIntent = new Intent(context, ReminderBroadcastReceiver.class)
                    .setAction(ReminderBroadcastReceiver.DELETE_NOTIFICATION_ACTION)
                    .putExtra("ch.teamtasks.tasks.EXTRA_TASK_IDS", dueTaskIds.toArray(new Parcelable[dueTaskIds.size()]));

            // With request code 0 and FLAG_UPDATE_CURRENT the existing pending intents get new
            // extras, so the delete intent carries the current id list. The alert is silent on
            // refresh or when nothing is newly due. The LED colour setting is stored as text and
            // parsed here, with -1 when it is unset.
            notificationManager.notify(SHOW_DUE_TASKS_ACTION, 0, versionCompat.buildNotification(dueTasks,
                    context,
                    PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_UPDATE_CURRENT),
                    PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT),
                    when,
                    quiet || !newlyDue,
                    preferences.getString("ch.teamtasks.tasks.settings.RINGTONE_REMINDER", ""),
                    preferences.getBoolean("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE", false),
                    Integer.parseInt(preferences.getString("ch.teamtasks.tasks.settings.LED_COLOR", "-1"))));
        }

        // The same intent is built on every pass, so it matches the earlier pending intent, and
        // cancel or set replaces that alarm rather than adding a second one.
        final PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReminderBroadcastReceiver.class).setAction(ReminderBroadcastReceiver.REMINDER_TRIGGERED_ACTION), 0);
        if (nextReminder == null) {
            alarmManager.cancel(alarmIntent);
        } else {
            // RTC_WAKEUP wakes the device at the wall-clock instant of the next reminder.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder.getTime(), alarmIntent);
        }
    }
}
