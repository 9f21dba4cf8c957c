/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here). No ad server is
 * reachable, so every load fails and nothing is shown.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
	}

	/** Shows no slider. */
	public static void showSlider(Activity activity) {
	}

	/** Answers at once that no ad came. */
	public void loadAd(AdEventListener listener) {
		// Calls the listener before loadAd returns, on the caller's thread, whereas the real
		// StartApp SDK reports only after its network load.
		listener.onFailedToReceiveAd(this);
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
