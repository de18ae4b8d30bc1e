// Stand-in for the Google Mobile Ads SDK: no ad server here.
// A request asks for nothing; loading one reports it loaded, later, on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** posts the load result: callers go on after loadAd, so never call back inside it */
	void load(final Runnable loaded, final AdListener listener) {
		// Never fails, unlike the SDK.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (loaded != null)
					loaded.run();
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}
}
