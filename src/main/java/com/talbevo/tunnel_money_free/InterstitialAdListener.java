package com.talbevo.tunnel_money_free;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final TubeSettings	settings;

	InterstitialAdListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.i("Ads", "load(): googleInAd failed to load, set null");
		TubeSettings.interstitialAd = null;
	}
}
