/*
 * Handles the set-wallpaper button. On Jelly Bean and later it opens the system live wallpaper
 * preview with this app's wallpaper service preselected and closes the main activity. Older
 * releases get a dialog pointing to the generic live wallpaper chooser. Any exception, such as no
 * activity able to handle the intent, is swallowed.
 */
package com.talbevo.tunnel_money_free;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;

import com.zensalix.ads.AdUtils;

// click listner for the "Set Wallpaper" button
class WallpaperChooserClickListener implements OnClickListener
{
	final TubeMain main;
	@Override
	public void onClick(View v)
	{
		try
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
			{
				Intent intent = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
				// The component is built from the service's own package and canonical class name,
				// so it stays correct if the class moves.
				String packageName = TubeWallpaperService.class.getPackage().getName();
				String wallPaperClassName = TubeWallpaperService.class.getCanonicalName();
		        intent.putExtra( WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
		                new ComponentName( packageName, wallPaperClassName) );
				
				main.startActivity( intent );
				main.finish();
			}
			
			else 
			{
				AdUtils.showDialog(main, main.getString(R.string.setlwphelp) + " " + 
						main.getString(R.string.app_name), 
						new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), true, true );
			}
		}
		catch ( Exception e )
		{
		}
	}
	WallpaperChooserClickListener( TubeMain main )
	{
		this.main = main;
	}
}
