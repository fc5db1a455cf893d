/*
 * Tests the task repository against a real DataStore under Robolectric, checking both the stored
 * rows and the change events the dispatcher sends. setUp registers a listener that copies the list
 * and task ids of each onDataChanged event into noticedLists and noticedTasks, and the tests
 * assert on these after each step. Every change goes through run, which executes one action for
 * ACCOUNT and then waits in flush for the store's background writer, so the asserts see written
 * data and the latest event. tree turns a list's order and nesting into a short string, so one
 * assert checks both.
 */
package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jobs of the data layer, through the repository on a real SQLite store.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRepositoryTest {

    /**
     * Every action sent through run, and every editor made by newList and add, belongs to this
     * account.
     */
    private static final Account ACCOUNT = new Account("me@example.com", "com.google");

    private DataStore store;
    private TaskRepository repository;
    /**
     * Holds only the ids from the most recent event. Each event replaces the set, so an assert
     * checks the last batch alone, not everything noticed so far.
     */
    private Set<TaskListId> noticedLists;
    private Set<TaskId> noticedTasks;

    @Before
    public void setUp() {
        store = new DataStore(RuntimeEnvironment.getApplication());
        SyncEventDispatcher dispatcher = new SyncEventDispatcher();
        dispatcher.addListener(new SyncEventListener() {
            @Override
            public void onSyncStarted(Account account) {
            }

            @Override
            public void onDataChanged(Account account, Set<TaskListId> lists, Set<TaskId> tasks, SyncLayer layer) {
                noticedLists = lists;
                noticedTasks = tasks;
            }

            @Override
            public void onSyncFinished(Account account) {
            }
        });
        // The repository writes through store, which is the same writer that flush waits on.
        repository = new TaskRepositoryImpl(store, dispatcher);
    }

    @Test
    public void addsTasksAtTheTopAndEditsThem() throws Exception {
        TaskListId list = newList("L");
        Task a = add(list, "A");
        assertEquals(Collections.singleton(list), noticedLists);
        assertEquals(Collections.singleton(a.getId()), noticedTasks);
        add(list, "B");
        // New tasks go to the top, so B, added after A, comes first.
        assertEquals("B A", tree(list));

        // A fixed instant, so the equality check after reading the task back is exact.
        Date due = new Date(1700000000000L);
        run(a.getEditor().setTitle("A2").setNotes("n").setDueDate(due).setReminder(new ReminderTime(7, 30))
                .toSaveAction());
        Task edited = repository.getTask(a.getId());
        assertEquals(asList("A2", "n", due, new ReminderTime(7, 30)),
                asList(edited.getTitle(), edited.getNotes(), edited.getDueDate(), edited.getReminder()));
        // The edit reports only the edited task.
        assertEquals(Collections.singleton(a.getId()), noticedTasks);
    }

    @Test
    public void deletesATaskAndItsChildrenMoveUp() throws Exception {
        TaskListId list = newList("L");
        Task child = add(list, "C");
        Task parent = add(list, "P");
        // A null previous with P as parent makes C a child of P, drawn with one dash.
        move(child, parent, null);
        assertEquals("P -C", tree(list));

        run(parent.getEditor().toDeleteAction());
        assertNull(repository.getTask(parent.getId()));
        // Only the deleted task is reported, although its child changes level.
        assertEquals(Collections.singleton(parent.getId()), noticedTasks);
        assertEquals("C", tree(list));
    }

    @Test
    public void movesTasksAndTheOrderSurvivesAReload() throws Exception {
        TaskListId list = newList("L");
        Task c = add(list, "C");
        Task b = add(list, "B");
        Task a = add(list, "A");
        // Adds at the top give "A B C"; this makes "A -C B", and the next move puts A, with its
        // child, after B at top level: "B A -C".
        move(c, a, null);
        move(a, null, b);
        assertEquals("B A -C", tree(list));
        assertEquals(Collections.singleton(a.getId()), noticedTasks);

        // A second store on the same application reads back the saved rows, so the order is
        // checked from storage rather than from memory.
        TaskRepository reloaded = new TaskRepositoryImpl(new DataStore(RuntimeEnvironment.getApplication()),
                new SyncEventDispatcher());
        assertEquals("B A -C", tree(reloaded, list));
    }

    @Test
    public void indentsAndUnindentsASelection() throws Exception {
        TaskListId list = newList("L");
        add(list, "C");
        add(list, "B");
        add(list, "A");
        TaskList taskList = repository.getTaskList(list);
        // The order is A B C, so this sublist holds B and C.
        List<Task> bAndC = taskList.getOrderedTasks().first.subList(1, 3);

        run(taskList.getListEditor().indent(bAndC, true));
        assertEquals("A -B -C", tree(list));
        // B and C both become children of A, and both are reported.
        assertEquals(2, noticedTasks.size());

        run(taskList.getListEditor().indent(bAndC, false));
        assertEquals("A B C", tree(list));
    }

    @Test
    public void completingSpreadsDownAndReopeningSpreadsUp() throws Exception {
        TaskListId list = newList("L");
        Task child = add(list, "C");
        Task parent = add(list, "P");
        move(child, parent, null);

        run(parent.getEditor().complete().toSaveAction());
        assertTrue(repository.getTask(child.getId()).isCompleted());
        assertEquals(new HashSet<>(asList(parent.getId(), child.getId())), noticedTasks);

        // Clearing takes the completed pair out of the tree. The asserts below show the parent is
        // still there, reopened and no longer hidden.
        run(repository.getTaskList(list).getListEditor().toClearAction());
        assertEquals("", tree(list));

        run(repository.getTask(child.getId()).getEditor().uncomplete().toSaveAction());
        Task reopened = repository.getTask(parent.getId());
        assertFalse(reopened.isCompleted());
        assertFalse(reopened.isHidden());
        assertEquals("P -C", tree(list));
    }

    @Test
    public void readsUndeliveredDueTasksAndMarksOneDelivered() throws Exception {
        TaskListId list = newList("L");
        add(list, "No date");
        Task due = add(list, "Due");
        Date date = new Date(1700000000000L);
        run(due.getEditor().setDueDate(date).toSaveAction());
        assertEquals(asList(due.getId()), ids(repository.getUndeliveredDueTasks()));

        // Reset here, so the assert after flush proves the marking raised its own event.
        noticedTasks = null;
        // This call bypasses run: it takes a list of actions and a null account, so flush is
        // called by hand.
        repository.executeAll(null, Collections.<DataStoreAction>singletonList(
                new MarkTaskRemindedAction(due.getId(), new Date())));
        flush();
        assertTrue(repository.getUndeliveredDueTasks().isEmpty());
        assertEquals(Collections.singleton(due.getId()), noticedTasks);

        // A new due date asks for a new reminder.
        run(repository.getTask(due.getId()).getEditor().setDueDate(new Date(date.getTime() + 86400000L))
                .toSaveAction());
        assertEquals(asList(due.getId()), ids(repository.getUndeliveredDueTasks()));
    }

    private void run(DataStoreAction action) throws InterruptedException {
        repository.execute(ACCOUNT, action);
        flush();
    }

    /**
     * Waits for the background writer. Events replay in time order, so batches are kept apart.
     */
    private void flush() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        // The writer handles its queue in order, so this empty transaction's callback runs only
        // after all earlier queued work.
        store.runInTransaction(() -> { }, false, written::countDown);
        // await returns false after 10 seconds with no callback, and the assert then fails instead
        // of hanging.
        assertTrue(written.await(10, TimeUnit.SECONDS));
        Thread.sleep(20);
    }

    private TaskListId newList(String title) throws InterruptedException {
        run(repository.newTaskListEditor(ACCOUNT).setTitle(title).toSaveAction());
        // Relies on the save event naming just the new list and takes its only id.
        return noticedLists.iterator().next();
    }

    private Task add(TaskListId list, String title) throws InterruptedException {
        TaskEditor editor = repository.newTaskEditor(ACCOUNT, list).setTitle(title);
        editor.persist();
        run(editor.toSaveAction());
        // The task is read back by the id the editor gives, so the caller holds the stored row,
        // not the editor's copy.
        return repository.getTask(editor.toTask().getId());
    }

    private void move(Task task, Task parent, Task previous) throws InterruptedException {
        // The task is read again first, so the editor starts from its current stored positions,
        // not from the Task object the caller kept.
        run(repository.getTask(task.getId()).getEditor()
                .setPositions(parent != null ? parent.getId() : null, previous != null ? previous.getId() : null)
                .toSaveAction());
    }

    private String tree(TaskListId list) {
        return tree(repository, list);
    }

    /**
     * Titles in order, each prefixed with one dash a level.
     */
    private static String tree(TaskRepository repository, TaskListId list) {
        Pair<List<Task>, List<Integer>> ordered = repository.getTaskList(list).getOrderedTasks();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ordered.first.size(); i++) {
            // For example, a child at level 1 titled C adds " -C". The leading space is trimmed at
            // the end, and an empty list gives "".
            result.append(' ').append("-".repeat(ordered.second.get(i))).append(ordered.first.get(i).getTitle());
        }
        return result.toString().trim();
    }

    private static List<TaskId> ids(List<Task> tasks) {
        // Keeps the input order, so comparing with asList also checks the order.
        List<TaskId> ids = new ArrayList<>();
        for (Task task : tasks) {
            ids.add(task.getId());
        }
        return ids;
    }
}
