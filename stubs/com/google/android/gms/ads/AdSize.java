// Stand-in for the Google Mobile Ads SDK: no ad server here.
package com.google.android.gms.ads;

/**
 * Holds no size, unlike the SDK's.
 */
public class AdSize {

	/** the standard banner */
	public static final AdSize SMART_BANNER = new AdSize();
}
