/*
 * Animates the pager to the page of the given list, with its index looked up when it runs.
 * scrollToTaskList posts it after 150 ms.
 */
package unnamed;

final class ScrollToFocusedListRunnable implements Runnable
{
	final TaskListsFragment fragment;
	final TaskList taskList;

	ScrollToFocusedListRunnable(TaskListsFragment taskListsFragment, TaskList taskList)
	{
		this.fragment = taskListsFragment;
		this.taskList = taskList;
	}

	public void run()
	{
		fragment.taskListsView.setPageAnimated(fragment.adapter.indexOfTaskList(taskList.getTaskListId()));
	}
}
