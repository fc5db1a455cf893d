/*
 * Robolectric tests that drive MainActivity through menus, dialogs, taps and drags, then check
 * both what the list view shows and what the repository stored. setUp resets shared state, enables
 * one account and marks the welcome screen and first sync as done, so start lands straight on the
 * lists. Data is written through the repository and flushed before an activity starts. After each
 * UI step, settle lets background loads and posted work finish. rows reads the visible rows and
 * tree reads the stored order with levels, so each test can compare the screen with storage.
 */
package ch.teamtasks.tasks;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddTaskFragment;
import unnamed.AppComponent;
import unnamed.DataStore;
import unnamed.SortMode;
import unnamed.StringIds;
import unnamed.Task;
import unnamed.TaskEditor;
import unnamed.TaskList;
import unnamed.TaskListBean;
import unnamed.TaskListsFragment;
import unnamed.TaskRepository;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * Lists and selections, through MainActivity and what it opens, on data stored through the repository.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListsTest {

    /**
     * A fixed instant, so the due-date headers and share text can be built with the same formatter
     * the app uses.
     */
    private static final Date DUE = new Date(1700000000000L);
    /**
     * Read when the test object is made, before any test can change the JVM-wide default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Account account;
    private TaskRepository repository;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears state that an earlier test left in statics, before anything reads it.
        TestSupport.resetStatics();
        account = enable("me@example.com");
        // What the welcome screen and the first sync leave behind.
        prefs().edit().putBoolean("welcome_shown", true).putString("selected_account", account.name)
                .putBoolean("synced" + account.name, true).commit();
        repository = TestSupport.component().getTaskRepository();
        new Instrumentation().setInTouchMode(true);
        // Background loads run at once, their results come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // TimeZone.setDefault changes the whole JVM, so a zone set by one test must not carry over
        // into the next.
        TimeZone.setDefault(zone);
    }

    @Test
    public void addsRenamesAndDeletesAList() throws Exception {
        newList("Home");
        start(null);
        menu(ViewIds2.itemAddTaskList);
        // With a single account selected in the preferences, the dialog shows no account picker.
        // Compare the test where all accounts are shown.
        assertEquals(View.GONE, dialog().findViewById(ViewIds2.accountSpinner).getVisibility());
        type("Work");
        assertEquals(asList("Home", "Work"), titles(account));
        // The new list becomes the current page, not just a new entry.
        assertEquals("Work", pager().getAdapter().getPageTitle(pager().getCurrentItem()));

        menu(ViewIds2.itemRenameTaskList);
        assertEquals("Work", ((EditText) dialog().findViewById(ViewIds2.taskListTitle)).getText().toString());
        type("Job");
        assertEquals(asList("Home", "Job"), titles(account));
        assertEquals("Job", pager().getAdapter().getPageTitle(pager().getCurrentItem()));

        menu(ViewIds2.itemRemoveTaskList);
        // Cancelling the remove dialog must keep both lists; only the positive button deletes.
        click(ViewIds2.negativeButton);
        assertEquals(asList("Home", "Job"), titles(account));
        menu(ViewIds2.itemRemoveTaskList);
        click(ViewIds2.positiveButton);
        assertEquals(asList("Home"), titles(account));
        assertEquals(1, pager().getAdapter().getCount());
    }

    @Test
    public void anUnlockCodeWithoutAValidSignatureIsRefused() throws Exception {
        newList("Home");
        start(null);
        // Each code is typed into the new-list dialog as a title. Neither may pass as an unlock
        // code, and neither may be saved as a list.
        for (String code : asList("bC0DGpNXFWx", "bC0DGpNXFW" + "A".repeat(86) + "==")) {
            menu(ViewIds2.itemAddTaskList);
            type(code);
            assertEquals(activity.getString(StringIds.ad_unlock_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(asList("Home"), titles(account));
        }
    }

    @Test
    public void theSortDialogGroupsByDueDateAndKeepsTheChoice() throws Exception {
        TaskListId list = newList("Home");
        add(list, "Later", null);
        add(list, "Soon", DUE);
        start(null);
        // In the default order, newer tasks are listed first: Later was added before Soon.
        assertEquals(asList("Soon", "Later"), rows());

        menu(ViewIds2.itemSortMode);
        assertTrue(((RadioButton) dialog().findViewById(ViewIds2.radioMyOrder)).isChecked());
        click(ViewIds2.radioDueDate);
        // Header rows come out as "#" plus their text: first the due date formatted as the app
        // formats it, then the group without a due date.
        List<String> grouped = asList("#" + TestSupport.component().getDateFormatter().formatLongDate(DUE, true), "Soon",
                "#No due date", "Later");
        assertEquals(grouped, rows());
        // After a new activity the grouping is still on, so the choice was stored rather than only
        // held by the screen.
        restart(null);
        assertEquals(grouped, rows());
    }

    @Test
    public void aLongPressSelectsTasksForIndentUnindentAndDelete() throws Exception {
        TaskListId list = newList("Home");
        add(list, "C", null);
        add(list, "B", null);
        add(list, "A", null);
        start(null);
        // The rows read A, B, C, newest first. The long press selects B and the click below adds
        // C.
        row(1).performLongClick();
        settle();
        assertNotNull(text("1 selected"));
        row(2).performClick();
        settle();
        assertNotNull(text("2 selected"));

        action("Indent");
        // Both selected tasks move one level down under A, and unindent moves them back.
        assertEquals("A -B -C", tree(list));
        action("Unindent");
        assertEquals("A B C", tree(list));
        action("Delete");
        assertNotNull(find(dialog().getWindow().getDecorView(), "Delete 2 tasks?"));
        click(ViewIds2.positiveButton);
        // Deleting the two selected tasks leaves only A and ends the selection.
        assertEquals("A", tree(list));
        assertEquals(asList("A"), rows());
        assertNull(text("2 selected"));

        // Unchecking the last checked task ends the selection.
        row(0).performLongClick();
        settle();
        assertNotNull(text("1 selected"));
        row(0).performClick();
        settle();
        assertNull(text("1 selected"));
    }

    @Test
    public void draggingByTheHandleMovesATaskToANewPlaceAndParentThatSurvivesAReload() throws Exception {
        TaskListId list = newList("Home");
        add(list, "X", null);
        Task child = add(list, "C", null);
        // P is added, then C is moved under it. The top level reads P then X, with C under P, so
        // the rows are P, -C, X.
        run(child.getEditor().setPositions(add(list, "P", null).getId(), null));
        start(null);
        // Ten pixels from the right edge, where the test expects the drag handle to be.
        int x = listView().getWidth() - 10;
        // Picks up X in row 2 and moves it to the top of row 1, where C is.
        touch(MotionEvent.ACTION_DOWN, x, row(2).getTop() + 5);
        touch(MotionEvent.ACTION_MOVE, x, row(1).getTop() + 5);
        View floating = ((DragView) listView().getParent()).dragItemView;
        assertEquals("X", ((TaskItemView) floating).getTask().getTitle());
        // The floating copy follows the finger to the top of row 1, within half a pixel.
        assertEquals(row(1).getTop(), floating.getTranslationY(), 0.5f);
        touch(MotionEvent.ACTION_UP, x, row(1).getTop() + 5);
        settle();
        // X is dropped before C and takes C's parent.
        assertEquals("P -X -C", tree(list));
        restart(null);
        // The order and the levels come back from storage after a new activity starts.
        assertEquals(asList("P", "-X", "-C"), rows());
    }

    @Test
    public void multipleAddAddsATaskPerEnterAndItsDueButtonDatesTheNextOnes() throws Exception {
        TaskListId list = newList("Home");
        start(null);
        menu(ViewIds2.itemMultipleAdd);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds2.multiple_add_container).getVisibility());
        enter("One");
        enter("Two");
        // The due date picked in the multiple-add bar applies only to tasks entered after it.
        // DatePicker months count from 0.
        action("Due date");
        ((DatePicker) find(dialog().getWindow().getDecorView(), DatePicker.class)).updateDate(2030, 4, 17);
        click(ViewIds2.positiveButton);
        enter("Three");
        // One, Two and Three were entered in that order, and each new task goes on top.
        assertEquals("Three Two One", tree(list));
        List<Task> tasks = repository.getTaskList(list).getOrderedTasks().first;
        // Only Three, the one task entered after the date was set, has a due date.
        assertEquals(1905206400000L, tasks.get(0).getDueDate().getTime());
        assertNull(tasks.get(1).getDueDate());
        assertNull(tasks.get(2).getDueDate());
    }

    @Test
    public void clearsCompletedTasksFromTheMenu() throws Exception {
        TaskListId list = newList("Home");
        add(list, "Open", null);
        Task done = add(list, "Done", null);
        run(done.getEditor().complete());
        start(null);
        // The completed task, added last, is shown at the top until it is cleared.
        assertEquals(asList("Done", "Open"), rows());
        menu(ViewIds2.itemClearCompletedTasks);
        assertEquals(asList("Open"), rows());
        assertEquals("Open", tree(list));
        // The cleared task is kept among the list's completed ones.
        assertEquals(asList(done.getId()), repository.getTaskList(list).getTasks().stream().map(Task::getId).collect(toList()));
    }

    @Test
    public void sharesAListAsIndentedTextAndTakesSharedText() throws Exception {
        TaskListId list = newList("Home");
        Task child = add(list, "Child", null);
        Task parent = add(list, "Parent", DUE);
        run(parent.getEditor().setNotes("Notes"));
        run(child.getEditor().setPositions(parent.getId(), null));
        run(add(list, "Done", null).getEditor().complete());
        start(null);
        // Expected text: the list title, then each open task after a dash and a no-break space.
        // Its notes and due-date line are indented beneath it, and subtasks are indented one step
        // further. The completed task is left out.
        String text = "Home\n-\u00A0Parent\n\u00A0\u00A0Notes\n  Due date: "
                + TestSupport.component().getDateFormatter().formatLongDate(DUE, true) + "\n\u00A0\u00A0-\u00A0Child";
        menu(ViewIds2.itemShare);
        // By default a closing line is appended after a blank line; the preference set next turns
        // it off.
        assertEquals(text + "\n\nSent with Team Tasks", sharedText());
        prefs().edit().putBoolean("ch.teamtasks.tasks.preference.SUPPRESS_SHARE_AD", true).commit();
        menu(ViewIds2.itemShare);
        assertEquals(text, sharedText());

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Milk").putExtra(Intent.EXTRA_TEXT, "Two litres");
        // A plain-text share resolves to StartActivity, which starts MainActivity with an intent.
        // That intent opens the new activity below.
        assertEquals(StartActivity.class.getName(),
                activity.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, send).setup().get();
        settle();
        restart(shadowOf(start).getNextStartedActivity());
        View pane = activity.getSupportFragmentManager().findFragmentByTag(AddTaskFragment.TAG).getView();
        // In the add-task pane, the subject becomes the task title and the shared text becomes the
        // notes.
        assertEquals("Milk", ((EditText) pane.findViewById(ViewIds2.titleText)).getText().toString());
        assertEquals("Two litres", ((EditText) pane.findViewById(ViewIds2.notesText)).getText().toString());
    }

    @Test
    public void theClockWarningShowsUntilItIsSwitchedOffAndOpensTheDateSettings() throws Exception {
        newList("Home");
        start(null);
        // Raised directly on the listener set, as getTaskLists does when the clocks differ by more
        // than an hour.
        AppComponent.getSyncListenerSet().notifyTimeWrong();
        settle();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(ViewIds2.ignoreCheckBox)).setChecked(true);
        // Ignore is ticked before confirming, and confirming also opens the system date settings.
        click(ViewIds2.positiveButton);
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        AppComponent.getSyncListenerSet().notifyTimeWrong();
        settle();
        // With ignore stored, a second warning leaves no dialog showing.
        assertFalse(dialog().isShowing());
    }

    // The rules and branches these rest on.

    @Test
    public void theDefaultListCannotBeRemoved() throws Exception {
        TaskListBean bean = new TaskListBean();
        bean.account = account.name;
        bean.title = "Default";
        bean.isDefault = true;
        DataStore store = TestSupport.store();
        // Inserted straight into the store, inside a transaction, so the row can carry isDefault.
        store.runInTransaction(() -> store.taskListTable.insert(bean), true, null);
        newList("Own");
        assertEquals(asList("Default", "Own"), titles(account));
        start(null);
        // On the default list, which is page 0, removal is disabled; on page 1 it is allowed.
        assertFalse(optionsMenu().findItem(ViewIds2.itemRemoveTaskList).isEnabled());
        pager().setCurrentItem(1);
        assertTrue(optionsMenu().findItem(ViewIds2.itemRemoveTaskList).isEnabled());
    }

    @Test
    public void withAllAccountsShownANewListGoesToThePickedEnabledAccount() throws Exception {
        Account other = enable("other@example.com");
        // Added without fetching a token, so the account stays disabled and is not offered in the
        // picker.
        TestSupport.addAccount("disabled@example.com", "token");
        // An empty selected account shows all accounts, which makes the dialog offer an account
        // picker.
        prefs().edit().putString("selected_account", "").commit();
        newList("Home");
        start(null);
        menu(ViewIds2.itemAddTaskList);
        Spinner spinner = (Spinner) dialog().findViewById(ViewIds2.accountSpinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Two entries, the two enabled accounts; index 1 picks the second of them.
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        type("Theirs");
        assertEquals(asList("Theirs"), titles(other));
        assertEquals(asList("Home"), titles(account));
    }

    @Test
    public void theSortModeCanChangeWhileAListIsStillLoading() throws Exception {
        add(newList("Home"), "Soon", DUE);
        List<Runnable> held = new ArrayList<>();
        // Background loads are held instead of run, so the sort mode changes while the first load
        // is still pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.applySortMode(SortMode.DueDate);
        // held.size() is read on each round, so loads queued by the ones being run are run too.
        for (int i = 0; i < held.size(); i++) {
            held.get(i).run();
            settle();
        }
        // Row 0 is the due-date header, so the task sits in row 1, grouped by the new mode.
        assertEquals("Soon", rows().get(1));
    }

    @Test
    public void theMultipleAddDatePickerOpensOnTheLocalDay() throws Exception {
        // A zone whose day differs from the UTC day right now.
        TimeZone.setDefault(TimeZone.getTimeZone(Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                .get(Calendar.HOUR_OF_DAY) < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        newList("Home");
        start(null);
        menu(ViewIds2.itemMultipleAdd);
        action("Due date");
        DatePicker picker = (DatePicker) find(dialog().getWindow().getDecorView(), DatePicker.class);
        // Etc/GMT+12 is twelve hours behind UTC and Etc/GMT-14 is fourteen hours ahead. At UTC
        // 10:00 the first zone reads 22:00 on the previous day; at UTC 15:00 the second reads
        // 05:00 on the next day. Either way the local day differs from the UTC day, and
        // Calendar.getInstance now uses that zone.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
    }

    @Test
    public void aDragHeldAtTheBottomEdgeScrollsTheList() throws Exception {
        TaskListId list = newList("Home");
        // Fifteen tasks, so there are rows to scroll to.
        for (int i = 0; i < 15; i++) {
            add(list, "T" + i, null);
        }
        start(null);
        int x = listView().getWidth() - 10;
        int bottom = listView().getHeight() - 5;
        // Grabs the top row, T14, the newest task, and then holds it near the bottom edge.
        touch(MotionEvent.ACTION_DOWN, x, 5);
        touch(MotionEvent.ACTION_MOVE, x, bottom);
        // Two seconds of looper time let the auto-scroll run while the finger stays still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(listView().getFirstVisiblePosition() > 0);
        touch(MotionEvent.ACTION_UP, x, bottom);
        settle();
        // T14 was dropped further down, so it is no longer first.
        assertFalse(tree(list).startsWith("T14"));
    }

    private Account enable(String name) {
        Account account = TestSupport.addAccount(name, "token");
        // As the welcome screen does: the token is fetched and stored, which enables the account.
        TestSupport.component().getAccountTokenStore().requestToken(account, null, a -> { }, null);
        // The token result arrives on the main looper; idling runs it before the account is used.
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    private void start(Intent intent) throws Exception {
        // A null intent uses the launch intent Robolectric builds by default; setup takes the
        // activity from create through resume.
        controller = (intent != null ? Robolectric.buildActivity(MainActivity.class, intent)
                : Robolectric.buildActivity(MainActivity.class)).setup();
        activity = controller.get();
        settle();
    }

    private void restart(Intent intent) throws Exception {
        // The old activity is run down through its whole lifecycle before a new one is built; the
        // stored data stays.
        controller.pause().stop().destroy();
        start(intent);
    }

    private void settle() throws Exception {
        // Five rounds of flushing plus 300 ms of main-looper time each, so work posted by work
        // from an earlier round also finishes.
        for (int i = 0; i < 5; i++) {
            TestSupport.flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private void menu(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    private static Dialog dialog() {
        // The latest dialog created, which may already be dismissed; tests check isShowing where
        // that matters.
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) throws Exception {
        dialog().findViewById(id).performClick();
        settle();
    }

    /**
     * Fills the title field of the list dialog and confirms; also used to type unlock codes.
     */
    private void type(String title) throws Exception {
        ((EditText) dialog().findViewById(ViewIds2.taskListTitle)).setText(title);
        click(ViewIds2.positiveButton);
    }

    private void enter(String title) throws Exception {
        EditText edit = (EditText) activity.findViewById(ViewIds2.multiple_add_edit);
        edit.setText(title);
        // The IME Done action is what adds the task in the multiple-add bar.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    private void action(String title) throws Exception {
        // Clicks the first visible view with this text; a NullPointerException follows when none
        // is shown.
        text(title).performClick();
        settle();
    }

    private void touch(int action, int x, int y) {
        // Down time and event time are both now. The main looper is idled so the list handles each
        // event before the next one.
        long now = SystemClock.uptimeMillis();
        listView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sharedText() {
        // Reads and consumes the next started activity, so each share is read only once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private MenuBuilder optionsMenu() {
        // A fresh menu filled by the fragment, so each item's enabled state reflects the current
        // page.
        MenuBuilder menu = new MenuBuilder(activity);
        ((TaskListsFragment) activity.getSupportFragmentManager().findFragmentByTag("TaskListsFragment"))
                .onCreateOptionsMenu(menu, activity.getSupportMenuInflater());
        return menu;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(ViewIds2.pager);
    }

    private ListView listView() {
        // The pager's first child is a DragView that wraps the list.
        return ((DragView) pager().getChildAt(0)).getListView();
    }

    private View row(int index) {
        // An index among the rows on screen, not an adapter position.
        return listView().getChildAt(index);
    }

    /** The rows shown: a task's title after a dash a level, a header's title after "#". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView().getChildCount(); i++) {
            View row = row(i);
            rows.add(row instanceof TaskItemView
                    ? "-".repeat((int) ((TaskItemView) row).getIndentation()) + ((TaskItemView) row).getTask().getTitle()
                    : "#" + ((TextView) find(row, TextView.class)).getText());
        }
        return rows;
    }

    private View text(String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown view of the given class or with the given text. */
    private static View find(View view, Object what) {
        // Hidden subtrees are skipped, so a view only counts when it and all its ancestors are
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A class matches only that exact class, not a subclass; a string matches a TextView's
        // whole text.
        if (what.equals(view.getClass()) || view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context());
    }

    private TaskListId newList(String title) throws Exception {
        repository.execute(account, repository.newTaskListEditor(account).setTitle(title).toSaveAction());
        TestSupport.flush();
        List<TaskList> lists = repository.getTaskLists(account);
        // Takes the last list, which relies on a new list being listed after the existing ones.
        return lists.get(lists.size() - 1).getTaskListId();
    }

    private Task add(TaskListId list, String title, Date due) throws Exception {
        TaskEditor editor = repository.newTaskEditor(account, list).setTitle(title).setDueDate(due);
        editor.persist();
        run(editor);
        // The saved task is read back from the repository by the editor's id, so the test works
        // with stored data.
        return repository.getTask(editor.toTask().getId());
    }

    private void run(TaskEditor editor) throws Exception {
        repository.execute(account, editor.toSaveAction());
        // Flushes so the change is stored before the test goes on.
        TestSupport.flush();
    }

    private List<String> titles(Account account) {
        return repository.getTaskLists(account).stream().map(TaskList::getTitle).collect(toList());
    }

    /** The stored order: titles, each after a dash a level. */
    private String tree(TaskListId list) {
        Pair<List<Task>, List<Integer>> ordered = repository.getTaskList(list).getOrderedTasks();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ordered.first.size(); i++) {
            result.append(' ').append("-".repeat(ordered.second.get(i))).append(ordered.first.get(i).getTitle());
        }
        // Each entry is added after a space; trim drops the leading one.
        return result.toString().trim();
    }
}
