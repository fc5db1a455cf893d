/*
 * Feeds tasks to a sectioned list, either as one hand-ordered, indented section that supports drag
 * and drop, or grouped under date headers. setTasks rebuilds the sections for the current sort
 * mode, and createHeaderView and createItemView bind header and task rows while recording them in
 * sectionViews and taskViews for subclasses. A drag runs through onDragStarted,
 * onDropPositionChanged, onDrop and onDragEnded; in between, setTasks only stores incoming lists
 * and onDragEnded applies the last one. addTask, replaceTask and the remove methods edit section
 * lists in place, keeping indentations aligned in Normal mode.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.view.widget.CompletedTasksSeparatorView;
import ch.teamtasks.tasks.view.widget.TaskItemView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

// $Codepro.audit.disable numericLiterals, multipleStringLiterals
public abstract class SectionedTaskAdapter extends SectionedAdapter implements DragAdapterCallbacks {

	/**
	 * Sentinel keys: sorted ascending, tasks without due date come next to last and completed
	 * tasks last.
	 */
	private static final Date COMPLETED_DATE = new Date(Long.MAX_VALUE);
	private static final Date NO_DUE_DATE = new Date(Long.MAX_VALUE - 1);
	/**
	 * Last row bound to each task ID; rows are recycled, so an entry may show another task by now.
	 */
	protected final Map<TaskId, TaskItemView> taskViews = MapUtils.newHashMap();
	private final AbsListView.LayoutParams fullWidthParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	/**
	 * Filled only for sections holding exactly one task, see addSection.
	 */
	protected final Map<TaskId, TaskSection> sectionsByTaskId = MapUtils.newHashMap();
	protected final Map<TaskSection, View> sectionViews = MapUtils.newHashMap();
	private final LayoutInflater inflater;
	/**
	 * In Normal mode one section without date; in other modes one section per date key, each with
	 * a header row before it.
	 */
	protected List<TaskSection> sections;
	private final CompoundButton.OnCheckedChangeListener checkedListener;
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	private final boolean dragEnabled;
	protected SortMode sortMode;
	private final TaskMoveListener moveListener;
	private final DragListener dragListener;

	private final DateTextFormatter dueDateFormatter;
	/**
	 * True from onDragStarted to onDragEnded; setTasks then only stores into pendingTasks and
	 * pendingIndents.
	 */
	private boolean deferUpdates;
	private List<Task> pendingTasks;
	private List<Integer> pendingIndents;
	/**
	 * Indent level per task of the single Normal section, kept index-aligned with
	 * sections.get(0).tasks.
	 */
	private List<Integer> indentations;
	private TaskTreeHolder indentTree;
	/**
	 * Last list passed to setTasks, kept so setSortMode can regroup it.
	 */
	private List<Task> tasks;
	private List<Integer> indents;
	private final ItemSelectionTracker selectedState;
	private final boolean useFullWidth;

	private final String dueDateTemplate;

	private final String dragChildrenPattern;

	public SectionedTaskAdapter(final Context context,
			final CompoundButton.OnCheckedChangeListener checkedListener,
			final View.OnClickListener clickListener,
			final View.OnLongClickListener longClickListener,
			final boolean dragEnabled,
			final SortMode sortMode, final TaskMoveListener moveListener,
			final DragListener dragListener,
			final ItemSelectionTracker selectedState, final boolean useFullWidth) {
		// Headers show in every mode except Normal.
		super(context, sortMode != SortMode.Normal /* showHeaders */);
		inflater = LayoutInflater.from(context);
		this.sections = new ArrayList<TaskSection>();
		this.checkedListener = checkedListener;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.dragEnabled = dragEnabled;
		this.sortMode = sortMode;
		this.moveListener = moveListener;
		this.dragListener = dragListener;
		this.selectedState = selectedState;
		final AppComponent appComponent = new AppComponent(this.context);
		this.dueDateFormatter = appComponent.getDateFormatter();
		this.dragChildrenPattern = context.getResources().getString(
				StringIds.drag_children_pattern);
		this.dueDateTemplate = context.getResources().getString(
				StringIds.dueDateTemplate);
		this.useFullWidth = useFullWidth;
	}

	public final void setSortMode(final SortMode sortMode) {
		this.sortMode = sortMode;
		showHeaders = sortMode != SortMode.Normal;
		// Rebuilds the sections from the last list given, so the new mode takes effect at once.
		// Before any setTasks call there is no list yet; the first one will use the new mode.
		if (tasks != null) {
			setTasks(tasks, indents);
		}
	}

	public final Task getTaskAt(final int position) {
		// Position 0 is the first header and each section takes its size plus one header row. E.g.
		// sections of 2 and 3 tasks: position 4 starts at offset 3, passes the first section (3 is
		// not below 2, so 3 − 3 = 0) and returns the second section's first task; header positions
		// yield null.
		if (sortMode != SortMode.Normal || (sections.size() != 1)) {
			int offset = position - 1;
			for (int i = 0; i < sections.size(); i++) {
				final List<Task> tasks = sections.get(i).tasks;
				if (offset >= 0 && offset < tasks.size()) {
					return tasks.get(offset);
				} else {
					offset -= (tasks.size() + 1);
				}
			}
			return null;
		} else {
			return sections.get(0).tasks.get(position);
		}
	}

	public final int indexOfTask(final Task task) {
		if (sortMode != SortMode.Normal || (sections.size() != 1)) {
			// Inverse of getTaskAt, starting at 1 to skip the first header; e.g. the first task of
			// the second section after a 2-task section is at 1 + 3 + 0 = 4. indexOf matches by
			// equals.
			int offset = 1;
			for (int i = 0; i < sections.size(); i++) {
				final List<Task> tasks = sections.get(i).tasks;
				final int indexOfTask = tasks.indexOf(task);
				if (indexOfTask != -1) {
					return offset + indexOfTask;
				} else {
					offset += tasks.size() + 1;
				}
			}
			return -1;
		} else {
			return sections.get(0).tasks.indexOf(task);
		}
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	protected View createHeaderView(final int sectionPos, final View v) {
		final CompletedTasksSeparatorView separatorView;
		if (v instanceof CompletedTasksSeparatorView) {
			separatorView = (CompletedTasksSeparatorView) v;
		} else {
			separatorView = (CompletedTasksSeparatorView) inflater.inflate(
					LayoutIds.completed_tasks_seperator, null);
		}
		if (useFullWidth) {
			separatorView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		final TaskSection section = sections.get(sectionPos);
		final String title;
		// Sentinel dates get fixed titles; a null date, as in the Normal section, gives an empty
		// title.
		if (NO_DUE_DATE.equals(section.date)) {
			title = context.getString(StringIds.no_due_date);
		} else if (COMPLETED_DATE.equals(section.date)) {
			title = context.getString(StringIds.completed);
		} else if (section.date != null) {
			title = dueDateFormatter.formatLongDate(section.date,
					sortMode == SortMode.DueDate);
		} else {
			title = "";
		}
		separatorView.setTitle(title);
		// Lets AnimatedTaskAdapter find and collapse a section's header when its only task is
		// removed.
		sectionViews.put(section, separatorView);
		return separatorView;
	}

	@Override
	protected final int[] computeSectionSizes() {
		final int[] result = new int[sections.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = sections.get(i).tasks.size();
		}
		return result;
	}

	@Override
	protected View createItemView(final int section,
			final int offsetWithinSection, final View v,
			final int globalPos) {
		final TaskItemView taskView;
		if (v instanceof TaskItemView) {
			taskView = (TaskItemView) v;
		} else {
			taskView = (TaskItemView) inflater.inflate(LayoutIds.task_item,
					null);
			taskView.setOnClickListener(clickListener);
			taskView.setOnLongClickListener(longClickListener);
			taskView.setSelectedState(selectedState);
		}
		final List<Task> tasks = sections.get(section).tasks;
		final Task task = tasks.get(offsetWithinSection);
		// A row is rebound only when it holds a different task object or was set up for another
		// sort mode; replaceTask puts in a new object, so an edited task is rebound under the same
		// ID.
		if (task != taskView.getTask() || taskView.getConfiguredSortMode() != sortMode) {
			taskView.setDescriptionText(task.getTitle());
			// The due text is left out in due-date mode, where the section header already carries
			// the date.
			if (task.getDueDate() != null && sortMode != SortMode.DueDate) {
				taskView.setDueText(String.format(dueDateTemplate,
						dueDateFormatter.format(task.getDueDate())));
			} else {
				taskView.setDueText(null);
			}
			taskView.setNotesText(task.getNotes());
			taskView.setTask(task);
			// Dragging is only supported in "Normal" mode (as opposed to sorted).
			if (dragEnabled && sortMode == SortMode.Normal) {
				taskView.setDragHandleEnabled(true);
			} else {
				taskView.setDragHandleEnabled(false);
			}

			// Check and update state.
			taskView.setOnCheckedChangeListener(null);
			// The listener is detached while the state is set so that binding does not report a
			// check change.
			taskView.setCompleted(task.isCompleted());
			taskView.setOnCheckedChangeListener(checkedListener);

			// Show or hide the bottom divider. In sorted mode the divider is
			// hidden after the last task of each sorted block.
			final boolean isLast = offsetWithinSection == tasks.size() - 1;
			taskView.setDividerVisibility(sortMode == SortMode.Normal || !isLast);

			if (useFullWidth) {
				taskView.setLayoutParams(fullWidthParams);
			}

			// Recorded only on rebind; a row reused unchanged is already mapped to this task.
			taskViews.put(task.getId(), taskView);

			// Indentations are only applied in unsorted ("Normal") mode.
			final int indentation = (indentations != null && sortMode == SortMode.Normal &&
					offsetWithinSection < indentations.size()) ?
					indentations.get(offsetWithinSection) : 0;
			taskView.setIndentation(indentation);
			taskView.setConfiguredSortMode(sortMode);
		}
		return taskView;
	}

	public final void replaceTask(final Task task) {
		// Replaces only the first task with a matching ID, in whichever section, then stops; an
		// unknown ID changes nothing and sends no notification.
		for (final TaskSection section : sections) {
			final List<Task> tasks = section.tasks;
			final int size = tasks.size();
			for (int i = 0; i < size; i++) {
				if (tasks.get(i).getId().equals(task.getId())) {
					tasks.set(i, task);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Add a new task at the top, assumes no sorting (ok for drag)
	 */
	// $Codepro.audit.disable booleanMethodNamingConvention
	public void addTask( final Task task, final boolean animated )
	{
		// Before any section exists the task is dropped; otherwise it goes to the top with indent
		// level 0.
		final List<Task> tasks = (( sections != null ) && ( sections.size() > 0 )) ? sections.get( 0 ).tasks
				: null;
		if( tasks != null )
		{
			tasks.add( 0, task );
			indentations.add( 0, 0 );
			notifyDataSetChanged();
		}
	}

	public void removeCompletedTasks() {
		for( final TaskSection section: sections )
		{
			final List<Task> tasks = section.tasks;
			// i-- makes up for the shift after removal, so adjacent completed tasks are not
			// skipped. In Normal mode the indentations are kept aligned with the tasks.
			for( int i = 0; i < tasks.size(); i++ )
			{
				final Task task = tasks.get( i );
				if( task.isCompleted() )
				{
					tasks.remove( i );
					if( sortMode == SortMode.Normal )
						indentations.remove( i );
					i--;
				}

			}
		}
		notifyDataSetChanged();
	}

	public void removeTask( final Task task )
	{
		for( final TaskSection section: sections )
		{
			final List<Task> tasks = section.tasks;
			// Only the first task with a matching ID is removed; the size snapshot holds because
			// the loop returns right after the removal.
			for( int i = 0, size = tasks.size(); i < size; i++ )
			{
				if( tasks.get( i ).getId().equals( task.getId() ) )
				{
					tasks.remove( i );
					if( sortMode == SortMode.Normal )
						indentations.remove( i );
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	public void setTasks(final List<Task> tasks, final List<Integer> indents) {
		// During a drag the newest list replaces any earlier pending one and nothing is rebuilt.
		if (deferUpdates) {
			pendingTasks = tasks;
			pendingIndents = indents;
			return;
		}
		this.tasks = tasks;
		this.indents = indents;
		if (sortMode == SortMode.Normal) {
			this.sections.clear();
			this.sections.add(new TaskSection(ListUtils.newArrayList(tasks)));
			indentations = ListUtils.newArrayList(indents);
			this.indentTree = new TaskTreeHolder(sections.get(0).tasks, indentations);
		} else if (sortMode == SortMode.CompletedDate) {
			this.sections.clear();
			sectionsByTaskId.clear();
			// Tasks are grouped by runs of the same completion day in list order, so a day that
			// comes back after another day opens a second section; each task needs a completed
			// date, read by getCalendarDay.
			if (tasks.size() > 0) {
				Calendar day = getCalendarDay(tasks.get(0));
				TaskSection currentSection = new TaskSection(day.getTime());
				for (final Task task : tasks) {
					final Calendar taskDay = getCalendarDay(task);				
					// Compares day, month and year in the default time zone; e.g. 23:59 and 00:01
					// the next day fall into different sections.
					final boolean sameDay = day.get(Calendar.DAY_OF_MONTH) == taskDay.get(Calendar.DAY_OF_MONTH)
							&& day.get(Calendar.MONTH) == taskDay.get(Calendar.MONTH)
							&& day.get(Calendar.YEAR) == taskDay.get(Calendar.YEAR);
					if (!sameDay) {
						addSection(currentSection);
						currentSection = new TaskSection(taskDay.getTime());
						day = taskDay;	
					}
					currentSection.tasks.add(task);
				}
				addSection(currentSection);
			}
		} else {
			// Tasks are bucketed by exact Date value, so two due dates on the same day at
			// different times form separate sections; order within a bucket follows the input
			// list.
			sections.clear();
			sectionsByTaskId.clear();
			final Map<Date, List<Task>> sectionsByDate = MapUtils.newHashMap();
			final List<Date> dates = new ArrayList<Date>();
			for (final Task task : tasks) {
				final Date date;
				if (task.isCompleted()) {
					date = COMPLETED_DATE;
				} else if (task.getDueDate() == null) {
					date = NO_DUE_DATE;
				} else {
					date = task.getDueDate();
				}
				if (sectionsByDate.containsKey(date)) {
					sectionsByDate.get(date).add(task);
				} else {
					sectionsByDate.put(date, ListUtils.newArrayListOf(task));
					dates.add(date);
				}
			}
			// Dates sort ascending by millisecond, so the sentinels at Long.MAX_VALUE − 1 and
			// Long.MAX_VALUE end up last.
			Collections.sort(dates);
			for (final Date date : dates) {
				addSection(new TaskSection(date, sectionsByDate.get(date)));
			}
		}
		notifyDataSetChanged();
	}
	
	private void addSection(TaskSection section){
	    this.sections.add(section);
        // Only single-task sections are indexed, so removing that task can also remove its header.
        if (section.tasks.size() == 1) {
            this.sectionsByTaskId.put(section.tasks.get(0).getId(), section);
        }	    
	}
	
	private static Calendar getCalendarDay(final Task task) {
		final Calendar day = Calendar.getInstance();
		day.setTimeInMillis(task.getCompletedDate().getTime());
		return day;
	}
	
	@Override
	public final void onDragStarted(final int position) {
		if (dragListener != null) {
			dragListener.onDragPrepared();
		}
		// From here setTasks stores lists instead of applying them, until onDragEnded.
		deferUpdates = true;
		final List<Task> items = sections.get(0).tasks;
		final Task draggedItem = items.get(position);
		// The dragged task's descendants leave the visible list during the drag; they are taken to
		// sit at consecutive indexes from the first descendant to the last.
		final List<Task> children = indentTree.tree.getDescendants(draggedItem);
		final List<Task> removed = ListUtils.newArrayListOf(draggedItem);
		removed.addAll(children);
		// Only bother removing children if we *have* children.
		if (children.size() > 0) {
			final int firstIndex = indentTree.tree.indexOf(children.get(0));
			final int lastIndex = indentTree.tree.indexOf(children.get(children.size() - 1));
			// E.g. descendants at tree indexes 4 and 6 give 6 − 4 + 1 = 3 removals at index 4,
			// dropping what was at 4, 5 and 6.
			final int indexesToDelete = (lastIndex - firstIndex) + 1;
			for (int i = 0; i < indexesToDelete; i++) {
				items.remove(firstIndex);
				indentations.remove(firstIndex);
			}
		}
		// Remember the child count for the dragged view, then rebuild the
		// hierarchy without the dragged task and its children.
		dragChildCount = children.size();
		final TaskTreeHolder holder = indentTree;
		final List<Task> remainingItems = new ArrayList<Task>();
		final List<Integer> remainingLevels = new ArrayList<Integer>();
		int removedIndex = 0;
		// One pass suffices because removed holds the dragged task and then its descendants in
		// list order; identity comparison skips exactly those items.
		for (int i = 0; i < holder.items.size(); i++) {
			final Task item = holder.items.get(i);
			if (removedIndex < removed.size() && item == removed.get(removedIndex)) {
				removedIndex++;
			} else {
				remainingItems.add(item);
				remainingLevels.add(holder.levels.get(i));
			}
		}
		// The holder keeps its items and levels; only the tree used to place drops changes, and
		// onDragEnded rebuilds it from the holder's lists.
		holder.tree = new TaskHierarchy(remainingItems, remainingLevels);
		notifyDataSetChanged();
	}

	private int dragChildCount;

	@Override
	public final void onDragEnded() {
		deferUpdates = false;
		final TaskTreeHolder holder = indentTree;
		holder.tree = new TaskHierarchy(holder.items, holder.levels);
		// Applies the last list that arrived during the drag, if any.
		if (pendingIndents != null && pendingTasks != null) {
			setTasks(pendingTasks, pendingIndents);
			pendingTasks = null;
			pendingIndents = null;
		}
	}

	@Override
	public final View getDraggedView(final int position, final View v) {
		final TaskItemView view = (TaskItemView) getView(position, v, null);
		// With descendants, the dragged row's title is prefixed by the child count, formatted in
		// bold.
		if (dragChildCount > 0) {
			final String description = view.getTask().getTitle();
			final String text = String.format(dragChildrenPattern, dragChildCount);
			final SpannableStringBuilder sb = new SpannableStringBuilder(text);
			sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);
			sb.append(description);
			view.setDescriptionText(sb);
		}
		return view;
	}

	@Override
	public final void onDropPositionChanged(final int item, final int position,
			final View v) {
		final int newIndentation;
		// At its own position the row keeps its level; elsewhere it takes the level the tree gives
		// that position, animated through the indentation property.
		if (item == position) {
			newIndentation = indentations.get(position);
		} else {
			final HierarchyPosition info = indentTree.getNodeInfo(position);
			newIndentation = info.level;
		}
		final TaskItemView taskView = (TaskItemView) v;
		if (taskView.getIndentation() != newIndentation) {
			ObjectAnimator.ofFloat(taskView, "indentation",
					taskView.getIndentation(), newIndentation).start();
		}
	}

	@Override
	public final void onDrop(final int item, final int position) {
		// Dropped in place: sections are rebuilt from the tree holder's lists; otherwise only
		// Normal mode moves anything.
		if (item == position) {
			// Nothing changed, so just set the data again
			setTasks(indentTree.items, indentTree.levels);
		} else if (sortMode == SortMode.Normal) {
			// The target's level, parent and previous sibling are read before the list changes,
			// from the tree without the dragged branch.
			final HierarchyPosition pos = indentTree.getNodeInfo(position);
			final List<Task> items = sections.get(0).tasks;
			final Task draggedItem = items.remove(item);
			indentations.remove(item);
			items.add(position, draggedItem);
			indentations.add(position, pos.level);
			// The holder is rebuilt on the moved lists before the listener hears of the new parent
			// and previous sibling.
			indentTree = new TaskTreeHolder(items, indentations);
			moveListener.onTaskMoved(draggedItem, pos.parent,
					pos.previousSibling);
		}
	}

	/**
	 * Holds back list updates until the pending animation has run.
	 */
	public abstract void startAnimating();
	
	/**
	 * Animates the given completed tasks out of the list.
	 */
	public abstract void animateCompletion(List<Task> tasks);
	
	
}
