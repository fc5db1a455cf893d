/*
 * Applies a freshly loaded set of task lists to the fragment. It stores them, updates the adapter
 * with the changed ids and moves the pager to the wanted list. It then refreshes the indicator,
 * the visible items, the options menu and the activity's account items.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

final class ListLoadedRunnable implements Runnable {
    final TaskListsFragment fragment;
    final List taskLists;
    final List changedTaskListIds;
    final TaskListId taskListId;

    ListLoadedRunnable(TaskListsFragment taskListsFragment, List taskLists, List changedTaskListIds, TaskListId taskListId) {
        this.fragment = taskListsFragment;
        this.taskLists = taskLists;
        this.changedTaskListIds = changedTaskListIds;
        this.taskListId = taskListId;
    }

    @Override
    public final void run() {
        fragment.taskLists = taskLists;
        fragment.adapter.updateTaskLists(taskLists, changedTaskListIds);
        // The lookup runs after the adapter update, so the index refers to the new lists. A result
        // of -1 means the list is absent, and the current page is kept.
        int position = fragment.adapter.indexOfTaskList(taskListId);
        if (position == -1) {
            position = fragment.taskListsView.getCurrentPage();
        }

        // The position is clamped against the new page count before being set.
        fragment.taskListsView.setPage(TaskListsFragment.clampIndex(position, this.fragment.adapter.getCount()));
        fragment.taskListsView.invalidateIndicator();
        fragment.updateVisibleItems(position);
        fragment.getSherlockActivity().invalidateOptionsMenu();
        ((MainActivity) fragment.getActivity()).updateAccountItems(fragment.taskLists);
    }
}
