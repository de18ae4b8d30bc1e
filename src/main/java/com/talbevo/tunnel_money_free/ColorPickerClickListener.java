/*
 * When its preference is clicked, opens a colour picker on the settings screen. The picker is
 * seeded with the current TubeSettings.light colour packed into one int, and its result goes to
 * ColorPickerCallback.
 */
package com.talbevo.tunnel_money_free;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.zensalix.ads.AdUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerClickListener implements OnPreferenceClickListener {
	final TubeSettings	settings;

	ColorPickerClickListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(settings, AdUtils.packColor(
				TubeSettings.light[0],
				TubeSettings.light[1], TubeSettings.light[2],
				TubeSettings.light[3]), new ColorPickerCallback(
				ColorPickerClickListener.this));
		dialog.show();
		// Returning true marks the click as handled.
		return true;
	}
}
