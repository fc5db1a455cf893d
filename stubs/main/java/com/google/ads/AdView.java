/*
 * Stand-in for the ads SDK's banner view (the SDK can't be had from a registry). It makes no
 * network call and never shows an ad: every load reports failure to its listener on the UI thread.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import unnamed.ActionCallback;
import unnamed.AdRequest;
import unnamed.AdSize;

public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ActionCallback listener;
	private Runnable pendingLoad;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Sets the listener told of each load's outcome. */
	public void a(ActionCallback listener) {
		this.listener = listener;
	}

	/** Loads an ad; none can be had, so the listener is told of failure. */
	public void a(AdRequest request) {
		stopLoading();
		pendingLoad = new Runnable() {
			@Override
			public void run() {
				pendingLoad = null;
				if (listener != null) {
					listener.onSecondaryAction();
				}
			}
		};
		handler.post(pendingLoad);
	}

	public void stopLoading() {
		if (pendingLoad != null) {
			handler.removeCallbacks(pendingLoad);
			pendingLoad = null;
		}
	}

	public void destroy() {
		stopLoading();
		listener = null;
	}
}
