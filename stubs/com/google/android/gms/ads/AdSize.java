// Stand-in for the Google Mobile Ads SDK (shipped shortened): no ad server here.
package com.google.android.gms.ads;

public class AdSize {

	/** the standard banner */
	public static final AdSize g = new AdSize();
}
