/*
 * Fixed int identifiers for views such as the split pane, the calendar view and widget items.
 */
package unnamed;

public final class ViewIds
{
	public static final int split = 2131230731;
	
	public static final int twoPaneCalendarView = 2131230732;
	
	public static final int widget_large_item = 2131230736;
	
	public static final int widget_logo_visibility = 2131230735;
}
