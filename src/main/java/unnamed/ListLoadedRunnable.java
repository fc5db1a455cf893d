package unnamed;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.widget.TaskListsView;

import java.util.List;

final class ListLoadedRunnable implements Runnable {
    final TaskListsFragment fragment;
    final List tasks;
    final List checkedTasks;
    final TaskListId taskListId;

    ListLoadedRunnable(TaskListsFragment taskListsFragment, List tasks, List checkedTasks, TaskListId taskListId) {
        this.fragment = taskListsFragment;
        this.tasks = tasks;
        this.checkedTasks = checkedTasks;
        this.taskListId = taskListId;
    }

    @Override
    public final void run() {
        fragment.taskLists = tasks;
        fragment.adapter.updateTaskLists(tasks, checkedTasks);
        int position = fragment.adapter.indexOfTaskList(taskListId);
        // If the saved list is no longer present, the view stays on its current page.
        if (position == -1) {
            position = fragment.taskListsView.getCurrentPage();
        }

        TaskListsView view = fragment.taskListsView;
        TaskListsFragment fragment = this.fragment;
        // The position is clamped to the new page count, because the list set may have shrunk.
        view.setPage(TaskListsFragment.clampIndex(position, this.fragment.adapter.getCount()));
        fragment.taskListsView.invalidateIndicator();
        fragment.updateVisibleItems(position);
        fragment.getSherlockActivity().invalidateOptionsMenu();
        ((MainActivity) fragment.getActivity()).updateAccountItems((List) fragment.taskLists);
    }
}
