/*
 * Fixed int identifiers for preference arrays: reminder LED color entries and values, periodic
 * sync entries and values, and theme.
 */
package unnamed;

public final class PreferenceIds
{
	public static final int preferences_reminder_led_color_entries = 2131492866;

	public static final int preferences_reminder_led_color_entryValues = 2131492869;

	public static final int preferences_sync_periodic_entries = 2131492864;
	
	public static final int preferences_sync_periodic_entryValues = 2131492867;

	public static final int preferences_theme = 2131492865;

	public static final int preferences_theme_entries = 2131492868;
}
