package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

/**
 * Read side and write side of the task data; all writes go through execute or executeAll as
 * DataStoreAction actions.
 */
public interface TaskRepository {
	public List<TaskList> getAllTaskLists();
	public List<TaskList> getTaskLists(Account account);
	public List<Task> getUndeliveredDueTasks();
	public Task getTask(TaskId id);
	public TaskList getTaskList(TaskListId id);

	public TaskEditor newTaskEditor(Account account, TaskListId listId);
	public TaskListEditor newTaskListEditor(Account account);

	/**
	 * Runs a single action; same as executeAll with a one-element list.
	 */
	public void execute(Account account, DataStoreAction command);
	public void executeAll(Account account, List<DataStoreAction> changes);
}
