/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): setting it up does
 * nothing, since no ad server is reachable.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
