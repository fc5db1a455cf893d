/*
 * Paged widget three cells wide, two high; four rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider32 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 3;
	}

	@Override
	protected final int getHeight ()
	{
		return 2;
	}
}
