/*
 * Preference click handler that passes the settings screen it was built with to
 * AdUtils.openMarket.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.zensalix.ads.AdUtils;

class FullVersionClickListener implements OnPreferenceClickListener {
	final TubeSettings	settings;

	FullVersionClickListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		AdUtils.openMarket(settings);
		// Returning true reports the click as handled.
		return true;
	}
}
