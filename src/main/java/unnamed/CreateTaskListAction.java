/*
 * Inserts a new list row for an account with the given title, flags it dirty since sync, stamps it
 * with the next timestamp and reports only the new list id.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Collections;

final class CreateTaskListAction implements DataStoreAction {
	final String accountName;

	final String title;

	CreateTaskListAction(String accountName, String title) {
		this.accountName = accountName;
		this.title = title;
	}

	@Override
	public ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		TaskListTable listTable = store.taskListTable;
		TaskListBean taskList = new TaskListBean();
		taskList.account = accountName;
		taskList.title = title;
		taskList.dirtySinceSync = true;
		taskList.lastModified = clock.nextTimestamp();
		listTable.insert(taskList);
		// The id is read from the bean after insert, so insert must have filled in taskList.id.
		TaskListId id = new TaskListImpl.TaskListIdImpl(taskList.id);
		return new ChangedIds(Collections.singleton(id), Collections.<TaskId>emptySet());
	}
}
