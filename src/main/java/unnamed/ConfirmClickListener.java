/*
 * Hands the dialog's current choices to the hosting ConfiguratorActivity to save. An empty task
 * list spinner yields a null list id. The sort item is the Boolean from SortOrderAdapter, where
 * true means sort by due date.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.widget.ConfiguratorActivity;

final class ConfirmClickListener implements View.OnClickListener {
	ConfirmClickListener(ConfigureWidgetDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		TaskListId taskListId;
		if (owner.taskListSpinner.getSelectedItem() == null) {
			taskListId = null;
		} else {
			taskListId = ((TaskList) owner.taskListSpinner.getSelectedItem()).getTaskListId();
		}

		((ConfiguratorActivity) owner.getActivity()).saveWidgetSettings(owner
				.getSelectedAccount(), taskListId,
				(ThemeMode) owner.themeSpinner.getSelectedItem(),
				(Boolean) owner.sortOrderSpinner.getSelectedItem(),
				owner.completedCheckbox.isChecked());
	}

	final ConfigureWidgetDialog owner;
}
