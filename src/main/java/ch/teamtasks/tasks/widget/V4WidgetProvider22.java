/*
 * Paged widget sized two cells wide, two high; four rows.
 */
package ch.teamtasks.tasks.widget;

public class V4WidgetProvider22 extends V4WidgetProvider
{
	@Override
	protected final int getWidth ()
	{
		return 2;
	}

	@Override
	protected final int getHeight ()
	{
		return 2;
	}
}
