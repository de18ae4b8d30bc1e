/*
 * Accepts a texture choice only if its position in TubeSettings.textures is below maxIndex.
 * Otherwise it opens the market through AdUtils.openMarket.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import com.zensalix.ads.AdUtils;

class LimitPreferenceChangeListener implements OnPreferenceChangeListener {
	final TubeSettings	settings;
	final int			maxIndex;

	LimitPreferenceChangeListener(TubeSettings tubeSettings, int maxIndex) {
		this.settings = tubeSettings;
		this.maxIndex = maxIndex;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int index = 0;
		for (index = 0; index < TubeSettings.textures.length; index++) {
			if (TubeSettings.textures[index].equals(newValue)) {
				break;
			}
		}
		// an unknown value counts as the first entry
		if (index >= TubeSettings.textures.length) {
			index = 0;
		}
		// For example, with maxIndex 3 the first three textures pass. A fourth or later one
		// returns false, so the preference keeps its old value.
		boolean result = index < maxIndex;
		if (!result) {
			AdUtils.openMarket(settings);
		}
		return result;
	}
}
