package unnamed;

/**
 * The type of the ads that shall be shown in the ad view.
 */
public enum AdType {
	AD("ad"),
	APP("app");

	/** String form of the ad type. */
	public String value;

	/**
	 * Each constant keeps a fixed lower-case string form.
	 */
	private AdType(String value) {
		this.value = value;
	}
}
