/*
 * Adds a banner AdView to its layout the first time an ad loads; the parent check skips later
 * loads, because a view can have only one parent.
 */
package com.zensalix.ads;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

final class BannerAdListener extends AdListener {
	final AdView adView;
	final RelativeLayout layout;
	
	BannerAdListener(AdView adView, RelativeLayout layout) {
		this.adView=adView;
		this.layout=layout;
	}

	public void onAdLoaded() {
		super.onAdLoaded();
		if (adView.getParent() == null)
			layout.addView(adView);
	}	
	
}
