/*
 * Holds int constants naming string resources, for calls that take a string resource id rather
 * than text, such as DialogView's setTitle and setMessageResource in NotSyncedDialog. Fields are
 * listed by name, not by value, so neighbouring fields need not have neighbouring ids: cancel,
 * 0x7f05000f, sits between auth_token_failed, 0x7f05007a, and completed, 0x7f050010. As
 * compile-time constants the values are copied into each class that reads them, so changing one
 * takes effect only once those classes are recompiled.
 */
package unnamed;

public final class StringIds {
	public static final int accounts_uper = 0x7f05003b;
	public static final int ad_unlock_failed = 0x7f050077;
	public static final int ad_unlock_succeeded = 0x7f050078;
	public static final int add_task_list = 0x7f05001c;
	public static final int all_accounts = 0x7f050070;
	public static final int all_lists = 0x7f05008b;
	public static final int all_tasks = 0x7f050090;
	public static final int auth_token_failed = 0x7f05007a;
	public static final int cancel = 0x7f05000f;
	public static final int completed = 0x7f050010;
	public static final int completed_tasks = 0x7f05002e;
	public static final int configure_widget = 0x7f05008f;
	public static final int confirm_delete = 0x7f050023;
	public static final int confirm_delete_message = 0x7f050024;
	public static final int confirm_delete_task = 0x7f05002a;
	public static final int confirm_delete_tasks = 0x7f05002b;
	public static final int contact_recipient = 0x7f0500a6;
	public static final int contact_subject = 0x7f05005a;
	public static final int create_task = 0x7f05001f;
	public static final int custom = 0x7f050084;
	public static final int dark_theme = 0x7f050092;
	public static final int date_picker_dialog_title = 0x7f050087;
	public static final int date_time_set = 0x7f050088;
	/**
	 * The trailing underscore is needed because default is a reserved Java keyword and cannot be
	 * used as a field name.
	 */
	public static final int default_ = 0x7f050083;
	public static final int dismiss = 0x7f050063;
	public static final int drag_children_pattern = 0x7f05005f;
	public static final int dueDateTemplate = 0x7f050013;
	public static final int due_date = 0x7f050081;
	public static final int licenses = 0x7f05005e;
	public static final int light_theme = 0x7f050091;
	public static final int markAsCompleted = 0x7f050014;
	/**
	 * This and the _existing field below, 0x7f05009b and 0x7f05009c, are two separate resources;
	 * choosing between them is left to the caller, since neither field takes an argument.
	 */
	public static final int multiple_add_due_cancel_string = 0x7f05009b;
	public static final int multiple_add_due_cancel_string_existing = 0x7f05009c;
	public static final int multiple_add_due_cleared = 0x7f05009e;
	public static final int multiple_add_due_set = 0x7f05009d;
	public static final int multiple_add_hint = 0x7f050097;
	public static final int multiple_add_toast_added = 0x7f050099;
	public static final int n_selected = 0x7f050032;
	public static final int no = 0x7f050026;
	public static final int no_due_date = 0x7f050038;
	public static final int no_google_account = 0x7f05007c;
	/**
	 * NotSyncedDialog passes this to setMessageResource and not_synced_dialog_title to setTitle;
	 * the title's value, 0x7f050085, is one below this one even though the text field is listed
	 * first.
	 */
	public static final int not_synced_dialog_text = 0x7f050086;
	public static final int not_synced_dialog_title = 0x7f050085;
	public static final int notification_action_collapsed_jb = 0x7f050040;
	public static final int notification_action_jb = 0x7f05003f;
	public static final int notification_subtitle = 0x7f050035;
	public static final int notification_ticker = 0x7f050033;
	public static final int notification_title = 0x7f050034;
	public static final int notification_title_jb = 0x7f05003e;
	/**
	 * NotSyncedDialog labels its positive button with this id and pairs it with a
	 * DismissClickListener that closes the dialog.
	 */
	public static final int ok = 0x7f050021;
	public static final int preferences_about = 0x7f050043;
	public static final int preferences_ads = 0x7f05004e;
	public static final int preferences_ads_summary = 0x7f050050;
	public static final int preferences_ads_title = 0x7f05004f;
	public static final int preferences_general_preferences = 0x7f050042;
	public static final int preferences_reminders = 0x7f050044;
	public static final int preferences_reminders_led = 0x7f050049;
	public static final int preferences_reminders_ringtone = 0x7f050048;
	public static final int preferences_reminders_time = 0x7f050045;
	public static final int preferences_reminders_vibrate = 0x7f050046;
	public static final int preferences_reminders_vibrate_summary = 0x7f050047;
	public static final int preferences_share_ads = 0x7f0500a2;
	public static final int preferences_share_ads_summary = 0x7f0500a3;
	public static final int preferences_sync_auto = 0x7f05004a;
	public static final int preferences_sync_auto_summary = 0x7f05004c;
	public static final int preferences_sync_periodic = 0x7f05004b;
	public static final int preferences_theme = 0x7f05004d;
	public static final int reminder_default_arg = 0x7f05007f;
	public static final int reminder_off = 0x7f05007e;
	public static final int rename_task_list = 0x7f05001d;
	public static final int send_mail_title = 0x7f05005b;
	public static final int set = 0x7f050039;
	public static final int set_date = 0x7f050016;
	public static final int set_default_reminder = 0x7f05008a;
	public static final int set_sort_mode = 0x7f050037;
	public static final int share_ad = 0x7f0500a1;
	public static final int share_chooser_title = 0x7f0500a0;
	public static final int silent = 0x7f050082;
	public static final int sort_by_due_date = 0x7f050093;
	public static final int sort_by_my_order = 0x7f050094;
	public static final int task_detail = 0x7f05002f;
	public static final int task_saved = 0x7f050012;
	public static final int tasklists = 0x7f05003a;
	public static final int time_date_settings = 0x7f050062;
	public static final int time_dialog = 0x7f050060;
	public static final int translators = 0x7f05003d;
	public static final int version_template = 0x7f050059;
	/**
	 * yes, 0x7f050025, and no, 0x7f050026, happen to be adjacent, but as with every field here a
	 * caller should name each one rather than derive one from the other.
	 */
	public static final int yes = 0x7f050025;
}
