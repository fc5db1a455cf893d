/*
 * Fixed int identifiers named for drawables, used by other classes.
 */
package unnamed;

public final class DrawableIds
{
	public static final int ad = 2130837590;
	
	public static final int notification = 2130837687;
	
	public static final int notification_action = 2130837688;

}
