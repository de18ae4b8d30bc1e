/*
 * When the attached view is clicked, calls TubeMain.restart.
 */
package com.talbevo.tunnel_money_free;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
    final TubeMain main;

    RestartClickListener(TubeMain tubeMain) {
        this.main = tubeMain;
    }

    @Override
    public void onClick(View v) {
    	main.restart();
    }

}
