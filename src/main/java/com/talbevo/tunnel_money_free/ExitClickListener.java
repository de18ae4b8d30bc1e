/*
 * On click, shows an alert dialog on TubeMain that carries the exit title and the exit
 * confirmation text.
 */
package com.talbevo.tunnel_money_free;

import android.view.View;

import com.zensalix.ads.AdUtils;

class ExitClickListener implements View.OnClickListener {
	final TubeMain	main;

	ExitClickListener(TubeMain tubeMain) {
		this.main = tubeMain;
	}

	@Override
	public void onClick(View v) {
		AdUtils.showAlertDialog(main, main.getString(R.string.exit), main.getString(R.string.exitcfm), null, true, true);
	}
}
