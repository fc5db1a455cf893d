/*
 * Paged widget three cells wide, three high; seven rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider33 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 3;
	}

	@Override
	protected final int getHeight ()
	{
		return 3;
	}
}
