/*
 * Opens the settings screen by starting it as a new activity from the main activity whenever the
 * attached view is clicked.
 */
package com.talbevo.tunnel_money_free;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

// click listener for the "Settings" button
class SettingsClickListener implements OnClickListener
{
	final TubeMain main;
	@Override
	public void onClick( View v )
	{		
		Intent intent = new Intent( main, TubeSettings.class );		
		main.startActivity( intent );
	}
	SettingsClickListener( TubeMain main )
	{
		this.main = main;
	}
}
