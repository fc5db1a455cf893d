/*
 * Puts back the multiple-add field's default hint after an add, but only while multiple-add mode
 * is still on.
 */
package unnamed;

final class HintResetRunnable implements Runnable
{
	final TaskListsFragment fragment;

	HintResetRunnable(TaskListsFragment taskListsFragment)
	{
		this.fragment = taskListsFragment;
	}

	public void run()
	{
		if (fragment.multipleAddMode && fragment.multipleAddEdit != null)
			fragment.multipleAddEdit.setHint(StringIds.multiple_add_hint);
	}
}
