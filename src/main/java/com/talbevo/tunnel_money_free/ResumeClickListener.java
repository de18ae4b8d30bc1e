/*
 * When the attached view is clicked, calls TubeMain.resume.
 */
package com.talbevo.tunnel_money_free;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
	final TubeMain	main;

	ResumeClickListener(TubeMain tubeMain) {
		this.main = tubeMain;
	}

	@Override
	public void onClick(View v) {
		main.resume();
	}
}
