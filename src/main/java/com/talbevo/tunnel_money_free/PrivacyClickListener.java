/*
 * Preference click handler that opens the privacyurl string resource as a URI with an ACTION_VIEW
 * intent, started from the held settings screen.
 */
package com.talbevo.tunnel_money_free;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class PrivacyClickListener implements OnPreferenceClickListener {
	final TubeSettings	settings;

	PrivacyClickListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getString(R.string.privacyurl))));
		// Returning true reports the click as handled.
		return true;
	}
}
