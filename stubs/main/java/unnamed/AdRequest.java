/*
 * Stand-in for the ads SDK's ad request (the SDK can't be had from a registry): it only keeps the
 * test devices it is given. No network.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_DEVICE = "TEST_EMULATOR";

	public final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
