/*
 * Robolectric tests of the app from launch onwards: the welcome screen with its token request, the
 * main screen's pager of lists, the account spinner, adding and completing tasks, sync progress
 * and failure, intents that open all accounts or one task, and the large-screen two-pane layout.
 * setUp seeds the Tasks test server: its first list gets Buy groceries with the subtask Milk and a
 * sibling Call the plumber after it, and a new Work list gets one task. Activities start through
 * TestSupport.Launcher, whose running list holds the live controllers. Syncs stay pending in
 * ShadowSyncManager until a test runs them, so each test decides when the server's data reaches
 * the app. After a sync, flush and idle let background writes and posted UI updates land before
 * any assertion, and tearDown stops the server.
 */
package ch.teamtasks.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddTaskFragment;
import unnamed.AppComponent;
import unnamed.ShadowSyncManager;
import unnamed.StringIds;
import unnamed.Task;
import unnamed.TaskList;
import unnamed.TasksStubServer;
import unnamed.TestSupport;
import unnamed.ViewIds2;

/**
 * The start, the welcome screen and the main screen with its lists, through the activities as the
 * app starts them, on data from the stand-in Tasks server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSyncManager.class)
public class StartTest {

    /**
     * The token that both the account and the server accept;
     * failedSyncShowsFailedViewWhoseRetrySyncs gives the server a different token so that its
     * requests fail.
     */
    private static final String TOKEN = "token-1";
    private static final String AUTHORITY = ShadowSyncManager.AUTHORITY;
    /**
     * Prefix of the extra and argument keys that the main screen reads, joined with names such as
     * account, taskId, taskListId and goToAllAccounts.
     */
    private static final String ARG = "ch.teamtasks.tasks.arguments.";

    private final TestSupport.Launcher launcher = new TestSupport.Launcher();
    private Account account;
    private TasksStubServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        account = TestSupport.addAccount("me@example.com", TOKEN);
        server = TestSupport.startServer(TOKEN);
        // The server's first list; the pager shows it as My Tasks on page 0, and firstList reads
        // it back.
        TasksStubServer.StoredList home = server.getLists().get(0);
        TasksStubServer.StoredTask groceries = insert(home, "Buy groceries", "Milk, bread", null, null, null);
        // previous is groceries, so this task comes after groceries as a sibling; the expected row
        // order is groceries, Milk, plumber.
        insert(home, "Call the plumber", null, "2030-05-14T00:00:00.000Z", null, groceries.id);
        // Milk has groceries as its parent, so its row is expected to be more indented than the
        // groceries row.
        insert(home, "Milk", null, null, groceries.id, null);
        insert(server.insertList("Work"), "Write the report", null, null, null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunWelcomeAsksTokenThenOpensMainScreenAndRequestsSync() throws Exception {
        // No welcome_shown flag is stored here, so the launch goes to the welcome screen.
        launcher.launch(startIntent());
        WelcomeActivity welcome = (WelcomeActivity) launcher.current();
        RadioGroup accounts = (RadioGroup) welcome.findViewById(ViewIds2.accountGroup);
        assertEquals("me@example.com", ((RadioButton) accounts.getChildAt(0)).getText().toString());

        welcome.findViewById(ViewIds2.continueButton).performClick();
        // Runs pending transactions so the token-request dialog fragment has been added before the
        // lookup by tag.
        welcome.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(welcome.getSupportFragmentManager().findFragmentByTag("RequestingAuthTokenDialogFragment"));

        launcher.follow();
        MainActivity main = (MainActivity) launcher.current();
        assertEquals(account, shownAccount(main));
        // Reaching the main screen leaves a sync pending with automatic sync on for the chosen
        // account, and only one activity is still running.
        assertTrue(ContentResolver.isSyncPending(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertEquals(1, launcher.running.size());

        // The first sync succeeds: the lists stay on screen after the check for a failed sync.
        ShadowSyncManager.runPendingSync(main, account);
        TestSupport.flush();
        // Moves the looper clock ten seconds forward, so delayed work posted after the sync also
        // runs before the visibility checks.
        idle(10);
        assertEquals(View.VISIBLE, main.findViewById(ViewIds2.pager).getVisibility());
        assertEquals(View.GONE, main.findViewById(ViewIds2.sync_failed).getVisibility());
    }

    @Test
    public void withoutAccountWelcomeSaysSoAndCloses() throws Exception {
        // With no account left, start shows the no-account toast and no activity stays running.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        launcher.launch(startIntent());
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.no_google_account),
                ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.running.isEmpty());
    }

    @Test
    public void laterRunOpensMainScreenOnStoredAccount() throws Exception {
        MainActivity main = openMain();
        assertEquals(1, launcher.running.size());
        // The spinner's selected row shows the account name, and shownAccount confirms that the
        // lists fragment received the same account.
        assertEquals("me@example.com", text(spinner(main).getSelectedView(), ViewIds2.accountText));
        assertEquals(account, shownAccount(main));
    }

    @Test
    public void mainScreenShowsListsInPagerWithTasksAndSwipes() throws Exception {
        MainActivity main = openMain();
        ViewPager pager = pager(main);
        assertEquals("My Tasks", pager.getAdapter().getPageTitle(0));
        assertEquals("Work", pager.getAdapter().getPageTitle(1));

        List<TaskItemView> rows = rows(pager, 0);
        // rows only counts TaskItemView children that are laid out, so three rows means all three
        // tasks of the first list are visible.
        assertEquals(3, rows.size());
        assertEquals("Buy groceries", text(rows.get(0), ViewIds2.descriptionText));
        assertEquals("Milk, bread", text(rows.get(0), ViewIds2.notesText));
        assertEquals("Milk", text(rows.get(1), ViewIds2.descriptionText));
        assertTrue(rows.get(1).getIndentation() > rows.get(0).getIndentation());
        assertEquals("Call the plumber", text(rows.get(2), ViewIds2.descriptionText));
        assertTrue(text(rows.get(2), ViewIds2.dueText).contains("2030"));
        // Milk has no due date, so its due text is hidden.
        assertEquals(View.GONE, rows.get(1).findViewById(ViewIds2.dueText).getVisibility());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        // After the swipe, page 1 shows the Work list's only task.
        assertEquals("Write the report", text(rows(pager, 1).get(0), ViewIds2.descriptionText));
    }

    @Test
    public void accountSpinnerSwitchesToListsAccountsAndAllAccounts() throws Exception {
        // A second account with its own token; the server learns that user and one list, Errands,
        // for it.
        Account other = TestSupport.addAccount("other@example.com", "token-2");
        server.addUser("token-2");
        server.insertList("token-2", "Errands");
        MainActivity main = openMain();
        IcsSpinner spinner = spinner(main);

        spinner.setSelection(6); // divider, 2 accounts, all accounts, divider, My Tasks, Work
        idle(1);
        // Picking the Work row moves the pager to page 1, while the spinner goes back to showing
        // the account row at position 1.
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(1, spinner.getSelectedItemPosition());

        spinner.setSelection(2); // an account without a token yet: asks for it first
        idle(1);
        Dialog requesting = ShadowDialog.getLatestDialog();
        // The token-request dialog had been shown and is closed again by the time the token
        // arrives.
        assertTrue(shows(requesting.getWindow().getDecorView(), main.getString(R.string.requesting_auth_token)));
        assertFalse(requesting.isShowing());
        assertEquals(other, shownAccount(main));
        // true means a sync was pending for the other account.
        assertTrue(ShadowSyncManager.runPendingSync(main, other));
        TestSupport.flush();
        idle(2);
        assertEquals("My Tasks", ((TaskList) spinner.getAdapter().getItem(5)).getTitle());
        assertEquals("Errands", ((TaskList) spinner.getAdapter().getItem(6)).getTitle());
        // After that sync the spinner holds 7 rows: divider, 2 accounts, all accounts, divider,
        // and the other account's My Tasks and Errands at 5 and 6.
        assertEquals(7, spinner.getAdapter().getCount());

        // Position 3 is all accounts: the lists fragment gets a null account, and the pager shows
        // the four lists of both accounts.
        spinner.setSelection(3);
        idle(2);
        assertNull(shownAccount(main));
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < pager(main).getAdapter().getCount(); i++) {
            titles.add(pager(main).getAdapter().getPageTitle(i).toString());
        }
        assertEquals(4, titles.size());
        assertTrue(titles.toString(), titles.contains("Work") && titles.contains("Errands"));
    }

    @Test
    public void addTaskFromMenuStoresItAtTopOfList() throws Exception {
        MainActivity main = openMain();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(main).clickMenuItem(ViewIds2.itemAdd));
        idle(1);
        // The add form is found by its fragment tag after idle has let the transaction run.
        View add = main.getSupportFragmentManager().findFragmentByTag(AddTaskFragment.TAG).getView();
        ((TextView) add.findViewById(ViewIds2.titleText)).setText("Pay rent");
        assertTrue(shadowOf(main).clickMenuItem(ViewIds2.itemSave));
        TestSupport.flush();
        idle(2);

        // The new task must come first both in the stored order and in page 0's first row.
        assertEquals("Pay rent", firstList(main).getOrderedTasks().first.get(0).getTitle());
        assertEquals("Pay rent", text(rows(pager(main), 0).get(0), ViewIds2.descriptionText));
    }

    @Test
    public void checkingTaskCompletesItAndShowsClearCompleted() throws Exception {
        MainActivity main = openMain();
        View clear = main.findViewById(ViewIds2.clearCompletedTasks);
        assertEquals(View.GONE, clear.getVisibility());

        // Clicks the first row's completion box; flush lets the write reach the repository before
        // it is read back.
        rows(pager(main), 0).get(0).findViewById(ViewIds2.completed).performClick();
        TestSupport.flush();
        assertTrue(firstList(main).getOrderedTasks().first.get(0).isCompleted());
        // The clear-completed view is visible at once, but its position is only checked after idle
        // has let the layout run.
        assertEquals(View.VISIBLE, clear.getVisibility());
        idle(1);
        assertTrue(clear.getTop() > ((View) clear.getParent()).getHeight() / 2); // at the bottom
    }

    @Test
    public void refreshRequestsSyncAndShowsSyncing() throws Exception {
        MainActivity main = openMain();
        String refreshing = main.getString(R.string.main_refreshing);
        assertTrue(shadowOf(main).clickMenuItem(ViewIds2.itemRefresh));
        assertTrue(ContentResolver.isSyncPending(account, AUTHORITY));

        Thread sync;
        synchronized (server) { // holds the server's answers while the sync runs
            sync = ShadowSyncManager.startPendingSync(main, account);
            // Polls up to 500 rounds of 10 ms (about five seconds), running due main-looper tasks
            // each round, until the refreshing text shows while the server is held.
            for (int i = 0; i < 500 && !shows(main.getWindow().getDecorView(), refreshing); i++) {
                Thread.sleep(10);
                idle(0);
            }
            assertTrue(shows(main.getWindow().getDecorView(), refreshing));
        }
        // Waits for the sync thread after the server is released; by then the refreshing text must
        // be gone.
        ShadowSyncManager.await(sync);
        assertFalse(shows(main.getWindow().getDecorView(), refreshing));
    }

    @Test
    public void failedSyncShowsFailedViewWhoseRetrySyncs() throws Exception {
        // The server now expects a different token, so the sync inside openMain fails and the
        // failed view replaces the pager.
        server.setToken("another");
        MainActivity main = openMain();
        assertEquals(View.VISIBLE, main.findViewById(ViewIds2.sync_failed).getVisibility());
        assertEquals(View.GONE, main.findViewById(ViewIds2.pager).getVisibility());

        server.setToken(TOKEN);
        // Retry must request a new sync, which now succeeds with the original token and brings
        // back the pager with its three rows.
        main.findViewById(ViewIds2.retryButton).performClick();
        assertTrue(ShadowSyncManager.runPendingSync(main, account));
        idle(2);
        assertEquals(View.GONE, main.findViewById(ViewIds2.sync_failed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(ViewIds2.pager).getVisibility());
        assertEquals(3, rows(pager(main), 0).size());
    }

    @Test
    public void widgetOpeningOnAllAccountsReselectsAccountSpinner() throws Exception {
        TestSupport.addAccount("other@example.com", TOKEN);
        MainActivity main = openMain();
        // With two accounts the spinner's first account sits at position 1, after the divider.
        assertEquals(1, spinner(main).getSelectedItemPosition());

        // Delivered as a new intent to the running main screen, the way a widget opens the
        // all-accounts view.
        newIntent(new Intent(main, MainActivity.class).putExtra(ARG + "goToAllAccounts", true));
        assertNull(shownAccount(main));
        assertEquals(3, spinner(main).getSelectedItemPosition()); // divider, 2 accounts, all accounts
    }

    @Test
    public void openingTaskHighlightsItsRowInDueDateOrder() throws Exception {
        // Stored before openMain, so the main screen starts in this sort mode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("sort_mode", 1).commit();
        MainActivity main = openMain();
        Task milk = null;
        for (Task task : firstList(main).getOrderedTasks().first) {
            if (task.getTitle().equals("Milk")) {
                milk = task;
            }
        }
        // Opens Milk by its task id and list id; only Milk's row may end up checked, and the row's
        // text is used as the assertion message.
        newIntent(new Intent(main, MainActivity.class).putExtra(ARG + "taskId", milk.getId())
                .putExtra(ARG + "taskListId", milk.getTaskListId()));
        List<TaskItemView> rows = rows(pager(main), 0);
        assertEquals(3, rows.size());
        for (TaskItemView row : rows) {
            assertEquals(text(row, ViewIds2.descriptionText), text(row, ViewIds2.descriptionText).equals("Milk"), row.isChecked());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeScreenShowsTheOpenedTaskBesideTheLists() throws Exception {
        MainActivity main = openMain();
        // Clicking the first row opens its details; flush and idle let the detail fragment load
        // and lay out.
        rows(pager(main), 0).get(0).performClick();
        TestSupport.flush();
        idle(1);
        View lists = main.findViewById(ViewIds2.container_list);
        View detail = main.findViewById(ViewIds2.container_detail);
        assertTrue(lists.isShown() && detail.isShown());
        // The detail pane lies to the right of the lists pane, not above or over it.
        assertTrue(detail.getLeft() >= lists.getRight());
        // A detail fragment without a view yields null, so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals("Buy groceries", main.getTaskDetailFragment().getView() == null ? null
                : ((TextView) detail.findViewById(ViewIds2.titleText)).getText().toString());
        assertTrue(rows(pager(main), 0).get(0).isChecked());
    }

    // ---- helpers ----

    private TasksStubServer.StoredTask insert(TasksStubServer.StoredList list, String title, String notes,
            String due, String parent, String previous) throws Exception {
        // Builds the task from the given fields and lets the server insert it under parent after
        // previous; the returned copy's id is what later inserts pass as parent or previous.
        TasksStubServer.StoredTask task = new TasksStubServer.StoredTask();
        task.title = title;
        task.notes = notes;
        task.due = due;
        return server.insertTask(list, task, parent, previous);
    }

    private Intent startIntent() {
        // An ACTION_MAIN intent aimed at StartActivity, as a launcher tap sends it.
        return new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
    }

    /** A later run on the stored account: starts the app and runs the sync it requests. */
    private MainActivity openMain() throws Exception {
        // Marking the welcome as shown and storing the selected account makes start open the main
        // screen on this account.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("welcome_shown", true).putString("selected_account", account.name).commit();
        launcher.launch(startIntent());
        ShadowSyncManager.runPendingSync(RuntimeEnvironment.getApplication(), account);
        TestSupport.flush();
        // Two seconds of looper time let the updates posted after the synced data run before the
        // activity is returned.
        idle(2);
        return (MainActivity) launcher.current();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs every task due
        // within it; 0 runs only the tasks already due.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The account whose lists the main screen shows; null for all accounts. */
    private static Object shownAccount(MainActivity main) {
        // Reads the account argument that the main screen passed to its TaskListsFragment.
        return main.getSupportFragmentManager().findFragmentByTag("TaskListsFragment").getArguments()
                .getParcelable(ARG + "account");
    }

    private static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(ViewIds2.pager);
    }

    private static IcsSpinner spinner(MainActivity main) {
        // The account and list spinner is the action bar's custom view.
        return (IcsSpinner) main.getSupportActionBar().getCustomView();
    }

    private TaskList firstList(MainActivity main) {
        // Reads the stored lists through a new AppComponent and returns the account's first list,
        // the one shown on page 0.
        return new AppComponent(main).getTaskRepository().getTaskLists(account).get(0);
    }

    /** Hands the intent to the running MainActivity (singleTop), as the platform does. */
    private void newIntent(Intent intent) {
        // The last running controller is the activity on top, which receives the new intent
        // between pause and resume.
        ActivityController<? extends Activity> main = launcher.running.get(launcher.running.size() - 1);
        main.pause().newIntent(intent).resume();
        idle(1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The task rows the list of the given page shows. */
    private static List<TaskItemView> rows(ViewPager pager, int page) {
        List<TaskItemView> rows = new ArrayList<TaskItemView>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page's view sits at left = page * pager width; in a 480-pixel-wide pager, page 1
            // starts at 480. Only pages currently attached to the pager can be found.
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                ListView list = ((DragView) pager.getChildAt(i)).getListView();
                for (int j = 0; j < list.getChildCount(); j++) {
                    // Skips list children that are not task rows.
                    if (list.getChildAt(j) instanceof TaskItemView) {
                        rows.add((TaskItemView) list.getChildAt(j));
                    }
                }
            }
        }
        return rows;
    }

    /** Whether a shown text view in the tree has this text. */
    private static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so its children are not searched;
        // texts are compared ignoring case.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void swipeLeft(View pager) {
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Sends five events 10 ms apart: down at 90% of the width, moves to 65%, 40% and 15%, and
        // up at 15%, since Math.min(i, 3) holds the last x.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, pager.getWidth() * (0.9f - Math.min(i, 3) * 0.25f), y, 0));
        }
        // One second of looper time lets the pager settle on the next page.
        idle(1);
    }
}
