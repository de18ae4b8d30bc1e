/*
 * Runs the live wallpaper. Each new engine first reloads the settings, replaces the tilt sensor
 * helper and then creates an engine bound to this service. It also posts and cancels notification
 * id 1, which opens the settings screen flagged as a notification launch. initSettings lists the
 * texture and effect asset folders and then loads the stored preferences; the settings activity
 * calls it too.
 */
package com.talbevo.tunnel_money_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.NotificationCompat;

public class TubeWallpaperService extends a.a.a.a.m
{
	SensorHelper tiltController;	
	
	static int previewCount;
	static int activeId = -1;
	
    /**
     * Preferences file name shared with TubeSettings, so both read and write the same values.
     */
    public static final String SHARED_PREFS_NAME = "fftube.300";
	    
	final void onEngineStart()
	{
	}
	
	final void onEngineStop()
	{
	}
			
	public void cancelNotification()
    {
    	NotificationManager notificationManager = 
      	  	(NotificationManager) getSystemService( NOTIFICATION_SERVICE );
    	
    	// Uses the same id 1 as showNotification, so it removes that notification.
    	notificationManager.cancel( 1 );
    }

	public void showNotification()
    {
    	NotificationManager notificationManager = 
      	  	(NotificationManager) getSystemService( NOTIFICATION_SERVICE );

    	String ticker = getString( R.string.app_name );    	
    	long when = System.currentTimeMillis();
    	Context context = getApplicationContext();
    	String title = getString( R.string.app_name );
    	String text = getString( R.string.changesettings );

    	Intent notificationIntent = new Intent( this, TubeSettings.class );
    	// The noti extra keeps this opening from counting toward the settings screen's
    	// interstitial counter.
    	notificationIntent.putExtra("noti", 1 );
    	
    	PendingIntent contentIntent = PendingIntent.getActivity( this, 0,
    	        notificationIntent, 0 );
    	
    	NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
		Notification notification = builder.setContentIntent( contentIntent ).
								setSmallIcon( R.drawable.noti ).
								setTicker( ticker ).
								setWhen( when ).
								setColor( Color.BLACK ).
								setAutoCancel( true ).
								setContentTitle( title ).
								setContentText( text ).
								build();
  
    	
    	// Posting with id 1 replaces any earlier notification from this method.
    	notificationManager.notify( 1, notification);
    }
		
	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		initSettings( this );
				
		// The previous helper's sensor is disabled before the reference is replaced, so an older
		// helper does not stay registered.
		if ( tiltController != null )
			tiltController.setSensorEnabled( false );
		tiltController = new SensorHelper( this );
		tiltController.setSensorEnabled( TubeSettings.sensor );
		
		TubeWallpaperEngine engine = new TubeWallpaperEngine( this );
		return( engine );
	}

	public static void initSettings( Context context )
	{
		AssetManager am = context.getAssets();		
		try
		{
			// The first listed names become defaults until loadPreferences restores the stored
			// choice; if listing fails, the exception is swallowed and the lists keep their
			// previous values, which loadPreferences then depends on.
			TubeSettings.textures = am.list("im");
			TubeSettings.texture = TubeSettings.textures[ 0 ];			
			
			TubeSettings.effects = am.list( "pe" );
			TubeSettings.effect = TubeSettings.effects[ 0 ];			
		}
		catch ( Exception e )
		{
		}
		
		// With readAgain false, the XML defaults are written only the first time, so values the
		// user already set are kept.
		PreferenceManager.setDefaultValues( context, TubeWallpaperService.SHARED_PREFS_NAME, 
				Context.MODE_PRIVATE, 
				R.xml.settings, 
				false );				
		
		SharedPreferences prefs = context.getSharedPreferences( TubeWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE );
		TubeSettings.loadPreferences( prefs, context, null );
	}   

}
