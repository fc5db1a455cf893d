/*
 * Runnable that, when run, makes the SectionedTaskAdapter it was given remove its completed tasks;
 * it does nothing else.
 */
package unnamed;

final class RemoveCompletedTasksRunnable implements Runnable {
    final TaskListsFragment fragment;
    final SectionedTaskAdapter adapter;

    RemoveCompletedTasksRunnable(TaskListsFragment taskListsFragment, SectionedTaskAdapter adapter) {
        this.fragment = taskListsFragment;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.removeCompletedTasks();
    }
}
