package unnamed;

/**
 * Removes the task from the adapter once the delay has passed.
 */
final class RemoveRevealedTaskRunnable implements Runnable {
    final CompletedTasksFragment fragment;
    final Task task;

    RemoveRevealedTaskRunnable(final CompletedTasksFragment fragment, Task task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        // The adapter is read from the fragment when this runs, not when it is posted.
        fragment.adapter.removeTask(task);
    }
}
