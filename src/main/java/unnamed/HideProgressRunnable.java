/*
 * Hides the sync container of a TaskListsView when run, so the hiding can be posted to happen
 * later.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.TaskListsView;

public final class HideProgressRunnable implements Runnable {
	public HideProgressRunnable(TaskListsView taskListsView) {
		listsView = taskListsView;
	}

	@Override
	public final void run() {
		TaskListsView.getSyncContainer(listsView).setVisibility(View.GONE);
	}

	final TaskListsView listsView;
}
