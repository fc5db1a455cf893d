/*
 * Runs the sync adapter end to end against TasksStubServer over HTTP. setUp starts the server with
 * a token, adds the account and requests its token as the app does, then creates SyncService and
 * takes its static adapter by reflection. sync() calls onPerformSync on a separate thread and
 * returns the SyncResult. Local edits go through the repository via run(). Both sides are then
 * compared as compact trees of titles, with one dash per level. Some tests swap in shadows for the
 * account manager or the sync manager, or replace the server's HTTP handler, to force token
 * renewal, scheduled alarms or refused fetches.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.sync.SyncService;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import unnamed.TasksStubServer.StoredList;
import unnamed.TasksStubServer.StoredTask;

/**
 * The sync jobs, from SyncService's adapter through onPerformSync against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Passed to onPerformSync and used to count sync requests in ShadowContentResolver, so the
     * scheduling tests only see requests made under it.
     */
    private static final String AUTHORITY = "ch.teamtasks.tasks.paid";

    private TasksStubServer server;
    private Account account;
    private TaskSyncAdapter adapter;
    private TaskRepository repository;
    private StoredList inbox;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        server = TestSupport.startServer("token-1");
        inbox = server.findList("@default");
        account = TestSupport.addAccount("me@example.com", "token-1");
        // As the welcome screen does: the token is requested and stored, which enables the account.
        final boolean[] received = new boolean[1];
        TestSupport.component().getAccountTokenStore().requestToken(account, null, new TokenListener() {
            @Override
            public void onTokenReceived(Account account) {
                received[0] = true;
            }
        }, null);
        // The token arrives through the main looper, so it is idled before checking that the
        // listener ran.
        ShadowLooper.idleMainLooper();
        assertTrue(received[0]);

        // Creating the service runs onCreate, which fills the static syncAdapter field read below
        // with get(null).
        Robolectric.buildService(SyncService.class).create().get();
        Field field = SyncService.class.getDeclaredField("syncAdapter");
        field.setAccessible(true);
        adapter = (TaskSyncAdapter) field.get(null);
        repository = TestSupport.component().getTaskRepository();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    @Test
    public void firstSyncBringsTheServersListsAndTasks() throws Exception {
        serverTask(inbox, "A", null);
        StoredTask b = serverTask(inbox, "B", null);
        // B1 is made a child of B, giving the one nested level the trees below show as "-B1".
        serverTask(inbox, "B1", b);
        serverTask(server.insertList("Work"), "W", null);
        final List<String> events = new ArrayList<String>();
        TestSupport.component().getSyncEventDispatcher().addListener(new SyncEventListener() {
            @Override
            public void onSyncStarted(Account account) {
                events.add("started");
            }

            @Override
            public void onDataChanged(Account account, Set<TaskListId> lists, Set<TaskId> tasks, SyncLayer layer) {
                events.add("data");
            }

            @Override
            public void onSyncFinished(Account account) {
                events.add("finished");
            }
        });

        SyncResult result = sync();

        assertFalse(result.hasError());
        assertEquals(asList("My Tasks", "Work"), serverListTitles());
        assertEquals(serverListTitles(), localListTitles());
        assertEquals("A B -B1", localTree(localList("My Tasks")));
        assertEquals("A B -B1", serverTree(inbox));
        assertEquals("W", localTree(localList("Work")));
        assertTrue(TestSupport.component().getSyncStatusStore().isSynced(account));
        // A full sync reports exactly one data change, between its start and finish.
        assertEquals(asList("started", "data", "finished"), events);
    }

    @Test
    public void localTaskEditsReachTheServer() throws Exception {
        for (String title : asList("A", "B", "C", "D", "E")) {
            serverTask(inbox, title, null);
        }
        // G is made a child of F, which is deleted locally below.
        serverTask(inbox, "G", serverTask(inbox, "F", null));
        sync();
        TaskList list = localList("My Tasks");

        // New tasks go to the top of the list, which puts N first in the trees.
        newTask(list, "N", null);
        run(localTask(list, "A").getEditor().setTitle("A2").setNotes("n").toSaveAction());
        run(localTask(list, "B").getEditor().complete().toSaveAction());
        run(repository.getTaskList(list.getTaskListId()).getListEditor()
                .indent(asList(localTask(list, "D")), true));
        // A null parent with A2 as the previous sibling moves E to the top level right after A2.
        run(localTask(list, "E").getEditor().setPositions(null, localTask(list, "A2").getId()).toSaveAction());
        run(localTask(list, "F").getEditor().toDeleteAction());
        // Deleting F lifts its child G to the top level at the end, giving this order.
        assertEquals("N A2 E B C -D G", localTree(list));

        assertFalse(sync().hasError());

        assertEquals("N A2 E B C -D G", serverTree(inbox));
        assertEquals("n", serverTask(inbox, "A2").notes);
        assertEquals("completed", serverTask(inbox, "B").status);
        // F is still found after deletion because the title lookup does not skip deleted tasks.
        assertTrue(serverTask(inbox, "F").deleted);
        // The server renumbers the siblings of what moved; their new positions come down next time.
        assertFalse(sync().hasError());
        assertEquals("N A2 E B C -D G", serverTree(inbox));
        assertEquals("N A2 E B C -D G", localTree(list));
    }

    @Test
    public void localListEditsAndAClearReachTheServer() throws Exception {
        serverTask(inbox, "Open", null);
        serverTask(inbox, "Done", null);
        server.insertList("Work");
        server.insertList("Old");
        sync();

        run(repository.newTaskListEditor(account).setTitle("New").toSaveAction());
        run(localList("Work").getListEditor().setTitle("Job").toSaveAction());
        run(localList("Old").getListEditor().toDeleteAction());
        TaskList list = localList("My Tasks");
        run(localTask(list, "Done").getEditor().complete().toSaveAction());
        // Clearing removes completed tasks from the list; on the server "Done" stays but is
        // hidden, and serverTree leaves hidden tasks out.
        run(repository.getTaskList(list.getTaskListId()).getListEditor().toClearAction());

        assertFalse(sync().hasError());

        assertEquals(asList("My Tasks", "Job", "New"), serverListTitles());
        assertEquals(asList("My Tasks", "Job", "New"), localListTitles());
        StoredTask done = serverTask(inbox, "Done");
        assertTrue(done.hidden);
        assertEquals("completed", done.status);
        assertEquals("Open", serverTree(inbox));
        assertEquals("Open", localTree(list));
    }

    @Test
    public void serverChangesComeDownOnTheNextSync() throws Exception {
        StoredTask a = serverTask(inbox, "A", null);
        StoredTask b = serverTask(inbox, "B", null);
        StoredList work = server.insertList("Work");
        sync();

        // Only the fields set on this object, title and status, are sent as the update.
        StoredTask values = new StoredTask();
        values.title = "A2";
        values.status = "completed";
        server.updateTask(inbox, a, values);
        server.deleteTask(inbox, b);
        serverTask(inbox, "C", a);
        server.deleteList(work);
        server.insertList("New");

        assertFalse(sync().hasError());

        assertEquals(asList("My Tasks", "New"), localListTitles());
        TaskList list = localList("My Tasks");
        assertEquals("A2 -C", localTree(list));
        assertTrue(localTask(list, "A2").isCompleted());
    }

    @Test
    public void aConflictMergesTheServerCopyAndRetries() throws Exception {
        StoredTask a = serverTask(inbox, "A", null);
        sync();
        StoredTask values = new StoredTask();
        values.title = "Server";
        server.updateTask(inbox, a, values);
        // The pause keeps the server change and the local edit apart in time.
        Thread.sleep(20);
        TaskList list = localList("My Tasks");
        run(localTask(list, "A").getEditor().setTitle("Local").toSaveAction());

        // The server copy changed after the local one was fetched: the update answers 412.
        assertFalse(pushOnly().hasError());

        // After the merge and retry, the server holds the local title.
        assertEquals("Local", a.title);
        assertEquals("Local", localTree(list));
    }

    @Test
    @Config(shadows = ShadowRenewingAccountManager.class)
    public void anExpiredTokenIsRefreshedOnce() throws Exception {
        serverTask(inbox, "A", null);
        server.setToken("token-2");
        // The server now accepts only token-2, and the renewing shadow hands it out once token-1
        // is invalidated.
        ShadowRenewingAccountManager.nextToken = "token-2";

        SyncResult result = sync();

        assertFalse(result.hasError());
        assertEquals("A", localTree(localList("My Tasks")));

        // The app's stored copy was renewed too, so the next expiry is refreshed the same way.
        server.setToken("token-3");
        ShadowRenewingAccountManager.nextToken = "token-3";
        serverTask(inbox, "B", null);
        assertFalse(sync().hasError());
        assertEquals("A B", localTree(localList("My Tasks")));
    }

    @Test
    public void aTokenTheServerRefusesFailsTheSync() throws Exception {
        // No renewing shadow here, so the refused token is never replaced.
        server.setToken("token-2");

        SyncResult result = sync();

        assertEquals(1, result.stats.numAuthExceptions);
        assertTrue(TestSupport.component().getSyncStatusStore().isSyncFailed(account));
        // Nothing arrives locally when authentication fails.
        assertTrue(localListTitles().isEmpty());
    }

    @Test
    public void anUnreachableServerMarksTheSyncFailedAndTellsTheListeners() throws Exception {
        server.stop();
        final int[] failed = new int[1];
        // The listener set is static on AppComponent, so the listener is added there directly.
        AppComponent.getSyncListenerSet().listeners.add(new SyncListener() {
            @Override
            public void onSyncFailed() {
                failed[0]++;
            }

            @Override
            public void onTimeWrong() {
            }
        });

        SyncResult result = sync();

        assertEquals(1, result.stats.numIoExceptions);
        // Listeners are told exactly once for the one failed sync.
        assertEquals(1, failed[0]);
        assertTrue(TestSupport.component().getSyncStatusStore().isSyncFailed(account));
        assertTrue(localListTitles().isEmpty());
    }

    @Test
    public void aStoredPeriodOfMinusOneSyncsAfterSixHours() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.context());
        // The period is stored per account name, and the last sync is set four hours back.
        prefs.edit().putString("ch.teamtasks.tasks.settings.SYNC_PERIODIC" + account.name, "-1")
                .putLong("last_synced" + account.name, System.currentTimeMillis() - 4 * 3600000L).commit();
        SyncScheduler scheduler = TestSupport.component().getSyncScheduler();

        scheduler.syncIfDue(account);
        // The third argument creates the status if absent, so a count of 0 can be read instead of
        // a missing status.
        assertEquals(0, ShadowContentResolver.getStatus(account, AUTHORITY, true).syncRequests);

        // Seven hours back passes the six-hour mark, so a request is now made.
        prefs.edit().putLong("last_synced" + account.name, System.currentTimeMillis() - 7 * 3600000L).commit();
        scheduler.syncIfDue(account);
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
    }

    @Test(timeout = 60000)
    public void aTaskFetchRefusedInFullFailsTheSync() throws Exception {
        Field field = TasksStubServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        // The original handler is removed so the new one below sees every request under this path.
        http.removeContext("/tasks/v1/");
        final int[] fetches = new int[1];
        http.createContext("/tasks/v1/", exchange -> {
            // Anything but a task fetch is forwarded to the server's own handler, so lists and
            // other calls still work.
            if (!exchange.getRequestURI().getPath().endsWith("/tasks")) {
                server.handle(exchange);
                return;
            }
            fetches[0]++;
            byte[] body = "{\"error\":{\"code\":400,\"message\":\"Bad Request\"}}".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The body length is sent with the headers, so the full JSON error is written before
            // the exchange closes.
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });

        SyncResult result = sync();

        // The incremental fetch and then the full one.
        assertEquals(2, fetches[0]);
        assertEquals(1, result.stats.numIoExceptions);
        assertTrue(TestSupport.component().getSyncStatusStore().isSyncFailed(account));
    }

    @Test
    @Config(shadows = ShadowSyncManager.class)
    public void aLocalEditSchedulesASync() throws Exception {
        long now = System.currentTimeMillis();
        run(repository.newTaskListEditor(account).setTitle("New").toSaveAction());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) TestSupport.context()
                .getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The sync is not requested at once; the alarm fires at least five seconds after the edit.
        assertTrue(alarm.getTriggerAtMs() >= now + 5000);
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        assertEquals(0, ShadowContentResolver.getStatus(account, AUTHORITY, true).syncRequests);

        // The alarm's broadcast is delivered to the matching manifest receivers, as the system
        // would when it fires.
        deliver(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);

        // While that sync is pending, the alarm asks for no second one.
        deliver(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
    }

    @Test
    public void aNewTaskWhoseParentIsGoneGoesToTheTopLevel() throws Exception {
        StoredTask p = serverTask(inbox, "P", null);
        sync();
        TaskList list = localList("My Tasks");
        // N is created locally under P, and P is then deleted on the server before N is pushed.
        newTask(list, "N", localTask(list, "P"));
        server.deleteTask(inbox, p);

        // The insert under the parent answers 400; it is sent again without one.
        assertFalse(pushOnly().hasError());

        // serverTask by title finds N even though it was first sent under the deleted P.
        assertNull(serverTask(inbox, "N").parent);
        assertEquals("N", serverTree(inbox));
    }

    @Test
    public void editsOfThingsGoneFromTheServerDeleteThemLocally() throws Exception {
        StoredTask a = serverTask(inbox, "A", null);
        serverTask(inbox, "B", null);
        StoredList work = server.insertList("Work");
        sync();
        TaskList list = localList("My Tasks");
        run(localTask(list, "A").getEditor().setTitle("A2").toSaveAction());
        run(localList("Work").getListEditor().setTitle("Job").toSaveAction());
        run(localTask(list, "B").getEditor().toDeleteAction());
        server.deleteTask(inbox, a);
        // B is already deleted locally; this removes it on the server as well.
        server.deleteTask(inbox, serverTask(inbox, "B"));
        server.deleteList(work);

        // Each push answers 404.
        assertFalse(pushOnly().hasError());

        assertEquals(asList("My Tasks"), localListTitles());
        // The edited A and the deleted list are gone locally, leaving "My Tasks" with no tasks.
        assertEquals("", localTree(list));
    }

    /** An account service that hands out a new token once the one it holds is invalidated. */
    @Implements(AccountManager.class)
    public static class ShadowRenewingAccountManager extends ShadowAccountManager {
        /**
         * Set by the test before each sync, and handed out to the account whose current token is
         * invalidated.
         */
        static String nextToken;

        @Override
        @Implementation
        protected void invalidateAuthToken(String accountType, String authToken) {
            for (Account account : getAccountsByType(accountType)) {
                // Only the account whose current token matches the invalidated one gets nextToken;
                // false asks for no failure notification.
                if (authToken.equals(blockingGetAuthToken(account, AccountTokenStore.TOKEN_TYPE, false))) {
                    setAuthToken(account, AccountTokenStore.TOKEN_TYPE, nextToken);
                }
            }
        }
    }

    // ---- helpers ----

    private SyncResult sync() throws Exception {
        return sync(new Bundle());
    }

    /** Runs one sync as the sync framework does, on a thread of its own. */
    private SyncResult sync(Bundle extras) throws Exception {
        SyncResult result = new SyncResult();
        ContentProviderClient provider = TestSupport.context().getContentResolver()
                .acquireContentProviderClient(AUTHORITY);
        Throwable[] failure = new Throwable[1];
        // The sync framework calls onPerformSync off the main thread, so it runs on a thread of
        // its own here.
        Thread thread = new Thread(() -> adapter.onPerformSync(account, extras, AUTHORITY, provider, result));
        // An exception on that thread would otherwise end only the thread, so it is kept and
        // rethrown below as an AssertionError on the test thread.
        thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        thread.start();
        thread.join();
        provider.close();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Lets store writes made by the sync finish before the caller reads local data.
        TestSupport.flush();
        return result;
    }

    /** A sync that only pushes local changes, as the adapter's testFetchData=false extra asks. */
    private SyncResult pushOnly() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("ch.teamtasks.tasks.arguments.testFetchData", false);
        return sync(extras);
    }

    /**
     * Delivers a broadcast to the manifest receivers whose filters match it, as the system does.
     * (Robolectric registers manifest receivers by their actions alone, so one with data reaches none.)
     */
    private static void deliver(Intent intent) throws Exception {
        Context context = TestSupport.context();
        // Each matching receiver is built fresh with its no-argument constructor and its onReceive
        // is called directly.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
        }
    }

    /** One local edit through the repository; edits are kept apart in time, as events replay in order. */
    private void run(DataStoreAction action) throws Exception {
        repository.execute(account, action);
        // The flush lets the store finish the edit, and the sleep keeps the next edit's time apart
        // from this one's.
        TestSupport.flush();
        Thread.sleep(20);
    }

    private void newTask(TaskList list, String title, Task parent) throws Exception {
        TaskEditor editor = repository.newTaskEditor(account, list.getTaskListId()).setTitle(title);
        if (parent != null) {
            // The parent's id with a null previous sibling puts the new task under that parent.
            editor.setPositions(parent.getId(), null);
        }
        editor.persist();
        run(editor.toSaveAction());
    }

    /** Adds a task on the server as the last child of parent (null: top level). */
    private StoredTask serverTask(StoredList list, String title, StoredTask parent) throws Exception {
        String parentId = parent != null ? parent.id : null;
        String previous = null;
        // The last undeleted task with the same parent in storage order becomes the previous
        // sibling; adding a top-level task after A, B and child B1 gives B.
        for (StoredTask other : list.tasks) {
            if (!other.deleted && (parentId == null ? other.parent == null : parentId.equals(other.parent))) {
                previous = other.id;
            }
        }
        StoredTask task = new StoredTask();
        task.title = title;
        return server.insertTask(list, task, parentId, previous);
    }

    private StoredTask serverTask(StoredList list, String title) {
        // Deleted and hidden tasks are included, so a task can still be checked after it is
        // deleted.
        return list.tasks.stream().filter(task -> title.equals(task.title)).findFirst().orElse(null);
    }

    private List<String> localListTitles() {
        return repository.getTaskLists(account).stream().map(TaskList::getTitle).collect(Collectors.toList());
    }

    private List<String> serverListTitles() {
        return server.getLists().stream().map(list -> list.title).collect(Collectors.toList());
    }

    private TaskList localList(String title) {
        return repository.getTaskLists(account).stream().filter(list -> title.equals(list.getTitle()))
                .findFirst().orElse(null);
    }

    private Task localTask(TaskList list, String title) {
        TaskList current = repository.getTaskList(list.getTaskListId());
        // Ordered tasks are searched first, then getTasks(), so a task that is not in the ordered
        // pair is still found; duplicates do no harm since the first match is returned.
        List<Task> tasks = new ArrayList<Task>(current.getOrderedTasks().first);
        tasks.addAll(current.getTasks());
        return tasks.stream().filter(task -> title.equals(task.getTitle())).findFirst().orElse(null);
    }

    /** Titles in order, each prefixed with one dash a level. */
    private String localTree(TaskList list) {
        Pair<List<Task>, List<Integer>> ordered = repository.getTaskList(list.getTaskListId()).getOrderedTasks();
        StringBuilder tree = new StringBuilder();
        for (int i = 0; i < ordered.first.size(); i++) {
            // The second list gives each task's depth; B1 at depth 1 adds " -B1", and the leading
            // space is trimmed at the end.
            tree.append(' ').append("-".repeat(ordered.second.get(i))).append(ordered.first.get(i).getTitle());
        }
        return tree.toString().trim();
    }

    /** The server's undeleted, unhidden tasks the same way. */
    private String serverTree(StoredList list) {
        return serverTree(list, null, "").trim();
    }

    private String serverTree(StoredList list, String parent, String dashes) {
        StringBuilder tree = new StringBuilder();
        for (StoredTask task : list.tasks) {
            // A task is added when it matches the wanted parent, followed by its own subtree with
            // one more dash, so the order follows storage order within each level.
            if (!task.deleted && !task.hidden && (parent == null ? task.parent == null : parent.equals(task.parent))) {
                tree.append(' ').append(dashes).append(task.title).append(serverTree(list, task.id, dashes + "-"));
            }
        }
        return tree.toString();
    }
}
