/*
 * Robolectric tests that drive the reminder flow end to end. Each test saves tasks through the
 * repository, then checks the shadowed AlarmManager and NotificationManager, sends the posted
 * pending intents, or opens activities from them. Setup creates a "Home" list whose id every save
 * uses. The helpers share one pattern: save and run execute an action and then flush, deliver
 * idles the main looper before flushing, and fireAlarm clears the notification before sending the
 * alarm so that posted() sees only what the alarm produced.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.preferences.PreferenceActivity;
import ch.teamtasks.tasks.preferences.ReminderTimePickerPreference;
import ch.teamtasks.tasks.reminder.ReminderBroadcastReceiver;
import ch.teamtasks.tasks.reminder.activity.ReminderActivity;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AccountTokenStore;
import unnamed.ReminderScheduler;
import unnamed.ReminderTime;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * Reminders: saved tasks set the alarm, the alarm's broadcast posts the notification, and the
 * notification leads to the due tasks screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * The same account goes to every repository call and is expected back in the extras of the
     * intent that opens the task.
     */
    private static final Account ACCOUNT = new Account("me@example.com", AccountTokenStore.ACCOUNT_TYPE);
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000). Multiplying an int offset by this long yields
     * a long, so day() does not overflow.
     */
    private static final long DAY = 86400000L;

    private Context context;
    private TaskRepository repository;
    private TaskListId list;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Statics are reset before the context and component are fetched; the reboot test calls
        // this again to model the process being lost.
        TestSupport.resetStatics();
        context = TestSupport.context();
        repository = TestSupport.component().getTaskRepository();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        repository.execute(ACCOUNT, repository.newTaskListEditor(ACCOUNT).setTitle("Home").toSaveAction());
        // The list must be written before it is read back, and get(0) takes it as the account's
        // only list.
        TestSupport.flush();
        list = repository.getTaskLists(ACCOUNT).get(0).getTaskListId();
    }

    @Test
    public void savingSetsTheAlarmForTheEarliestPendingReminder() throws Exception {
        // Later has no reminder of its own, so it uses the default time, which the assertion
        // further down shows to be 06:00. Off is excluded by ReminderTime.OFF, and Undated is
        // excluded because it has no due date, so First at 09:00 two days out is the earliest.
        Task later = save("Later", day(3), null);
        save("Off", day(2), ReminderTime.OFF);
        save("Undated", null, new ReminderTime(0, 1));
        Task first = save("First", day(2), new ReminderTime(9, 0));

        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        assertEquals(new ReminderTime(9, 0).toScheduledDate(day(2)).getTime(), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // Completing First moves the alarm to Later's 06:00 on day three, and clearing Later's due
        // date leaves no reminder alarm at all.
        run(first.getEditor().complete().toSaveAction());
        assertEquals(new ReminderTime(6, 0).toScheduledDate(day(3)).getTime(), reminderAlarm().triggerAtTime);
        run(later.getEditor().setDueDate(null).toSaveAction());
        assertNull(reminderAlarm());
    }

    @Test
    public void theAlarmPostsOneTaskByItsTitleAndSeveralAsAList() throws Exception {
        // Later is not due yet, so only the overdue Buy milk is shown, titled by the task itself.
        save("Later", day(3), null);
        save("Buy milk", day(-2), null);
        fireAlarm();
        Notification one = posted();
        assertEquals("Buy milk", one.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Mark as completed", one.actions[0].title.toString());

        // With a second overdue task the title becomes a count, and the lines are expected with
        // the earlier-due task first.
        save("Call Anna", day(-1), new ReminderTime(8, 0));
        fireAlarm();
        Notification two = posted();
        assertEquals("2 tasks due", two.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertArrayEquals(new String[] {"Buy milk", "Call Anna"},
                texts(two.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
    }

    @Test
    public void theNotificationAlertsWithTheChosenSoundVibrationAndLight() throws Exception {
        // The LED string is the signed decimal form of 0xff0000ff (opaque blue), which the ledARGB
        // assertion expects. The preferences are committed before the save so that the post uses
        // them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("ch.teamtasks.tasks.settings.RINGTONE_REMINDER", "content://media/internal/audio/media/7")
                .putBoolean("ch.teamtasks.tasks.settings.RINGTONE_VIBRATE", true)
                .putString("ch.teamtasks.tasks.settings.LED_COLOR", "-16776961")
                // The reminders were last looked at three days ago.
                .putLong("ch.teamtasks.tasks.preference.LAST_REMINDER_UPDATE", day(-3).getTime()).commit();
        // No alarm is fired here, so posted() reads the notification that the save itself posted.
        save("Buy milk", day(-2), null);

        Notification alert = posted();
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), alert.sound);
        // Masking checks only the vibrate bit, so other default bits may also be set.
        assertEquals(Notification.DEFAULT_VIBRATE, alert.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(0xff0000ff, alert.ledARGB);
        assertEquals(0, alert.flags & Notification.FLAG_ONLY_ALERT_ONCE);

        // Another change re-posts the reminder already shown without alerting again.
        save("Other", null, null);
        // A different Notification instance shows that a new post happened, not merely that the
        // old one is still there.
        Notification again = posted();
        assertNotSame(alert, again);
        assertNull(again.sound);
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, again.flags & Notification.FLAG_ONLY_ALERT_ONCE);
    }

    @Test
    public void theNotificationOpensTheDueTasksAndCheckingOneCompletesIt() throws Exception {
        Task milk = save("Buy milk", day(-2), null);
        Task anna = save("Call Anna", day(-1), null);
        save("Later", day(3), null);
        // Later is not due, so only the two overdue tasks are listed.
        ReminderActivity activity = openNotification();

        ListView listView = (ListView) activity.findViewById(ViewIds2.reminder_container);
        assertEquals(2, ReminderActivity.getTasks(activity).size());
        View check = row(listView, "Buy milk").findViewById(ViewIds2.completed);
        check.performClick();
        // Flushing lets the completion write finish before the repository is read, and that write
        // also reposts the notification with only Call Anna left.
        TestSupport.flush();
        assertTrue(repository.getTask(milk.getId()).isCompleted());
        assertEquals("Call Anna", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A second tap takes it back.
        check.performClick();
        TestSupport.flush();
        assertFalse(repository.getTask(milk.getId()).isCompleted());

        // Tapping a row opens MainActivity at that task, with account, list and task id as extras,
        // and finishes the reminder screen.
        row(listView, "Call Anna").performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ACCOUNT, opened.getParcelableExtra("ch.teamtasks.tasks.arguments.account"));
        assertEquals(list, opened.getParcelableExtra("ch.teamtasks.tasks.arguments.taskListId"));
        assertEquals(anna.getId(), opened.getParcelableExtra("ch.teamtasks.tasks.arguments.taskId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissAllMarksTheTasksRemindedAndClearsTheNotification() throws Exception {
        save("Buy milk", day(-2), null);
        save("Call Anna", day(-1), null);
        ReminderActivity activity = openNotification();

        activity.findViewById(ViewIds2.dismiss_all).performClick();
        TestSupport.flush();
        // An empty undelivered list means every listed task was marked as reminded.
        assertTrue(repository.getUndeliveredDueTasks().isEmpty());
        assertNull(shadowOf(notifications).getNotification(ReminderScheduler.SHOW_DUE_TASKS_ACTION, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingTheNotificationAwayMarksItsTasksReminded() throws Exception {
        save("Later", day(3), null);
        save("Buy milk", day(-2), null);
        save("Call Anna", day(-1), null);

        // Sending the delete intent plays the part of a swipe. Deliver runs the receiver and waits
        // for its writes.
        posted().deleteIntent.send();
        deliver();
        // The count drops to one of the three saved tasks.
        assertEquals(1, repository.getUndeliveredDueTasks().size());
        fireAlarm();
        // fireAlarm cancels the notification first, so a null here means that firing the alarm
        // posted nothing.
        assertNull(shadowOf(notifications).getNotification(ReminderScheduler.SHOW_DUE_TASKS_ACTION, 0));
    }

    @Test
    public void theMarkAsCompletedActionCompletesTheTask() throws Exception {
        Task milk = save("Buy milk", day(-2), null);

        // The first action is the Mark as completed action, checked in the posting test.
        posted().actions[0].actionIntent.send();
        deliver();
        assertTrue(repository.getTask(milk.getId()).isCompleted());
        assertNull(shadowOf(notifications).getNotification(ReminderScheduler.SHOW_DUE_TASKS_ACTION, 0));
    }

    @Test
    public void afterARebootTheAlarmAndTheNotificationAreBack() throws Exception {
        save("Buy milk", day(-2), null);
        save("Later", day(3), null);
        // A reboot clears the alarms, the notifications and the process.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is cancelled through its own PendingIntent, the one reminderAlarm() found.
        alarmManager.cancel(reminderAlarm().operation);
        notifications.cancelAll();
        TestSupport.resetStatics();

        // Only the boot broadcast is sent; the assertions expect it to restore both the alarm and
        // the notification.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        deliver();
        assertEquals(new ReminderTime(6, 0).toScheduledDate(day(3)).getTime(), reminderAlarm().triggerAtTime);
        assertEquals("Buy milk", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void changingTheDefaultReminderOrTheLightRepostsQuietly() throws Exception {
        save("Buy milk", day(-2), null);
        save("Later", day(3), null);
        PreferenceActivity.GeneralPreferencesFragment general = openGeneralPreferences();

        Notification before = posted();
        ListPreference light = (ListPreference) general.findPreference("ch.teamtasks.tasks.settings.LED_COLOR");
        light.performClick(general.getPreferenceScreen());
        ListView choices = ((AlertDialog) light.getDialog()).getListView();
        // Choosing the value "0" changes the light setting.
        choices.performItemClick(null, light.findIndexOfValue("0"), 0);
        // The dismissal the list posts to the dialog's window, which is not attached here.
        light.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The light change reposts the notification without sound and with only-alert-once set.
        Notification after = posted();
        assertNotSame(before, after);
        assertNull(after.sound);
        assertEquals(Notification.FLAG_ONLY_ALERT_ONCE, after.flags & Notification.FLAG_ONLY_ALERT_ONCE);

        ReminderTimePickerPreference time = (ReminderTimePickerPreference) general.findPreference(
                "ch.teamtasks.tasks.settings.DEFAULT_REMINDER");
        time.performClick(general.getPreferenceScreen());
        // The time is set on the picker directly before the positive button confirms it.
        ReminderTimePickerPreference.getTimePicker(time).setCurrentHour(7);
        ReminderTimePickerPreference.getTimePicker(time).setCurrentMinute(30);
        ((AlertDialog) time.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default reminder is stored as an "HH:mm" string. Later has no reminder of its own,
        // so the alarm moves to 07:30 on day three.
        assertEquals("07:30", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", null));
        assertEquals(new ReminderTime(7, 30).toScheduledDate(day(3)).getTime(), reminderAlarm().triggerAtTime);
        Notification quiet = posted();
        assertNotSame(after, quiet);
        assertNull(quiet.sound);
    }

    /**
     * The settings' first header, General, as a tap on it opens it.
     */
    private static PreferenceActivity.GeneralPreferencesFragment openGeneralPreferences() {
        // setup() takes the activity to resumed; the header tap and the idle let the fragment
        // transaction run, and get(0) takes the only fragment present.
        PreferenceActivity activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        shadowOf(activity.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceActivity.GeneralPreferencesFragment) activity.getFragmentManager().getFragments().get(0);
    }

    private ReminderActivity openNotification() throws Exception {
        // The saved intent is the one inside the content PendingIntent, and the activity is
        // started with it as a tap would do.
        Intent intent = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(ReminderActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReminderActivity> controller = Robolectric.buildActivity(ReminderActivity.class, intent).setup();
        ListView listView = (ListView) controller.get().findViewById(ViewIds2.reminder_container);
        // Waits up to 200 rounds of a 10 ms sleep plus a looper idle, about two seconds, for the
        // list to fill, then returns either way so the caller's assertions report an empty list.
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller.get();
    }

    private static TaskItemView row(ListView listView, String title) {
        // populateItems creates the child views so getChildAt can find them. The first row whose
        // task title matches is returned; no match fails the test.
        shadowOf(listView).populateItems();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (listView.getChildAt(i) instanceof TaskItemView
                    && ((TaskItemView) listView.getChildAt(i)).getTask().getTitle().equals(title)) {
                return (TaskItemView) listView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Sends the alarm the AlarmManager holds, with the notification the last save posted cleared.
     */
    private void fireAlarm() throws Exception {
        // Without this cancel, posted() could return the notification from an earlier save rather
        // than one from the alarm.
        notifications.cancelAll();
        reminderAlarm().operation.send();
        deliver();
    }

    /**
     * Delivers what was sent, then waits for the writes it queued.
     */
    private static void deliver() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.flush();
    }

    /**
     * Finds the scheduled alarm whose saved intent carries the reminder action, asserts that it
     * targets ReminderBroadcastReceiver, and returns null when no such alarm is scheduled.
     */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (ReminderBroadcastReceiver.REMINDER_TRIGGERED_ACTION.equals(fired.getAction())) {
                assertEquals(ReminderBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
                return alarm;
            }
        }
        return null;
    }

    private Notification posted() {
        // Notifications are looked up by tag SHOW_DUE_TASKS_ACTION and id 0, and a missing one
        // fails the test at once.
        Notification notification = shadowOf(notifications).getNotification(ReminderScheduler.SHOW_DUE_TASKS_ACTION, 0);
        assertNotNull(notification);
        return notification;
    }

    /**
     * persist comes before the save action; the task is then read back from the repository, so
     * callers hold the stored state and its id.
     */
    private Task save(String title, Date due, ReminderTime reminder) throws Exception {
        TaskEditor editor = repository.newTaskEditor(ACCOUNT, list).setTitle(title).setDueDate(due)
                .setReminder(reminder);
        editor.persist();
        run(editor.toSaveAction());
        return repository.getTask(editor.toTask().getId());
    }

    private void run(unnamed.DataStoreAction action) throws Exception {
        // Every action runs for ACCOUNT and is flushed, so the next assertion sees its effects,
        // including rescheduled alarms and reposted notifications.
        repository.execute(ACCOUNT, action);
        TestSupport.flush();
    }

    /**
     * Midnight UTC, the form due dates take, the given number of days from today.
     */
    private static Date day(int offset) {
        // The calendar is in UTC, so "today" is the UTC date. An offset of -2 gives midnight UTC
        // two days before it.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Date(calendar.getTimeInMillis() + offset * DAY);
    }

    /**
     * Each line becomes a String so that assertArrayEquals compares text, even when a line is some
     * other CharSequence type.
     */
    private static String[] texts(CharSequence[] lines) {
        List<String> result = new ArrayList<String>();
        for (CharSequence line : lines) {
            result.add(line.toString());
        }
        return result.toArray(new String[0]);
    }
}
