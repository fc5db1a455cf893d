/*
 * Holds int constants naming view ids, one per field, listed by name rather than by value. As
 * compile-time constants they are copied into each class that reads them, so a changed value
 * reaches those readers only after they are recompiled. Values follow no order that callers can
 * compute with, so each id is reached through its own field.
 */
package unnamed;

public final class ViewIds2 {
	public static final int about = 0x7f060013;
	public static final int accountGroup = 0x7f06005c;
	public static final int accountLabel = 0x7f060092;
	public static final int accountSpinner = 0x7f060036;
	public static final int accountText = 0x7f060034;
	public static final int buttonDivider = 0x7f060049;
	public static final int buyAddFreeButton = 0x7f060086;
	public static final int calendar_view = 0x7f060043;
	public static final int clearCompletedTasks = 0x7f06007c;
	public static final int clearDateButton = 0x7f06006b;
	public static final int clearReminderButton = 0x7f06006d;
	public static final int clickableLayout = 0x7f060097;
	public static final int completed = 0x7f060066;
	public static final int completedButton = 0x7f06009d;
	public static final int completedCheckbox = 0x7f060096;
	/**
	 * container_add, container_detail and container_list hold 0x7f060053, 0x7f060052 and
	 * 0x7f060051, so their values run opposite to their name order, and nothing should rely on
	 * either order.
	 */
	public static final int container_add = 0x7f060053;
	public static final int container_detail = 0x7f060052;
	public static final int container_list = 0x7f060051;
	public static final int content = 0x7f060047;
	public static final int continueButton = 0x7f060082;
	public static final int day = 0x7f060041;
	public static final int day_names = 0x7f060039;
	/**
	 * decrement, 0x7f060056, and increment, 0x7f060054, bracket numberpicker_input, 0x7f060055,
	 * yet all three are separate fields, each looked up by its own name.
	 */
	public static final int decrement = 0x7f060056;
	public static final int defaultEnabled = 0x7f060057;
	public static final int defaultTime = 0x7f060058;
	public static final int descriptionNotesContainer = 0x7f060073;
	public static final int descriptionText = 0x7f060074;
	public static final int dismiss_all = 0x7f06005a;
	public static final int divider = 0x7f060035;
	public static final int dragHandle = 0x7f060072;
	public static final int dueDate = 0x7f06009b;
	public static final int dueText = 0x7f060075;
	public static final int editButton = 0x7f06009c;
	public static final int ignoreCheckBox = 0x7f060080;
	public static final int increment = 0x7f060054;
	public static final int indicator = 0x7f060078;
	/**
	 * The item fields take values from 0x7f06009e, itemUnindent, to 0x7f0600b1, itemPreferences,
	 * but appear in name order: itemAdd is 0x7f0600a7, while itemAddTaskList, next in the list, is
	 * 0x7f0600ad.
	 */
	public static final int itemAdd = 0x7f0600a7;
	public static final int itemAddTaskList = 0x7f0600ad;
	public static final int itemCancel = 0x7f0600a3;
	public static final int itemClearCompletedTasks = 0x7f0600a9;
	public static final int itemDelete = 0x7f0600a0;
	public static final int itemIndent = 0x7f06009f;
	public static final int itemManageTaskList = 0x7f0600ac;
	public static final int itemMultipleAdd = 0x7f0600a8;
	public static final int itemPreferences = 0x7f0600b1;
	public static final int itemRefresh = 0x7f0600a5;
	public static final int itemRefreshing = 0x7f0600a6;
	public static final int itemRemoveTaskList = 0x7f0600af;
	public static final int itemRenameTaskList = 0x7f0600ae;
	public static final int itemSave = 0x7f0600a4;
	public static final int itemShare = 0x7f0600b0;
	public static final int itemSortMode = 0x7f0600ab;
	public static final int itemUnindent = 0x7f06009e;
	public static final int itemViewCompletedTasks = 0x7f0600aa;
	public static final int leftPage = 0x7f060060;
	public static final int list = 0x7f06003a;
	public static final int listView = 0x7f06003d;
	public static final int month = 0x7f060040;
	public static final int month_name = 0x7f060038;
	public static final int multiple_add_add = 0x7f0600a2;
	public static final int multiple_add_container = 0x7f060079;
	public static final int multiple_add_due = 0x7f0600a1;
	public static final int multiple_add_edit = 0x7f06007a;
	public static final int negativeButton = 0x7f06004a;
	public static final int notes = 0x7f06009a;
	public static final int notesText = 0x7f060068;
	public static final int numberpicker_input = 0x7f060055;
	public static final int openSourceLicenses = 0x7f06001b;
	public static final int pager = 0x7f06007b;
	public static final int pickers = 0x7f06003f;
	public static final int positiveButton = 0x7f060048;
	public static final int radioDueDate = 0x7f06005e;
	public static final int radioMyOrder = 0x7f06005d;
	public static final int rateApplication = 0x7f060017;
	public static final int reminder_container = 0x7f060059;
	public static final int retryButton = 0x7f06007f;
	public static final int rightPage = 0x7f060061;
	public static final int sendFeedback = 0x7f060018;
	public static final int setDateButton = 0x7f06006a;
	public static final int setReminderButton = 0x7f06006c;
	public static final int sortOrderSpinner = 0x7f060094;
	public static final int sync_container = 0x7f06007d;
	public static final int sync_failed = 0x7f06007e;
	public static final int taskList = 0x7f060076;
	public static final int taskListSpinner = 0x7f060093;
	public static final int taskListText = 0x7f06006f;
	public static final int taskListTitle = 0x7f06004b;
	public static final int task_list_dark = 0x7f06008c;
	public static final int task_list_light = 0x7f060091;
	public static final int themeSpinner = 0x7f060095;
	public static final int title = 0x7f06003e;
	public static final int titleText = 0x7f060045;
	public static final int translators = 0x7f06001c;
	public static final int versionText = 0x7f060015;
	public static final int verticalDivider = 0x7f060071;
	public static final int welcome = 0x7f060081;
	/**
	 * Each widget element has a dark and a light field. For header, icon, label and addTask the
	 * light id is the dark id plus 5, for example header 0x7f060088 to 0x7f06008d, and
	 * task_list_dark to task_list_light follows the same step. The down pair does not, so pick a
	 * variant by its field, not by arithmetic.
	 */
	public static final int widget_addTask_dark = 0x7f06008b;
	public static final int widget_addTask_light = 0x7f060090;
	/**
	 * Here the dark id, 0x7f060099, is one above the light one, 0x7f060098, which departs from the
	 * plus-5 step of the other pairs.
	 */
	public static final int widget_down_dark = 0x7f060099;
	public static final int widget_down_light = 0x7f060098;
	public static final int widget_header_dark = 0x7f060088;
	public static final int widget_header_light = 0x7f06008d;
	public static final int widget_icon_dark = 0x7f060089;
	public static final int widget_icon_light = 0x7f06008e;
	public static final int widget_label_dark = 0x7f06008a;
	public static final int widget_label_light = 0x7f06008f;
	/**
	 * year, 0x7f060042, follows day, 0x7f060041, and month, 0x7f060040, in value, though the three
	 * fields sit far apart in name order.
	 */
	public static final int year = 0x7f060042;
}
