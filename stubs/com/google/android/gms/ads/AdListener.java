// Stand-in for the Google Mobile Ads SDK: no ad server here.
// Receives the load results of AdView and InterstitialAd.
package com.google.android.gms.ads;

public class AdListener {

	/** the ad could not be loaded */
	public void onAdFailedToLoad(int errorCode) {
	}

	/** the ad has been loaded */
	public void onAdLoaded() {
	}
}
