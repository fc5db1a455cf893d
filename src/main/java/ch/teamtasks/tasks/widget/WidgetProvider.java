/*
 * Base for all task widget providers. updateWidgets reads each widget's stored account, list,
 * theme and display options and builds the shared header with its open-app and add-task click
 * intents. The subclass then fills the task list through renderWidget, and the views are pushed to
 * the widget. updateForTaskLists and refreshAllWidgets find the widgets to redraw by asking the
 * widget manager for the ids of each class in getProviderClassNames. A single request-code
 * counter, seeded from the clock, is threaded through the header and renderWidget so that each
 * pending intent in a pass gets its own code.
 */
package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import unnamed.AppComponent;
import unnamed.ThemeMode;
import unnamed.ThemeUtils;
import unnamed.MainActivityClassHolder;
import unnamed.MultiMap;
import unnamed.MultiMaps;
import unnamed.IntArrays;
import unnamed.TaskList;
import unnamed.TaskRepository;
import unnamed.ViewIds2;
import unnamed.StringIds;
import unnamed.WidgetPreferences;
import unnamed.WidgetProviderFactory;

public abstract class WidgetProvider extends AppWidgetProvider
{
	@Override
	public void onDeleted ( Context context, int[] appWidgetIds )
	{
		WidgetPreferences widgetSettings = new AppComponent( context ).getWidgetPreferences();
		for ( int widgetId : appWidgetIds )
		{
			// Drops the stored list id of each removed widget; the paged variant removes its own
			// keys before calling this.
			widgetSettings.prefs.edit().remove( "prefix_" + Integer.toString( widgetId ) ).commit();
		}
		super.onDeleted( context, appWidgetIds );
	}

	@Override
	public void onUpdate ( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
	{
		this.updateWidgets( context, appWidgetManager, appWidgetIds );
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

	public final void updateForTaskLists ( Context context, Set<TaskListId> modifiedTaskListIds )
	{
		// Collects widgets showing any changed list, plus every widget stored without a list,
		// since those are not tied to a single list.
		List<Integer> widgetsToUpdate = new ArrayList<Integer>();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
		AppComponent component = new AppComponent( context );
		WidgetPreferences widgetSettings = component.getWidgetPreferences();
		MultiMap<Long, Integer> widgetIdsByTaskListId = this.mapWidgetIdsByTaskListId( context, appWidgetManager, widgetSettings );

		for ( TaskListId taskListId : modifiedTaskListIds )
		{
			java.util.Collection<Integer> widgetIds = widgetIdsByTaskListId.get( taskListId.getId() );
			for ( int id : widgetIds )
			{
				widgetsToUpdate.add( id );
			}
		}
		java.util.Collection<Integer> widgetsWithoutList = widgetIdsByTaskListId.get( -1l );
		for ( int id : widgetsWithoutList )
		{
			widgetsToUpdate.add( id );
		}
		// Nothing is redrawn when no widget matched, for example when none are placed.
		if ( !widgetsToUpdate.isEmpty() )
		{
			// The redraw goes through the provider returned by the factory.
			WidgetProviderFactory.create().updateWidgets( context, AppWidgetManager.getInstance( context ), IntArrays.toArray( widgetsToUpdate ) );
		}
	}

	/**
	 * Groups the ids of all placed widgets of every class in getProviderClassNames by stored list
	 * id; widgets stored without a list fall under -1.
	 */
	private MultiMap<Long, Integer> mapWidgetIdsByTaskListId ( Context context, AppWidgetManager appWidgetManager, WidgetPreferences widgetSettings )
	{
		List<Integer> widgetIds = new ArrayList<Integer>();
		for ( String providerClassName : this.getProviderClassNames() )
		{
			// Each provider class is a separate component, so ids are gathered class by class.
			int[] ids = appWidgetManager.getAppWidgetIds( new ComponentName( context, providerClassName ) );
			widgetIds.addAll( IntArrays.toList( ids ) );
		}

		MultiMap<Long, Integer> widgetIdsByTaskListId = MultiMaps.create();
		for ( int widgetId : widgetIds )
		{
			long taskListId = widgetSettings.getTaskListId( widgetId );
			widgetIdsByTaskListId.put( taskListId, widgetId );
		}
		return widgetIdsByTaskListId;
	}

	/**
	 * Updates all widgets which are currently displayed
	 */
	public final void refreshAllWidgets ( Context context )
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
		List<Integer> widgetIds = new ArrayList<Integer>();
		for ( String providerClassName : this.getProviderClassNames() )
		{
			int[] ids = appWidgetManager.getAppWidgetIds( new ComponentName( context, providerClassName ) );
			widgetIds.addAll( IntArrays.toList( ids ) );
		}
		// Redraws every placed widget of this provider's classes.
		this.updateWidgets( context, appWidgetManager, IntArrays.toArray( widgetIds ) );
	}

	/**
	 * Refresh content of all the specified widgets
	 */
	public final void updateWidgets ( Context context, AppWidgetManager appWidgetManager, int[] widgetIds )
	{
		// Variables which are used by each widget
		AppComponent component = new AppComponent( context );
		TaskRepository taskRepository = component.getTaskRepository();
		WidgetPreferences widgetSettings = component.getWidgetPreferences();

		// Seeded from the clock so codes differ from earlier passes; the cast keeps the low 32
		// bits and may be negative. Each widget uses two codes for the header plus whatever
		// renderWidget consumes. For example, codes c and c+1 go to the header, the scrollable
		// variant uses c+2 and returns c+3.
		int pendingIntentRequestCode = (int) System.currentTimeMillis();
		boolean appDarkTheme = ThemeUtils.isDarkTheme( context );

		for ( int appWidgetId : widgetIds )
		{
			// Request codes of the pending intents must be unique

			Account account = null;
			String accountName = widgetSettings.prefs.getString( "account" + Integer.toString( appWidgetId ), null );
			if ( accountName != null )
			{
				// Only the account name is stored; the account is rebuilt with the fixed Google
				// account type.
				account = new Account( accountName, "com.google" );
			}
			long storedListId = widgetSettings.getTaskListId( appWidgetId );
			// A widget without a list stores -1, and then no list is looked up.
			TaskList taskList = ( storedListId == -1 ) ? null : taskRepository.getTaskList( new TaskListImpl.TaskListIdImpl( storedListId ) );

			RemoteViews views = new RemoteViews( context.getPackageName(), this.getLayoutId() );

			// A missing theme means INHERIT_APP, which follows the app's dark setting. valueOf
			// throws on a stored name that is not a ThemeMode constant.
			ThemeMode theme = ThemeMode.valueOf( widgetSettings.prefs.getString( "theme" + Integer.toString( appWidgetId ), ThemeMode.INHERIT_APP.name() ) );
			boolean useDarkTheme = ( theme == ThemeMode.INHERIT_APP ) ? appDarkTheme : theme == ThemeMode.DARK;

			// Defaults: completed tasks are shown and tasks are not sorted by due date.
			boolean showCompleted = widgetSettings.prefs.getBoolean( "show_completed" + Integer.toString( appWidgetId ), true );
			boolean sortByDueDate = widgetSettings.prefs.getBoolean( "sort_by_duedate" + Integer.toString( appWidgetId ), false );

			// Title
			String title;
			TaskListId taskListId;
			Account effectiveAccount;
			// No list and no account gives the all-tasks title, and an account alone gives its
			// name. A list gives its title, and the list's own account replaces the stored one for
			// the click intents. renderWidget still receives the stored account.
			if ( taskList == null )
			{
				if ( account == null )
				{
					effectiveAccount = null;
					taskListId = null;
					title = context.getResources().getString( StringIds.all_tasks );
				}
				else
				{
					effectiveAccount = account;
					taskListId = null;
					title = account.name;
				}
			}
			else
			{
				effectiveAccount = taskList.getAccount();
				taskListId = taskList.getTaskListId();
				title = taskList.getTitle();
			}
			final int widgetLabel;
			final int widgetHeader;
			final int widgetAddTask;
			// The layout holds both theme variants of the header and list; only the chosen pair is
			// left visible.
			if ( useDarkTheme )
			{
				widgetLabel = ViewIds2.widget_label_dark;
				widgetHeader = ViewIds2.widget_header_dark;
				widgetAddTask = ViewIds2.widget_addTask_dark;

				views.setViewVisibility( ViewIds2.task_list_dark, View.VISIBLE );
				views.setViewVisibility( ViewIds2.widget_header_dark, View.VISIBLE );
				views.setViewVisibility( ViewIds2.task_list_light, View.GONE );
				views.setViewVisibility( ViewIds2.widget_header_light, View.GONE );
			}
			else
			{
				widgetLabel = ViewIds2.widget_label_light;
				widgetHeader = ViewIds2.widget_header_light;
				widgetAddTask = ViewIds2.widget_addTask_light;

				views.setViewVisibility( ViewIds2.task_list_light, View.VISIBLE );
				views.setViewVisibility( ViewIds2.widget_header_light, View.VISIBLE );
				views.setViewVisibility( ViewIds2.task_list_dark, View.GONE );
				views.setViewVisibility( ViewIds2.widget_header_dark, View.GONE );
			}
			views.setTextViewText( widgetLabel, title );

			// Intent: Open main activity
			Intent defaultIntent = new Intent( context, MainActivityClassHolder.mainActivityClass );
			defaultIntent.putExtra( "ch.teamtasks.tasks.arguments.taskListId", taskListId );
			// Without an account the app is asked to show all accounts instead.
			if ( effectiveAccount != null )
			{
				defaultIntent.putExtra( "ch.teamtasks.tasks.arguments.account", effectiveAccount );
			}
			else
			{
				defaultIntent.putExtra( "ch.teamtasks.tasks.arguments.goToAllAccounts", true );
			}
			defaultIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			// Pending intents ignore extras when matching, so the data URI built from the whole
			// intent keeps intents for different widgets apart.
			defaultIntent.setData( Uri.parse( defaultIntent.toUri( Intent.URI_INTENT_SCHEME ) ) );

			// Intent: Open main activity with AddTaskDialog
			Intent addTaskIntent = new Intent( context, MainActivityClassHolder.mainActivityClass );
			addTaskIntent.putExtra( "ch.teamtasks.tasks.arguments.newTask", true );
			addTaskIntent.putExtra( "ch.teamtasks.tasks.arguments.taskListId", taskListId );
			if ( effectiveAccount != null )
			{
				addTaskIntent.putExtra( "ch.teamtasks.tasks.arguments.account", effectiveAccount );
			}
			else
			{
				addTaskIntent.putExtra( "ch.teamtasks.tasks.arguments.goToAllAccounts", true );
			}
			addTaskIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			addTaskIntent.setData( Uri.parse( addTaskIntent.toUri( Intent.URI_INTENT_SCHEME ) ) );

			// With flags 0, a matching pending intent that already exists is returned unchanged;
			// the distinct request codes and data avoid such matches.
			PendingIntent defaultPendingIntent = PendingIntent.getActivity( context, pendingIntentRequestCode, defaultIntent, 0 );
			pendingIntentRequestCode += 1;

			PendingIntent addTaskPendingIntent = PendingIntent.getActivity( context, pendingIntentRequestCode, addTaskIntent, 0 );
			pendingIntentRequestCode += 1;

			views.setOnClickPendingIntent( widgetHeader, defaultPendingIntent );
			views.setOnClickPendingIntent( widgetAddTask, addTaskPendingIntent );

			// Content: List of tasks
			pendingIntentRequestCode = this.renderWidget( context, appWidgetId, views, account, taskList, pendingIntentRequestCode, useDarkTheme, sortByDueDate, showCompleted );

			// Pushed only after renderWidget has filled the list, so the widget gets header and
			// content together.
			appWidgetManager.updateAppWidget( appWidgetId, views );
		}
	}

	/**
	 * Layout inflated for every widget of this provider.
	 */
	protected abstract int getLayoutId ();

	/**
	 * Fills the task list into views and must return the next unused request code.
	 */
	protected abstract int renderWidget ( Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int pendingIntentRequestCode, boolean useDarkTheme, boolean sortByDueDate, boolean showCompleted );

	/**
	 * Provider classes whose placed widgets this provider finds and updates.
	 */
	protected abstract java.util.List<String> getProviderClassNames ();

}
