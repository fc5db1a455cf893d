/*
 * Fixed int identifiers named for attributes such as picker styles, cancel states and text colors,
 * read by other classes as compile-time constants.
 */
package unnamed;

public final class AttrIds
{	
	public static final int calendarViewStyle = 2130772113;

	public static final int cancel = 2130772097;

	public static final int cancelDisabled = 2130772098;

	public static final int datePickerStyle = 2130772114;

	public static final int firstTextColor = 2130772104;

	public static final int hintTextColor = 2130772106;

	public static final int hintTextColorDisabled = 2130772107;

	public static final int numberPickerStyle = 2130772133;
}
