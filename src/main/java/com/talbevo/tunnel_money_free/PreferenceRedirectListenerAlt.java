/*
 * Behaves like PreferenceRedirectListener: each change opens the market through AdUtils.openMarket
 * and is refused by returning false, leaving the preference value unchanged.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.zensalix.ads.AdUtils;

class PreferenceRedirectListenerAlt implements OnPreferenceChangeListener {
	final TubeSettings	settings;

	PreferenceRedirectListenerAlt(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AdUtils.openMarket(settings);
		return false;
	}

}
