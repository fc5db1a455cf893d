package unnamed;

import android.content.DialogInterface;

import com.google.ads.AdActivity;

import java.util.HashMap;

/**
 * A {@link DialogInterface.OnClickListener}
 * that opens the market page of the Google Plus application through an "intent" ad event.
 */
final class MarketLinkListener implements DialogInterface.OnClickListener {

	private AdOwner owner;

	public MarketLinkListener(AdOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("u", "market://details?id=com.google.android.apps.plus");
		// The "u" entry holds the market link to the Google Plus app; the owner handles it through
		// an "intent" ad event.
		AdActivity.a(owner, new AdEvent("intent", p));
	}
}
