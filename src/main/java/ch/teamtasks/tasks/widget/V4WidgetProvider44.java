/*
 * Paged widget four cells wide, four high; ten rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider44 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 4;
	}

	@Override
	protected final int getHeight ()
	{
		return 4;
	}
}
