/*
 * Accepts an effect choice only if it is the first entry of TubeSettings.effects. Any other effect
 * opens the market through AdUtils.openMarket instead.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.zensalix.ads.AdUtils;

class ModePreferenceChangeListener implements OnPreferenceChangeListener {
	final TubeSettings	settings;

	ModePreferenceChangeListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int index = 0;
		for (index = 0; index < TubeSettings.effects.length; index++) {
			if (TubeSettings.effects[index].equals(newValue)) {
				break;
			}
		}
		// an unknown value counts as the first entry
		if (index >= TubeSettings.effects.length) {
			index = 0;
		}
		// Only index 0 passes. Returning false for the rest leaves the stored preference
		// unchanged.
		boolean result = index < 1;
		if (!result) {
			AdUtils.openMarket(settings);
		}
		return result;
	}
}
