package unnamed;

final class LoadDataRunnable implements Runnable {
    final TaskListsFragment fragment;
    final TaskDetailFragment loader;

    LoadDataRunnable(TaskListsFragment taskListsFragment, TaskDetailFragment taskDetail) {
        this.fragment = taskListsFragment;
        this.loader = taskDetail;
    }

    @Override
    public final void run() {
        loader.setTaskCompleted(fragment.taskStore.getTask(loader.getTaskId()));
    }
}
