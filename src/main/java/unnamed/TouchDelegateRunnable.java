/*
 * Asks a TaskItemView to recalculate its touch delegate when run, so the work can be posted for
 * later.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.TaskItemView;

public final class TouchDelegateRunnable implements Runnable {
	public TouchDelegateRunnable(TaskItemView taskItemView) {
		itemView = taskItemView;
	}

	@Override
	public final void run() {
		itemView.recalculateTouchDelegate();
	}

	final TaskItemView itemView;
}
