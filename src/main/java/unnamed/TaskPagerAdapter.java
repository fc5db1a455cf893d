/*
 * Pager adapter with one page per task list, each a drag view backed by an animated sectioned task
 * adapter, wrapped for ads when showAds is set. Pages are built once per list id and cached in
 * three maps, and later instantiations reuse the cached root view. Each newly built page queues
 * its list id. finishUpdate starts the first queued load, and each LoadTasksTask starts the next
 * when it finishes. The adapter also serves as click, long-click and checked-change listener and
 * forwards those events to the given callbacks.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.view.dragging.DragView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TaskPagerAdapter extends PagerAdapter implements View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Built from the application context; here it only supplies the platform compat object to new
     * task adapters.
     */
    private final AppComponent services;
    private final Context context;
    private final TaskClickListener clickListener;
    private final LayoutInflater inflater;
    private final TaskLongClickListener longClickListener;
    private final ListSelectionHelper selectionHelper;
    /**
     * Filled together with listViews and rootViews in instantiateItem and emptied together in
     * clearViews, so a list id is in all three maps or in none.
     */
    private final Map<TaskListId, SectionedTaskAdapter> taskAdapters = MapFactory.newMap();
    private final Map<TaskListId, DragView> listViews = MapFactory.newMap();
    private final Map<TaskListId, View> rootViews = MapFactory.newMap();
    /**
     * List ids still waiting for their first load, with the current page's id put at the front.
     */
    private final List<TaskListId> pendingLoads = new ArrayList<>();
    /**
     * Package-visible so LoadTasksTask can fetch lists through it.
     */
    final TaskRepository dataSource;
    private final AbsListView.OnScrollListener scrollListener;
    private final TaskCheckListener checkListener;

    private final TaskMoveListener moveListener;
    private final DragViewClickListener dragViewClickListener;
    private final DragListener dragPreparedListener;
    private final boolean showAds;
    /**
     * Only used by instantiateItem to decide whether a new page's load goes to the head of the
     * queue.
     */
    private int currentPosition = 0;
    private List<TaskList> taskLists;
    private SortMode sortMode;
    /**
     * Task to select once a load containing it finishes; LoadTasksTask sets it to null after
     * selecting.
     */
    TaskId pendingTaskId;

    public TaskPagerAdapter(Context context, List<TaskList> taskLists, LayoutInflater inflater,
                            TaskClickListener clickListener, TaskCheckListener checkListener,
                            TaskLongClickListener longClickListener, DragViewClickListener dragViewClickListener,
                            AbsListView.OnScrollListener scrollListener, TaskRepository dataSource,
                            TaskMoveListener moveListener, DragListener dragPreparedListener, boolean showAds,
                            TaskId pendingTaskId, SortMode sortMode) {
        this.services = new AppComponent(context.getApplicationContext());
        this.context = context;
        this.taskLists = taskLists;
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        this.scrollListener = scrollListener;
        this.dataSource = dataSource;
        this.longClickListener = longClickListener;
        this.dragViewClickListener = dragViewClickListener;
        this.moveListener = moveListener;
        this.dragPreparedListener = dragPreparedListener;
        this.pendingTaskId = pendingTaskId;
        this.showAds = showAds;
        this.selectionHelper = new ListSelectionHelper(showAds);
        this.sortMode = sortMode;
    }

    public final void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public final SortMode getSortMode() {
        return sortMode;
    }

    /**
     * Pushes the mode into every cached adapter and enables dragging only in Normal mode, the same
     * rule instantiateItem applies to new pages.
     */
    public final void setSortMode(SortMode sortMode) {
        this.sortMode = sortMode;

        for (TaskListId taskListId : taskAdapters.keySet()) {
            taskAdapters.get(taskListId).setSortMode(sortMode);
        }

        for (TaskListId taskListId : listViews.keySet()) {
            listViews.get(taskListId).setDragEnabled(sortMode == SortMode.Normal);
        }
    }

    @Override
    public final int getCount() {
        return taskLists.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return taskLists.get(position).getTitle();
    }

    @Override
    public final Object instantiateItem(ViewGroup pager, int position) {
        TaskListId taskListId = taskLists.get(position).getTaskListId();

        View view;

        // A cached page is not queued again; its root view is detached first because a view that
        // still has a parent cannot be added to another one.
        if (rootViews.containsKey(taskListId)) {
            view = rootViews.get(taskListId);

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

        } else {
            // A new page gets a fresh task adapter, wrapped in AdListAdapter when showAds is set
            // or in a plain DragAdapter otherwise. It is registered in all three maps before its
            // load is queued.
            view = inflater.inflate(LayoutIds.task_list, null);
            DragView dragView = (DragView) view.findViewById(ViewIds2.taskList);

            SectionedTaskAdapter taskAdapter = new AnimatedTaskAdapter(
                    context, this, this, this,
                    true, sortMode,
                    services.getPlatformCompat(),
                    moveListener,
                    dragPreparedListener,
                    selectionHelper, true);

            DragAdapter wrapper;
            if (showAds) {
                wrapper = new AdListAdapter(context, taskAdapter);
            } else {
                wrapper = new DragAdapter(context, taskAdapter);
            }

            dragView.setDragAdapter(wrapper);

            taskAdapters.put(taskListId, taskAdapter);
            listViews.put(taskListId, dragView);
            rootViews.put(taskListId, view);

            dragView.setDragEnabled(sortMode == SortMode.Normal);
            dragView.setOnScrollListener(scrollListener);
            dragView.setOnClickListener(this);

            // The current page is loaded first
            if (currentPosition == position) {
                // Example: with currentPosition 2 and pages 1, 2 and 3 built in that order, the
                // queue becomes list 2, list 1, list 3.
                pendingLoads.add(0, taskListId);
            } else {
                pendingLoads.add(taskListId);
            }
        }

        pager.addView(view, 0);

        return view;
    }

    /**
     * Drops every cached page so instantiateItem builds and queues fresh ones; pendingLoads and
     * the pager's own child views are left as they are.
     */
    public final void clearViews() {
        taskAdapters.clear();
        rootViews.clear();
        listViews.clear();
    }

    public final boolean hasViews() {
        // True once any page has been built since the last clearViews.
        return !listViews.isEmpty();
    }

    public final void updateTaskLists(List<TaskList> taskLists, List<TaskListId> changedTaskListIds) {
        this.taskLists = taskLists;

        // getItemPosition returns POSITION_NONE, so this makes the pager instantiate its pages
        // again, reusing cached views.
        notifyDataSetChanged();

        // Only changed lists that already have an adapter are reloaded here, since a page built
        // later queues its own load. These loads run outside the queue, yet each one still starts
        // the next queued id when it finishes.
        for (TaskListId taskListId : changedTaskListIds) {
            if (taskAdapters.containsKey(taskListId)) {
                new LoadTasksTask(this, taskListId).execute();
            }
        }
    }

    public final void updateTaskList(TaskList taskList) {
        // Replaces only the first entry with the same id; an id that is not in the list is not
        // added, though a reload still runs if an adapter exists for it.
        for (int i = 0; i < taskLists.size(); i++) {
            if (taskLists.get(i).getTaskListId().equals(taskList.getTaskListId())) {
                taskLists.set(i, taskList);
                break;
            }
        }

        if (taskAdapters.containsKey(taskList.getTaskListId())) {
            new LoadTasksTask(this, taskList.getTaskListId()).execute();
        }
    }

    public final int indexOfTaskList(TaskListId taskListId) {
        for (int i = 0; i < taskLists.size(); i++) {
            if (taskLists.get(i).getTaskListId().equals(taskListId)) {
                return i;
            }
        }

        // -1 when no page shows this list.
        return -1;
    }

    @Override
    public final void destroyItem(ViewGroup pager, int position, Object view) {
        // Only detaches the view; the caches keep it so instantiateItem can reuse it.
        pager.removeView((View) view);
    }

    // Pages are always recreated when the data changes
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE tells the pager to drop every page and rebuild it on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the root view itself.
        return view == object;
    }

    @Override
    public final void onClick(View view) {
        // Item views forward their task, a click on the drag view itself goes to the drag view
        // callback, and any other view is ignored.
        if (view instanceof TaskItemView) {
            TaskItemView taskItemView = (TaskItemView) view;
            this.clickListener.onTaskClicked(taskItemView.getTask());

        } else if (view instanceof DragView) {
            this.dragViewClickListener.onDragViewClicked();
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean handled;

        // Returns true only for task item views, which consumes the long press; other views let it
        // pass.
        if (view instanceof TaskItemView) {
            TaskItemView taskItemView = (TaskItemView) view;
            this.longClickListener.onTaskLongClicked(taskItemView.getTask());

            handled = true;

        } else {
            handled = false;
        }

        return handled;
    }

    public final void toggleItemChecked(Task task) {
        SectionedTaskAdapter taskAdapter = taskAdapters.get(task.getTaskListId());
        DragView dragView = listViews.get(task.getTaskListId());

        ListView listView = dragView.getListView();

        // The selection helper maps the task to its ListView row, and that row's checked state is
        // flipped.
        int listPosition = selectionHelper.positionOf(taskAdapter, task);
        listView.setItemChecked(listPosition, !listView.isItemChecked(listPosition));
    }

    public final void clearSelection(TaskListId taskListId) {
        DragView dragView = listViews.get(taskListId);

        ListView listView = dragView.getListView();
        ListSelectionHelper.clearSelection(listView);
    }

    public final ArrayList<Integer> getSelectedPositions(TaskListId taskListId) {
        DragView dragView = listViews.get(taskListId);
        ListView listView = dragView.getListView();

        return selectionHelper.getCheckedPositions(listView);
    }

    public final void restoreSelection(ArrayList<Integer> itemIds, TaskListId taskListId) {
        DragView dragView = listViews.get(taskListId);
        ListView listView = dragView.getListView();

        selectionHelper.restoreSelection(listView, itemIds);
    }

    public final void selectItem(Task task) {
        SectionedTaskAdapter taskAdapter = taskAdapters.get(task.getTaskListId());
        DragView dragView = listViews.get(task.getTaskListId());

        ListView listView = dragView.getListView();
        selectionHelper.selectItem(taskAdapter, listView, task);
    }

    public final void selectTask(TaskId taskId, TaskListId taskListId) {
        SectionedTaskAdapter taskAdapter = taskAdapters.get(taskListId);
        DragView dragView = listViews.get(taskListId);

        // Unlike toggleItemChecked, selectItem and the checked-position methods, this one returns
        // quietly when the list has no built page.
        if (dragView != null) {
            ListView listView = dragView.getListView();
            selectionHelper.selectTask(taskAdapter, listView, taskId);
        }
    }

    public final int countChecked(TaskListId taskListId) {
        int count = 0;
        DragView dragView = listViews.get(taskListId);
        ListView listView = dragView.getListView();

        SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            // The checked-position array can hold false entries for rows that were unchecked, so
            // only true values count; for example {2:true, 5:false, 7:true} gives 2.
            if (checkedItemPositions.get(checkedItemPositions.keyAt(i))) {
                count++;
            }
        }

        return count;
    }

    public final List<Task> getCheckedTasks(TaskListId taskListId) {
        DragView dragView = listViews.get(taskListId);
        SectionedTaskAdapter taskAdapter = taskAdapters.get(taskListId);
        ListView listView = dragView.getListView();

        SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
        List<Task> tasks = new ArrayList<>();
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int position = checkedItemPositions.keyAt(i);
            // Same true-only rule as countChecked.
            if (checkedItemPositions.get(position)) {
                // List positions are shifted by one when a header row is shown
                if (selectionHelper.hasHeader) {
                    position--;
                }
                // Example: with a header shown, checked ListView row 3 becomes adapter task 2.
                tasks.add(taskAdapter.getTaskAt(position));
            }
        }

        return tasks;
    }

    public final void disableSelection() {
        selectionHelper.touched = false;
    }

    public final void enableSelection() {
        selectionHelper.touched = true;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox carries its task in its tag; a button without one is ignored.
        Task task = (Task) buttonView.getTag();

        if (task != null) {
            this.checkListener.onTaskChecked(task, isChecked);
        }
    }

    public final SectionedTaskAdapter getTaskAdapter(TaskListId taskListId) {
        return taskAdapters.get(taskListId);
    }

    public final DragAdapter getItemAdapter(int position) {
        // Returns null while the page at this position has not been built.
        if (taskLists.get(position) != null
                && listViews.get(taskLists.get(position).getTaskListId()) != null) {

            DragView dragView = listViews.get(taskLists.get(position).getTaskListId());
            return dragView.getDragAdapter();

        } else {
            return null;
        }
    }

    public final TaskList getTaskList(int position) {
        return taskLists.get(position);
    }

    public final void scrollTaskListToTop(TaskListId taskListId) {
        DragView dragView = listViews.get(taskListId);
        // Does nothing for a list whose page was never built.
        if (dragView != null) {
            dragView.scrollToTop();
        }

    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

        // Runs after the pager has added and removed its pages, so the loads queued by
        // instantiateItem start here.
        processPendingLoads();
    }

    // Loads the lists one after another; each load starts the next one when done
    final void processPendingLoads() {
        // Each call starts at most one load, and an empty queue does nothing.
        if (!pendingLoads.isEmpty()) {
            final TaskListId taskListId = pendingLoads.get(0);
            // The id is removed before the load starts, so the next call moves on to the following
            // entry.
            pendingLoads.remove(0);
            new LoadTasksTask(this, taskListId).execute();
        }
    }
}
