// Stand-in for the Google Mobile Ads SDK: a full-screen ad that shows nothing,
// since there is no ad server here; a load reports loaded through its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		request.load(new Runnable() {
			public void run() {
				loaded = true;
			}
		}, adListener);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
