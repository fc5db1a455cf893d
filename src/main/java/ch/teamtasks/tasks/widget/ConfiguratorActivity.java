/*
 * Configuration screen for a newly placed widget. It checks for stored accounts and shows the
 * configure dialog. The dialog calls back with the user's choices, which are written to the widget
 * preferences under keys ending in the widget id. That one widget is then redrawn and success is
 * reported. The result starts as cancelled, so closing by any other route tells the widget host
 * the widget was not set up.
 */
package ch.teamtasks.tasks.widget;

import android.accounts.Account;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import ch.teamtasks.tasks.data.TaskListId;

import unnamed.AppComponent;
import unnamed.ThemeHost;
import unnamed.ConfigureWidgetDialog;
import unnamed.StringIds;
import unnamed.StyleIds;
import unnamed.ThemeMode;
import unnamed.ThemeUtils;
import unnamed.WidgetPreferences;
import unnamed.WidgetProviderFactory;

public class ConfiguratorActivity extends FragmentActivity implements ThemeHost
{
	private AppComponent component;
	private ConfigureWidgetDialog configureDialog;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if ( ThemeUtils.isDarkTheme( this ) )
		{
			setTheme( StyleIds.DarkPanel );
		}
		// Set before anything else so that finishing early, through back press or the no-account
		// branch below, reports cancellation.
		this.setResult( RESULT_CANCELED );

		// saveWidgetSettings reads this component, so it relies on onCreate having run first.
		this.component = new AppComponent( getApplicationContext() );
		Account[] googleAccounts = this.component.getAccountTokenStore().getAccounts();
		this.configureDialog = AppComponent.createConfigureWidgetDialog();

		// Without an account the dialog is never shown, and the activity closes after a toast.
		if ( googleAccounts.length > 0 )
		{
			this.configureDialog.show( this.getSupportFragmentManager(), null );
		}
		else
		{
			Toast.makeText( this, StringIds.no_google_account, Toast.LENGTH_LONG ).show();
			this.finish();
		}
	}

	/**
	 * Dismisses the dialog only while it is visible, then finishes with the cancelled result still
	 * in place.
	 */
	public final void cancel ()
	{
		if ( this.configureDialog.isVisible() )
		{
			this.configureDialog.dismiss();
		}
		this.finish();
	}

	@Override
	public final boolean isDarkTheme ()
	{
		return ThemeUtils.isDarkTheme( this );
	}

	public final void saveWidgetSettings ( Account account, TaskListId taskListId, ThemeMode theme, boolean sortByDueDate, boolean showCompleted )
	{
		Bundle extras = this.getIntent().getExtras();
		if ( extras != null )
		{
			int mAppWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
			if ( mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID )
			{
				WidgetPreferences widgetSettings = this.component.getWidgetPreferences();
				// Each setting key is a name followed by the widget id, so widget 7 gets
				// "account7", "prefix_7" and so on. A null account stores null, and a null list
				// stores -1.
				widgetSettings.prefs.edit().putString( "account" + Integer.toString( mAppWidgetId ), ( account != null ) ? account.name : null ).commit();
				widgetSettings.prefs.edit().putLong( "prefix_" + Integer.toString( mAppWidgetId ), ( taskListId == null ) ? -1 : taskListId.getId() ).commit();
				widgetSettings.prefs.edit().putString( "theme" + Integer.toString( mAppWidgetId ), theme.name() ).commit();
				widgetSettings.prefs.edit().putBoolean( "sort_by_duedate" + Integer.toString( mAppWidgetId ), sortByDueDate ).commit();
				widgetSettings.prefs.edit().putBoolean( "show_completed" + Integer.toString( mAppWidgetId ), showCompleted ).commit();

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( this.getApplicationContext() );
				// Only the widget being configured is redrawn, through the provider returned by
				// the factory.
				WidgetProviderFactory.create().updateWidgets( this.getApplicationContext(), appWidgetManager, new int[]{mAppWidgetId} );

				Intent resultValue = new Intent();
				resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId );
				// The widget host expects the widget id back with RESULT_OK; without it the new
				// widget is discarded.
				this.setResult( RESULT_OK, resultValue );
				this.finish();
				return;
			}
		}
		// Reached when the intent has no extras or no valid widget id; the result stays cancelled.
		this.finish();
	}
}
