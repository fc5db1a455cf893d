/*
 * Supplies the rows of the scrollable widget list by handing each adapter intent, with its extras,
 * to a new TaskWidgetFactory.
 */
package ch.teamtasks.tasks.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.TaskWidgetFactory;

/**
 * Service which provides data for the widget
 */
public class WidgetService extends RemoteViewsService
{
	@Override
	public RemoteViewsFactory onGetViewFactory ( Intent intent )
	{
		return new TaskWidgetFactory( this.getApplicationContext(), intent );
	}
}
