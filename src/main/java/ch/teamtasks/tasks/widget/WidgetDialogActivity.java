/*
 * Opens the task detail dialog for a task tapped in the widget. The long extra holding the task
 * id, or -1 when it is absent, is wrapped in a task id object and passed to the dialog fragment as
 * its arguments. The dark panel theme is applied first when the app uses the dark theme.
 */
package ch.teamtasks.tasks.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ch.teamtasks.tasks.data.impl.TaskImpl;

import unnamed.AppComponent;
import unnamed.ThemeHost;
import unnamed.StyleIds;
import unnamed.TaskDetailDialogFragment;
import unnamed.ThemeUtils;

/**
 * Activity which displays the task detail dialog for a task clicked in the widget.
 */
public class WidgetDialogActivity extends FragmentActivity implements ThemeHost
{

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if ( ThemeUtils.isDarkTheme( this ) )
		{
			this.setTheme( StyleIds.DarkPanel );
		}
		TaskDetailDialogFragment frag = AppComponent.createTaskDetailDialog();
		Bundle args = new Bundle();
		TaskImpl.TaskIdImpl taskId = new TaskImpl.TaskIdImpl( this.getIntent().getLongExtra( "ch.teamtasks.tasks.arguments.taskId", -1 ) );
		args.putParcelable( "ch.teamtasks.tasks.arguments.taskId", taskId );
		frag.setArguments( args );
		frag.show( this.getSupportFragmentManager(), null );
	}

	@Override
	public final boolean isDarkTheme ()
	{
		return ThemeUtils.isDarkTheme( this );
	}
}
