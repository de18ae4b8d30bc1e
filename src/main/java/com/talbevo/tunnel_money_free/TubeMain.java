/*
 * Main menu activity: onCreate inflates the main layout and gives each of six buttons a listener
 * built with this activity, which also offers restart and resume.
 */
package com.talbevo.tunnel_money_free;

import android.app.Activity;
import android.os.Bundle;

public class TubeMain extends Activity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.main );
        
    	// Each id must be in R.layout.main, or findViewById returns null and this line throws.
    	findViewById( R.id.setwallpaper ).setOnClickListener( new WallpaperChooserClickListener( this ) );
    	findViewById( R.id.settings ).setOnClickListener( new SettingsClickListener( this ) );
    	findViewById( R.id.removeads ).setOnClickListener( new RemoveAdsClickListener( this ) );
    	findViewById( R.id.restart ).setOnClickListener( new RestartClickListener( this ) );
    	findViewById( R.id.resume ).setOnClickListener( new ResumeClickListener( this ) );
    	findViewById( R.id.exit ).setOnClickListener( new ExitClickListener( this ) );
    }
    
    /** starts this screen afresh */
    public void restart()
    {
    	// recreate runs onCreate again, so the layout and every listener are rebuilt.
    	recreate();
    }
    
    /** returns to the running wallpaper on the home screen */
    public void resume()
    {
    	// Passing true moves the whole task back even when this is not its root activity; the
    	// activity stays alive.
    	moveTaskToBack( true );
    }
}
