/*
 * On click, opens a share chooser with a plain-text message naming the app.
 */
package com.talbevo.tunnel_money_free;

import android.content.Intent;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final TubeSettings	settings;

	ShareClickListener(TubeSettings tubeSettings) {
		this.settings = tubeSettings;
	}

	@Override
	public void onClick(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, settings.getText(R.string.app_name));
		// The text is the share detail string, a colon, and a store details address built from
		// this app's package name.
		sendIntent.putExtra(Intent.EXTRA_TEXT, settings.getText(R.string.shareappdetail) + ": "
				+ "https://market.android.com/details?id=" + settings.getPackageName());
		settings.startActivity(Intent.createChooser(sendIntent,
				settings.getText(R.string.shareapptitle)));
	}
}
