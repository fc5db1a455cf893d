/*
 * Paged widget two cells wide, three high; seven rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider23 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 2;
	}

	@Override
	protected final int getHeight ()
	{
		return 3;
	}
}
