/*
 * Fixed int identifiers named for dimensions such as font size, indent, padding, drag and scroll
 * areas and page margins, used by other classes as compile-time constants.
 */
package unnamed;

public final class DimenIds
{
	public static final int date_picker_font_size = 2131361842;

	public static final int drag_area = 2131361826;

	public static final int indent_size = 2131361822;

	public static final int list_item_content_padding_with_draghandle = 2131361833;

	public static final int list_item_padding_content = 2131361830;
	
	public static final int min_move = 2131361827;

	public static final int scroll_area = 2131361824;

	public static final int scroll_speed = 2131361825;

	public static final int task_detail_page_margin_add = 2131361836;

	public static final int task_detail_page_margin_details = 2131361837;

	public static final int widget_dialog_padding = 2131361821;
}
