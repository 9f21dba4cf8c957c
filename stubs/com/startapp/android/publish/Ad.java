/*
 * Stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): an ad as the
 * listeners of StartAppAd.loadAd receive it. It holds nothing.
 */
package com.startapp.android.publish;

public class Ad {
}
