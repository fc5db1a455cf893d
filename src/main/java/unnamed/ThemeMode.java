/*
 * Theme choices for a widget; the configuration dialog offers only LIGHT and DARK.
 */
package unnamed;

public enum ThemeMode {
	INHERIT_APP, LIGHT, DARK
}
