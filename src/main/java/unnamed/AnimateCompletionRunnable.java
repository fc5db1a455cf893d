/*
 * Runnable that plays the completion animation for a batch of tasks on the adapter of the list
 * that holds them.
 */
package unnamed;

import java.util.List;

final class AnimateCompletionRunnable implements Runnable {
    final TaskListsFragment fragment;
    final List tasks;

    AnimateCompletionRunnable(TaskListsFragment taskListsFragment, List tasks) {
        this.fragment = taskListsFragment;
        this.tasks = tasks;
    }

    @Override
    public final void run() {
        // The adapter is found by the first task's list id, so the list must not be empty; when no
        // adapter is found, nothing happens.
        SectionedTaskAdapter adapter = fragment.adapter.getTaskAdapter(((Task) tasks.get(0)).getTaskListId());
        if (adapter != null) {
            adapter.animateCompletion(tasks);
        }
    }
}
