/*
 * Toggles the soft keyboard; showKeyboardDelayed posts it 500 ms after focusing the field.
 */
package unnamed;

final class ShowKeyboardRunnable implements Runnable
{
	final TaskListsFragment fragment;

	ShowKeyboardRunnable(TaskListsFragment taskListsFragment)
	{
		this.fragment = taskListsFragment;
	}

	public void run()
	{
		fragment.inputMethodManager.toggleSoftInput(0, 0);
	}
}
