/*
 * Hides the soft keyboard from the multiple-add field's window; hideKeyboard posts it with no
 * delay.
 */
package unnamed;

final class HideKeyboardRunnable implements Runnable
{
	final TaskListsFragment fragment;

	HideKeyboardRunnable(TaskListsFragment taskListsFragment)
	{
		this.fragment = taskListsFragment;
	}

	public void run()
	{
		fragment.inputMethodManager.hideSoftInputFromWindow(fragment.multipleAddEdit.getWindowToken(), 0);
	}
}
