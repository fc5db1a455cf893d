/*
 * Stand-in for the ads SDK's owner of an ad event (the SDK can't be had from a registry): it holds
 * the context that AdActivity opens a link from.
 */
package unnamed;

import android.content.Context;

public class AdOwner {
	public final Context context;

	public AdOwner(Context context) {
		this.context = context;
	}
}
