/*
 * Run when the clear-completed bar should vanish: it takes the container out of layout with GONE
 * and resets the pending clear state on the TaskListsView.
 */
package unnamed;

import android.view.View;

import ch.teamtasks.tasks.view.widget.TaskListsView;

public final class ClearCompletedFadedOutRunnable implements Runnable {

	public ClearCompletedFadedOutRunnable(TaskListsView taskListsView) {
		listsView = taskListsView;
	}

	@Override
	public final void run() {
		TaskListsView.getClearCompletedContainer(listsView).setVisibility(View.GONE);
		TaskListsView.resetClearPending(listsView);
	}

	final TaskListsView listsView;
}
