/*
 * Refuses every change to the preference it is attached to: it opens the market through
 * AdUtils.openMarket and returns false, so the stored value stays as it was.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.zensalix.ads.AdUtils;

class PreferenceRedirectListener implements OnPreferenceChangeListener {
	final TubeSettings	settings;

	PreferenceRedirectListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AdUtils.openMarket(settings);
		return false;
	}

}
