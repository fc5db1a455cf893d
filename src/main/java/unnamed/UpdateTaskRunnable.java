package unnamed;

final class UpdateTaskRunnable implements Runnable {
    final TaskListsFragment fragment;
    final Task task;

    UpdateTaskRunnable(TaskListsFragment taskListsFragment, Task task) {
        this.fragment = taskListsFragment;
        this.task = task;
    }

    @Override
    public final void run() {
        // The page position is looked up when this runs, so it reflects the adapter's contents at
        // that moment.
        fragment.taskListsView.setPageAnimated(fragment.adapter.indexOfTaskList(task.getTaskListId()));
    }
}
