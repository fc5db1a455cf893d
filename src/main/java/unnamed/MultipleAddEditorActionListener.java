/*
 * Turns each non-empty entry in the multiple-add field into a new task in the list on the current
 * page. The task gets the pending due date if one is set, is saved through the task store and is
 * handed to the activity. The field's hint shows the added title until hintResetter restores it.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import ch.teamtasks.tasks.MainActivity;

final class MultipleAddEditorActionListener implements TextView.OnEditorActionListener
{
	final TaskListsFragment fragment;

	MultipleAddEditorActionListener(TaskListsFragment taskListsFragment)
	{
		this.fragment = taskListsFragment;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		String text = v.getText().toString();
		if (!text.equals(""))
		{
			v.setHint(fragment.getActivity().getString(StringIds.multiple_add_toast_added, text));
			v.setText("");

			TaskList taskList = fragment.adapter.getTaskList(fragment.taskListsView.getCurrentPage());

			TaskEditor editor = fragment.taskStore.newTaskEditor(taskList.getAccount(), taskList.getTaskListId()).setTitle(text);
			if (fragment.multipleAddDate != null)
				editor.setDueDate(fragment.multipleAddDate);
			editor.persist();

			fragment.taskStore.execute(taskList.getAccount(), editor.toSaveAction());

			((MainActivity) fragment.getActivity()).insertTask(editor.toTask());

			// The pending reset is removed before it is posted again, so quick adds restart the
			// delay and the hint comes back 1500 ms after the last add.
			v.removeCallbacks(fragment.hintResetter);
			v.postDelayed(fragment.hintResetter, 1500);
		}

		return true;
	}
}
