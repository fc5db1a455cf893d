/*
 * Draws the scrollable variant of the widget. It shows the logo that matches the theme, then binds
 * the task list to WidgetService through an intent carrying the account, list id, theme and sort
 * options. It sets one click template that opens WidgetDialogActivity for rows of that list. Row
 * contents come from the factory the service returns, not from this class.
 */
package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Collections;
import java.util.List;

import unnamed.LayoutIds;
import unnamed.TaskList;
import unnamed.ViewIds;
import unnamed.ViewIds2;

/**
 * WidgetProvider implementation for API level 11 and up
 */
public class V11WidgetProvider extends WidgetProvider
{
	@Override
	protected final int getLayoutId ()
	{
		return LayoutIds.widget;
	}

	@Override
	protected final int renderWidget ( Context context, int appWidgetId, RemoteViews views, Account account, TaskList taskList, int pendingIntentRequestCode, boolean useDarkTheme, boolean sortByDueDate, boolean showCompleted )
	{
		// Is logo visible?
		{
			// Logo visibility comes from a boolean resource; the icon of the other theme is always
			// hidden.
			boolean logoVisible = context.getResources().getBoolean( ViewIds.widget_logo_visibility );
			if ( useDarkTheme )
			{
				if ( logoVisible )
				{
					views.setViewVisibility( ViewIds2.widget_icon_dark, View.VISIBLE );
				}
				else
				{
					views.setViewVisibility( ViewIds2.widget_icon_dark, View.GONE );
				}
				views.setViewVisibility( ViewIds2.widget_icon_light, View.GONE );
			}
			else
			{
				if ( logoVisible )
				{
					views.setViewVisibility( ViewIds2.widget_icon_light, View.VISIBLE );
				}
				else
				{
					views.setViewVisibility( ViewIds2.widget_icon_light, View.GONE );
				}
				views.setViewVisibility( ViewIds2.widget_icon_dark, View.GONE );
			}
		}

		Intent serviceIntent = new Intent( context, WidgetService.class );
		serviceIntent.putExtra( "ch.teamtasks.tasks.arguments.account", account );
		// A widget without a list sends -1L.
		serviceIntent.putExtra( "ch.teamtasks.tasks.arguments.taskListId", ( taskList == null ) ? -1L : taskList.getTaskListId().getId() );
		serviceIntent.putExtra( "ch.teamtasks.tasks.arguments.themeIsDark", useDarkTheme );
		serviceIntent.putExtra( "ch.teamtasks.tasks.arguments.sortByDueDate", sortByDueDate );
		serviceIntent.putExtra( "ch.teamtasks.tasks.arguments.showCompletedTasks", showCompleted );
		// Pending and service intents are matched without their extras. The data URI, built from
		// the whole intent including this timestamp, makes each intent distinct, so an adapter
		// made for an earlier intent is not reused.
		serviceIntent.putExtra( "ch.teamtasks.tasks.DUMMY_TIME", System.currentTimeMillis() );
		serviceIntent.setData( Uri.parse( serviceIntent.toUri( Intent.URI_INTENT_SCHEME ) ) );
		final int list = useDarkTheme ? ViewIds2.task_list_dark : ViewIds2.task_list_light;
		views.setRemoteAdapter( appWidgetId, list, serviceIntent );

		Intent taskDetailsIntent = new Intent( context, WidgetDialogActivity.class );
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent that has the same
		// request code and intent.
		PendingIntent taskDetailsPendingIntent = PendingIntent.getActivity( context, pendingIntentRequestCode, taskDetailsIntent, PendingIntent.FLAG_UPDATE_CURRENT );
		views.setPendingIntentTemplate( list, taskDetailsPendingIntent );

		// One request code was used, so the next free one is returned to updateWidgets.
		return pendingIntentRequestCode + 1;
	}

	@Override
	protected final List<String> getProviderClassNames ()
	{
		return Collections.singletonList( V11WidgetProvider.class.getName() );
	}
}
