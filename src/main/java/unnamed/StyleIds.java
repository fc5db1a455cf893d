/*
 * Holds int constants naming style resources, including the two dialog themes NotSyncedDialog
 * chooses between.
 */
package unnamed;

public final class StyleIds {

	public static final int DarkBaseTheme = 0x7f0b005c;
	public static final int DarkBaseTheme_NoActionBar = 0x7f0b0065;
	public static final int DarkBaseTheme_NoWindowBackgroundWhenLarge = 0x7f0b0062;
	public static final int DarkPanel = 0x7f0b0073;

	// ActionbarSherlock
	public static final int Theme_Sherlock_Dialog = 0x7f0b0059;
	/**
	 * NotSyncedDialog starts from this theme and switches to Theme_Sherlock_Dialog when its host
	 * reports a dark theme.
	 */
	public static final int Theme_Sherlock_Light_Dialog = 0x7f0b005a;
}
