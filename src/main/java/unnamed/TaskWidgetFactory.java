/*
 * Builds the rows of a collection widget from stored tasks. The constructor reads the widget
 * options from the launching intent and resolves the repository, date formatter and due-date
 * template. onDataSetChanged then loads the tasks, sorts or filters them according to those
 * options and caches one TaskRow per task in items. getCount, getViewAt and getItemId only read
 * that cache, so they reflect the last reload, and onDestroy empties it.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the task list widget.
 */
public final class TaskWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

	/** The cached items. */
	private final List<TaskRow> items = new ArrayList<TaskRow>();

	private Context context;
	private AppComponent services;
	private TaskRepository taskStore;
	private TaskListId taskListId;
	private DateTextFormatter dateFormatter;
	private String dueDateTemplate;
	private boolean darkTheme;
	private boolean showCompletedTasks;
	private boolean sortByDueDate;
	private Account account;
	private boolean largeItems;

	public TaskWidgetFactory(Context context, Intent intent) {
		this.context = context;
		// Read arguments
		taskListId = new TaskListImpl.TaskListIdImpl(intent.getLongExtra("ch.teamtasks.tasks.arguments.taskListId", -1L));
		darkTheme = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.themeIsDark", false);
		showCompletedTasks = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.showCompletedTasks", true);
		sortByDueDate = intent.getBooleanExtra("ch.teamtasks.tasks.arguments.sortByDueDate", false);
		// Null when the extra is absent; loadTasks then reads the lists of every account if no
		// single list is resolved.
		account = intent.getParcelableExtra("ch.teamtasks.tasks.arguments.account");

		// Read from resources, so it follows the device configuration rather than a per-widget
		// option.
		largeItems = context.getResources().getBoolean(ViewIds.widget_large_item);
		services = new AppComponent(context);
		taskStore = services.getTaskRepository();
		dateFormatter = services.getDateFormatter();
		dueDateTemplate = context.getResources().getString(StringIds.dueDateTemplate);
	}

	@Override
	public void onCreate() {
		// Fills the cache once at creation, so getCount has rows before any later reload is
		// requested.
		onDataSetChanged();
	}

	@Override
	public void onDestroy() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		TaskRow item = items.get(position);
		RemoteViews rv = null;
		// The row's darkTheme flag is the widget's, so every row takes the same layout, matching
		// getViewTypeCount() of 1.
		if(item.darkTheme) {
			rv = new RemoteViews(context.getPackageName(), LayoutIds.widget_item_dark);
		} else {
			rv = new RemoteViews(context.getPackageName(), LayoutIds.widget_item_light);
		}
		// Set task name
		rv.setTextViewText(ViewIds2.descriptionText, item.title);

		if(item.dueDateText != null) {
			rv.setTextViewText(ViewIds2.dueText, item.dueDateText);
			rv.setViewVisibility(ViewIds2.dueText, View.VISIBLE);
		} else {
			rv.setViewVisibility(ViewIds2.dueText, View.GONE);
		}
		// Notes are set or hidden only for large rows; other rows leave notesText as the layout
		// has it.
		if(item.largeItems) {
			if(item.notes != null && item.notes.length() > 0) {
				rv.setTextViewText(ViewIds2.notesText, item.notes);
				rv.setViewVisibility(ViewIds2.notesText, View.VISIBLE);
			} else {
				rv.setViewVisibility(ViewIds2.notesText, View.GONE);
			}
		}
		// Set fill-in intent.
		Intent fillInIntent = new Intent().putExtra("ch.teamtasks.tasks.arguments.taskId", item.taskId.getId());
		// The fill-in intent adds this row's task id to the widget's shared click intent, so one
		// template serves every row.
		rv.setOnClickFillInIntent(ViewIds2.clickableLayout, fillInIntent);

		// Strike through completed tasks
		if(item.completed) {
			// setPaintFlags replaces all the flags, so both branches include anti-aliasing, and
			// the else branch clears a strike-through left on a reused view.
			rv.setInt(ViewIds2.descriptionText, "setPaintFlags", Paint.ANTI_ALIAS_FLAG
				| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			rv.setInt(ViewIds2.descriptionText, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
		}
		return rv;
	}

	@Override
	public RemoteViews getLoadingView() {
		// Null lets the framework show its default loading view.
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The task's id, so the ids stay stable across a reload that reorders tasks.
		return items.get(position).taskId.getId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
		// Cleared first so that a reload replaces the rows instead of appending to the previous
		// ones.
		items.clear();
		final TaskList taskList;
		if(taskListId == null) {
			taskList = null;
		} else {
			taskList = taskStore.getTaskList(taskListId);
		}
		// If taskList is null, loadTasks falls back to all lists of the account, or of every
		// account when account is null.
		Pair<List<Task>, List<Integer>> loaded = TaskSorter.loadTasks(taskStore, account, taskList);
		// Process tasks
		if(sortByDueDate) {
			// sortAndGroup already drops completed tasks when they are hidden, so removeCompleted
			// is only needed for the stored order. For example, with completed tasks hidden, a
			// completed task at indent 0 is removed together with the indent-1 tasks that follow
			// it.
			TaskSorter.sortAndGroup(loaded.first, loaded.second, showCompletedTasks);
		} else if(!showCompletedTasks) {
			TaskSorter.removeCompleted(loaded.first, loaded.second);
		}
		// Index i reads both lists, so their lengths must match; each TaskSorter step rebuilds
		// them together.
		for(int i = 0; i < loaded.first.size(); i++) {
			TaskRow item = new TaskRow(loaded.first.get(i),
				loaded.second.get(i),
				dateFormatter,
				darkTheme,
				largeItems,
				dueDateTemplate);
			items.add(item);
		}
	}
}
