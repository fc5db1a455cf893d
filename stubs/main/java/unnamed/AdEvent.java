/*
 * Stand-in for the ads SDK's ad event (the SDK can't be had from a registry): a type and its
 * parameters, such as "u" for a link.
 */
package unnamed;

import java.util.HashMap;

public class AdEvent {
	public final String type;
	public final HashMap<String, String> params;

	public AdEvent(String type, HashMap<String, String> params) {
		this.type = type;
		this.params = params;
	}
}
