/*
 * On click, shows a help dialog that offers the store page of the app's package name without its
 * "_free" suffix.
 */
package com.talbevo.tunnel_money_free;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zensalix.ads.AdUtils;

class RemoveAdsClickListener implements View.OnClickListener {
	final TubeMain	main;

	RemoveAdsClickListener(TubeMain tubeMain) {
		this.main = tubeMain;
	}

	@Override
	public void onClick(View v) {
		String pkgname = main.getPackageName();
		// Cuts at the last "_free", so com.talbevo.tunnel_money_free becomes
		// com.talbevo.tunnel_money. A name without it gives -1, and substring then throws.
		int index = pkgname.lastIndexOf("_free");
		pkgname = pkgname.substring(0, index);
		Intent downApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname));
		AdUtils.showDialog(main, main.getString(R.string.removeadhelp), downApp, true, false);
	}
}
