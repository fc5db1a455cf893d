/*
 * Draws the paged, non-scrollable variant. Each size subclass records its cell width and height on
 * update, and the stored height decides how many rows fit on a page. The current page index lives
 * in widget preferences. Tapping the down button broadcasts ACTION_NEXT_PAGE_SELECTED, which
 * onReceive turns into a page increment and a redraw of that widget; a page past the end wraps to
 * 0 in renderWidget. Rows are added one by one, with empty filler rows padding the last page, and
 * each clickable item takes a fresh request code from the running counter.
 */
package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Pair;
import android.widget.RemoteViews;

import java.util.List;

import unnamed.AppComponent;
import unnamed.DateTextFormatter;
import unnamed.LayoutIds;
import unnamed.ListUtils;
import unnamed.StringUtils;
import unnamed.Task;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.TaskSorter;
import unnamed.ViewIds2;
import unnamed.WidgetPreferences;

/**
 * WidgetProvider implementation which shows the tasks page by page in a non-scrollable list
 */
public abstract class V4WidgetProvider extends WidgetProvider
{
	@Override
	protected final int getLayoutId ()
	{
		return LayoutIds.widget_nonscrollable;
	}

	@Override
	public void onDeleted ( Context context, int[] appWidgetIds )
	{
		// Removes the size and page keys of this variant; the base class then removes the list
		// key.
		WidgetPreferences widgetSettings = new AppComponent( context ).getWidgetPreferences();
		for ( int widgetId : appWidgetIds )
		{
			widgetSettings.prefs.edit().remove( "height" + Integer.toString( widgetId ) ).commit();
			widgetSettings.prefs.edit().remove( "width" + Integer.toString( widgetId ) ).commit();
			widgetSettings.prefs.edit().remove( "page" + Integer.toString( widgetId ) ).commit();
		}
		super.onDeleted( context, appWidgetIds );
	}

	@Override
	public void onUpdate ( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
	{
		WidgetPreferences widgetSettings = new AppComponent( context ).getWidgetPreferences();
		for ( int widgetId : appWidgetIds )
		{
			// Stored on every update because renderWidget reads the height back by widget id to
			// pick the page size.
			int height = this.getHeight();
			widgetSettings.prefs.edit().putInt( "height" + Integer.toString( widgetId ), height ).commit();
			int width = this.getWidth();
			widgetSettings.prefs.edit().putInt( "width" + Integer.toString( widgetId ), width ).commit();
		}
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

	@Override
	public void onReceive ( Context context, Intent intent )
	{
		// The base class handles the standard widget broadcasts; only the page action is handled
		// here.
		super.onReceive( context, intent );
		if ( ACTION_NEXT_PAGE_SELECTED.equals( intent.getAction() ) )
		{
			int widgetId = intent.getExtras().getInt( "ch.teamtasks.tasks.arguments.widgetId" );
			WidgetPreferences widgetSettings = new AppComponent( context ).getWidgetPreferences();
			// The page grows without a bound here; renderWidget resets it to 0 once it passes the
			// last page.
			int nextPage = widgetSettings.getPage( widgetId ) + 1;
			widgetSettings.setPage( widgetId, nextPage );
			this.updateWidgets( context, AppWidgetManager.getInstance( context ), new int[]{widgetId} );
		}
	}

	@Override
	protected final int renderWidget ( Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int pendingIntentRequestCode, boolean useDarkTheme, boolean sortByDueDate, boolean showCompleted )
	{
		final int list = useDarkTheme ? ViewIds2.task_list_dark : ViewIds2.task_list_light;
		final int buttonDown = useDarkTheme ? ViewIds2.widget_down_dark : ViewIds2.widget_down_light;

		AppComponent component = new AppComponent( context );
		WidgetPreferences widgetSettings = component.getWidgetPreferences();
		DateTextFormatter dateFormatter = component.getDateFormatter();
		TaskRepository taskRepository = component.getTaskRepository();

		int page = widgetSettings.getPage( appWidgetId );
		// Heights 2, 3 and 4 give 4, 7 and 10 rows per page. A missing height counts as 2, and any
		// other value keeps 4.
		int pageSize = 4;
		switch ( widgetSettings.prefs.getInt( "height" + Integer.toString( appWidgetId ), 2 ) )
		{
			case 2:
				pageSize = 4;
				break;
			case 3:
				pageSize = 7;
				break;
			case 4:
				pageSize = 10;
				break;
		}

		Pair<List<Task>, List<Integer>> pair = TaskSorter.loadTasks( taskRepository, account, taskList );
		List<Task> tasks = pair.first;
		List<Integer> levels = pair.second;
		// sortAndGroup receives showCompleted itself; without due-date sorting, completed tasks
		// are removed here only when they are hidden.
		if ( sortByDueDate )
		{
			TaskSorter.sortAndGroup( tasks, levels, showCompleted );
		}
		else if ( !showCompleted )
		{
			TaskSorter.removeCompleted( tasks, levels );
		}

		// For example, 9 tasks at 4 per page give ceil(2.25) = 3 pages. An empty list gives 0
		// pages, so any stored page resets to 0.
		int pageCount = (int) Math.ceil( (double) tasks.size() / pageSize );
		if ( page >= pageCount )
		{
			widgetSettings.setPage( appWidgetId, page = 0 );
		}

		// For example, page 2 of 9 tasks at size 4 gives taskIndex 8, maxTaskIndex 9 and max 12.
		// That draws one task row and three filler rows.
		int taskIndex = page * pageSize;
		int maxTaskIndex = Math.min( ( page + 1 ) * pageSize, tasks.size() );
		// maxTaskIndex never exceeds taskIndex + pageSize, so max always equals that sum and every
		// page draws exactly pageSize rows.
		int max = Math.max( maxTaskIndex, taskIndex + pageSize );
		// The list is cleared first because rows are appended with addView.
		views.removeAllViews( list );
		for ( int i = taskIndex; i < max; ++i )
		{
			RemoteViews row = new RemoteViews( context.getPackageName(), useDarkTheme ? LayoutIds.widget_item_dark : LayoutIds.widget_item_light );
			if ( i < maxTaskIndex )
			{
				pendingIntentRequestCode = addTaskItem( context, row, tasks.get( i ), levels.get( i ), pendingIntentRequestCode, dateFormatter );
			}
			else
			{
				pendingIntentRequestCode = addTaskItem( context, row, null, 0, pendingIntentRequestCode, dateFormatter );
			}
			views.addView( list, row );
			// Real tasks are separated by visible dividers. Transparent dividers follow the last
			// task and each filler row except the final one.
			if ( i < maxTaskIndex - 1 )
			{
				views.addView( list, new RemoteViews( context.getPackageName(), useDarkTheme ? LayoutIds.widget_divider_dark : LayoutIds.widget_divider_light ) );
			}
			else if ( i < max - 1 )
			{
				views.addView( list, new RemoteViews( context.getPackageName(), LayoutIds.widget_divider_transparent ) );
			}
		}

		Intent nextPageIntent = new Intent( ACTION_NEXT_PAGE_SELECTED );
		// Restricts delivery of the broadcast to this app's package.
		nextPageIntent.setPackage( context.getPackageName() );
		nextPageIntent.putExtra( "ch.teamtasks.tasks.arguments.widgetId", appWidgetId );
		PendingIntent nextPagePendingIntent = PendingIntent.getBroadcast( context, pendingIntentRequestCode, nextPageIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		pendingIntentRequestCode += 1;
		views.setOnClickPendingIntent( buttonDown, nextPagePendingIntent );

		// Only a list with exactly one page dims the button to 63 of 255; the button stays
		// clickable.
		if ( pageCount == 1 )
		{
			views.setInt( buttonDown, "setAlpha", 63 );
		}
		else
		{
			views.setInt( buttonDown, "setAlpha", 255 );
		}
		return pendingIntentRequestCode;
	}

	/**
	 * Fills one row. A null task produces an empty, disabled filler row that uses no request code.
	 * A real task uses one code, and the advanced counter is returned.
	 */
	private static int addTaskItem ( Context context, RemoteViews row, Task task, int level, int pendingIntentRequestCode, DateTextFormatter dateFormatter )
	{
		if ( task != null )
		{
			// Indents three spaces per level, so level 2 adds six spaces; a null title shows as
			// empty text.
			row.setTextViewText( ViewIds2.descriptionText, StringUtils.repeat( "   ", level ) + ( ( task.getTitle() == null ) ? "" : task.getTitle() ) );
			row.setTextViewText( ViewIds2.dueText, ( task.getDueDate() == null ) ? "" : dateFormatter.formatDateWithoutYear( task.getDueDate() ) );
			if ( task.isCompleted() )
			{
				// setPaintFlags replaces all flags, so anti-aliasing is passed in both branches.
				row.setInt( ViewIds2.descriptionText, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG );
			}
			else
			{
				row.setInt( ViewIds2.descriptionText, "setPaintFlags", Paint.ANTI_ALIAS_FLAG );
			}

			Intent intent = new Intent( context, WidgetDialogActivity.class );
			intent.putExtra( "ch.teamtasks.tasks.arguments.taskId", task.getId().getId() );
			// Row intents differ only in extras, so each needs its own request code. A shared code
			// would let FLAG_UPDATE_CURRENT overwrite an earlier row's task id.
			PendingIntent pendingIntent = PendingIntent.getActivity( context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT );
			pendingIntentRequestCode += 1;
			row.setOnClickPendingIntent( ViewIds2.clickableLayout, pendingIntent );
		}
		else
		{
			row.setTextViewText( ViewIds2.descriptionText, "" );
			row.setTextViewText( ViewIds2.dueText, "" );
			row.setBoolean( ViewIds2.clickableLayout, "setEnabled", false );
		}
		return pendingIntentRequestCode;
	}

	/**
	 * Widget width in cells, fixed by each size subclass.
	 */
	protected abstract int getWidth ();

	/**
	 * Widget height in cells; it sets the page size in renderWidget.
	 */
	protected abstract int getHeight ();

	@Override
	protected final List<String> getProviderClassNames ()
	{
		// Lists every size variant so that refreshes and list-based updates reach widgets of all
		// sizes.
		return ListUtils.asList( new String[]{ V4WidgetProvider22.class.getName(), V4WidgetProvider23.class.getName(), V4WidgetProvider32.class.getName(), V4WidgetProvider33.class.getName(), V4WidgetProvider34.class.getName(), V4WidgetProvider44.class.getName() } );
	}

	public static String ACTION_NEXT_PAGE_SELECTED = "ch.teamtasks.tasks.action.NEXT_PAGE_SELECTED";
}
