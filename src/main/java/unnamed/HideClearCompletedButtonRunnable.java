/*
 * Runnable that, when run, calls hideClearCompletedButton on the TaskListsView given at
 * construction; both constructors end in the private one.
 */
package unnamed;

import ch.teamtasks.tasks.view.widget.TaskListsView;

public final class HideClearCompletedButtonRunnable implements Runnable {

	private HideClearCompletedButtonRunnable(TaskListsView taskListsView) {
		listsView = taskListsView;
	}

	// Accessor constructor; the byte argument is unused.
	public HideClearCompletedButtonRunnable(TaskListsView taskListsView, byte marker) {
		this(taskListsView);
	}

	@Override
	public final void run() {
		listsView.hideClearCompletedButton();
	}

	final TaskListsView listsView;
}
