/*
 * Stand-in for the analytics/licence-data tracker (no such library can be had from a registry).
 * The app only constructs it; it keeps what it is given, sends nothing and checks nothing.
 */
package unnamed;

public class Tracker {
	private final byte[] data;
	private final String packageName;
	private final String deviceId;

	public Tracker(byte[] data, String packageName, String deviceId) {
		this.data = data;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
