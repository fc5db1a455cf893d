/*
 * Fixed set of ad sizes: with the constructor private, only the four constants exist, each holding
 * a width, a height and a label that toString returns unchanged.
 */
package unnamed;

/**
 * Size of a banner ad.
 */
public final class AdSize {

	/**
	 * 320*50.
	 */
	public static final AdSize BANNER_320x50 = new AdSize(320, 50, "320x50_mb");
	/**
	 * 300*250.
	 */
	public static final AdSize RECTANGLE_300x250 = new AdSize(300, 250, "300x250_as");
	/**
	 * 468*60.
	 */
	public static final AdSize BANNER_468x60 = new AdSize(468, 60, "468x60_as");
	/**
	 * 728*90.
	 */
	public static final AdSize LEADERBOARD_728x90 = new AdSize(728, 90, "728x90_as");

	private int width;
	private int height;
	private String label;

	private AdSize(int width, int height, String label) {
		this.width = width;
		this.height = height;
		this.label = label;
	}

	/**
	 * Width of the ad.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Height of the ad.
	 */
	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Returns the label, for example "320x50_mb", not a string built from width and height.
		return label;
	}
}
