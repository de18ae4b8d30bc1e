/*
 * Listens to an ad load. When loading fails, it logs the failure and sets the shared
 * TubeSettings.interstitialAd to null.
 */
package com.talbevo.tunnel_money_free;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final Context		context;

	InterstitialAdListener(TubeSettings tubeSettings) {
		this.context = tubeSettings.getApplicationContext();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.i("Ads", "load(): googleInAd failed to load, set null");
		TubeSettings.interstitialAd = null;
	}
}
