/*
 * Holds int constants naming layout resources, one per field, for code that inflates views, as
 * NotSyncedDialog does with dialog. Because each is a static final int set from a literal, it is a
 * compile-time constant copied into every class that reads it. A changed value therefore reaches
 * those classes only after they are recompiled.
 */
package unnamed;

public final class LayoutIds {
	public static final int about = 0x7f030000;
	public static final int account_item = 0x7f030015;
	public static final int account_item_selected = 0x7f030016;
	public static final int account_radio = 0x7f030017;
	public static final int account_spinner = 0x7f030018;
	public static final int account_spinner_divider = 0x7f030019;
	public static final int buy_ad_free_view = 0x7f03001a;
	public static final int calendar_view = 0x7f03001b;
	public static final int completed_list = 0x7f03001d;
	public static final int completed_tasks_seperator = 0x7f03001e;
	public static final int date_picker_holo = 0x7f03001f;
	/**
	 * NotSyncedDialog inflates this layout with no parent and casts the result to DialogView, so
	 * the layout's root must be a DialogView or that cast throws ClassCastException.
	 */
	public static final int dialog = 0x7f030020;
	public static final int edit_task_list = 0x7f030021;
	public static final int licenses = 0x7f030023;
	public static final int main = 0x7f030024;
	public static final int main_split = 0x7f030025;
	public static final int number_picker = 0x7f030026;
	public static final int preference_default_time_dialog = 0x7f030027;
	public static final int reminder_main = 0x7f030028;
	public static final int requesting_auth_token = 0x7f030029;
	public static final int sort_mode = 0x7f03002d;
	public static final int task_add = 0x7f03002f;
	public static final int task_detail = 0x7f030030;
	public static final int task_item = 0x7f030032;
	public static final int task_list = 0x7f030033;
	public static final int task_list_item = 0x7f030034;
	public static final int task_list_item_selected = 0x7f030035;
	public static final int task_lists = 0x7f030037;
	public static final int time_wrong = 0x7f030038;
	public static final int translators = 0x7f030039;
	public static final int welcome = 0x7f03003a;
	public static final int welcome_ads = 0x7f03003b;
	public static final int widget = 0x7f03003c;
	public static final int widget_configuration = 0x7f03003d;

	// widget
	public static final int widget_divider_dark = 0x7f03003e;
	public static final int widget_divider_light = 0x7f03003f;
	public static final int widget_divider_transparent = 0x7f030040;
	/**
	 * The item variants sit one apart (0x7f030041 dark, 0x7f030042 light), but nothing here
	 * guarantees that step, so pick each variant by its field rather than by adding an offset.
	 */
	public static final int widget_item_dark = 0x7f030041;
	public static final int widget_item_light = 0x7f030042;
	public static final int widget_nonscrollable = 0x7f030043;
	public static final int widget_task_dialog = 0x7f030044;
}
