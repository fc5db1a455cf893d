/*
 * Read-only view of one task list: its title, its account, its tasks as a plain list or an ordered
 * list paired with integers, a default flag, and an editor.
 */
package unnamed;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

public interface TaskList {
	public TaskListId getTaskListId();
	public String getTitle();
	public Account getAccount();
	public Pair<List<Task>, List<Integer>> getOrderedTasks();
	public List<Task> getTasks();
	public TaskListEditor getListEditor();
	public boolean isDefault();
}
