/*
 * Runnable that, when run, adds its task to the given SectionedTaskAdapter, passing true as
 * addTask's second argument.
 */
package unnamed;

final class AddTaskRunnable implements Runnable {
    final TaskListsFragment fragment;
    final SectionedTaskAdapter adapter;
    final Task task;

    AddTaskRunnable(TaskListsFragment taskListsFragment, SectionedTaskAdapter adapter, Task task) {
        this.fragment = taskListsFragment;
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public final void run() {
        adapter.addTask(task, true);
    }
}
