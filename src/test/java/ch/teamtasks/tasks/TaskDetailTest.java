/*
 * Drives MainActivity under Robolectric with one account whose token, welcome choice and first
 * sync are already stored, the state a later run finds. Each test seeds lists and tasks through
 * the repository, then taps rows, dialogs and menu items and checks both the views and what the
 * repository stored. The helpers share the activity field: open() builds it on first use only, so
 * a second openDetail in the same test reuses the same activity. TestSupport.flush() and the
 * waitUntil polling run queued work before assertions read its results. Views are looked up
 * through views(), which first lays out the whole window at 720x1280, so row heights and
 * visibility hold real values.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.CompletedTasksSeparatorView;
import ch.teamtasks.tasks.view.widget.TaskDetailView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CompletedTasksFragment;
import unnamed.DatePickerFragment;
import unnamed.DateTextFormatter;
import unnamed.DeleteTaskDialog;
import unnamed.NotSyncedDialog;
import unnamed.ReminderTime;
import unnamed.StringIds;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.TimePickerFragment;
import unnamed.ViewIds2;

/**
 * The task detail and the completed-tasks screen, through MainActivity as a later run opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

    /**
     * Used both as the account name and inside the per-account preference key "synced" + NAME.
     */
    private static final String NAME = "me@example.com";
    private static final Date DUE = new Date(1767225600000L); // 2026-01-01 UTC, as the date dialog stores it

    /**
     * Null until open() first builds the activity; every helper after that reuses this one
     * instance.
     */
    private Account account;
    private TaskRepository repository;
    /**
     * Ids of the two lists made in setUp, read by index from getTaskLists.
     */
    private TaskListId home;
    private TaskListId work;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Called first, so the account, token, preferences and lists below are added after the
        // static state is reset.
        TestSupport.resetStatics();
        // An account chosen on the welcome screen and synced once: its token stored, the choice and
        // the first sync remembered.
        account = TestSupport.addAccount(NAME, "token");
        // Both callbacks are empty; the tests rely only on the token being stored, not on either
        // callback.
        TestSupport.component().getAccountTokenStore().requestToken(account, null, a -> { }, () -> { });
        // commit() writes synchronously, so the values are in place before MainActivity is built
        // and reads them.
        prefs().edit().putBoolean("welcome_shown", true).putString("selected_account", NAME)
                .putBoolean("synced" + NAME, true).commit();
        repository = TestSupport.component().getTaskRepository();
        // Each list is saved and flushed on its own, and the ids below take index 0 as Home and
        // index 1 as Work, which the tests' list-title checks depend on.
        for (String title : new String[] {"Home", "Work"}) {
            repository.execute(account, repository.newTaskListEditor(account).setTitle(title).toSaveAction());
            TestSupport.flush();
        }
        home = repository.getTaskLists(account).get(0).getTaskListId();
        work = repository.getTaskLists(account).get(1).getTaskListId();
    }

    // Tap a task, see its fields, edit, Save.
    @Test
    public void tappingATaskShowsItsDetailAndSaveStoresTheEdit() throws Exception {
        // Seeds every field the detail shows, so each one can be checked after opening.
        TaskId id = add(home, "Milk", "two litres", DUE, new ReminderTime(7, 30));
        TaskDetailView detail = openDetail("Milk");
        assertEquals("two litres", text(detail, ViewIds2.notesText));
        assertEquals(format().format(DUE), text(detail, ViewIds2.setDateButton));
        // The reminder button shows the due date combined with the reminder time, so the expected
        // text is built by the same formatter from both.
        assertEquals(format().formatTime(DUE, new ReminderTime(7, 30)), text(detail, ViewIds2.setReminderButton));
        assertEquals("Home", detail.getSelectedTaskList().getTitle());

        // Save must both store the edit and close the detail; a null detail fragment shows it
        // closed.
        detail.setTitle("Oat milk");
        menu(ViewIds2.itemSave);
        assertEquals("Oat milk", repository.getTask(id).getTitle());
        assertNull(activity.getTaskDetailFragment());
    }

    // The date dialog sets the due date; the clear button drops it.
    @Test
    public void dateDialogSetsTheDueDateAndClearDropsIt() throws Exception {
        TaskId id = add(home, "Milk", null, null, null);
        TaskDetailView detail = openDetail("Milk");
        // Opening the date dialog needs a flush before the fragment can be found, which dialog()
        // does.
        detail.getSetDateButton().performClick();
        DatePickerFragment picker = dialog(DatePickerFragment.class);
        ((DatePicker) views(picker.getView(), DatePicker.class).get(0)).updateDate(2026, Calendar.JANUARY, 1);
        picker.getView().findViewById(ViewIds2.positiveButton).performClick();
        // The button text is read only after the flush, once the picked date has been applied to
        // the detail.
        TestSupport.flush();
        assertEquals(format().format(DUE), text(detail, ViewIds2.setDateButton));
        menu(ViewIds2.itemSave);
        assertEquals(DUE, repository.getTask(id).getDueDate());

        // Save closed the detail, so the row is tapped again on the same activity before clearing
        // the date.
        openDetail("Milk").getClearDateButton().performClick();
        menu(ViewIds2.itemSave);
        assertNull(repository.getTask(id).getDueDate());
    }

    // The first time the not-synced notice, then the time dialog at the task's reminder; clear.
    @Test
    public void reminderGoesThroughTheNoticeOnceThenTheTimeDialog() throws Exception {
        TaskId id = add(home, "Milk", null, DUE, new ReminderTime(7, 30));
        // The first reminder tap shows the not-synced notice; the time dialog appears only after
        // its positive button.
        openDetail("Milk").getSetReminderButton().performClick();
        dialog(NotSyncedDialog.class).getView().findViewById(ViewIds2.positiveButton).performClick();
        TimePickerDialog time = timeDialog();
        // shownTime formats hour 7 and minute 30 through ReminderTime.toString, giving the
        // zero-padded form compared here.
        assertEquals("07:30", shownTime(time));
        time.updateTime(8, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(ViewIds2.itemSave);
        assertEquals(new ReminderTime(8, 15), repository.getTask(id).getReminder());

        TaskDetailView detail = openDetail("Milk");
        // On the second tap the notice has been shown once already, so find() must return null and
        // the time dialog comes up directly.
        detail.getSetReminderButton().performClick();
        assertNull(find(NotSyncedDialog.class));
        // Dismissing the time dialog with the negative button leaves the reminder unchanged; only
        // the clear button below turns it OFF.
        timeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        detail.getClearReminderButton().performClick();
        menu(ViewIds2.itemSave);
        assertEquals(ReminderTime.OFF, repository.getTask(id).getReminder());
    }

    // The list spinner moves the task: it leaves the old list and is stored in the new one
    // with its fields; its new row, tapped at once, opens it.
    @Test
    public void listSpinnerMovesTheTaskWithItsFields() throws Exception {
        // Work already holds a task, so the move can show where the moved task is ordered among
        // existing ones.
        add(work, "Tea", null, null, null);
        add(home, "Milk", "two litres", DUE, new ReminderTime(7, 30));
        ((Spinner) openDetail("Milk").findViewById(ViewIds2.taskListText)).setSelection(1);
        // Clicked without a flush: the rows are searched straight away, so the moved row must be
        // on screen before queued work runs.
        shadowOf(activity).clickMenuItem(ViewIds2.itemSave);
        for (View row : views(activity.getWindow().getDecorView(), TaskItemView.class)) {
            Task shown = ((TaskItemView) row).getTask();
            // The old row in Home may still be in the view tree, so the list id picks only the row
            // for the moved task.
            if ("Milk".equals(shown.getTitle()) && work.equals(shown.getTaskListId())) {
                row.performClick();
            }
        }
        // detail() flushes and waits until the opened detail shows the moved task with a list
        // selected.
        TaskDetailView detail = detail("Milk");
        assertEquals("Work", detail.getSelectedTaskList().getTitle());
        assertEquals("two litres", text(detail, ViewIds2.notesText));
        assertEquals(format().format(DUE), text(detail, ViewIds2.setDateButton));
        assertEquals(format().formatTime(DUE, new ReminderTime(7, 30)), text(detail, ViewIds2.setReminderButton));
        // titles() returns an empty string for an empty list; "Milk Tea" shows the moved task
        // ordered ahead of the task already in Work.
        assertEquals("", titles(home));
        assertEquals("Milk Tea", titles(work));
    }

    // Delete asks first; Cancel keeps the task, OK removes it.
    @Test
    public void deleteRemovesTheTaskOnlyAfterTheConfirmDialog() throws Exception {
        TaskId id = add(home, "Milk", null, null, null);
        openDetail("Milk");
        menu(ViewIds2.itemDelete);
        // The negative button is Cancel; after the flush the task must still exist and the dialog
        // must be gone from the fragment manager.
        dialog(DeleteTaskDialog.class).getView().findViewById(ViewIds2.negativeButton).performClick();
        TestSupport.flush();
        assertNotNull(repository.getTask(id));
        assertNull(find(DeleteTaskDialog.class));

        // The detail stayed open after Cancel, so Delete is pressed again without reopening the
        // task.
        menu(ViewIds2.itemDelete);
        dialog(DeleteTaskDialog.class).getView().findViewById(ViewIds2.positiveButton).performClick();
        TestSupport.flush();
        assertNull(repository.getTask(id));
        assertNull(activity.getTaskDetailFragment());
    }

    // A typed web address becomes a link that opens on a tap; the text stays editable.
    @Test
    public void typedWebAddressBecomesALinkThatOpensWhenTapped() throws Exception {
        add(home, "Milk", null, null, null);
        TaskDetailView detail = openDetail("Milk");
        EditText title = detail.getTitleText();
        // Setting the text alone must add exactly one URLSpan; no tap or focus change is needed
        // for it.
        title.setText("see www.example.com");
        assertEquals(1, title.getText().getSpans(0, title.length(), URLSpan.class).length);

        // An exact width of 2000 gives a layout wide enough for the whole text, so the tap point
        // lies on its first line.
        title.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        title.layout(0, 0, title.getMeasuredWidth(), title.getMeasuredHeight());
        // The text opens with four characters before the address, so character offset 8 falls four
        // characters inside it; padding shifts it to view coordinates.
        float x = title.getTotalPaddingLeft() + title.getLayout().getPrimaryHorizontal(8);
        float y = title.getTotalPaddingTop() + 1;
        long now = SystemClock.uptimeMillis();
        // A DOWN then UP at the same time and point forms a tap, which must start a VIEW intent
        // for the address with a scheme added.
        title.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        title.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com", opened.getDataString());

        // Appending after the tap shows the text is still editable and keeps its plain characters,
        // link span aside.
        title.getText().append(" now");
        assertEquals("see www.example.com now", detail.getTitle());
    }

    // Cleared completed tasks under their completion day; unchecking one brings it back.
    @Test
    public void completedScreenShowsClearedTasksByDayAndUncheckRestoresOne() throws Exception {
        TaskId bread = add(home, "Bread", null, null, null);
        add(home, "Eggs", null, null, null);
        TaskId milk = add(home, "Milk", null, null, null);
        // Bread and Milk are completed, Eggs is not, so the clear action below removes only those
        // two from the list.
        complete(bread, milk);
        repository.execute(account, repository.getTaskList(home).getListEditor().toClearAction());
        View screen = openCompleted();
        // The completed screen fills in asynchronously, so the test polls until both cleared tasks
        // have rows.
        waitUntil(() -> views(screen, TaskItemView.class).size() == 2);
        List<View> headers = views(screen, CompletedTasksSeparatorView.class);
        // Both tasks are completed within the same run, so one day header is expected, labelled
        // with Bread's completion date.
        assertEquals(1, headers.size());
        assertEquals(format().formatLongDate(repository.getTask(bread).getCompletedDate(), false),
                text(headers.get(0), ViewIds2.title));

        ((CheckBox) row(screen, "Bread").findViewById(ViewIds2.completed)).setChecked(false);
        waitUntil(() -> views(screen, TaskItemView.class).size() == 1);
        assertFalse(repository.getTask(bread).isCompleted());
        // Bread returns to Home after Eggs; Milk was cleared and is not among the list's ordered
        // tasks.
        assertEquals("Eggs Bread", titles(home));
    }

    // The detail's other ways out: Cancel drops the edit; leaving by Back saves it and says so.
    @Test
    public void cancelDropsTheEditAndLeavingByBackSavesIt() throws Exception {
        TaskId id = add(home, "Milk", null, null, null);
        // Cancel must drop the changed title and leave the stored task unchanged.
        openDetail("Milk").setTitle("Tea");
        menu(ViewIds2.itemCancel);
        assertEquals("Milk", repository.getTask(id).getTitle());

        openDetail("Milk").setTitle("Tea");
        // Back, unlike Cancel, saves the edit, shows the saved toast and closes the detail.
        activity.onBackPressed();
        TestSupport.flush();
        assertEquals("Tea", repository.getTask(id).getTitle());
        assertEquals(activity.getString(StringIds.task_saved), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getTaskDetailFragment());
    }

    // A completed task opened from the completed screen and moved to another list leaves that
    // screen at once, before the store has written the move.
    @Test
    public void completedTaskMovedToAnotherListLeavesTheCompletedScreen() throws Exception {
        // The task is completed and then cleared from Home, so it shows only on the completed
        // screen.
        complete(add(home, "Bread", null, null, null));
        repository.execute(account, repository.getTaskList(home).getListEditor().toClearAction());
        View screen = openCompleted();
        ((Spinner) tap(screen, "Bread").findViewById(ViewIds2.taskListText)).setSelection(1);
        // Taken before Save, so the store cannot write the move until the latch is counted down.
        CountDownLatch writer = holdWriter();
        shadowOf(activity).clickMenuItem(ViewIds2.itemSave);
        // No flush while the writer is held: the row must leave through main-thread work alone,
        // within one second of idle time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(row(screen, "Bread"));

        // Releasing the writer lets the move be stored; the completed screen then empties, and the
        // task reaches Work still completed.
        writer.countDown();
        waitUntil(() -> views(screen, TaskItemView.class).isEmpty());
        assertEquals("Bread", titles(work));
        assertTrue(repository.getTaskList(work).getOrderedTasks().first.get(0).isCompleted());
    }

    // Without an own reminder (off) the time dialog opens at the default reminder time.
    @Test
    public void timeDialogOpensAtTheDefaultTimeForATaskWhoseReminderIsOff() throws Exception {
        // The notice flag already set skips the not-synced dialog, so the reminder tap goes
        // straight to the time dialog at the stored default.
        prefs().edit().putBoolean("ch.teamtasks.tasks.arguments.notSyncedShown", true)
                .putString("ch.teamtasks.tasks.settings.DEFAULT_REMINDER", "09:45").commit();
        add(home, "Milk", null, DUE, ReminderTime.OFF);
        openDetail("Milk").getSetReminderButton().performClick();
        assertEquals("09:45", shownTime(timeDialog()));
    }

    // The reminder needs a due date: clearing the date disables it and greys its clear icon.
    @Test
    public void clearingTheDueDateDisablesTheReminder() throws Exception {
        // A due date with no reminder, so the reminder buttons start enabled.
        add(home, "Milk", null, DUE, null);
        TaskDetailView detail = openDetail("Milk");
        assertTrue(detail.getSetReminderButton().isEnabled());
        // Enabled clear icons share one colour; the same pixel read again after the date is
        // cleared must differ.
        int enabled = color(detail.getClearReminderButton());
        assertEquals(enabled, color(detail.getClearDateButton()));

        detail.getClearDateButton().performClick();
        assertFalse(detail.getSetReminderButton().isEnabled());
        assertFalse(detail.getClearReminderButton().isEnabled());
        assertTrue(enabled != color(detail.getClearReminderButton()));
    }

    // ---- helpers

    private static DateTextFormatter format() {
        return TestSupport.component().getDateFormatter();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context());
    }

    /**
     * Null notes, due date or reminder are passed through the editor unchanged; the task is
     * persisted, saved and flushed before its id is returned.
     */
    private TaskId add(TaskListId list, String title, String notes, Date due, ReminderTime reminder)
            throws Exception {
        TaskEditor editor = repository.newTaskEditor(account, list).setTitle(title).setNotes(notes)
                .setDueDate(due).setReminder(reminder);
        editor.persist();
        repository.execute(account, editor.toSaveAction());
        TestSupport.flush();
        return editor.toTask().getId();
    }

    /**
     * Each completion is saved and flushed on its own, so tasks are completed in the order given.
     */
    private void complete(TaskId... ids) throws Exception {
        for (TaskId id : ids) {
            repository.execute(account, repository.getTask(id).getEditor().complete().toSaveAction());
            TestSupport.flush();
        }
    }

    /**
     * The flush before building lets seeded data be written before the activity loads it; setup()
     * runs the activity through create, start and resume.
     */
    private void open() throws Exception {
        TestSupport.flush();
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        TestSupport.flush();
    }

    private TaskDetailView openDetail(String title) throws Exception {
        open();
        return tap(activity.getWindow().getDecorView(), title);
    }

    private View openCompleted() throws Exception {
        open();
        menu(ViewIds2.itemViewCompletedTasks);
        return find(CompletedTasksFragment.class).getView();
    }

    /** Taps the task's row on the screen and waits for its detail to be filled in. */
    private TaskDetailView tap(View screen, String title) throws Exception {
        // The row is looked up again after the wait, because the lambda's result is not kept.
        waitUntil(() -> row(screen, title) != null);
        row(screen, title).performClick();
        return detail(title);
    }

    /** Waits for the opened detail to show the task. */
    private TaskDetailView detail(String title) throws Exception {
        TestSupport.flush();
        // Needs the detail fragment to be shown already; the first TaskDetailView inside it is the
        // one tested.
        TaskDetailView detail = (TaskDetailView) views(activity.getTaskDetailFragment().getView(),
                TaskDetailView.class).get(0);
        // Waits until both the title and the list spinner have been filled in from the stored
        // task.
        waitUntil(() -> title.equals(detail.getTitle()) && detail.getSelectedTaskList() != null);
        return detail;
    }

    /** Keeps the store's writer busy until the latch is counted down. */
    private static CountDownLatch holdWriter() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The transaction waits on the latch for at most ten seconds, so a latch never counted
        // down frees the writer after that.
        TestSupport.store().runInTransaction(() -> {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }, false, null);
        return release;
    }

    /**
     * Each menu click is followed by a flush so the action's queued work has run before the caller
     * asserts.
     */
    private void menu(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        TestSupport.flush();
    }

    private void waitUntil(BooleanSupplier done) throws Exception {
        // Time moves on meanwhile, as delayed steps (e.g. a row leaving after 100 ms) need.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestSupport.flush();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private Fragment find(Class<?> type) throws Exception {
        // r7's FragmentManager lists its added fragments only in this field.
        Field added = activity.getSupportFragmentManager().getClass().getDeclaredField("mAdded");
        added.setAccessible(true);
        for (Fragment fragment : (List<Fragment>) added.get(activity.getSupportFragmentManager())) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(Class<T> type) throws Exception {
        // The flush lets a just-requested dialog be added; the assert names the missing class in
        // its message.
        TestSupport.flush();
        T dialog = (T) find(type);
        assertNotNull(type.getSimpleName(), dialog);
        return dialog;
    }

    private TimePickerDialog timeDialog() throws Exception {
        // The platform dialog that the fragment holds, read for its shown time and buttons.
        return (TimePickerDialog) dialog(TimePickerFragment.class).getDialog();
    }

    private static String shownTime(TimePickerDialog dialog) {
        // Hour and minute come from the shadow, formatted by ReminderTime.toString so they compare
        // with the tests' zero-padded strings.
        ShadowTimePickerDialog shadow = (ShadowTimePickerDialog) shadowOf(dialog);
        return new ReminderTime(shadow.getHourOfDay(), shadow.getMinute()).toString();
    }

    private static int color(ImageButton button) {
        // The icon's colour above its word.
        Bitmap icon = ((BitmapDrawable) button.getDrawable()).getBitmap();
        // Reads the pixel at half the width and y = 1; both clear buttons are sampled at this same
        // point.
        return icon.getPixel(icon.getWidth() / 2, 1);
    }

    private String titles(TaskListId list) {
        // Titles are joined with single spaces in list order; trim() drops the leading space, and
        // an empty list gives an empty string.
        StringBuilder titles = new StringBuilder();
        for (Task task : repository.getTaskList(list).getOrderedTasks().first) {
            titles.append(' ').append(task.getTitle());
        }
        return titles.toString().trim();
    }

    /** The task's row as the user sees it: a collapsed row (1 px high) is gone. */
    private static TaskItemView row(View root, String title) {
        for (View view : views(root, TaskItemView.class)) {
            Task task = ((TaskItemView) view).getTask();
            // The row must hold a task, match the title, be shown and be taller than 1 px; the
            // first such row is returned.
            if (task != null && title.equals(task.getTitle()) && view.isShown() && view.getHeight() > 1) {
                return (TaskItemView) view;
            }
        }
        return null;
    }

    private static List<View> views(View root, Class<?> type) {
        // The whole window is measured and laid out at 720x1280 first, so heights and shown state
        // are current when rows are searched.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 720, 1280);
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Depth-first in child order, so found views keep layout order.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
