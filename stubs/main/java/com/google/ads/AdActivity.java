/*
 * Stand-in for the ads SDK's activity helper (the SDK can't be had from a registry). Only the
 * static call the app makes: an "intent" event opens the link in its "u" parameter. No network.
 */
package com.google.ads;

import android.content.Intent;
import android.net.Uri;

import unnamed.AdEvent;
import unnamed.AdOwner;

public class AdActivity {
	public static void a(AdOwner owner, AdEvent event) {
		String url = event.params.get("u");
		if ("intent".equals(event.type) && url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
	}
}
