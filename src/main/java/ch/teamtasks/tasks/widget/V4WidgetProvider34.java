/*
 * Paged widget three cells wide, four high; ten rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider34 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 3;
	}

	@Override
	protected final int getHeight ()
	{
		return 4;
	}
}
