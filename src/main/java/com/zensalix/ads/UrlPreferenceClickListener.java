/*
 * Opens the stored URL with an ACTION_VIEW intent when a recommendation preference is tapped;
 * returning true marks the click as handled.
 */
package com.zensalix.ads;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;

final class UrlPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final String url;
	final PreferenceActivity at;

	UrlPreferenceClickListener(PreferenceActivity at,
			String url) {
		this.at = at;
		this.url = url;
	}

	public boolean onPreferenceClick(Preference preference) {
		at.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(url)));
		return true;
	}
}
