/*
 * Holds the wallpaper's settings as static fields read by the rendering code and serves as the
 * preference screen that edits them. loadPreferences copies stored values into those statics,
 * either all of them or just one changed key, and the change listener re-invokes it so edits take
 * effect at once. onCreate binds the screen to the wallpaper's preferences file and builds the
 * texture and effect choices from asset names loaded by initSettings. In the free version it marks
 * premium entries and attaches extra change listeners. A static interstitial ad is loaded on one
 * resume and shown on a later one once the counter exceeds one.
 */
package com.talbevo.tunnel_money_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zensalix.ads.AdUtils;

public class TubeSettings extends PreferenceActivity	implements
OnSharedPreferenceChangeListener
{
	private AdView adView;
	
	public static boolean notiEnabled;
	
	/**
	 * Pending rotation impulse that TubeRenderer.draw adds to its rotation and decays in finger
	 * mode.
	 */
	public static float sensorRate = 0;
	/**
	 * Amplitude of the tunnel bend applied by TubeRenderer.update.
	 */
	public static float curve = 1.5f;
	/**
	 * Selected texture asset name; it is checked against textures, which initSettings fills from
	 * the asset folder listing.
	 */
	public static String texture;
	public static String[] textures;
	public static boolean randTexture;
	public static float[] light = { 1, 1, 1, 1 };
	public static float depth = 35;	
	public static int direction = 1;
	public static float speed = 0.03f;
	public static String effect;
	public static String[] effects;
	public static boolean effectOn;
	public static boolean finger;
	public static boolean sensor;
	
	/**
	 * Rate magnitude below which finger rotation stops, and also the amount the rate decays per
	 * frame.
	 */
	public static float sensorDeadZone = .1f;
	public static float sensorAngle = 0;
	public static boolean randDirection;
	public static boolean randSpeed;
	public static boolean randLight = true;
	public static boolean flashLight;
	public static boolean fogColor;
	public static float fogDensity = .3f;
	
	public static String stapUpperAction;
	public static String stapLowerAction;
	public static String dtapUpperAction;
	public static String dtapLowerAction;
	public static String swipeUpAction;
	public static String swipeDownAction;
	public static String swipeLeftAction;
	public static String swipeRightAction;
	public static String twoFingerTapAction;	
		
	/** forces interstitial ads to be loaded and shown regardless of permission and load state */
	public static boolean adsForced = false;
	
	/**
	 * A null prefKey reloads every setting and then validates texture and effect; a non-null key
	 * reloads only the matching field, and an unknown key changes nothing. textures and effects
	 * must already be filled and non-empty, because their first entries are the defaults.
	 */
	public static void loadPreferences( SharedPreferences prefs, Context context, String prefKey )
	{		
		if ( prefKey == null || "texture".equals(prefKey) )
			texture = prefs.getString("texture", textures[ 0 ] );
		
		if ( prefKey == null || "randtexture".equals(prefKey) )
			randTexture = prefs.getBoolean("randtexture", false );
								
		if ( prefKey == null || "finger".equals(prefKey) )
			finger = prefs.getBoolean("finger", true );
		
		if ( prefKey == null || "sensor".equals(prefKey) )
			sensor = prefs.getBoolean("sensor", false );		
		
		if ( prefKey == null || "effecton".equals(prefKey) )
			effectOn = prefs.getBoolean("effecton", true );		
	    
		if ( prefKey == null || "effect".equals(prefKey) )
			effect = prefs.getString("effect", effects[ 0 ] );		
		
		if ( prefKey == null || "speed".equals(prefKey) )
			speed = Float.parseFloat( prefs.getString("speed", "0.03" ) );
		
		if ( prefKey == null || "randspeed".equals(prefKey) )
			randSpeed = prefs.getBoolean("randspeed", false );
				
		if ( prefKey == null || "direction".equals(prefKey) )
			direction = Integer.parseInt( prefs.getString("direction", "1" ) );
		
		if ( prefKey == null || "randdirection".equals(prefKey) )
			randDirection = prefs.getBoolean("randdirection", false );

		if ( prefKey == null || "depth".equals(prefKey) )
			depth = Float.parseFloat( prefs.getString("depth", "30" ) );
		
		if ( prefKey == null || "curve".equals(prefKey) )
			curve = Float.parseFloat( prefs.getString("curve", "1" ) );
		
		if ( prefKey == null || "light".equals(prefKey) )
			light = AdUtils.argbToFloats( prefs.getInt("light", AdUtils.packColor(light[0], light[1], light[2], light[3]) ) );
		
		if ( prefKey == null || "randlight".equals(prefKey) )
			randLight = prefs.getBoolean("randlight", false );
		
		if ( prefKey == null || "flashlight".equals(prefKey) )
			flashLight = prefs.getBoolean("flashlight", false );
		
		if ( prefKey == null || "fogdensity".equals(prefKey) )
			fogDensity = (8 - prefs.getInt("fogdensity", 3)) / 10f;
		
		if ( prefKey == null || "fogcolor".equals(prefKey) )
			fogColor = prefs.getBoolean("fogcolor", false );
		
		if ( prefKey == null || "noti".equals(prefKey) )
			notiEnabled = prefs.getBoolean("noti", false );
		
		if ( prefKey == null || "stapupper".equals(prefKey) )
			stapUpperAction = prefs.getString("stapupper", "ACT_NONE" );
		
		if ( prefKey == null || "staplower".equals(prefKey) )
			stapLowerAction = prefs.getString("staplower", "ACT_NONE" );
		
		if ( prefKey == null || "dtapupper".equals(prefKey) )
			dtapUpperAction = prefs.getString("dtapupper", "ACT_NONE" );
		
		if ( prefKey == null || "dtaplower".equals(prefKey) )
			dtapLowerAction = prefs.getString("dtaplower", "ACT_NONE" );
		
		if ( prefKey == null || "swipeup".equals(prefKey) )
			swipeUpAction = prefs.getString("swipeup", "ACT_NONE" );
		
		if ( prefKey == null || "swipedown".equals(prefKey) )
			swipeDownAction = prefs.getString("swipedown", "ACT_NONE" );
		
		if ( prefKey == null || "swipeleft".equals(prefKey) )
			swipeLeftAction = prefs.getString("swipeleft", "ACT_NONE" );
		
		if ( prefKey == null || "swiperight".equals(prefKey) )
			swipeRightAction = prefs.getString("swiperight", "ACT_NONE" );
		
		if ( prefKey == null || "twofingertap".equals(prefKey) )
			twoFingerTapAction = prefs.getString("twofingertap", "ACT_NONE" );		
																															
		// After a full reload, a stored name that is no longer among the assets falls back to the
		// first texture or effect.
		if ( prefKey == null )
		{	
			boolean found = false;
			for ( String s : textures )
				if ( s.equals(texture) )
				{
					found = true;
					break;
				}
			if ( !found )
				texture = textures[ 0 ];
		
			found = false;
			for ( String s : effects )
				if ( s.equals(effect) )
				{
					found = true;
					break;
				}			
			if ( !found )
				effect = effects[ 0 ];			
		}								
	}
	
	private void loadInterstitialAd()
	{
		// Without the INTERNET permission nothing is loaded unless adsForced is set.
		if ( !AdUtils.hasPermission(this, "INTERNET" ) && !adsForced )
			return;
		
		// At most one interstitial is held at a time; a new one is only created after the previous
		// one was shown and cleared.
		if ( interstitialAd != null )
		{
			Log.i("Ads", "loadInterstitialAd(): googleInAd not null, return");
			return;
		}
		
		/* load interstitial ad */
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000" );
        AdRequest adRequest = new AdRequest.Builder().build();
				
		interstitialAd.setAdListener(new InterstitialAdListener(this));
        interstitialAd.loadAd(adRequest);
		Log.i("Ads", "Loading interstitial Ad: " + interstitialAd.getAdUnitId() );
	}
	
	/** shows the loaded interstitial ad once the control counter allows it */
	private void showInterstitialAd()
	{	
		Log.i("Ads", "showInterstitialAd(): control key LOADED=" + interstitialCounter );
								
		// Showing requires a loaded ad (or adsForced) and a counter above 1, so the ad never
		// appears on the first qualifying opening.
		if ( interstitialAd != null && ( interstitialAd.isLoaded() || adsForced) && interstitialCounter > 1 )
		{
			Log.i("Ads", "!!! Interstitial Ad shown !!!" );
			interstitialAd.show();
			// Clearing the field makes the next onResume load a fresh ad, and resetting the
			// counter starts the count again.
			interstitialAd = null;
			interstitialCounter = 0;
		}		
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The file name must be set before addPreferencesFromResource, so that the screen reads
        // and writes the same file as the wallpaper service.
        getPreferenceManager().setSharedPreferencesName( TubeWallpaperService.SHARED_PREFS_NAME );
        
        addPreferencesFromResource( R.xml.settings ) ;
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        setContentView( R.layout.settings );
        
    	// If ad view setup fails, adView stays null, and the lifecycle methods skip it.
    	try
    	{
    		AdView adView = (AdView) findViewById(R.id.adView); 
    		this.adView = AdUtils.setupAdView( this, adView );
    	}
    	catch ( Exception e )
    	{
    		
    	}           
               
    	String[] prefList = new String[] { "general", "tunnel", "action" };
    	for ( int i = 0; i < prefList.length; i++ )
    	{
	    	// Every category named here must exist in the settings resource, or category is null
	    	// and the loop throws.
	    	PreferenceCategory category = (PreferenceCategory) findPreference( prefList[ i ] );
	    	int n = category.getPreferenceCount();
	    	for ( int j = 0; j < n; j++ )
	    		category.getPreference(j).setLayoutResource( R.layout.preference_layout );
    	}
				    	    	
    	// Fills textures and effects, which the caption lists below depend on.
    	TubeWallpaperService.initSettings( this );
    	
    	Button button = (Button) findViewById(R.id.sharethis );
    	button.setOnClickListener( new ShareClickListener( this ) );
    	
    	Preference fullVersion = findPreference("fullver");
    	if ( AdUtils.isFreeVersion(this) )
    		fullVersion.setOnPreferenceClickListener(new FullVersionClickListener(this));
    	else
    		((PreferenceCategory) findPreference("general")).removePreference( fullVersion );
    	
    	Preference privacyPolicy = findPreference("privacy");		
    	privacyPolicy.setOnPreferenceClickListener(new PrivacyClickListener(this));
    	
    	Preference rateApp = findPreference("rateapp");
    	rateApp.setOnPreferenceClickListener(new RateAppClickListener(this));
    	    
    	ListPreference texturePref = (ListPreference) findPreference( "texture" );
    	
    	// everything past the first quarter is marked as premium
    	int n = textures.length / 4;
    	// For example, 20 textures give n = 5, so only the first five entries are free.
    	String[] texturesCaption = new String[ textures.length ];
    	String[] texturesKeys = new String[ texturesCaption.length ];
    	for ( int i = 0; i < texturesCaption.length; i++ )
    	{
    		// Entry values keep the full file names, so the stored value matches an entry of
    		// textures.
    		texturesKeys[i] = texturesCaption[i] = textures[i];
    		// remove prefix and extension
    		texturesCaption[i] = texturesCaption[i].substring( 3, texturesCaption[i].lastIndexOf(".") );

    		texturesCaption[i] = texturesCaption[i].replaceAll("_", " " );
    		if ( AdUtils.isFreeVersion(this) && i >= n )
    			texturesCaption[i] = "" + (char)9733 + texturesCaption[i];
    	}
    	
    	texturePref.setEntries( texturesCaption );
    	texturePref.setEntryValues( texturesKeys );
    	
    	if ( AdUtils.isFreeVersion(this) )
    	{
    		texturePref.setOnPreferenceChangeListener( new LimitPreferenceChangeListener( this, n ) );
    	}
    	
    	ListPreference effectPref = (ListPreference) findPreference( "effect" );
    	String[] effectCaption = new String[ effects.length ];
    	String[] effectKeys = new String[ effectCaption.length ];
    	for ( int i = 0; i < effectCaption.length; i++ )
    	{
    		effectKeys[i] = effectCaption[i] = effects[i];
    		// remove the prefix
    		effectCaption[i] = effectCaption[i].substring( 3 );
    		effectCaption[i] = effectCaption[i].replaceAll("_", " " );
    		// Only the first effect is free; every other caption gets the marker character.
    		if ( AdUtils.isFreeVersion(this) && i >= 1 )
    			effectCaption[i] = "" + (char)9733 + effectCaption[i];
    	}
    	
    	effectPref.setEntries( effectCaption );
    	effectPref.setEntryValues( effectKeys );
    	
    	if ( AdUtils.isFreeVersion(this) )
    	{
    		effectPref.setOnPreferenceChangeListener( new ModePreferenceChangeListener( this ) );
    	}
    	    	    	
    	Preference lightPref = findPreference("light");				    	
    	lightPref.setOnPreferenceClickListener( new ColorPickerClickListener( this ) );    	        
    	    	    	
    	// In the free version these preferences are titled with the same marker and get
    	// redirecting change listeners.
    	if ( AdUtils.isFreeVersion(this) )
    	{    	
    		String[] checkPrefs = new String[]
    		{
    				"randtexture", "randspeed", "randdirection"
    		};
    		
    		for ( int i = 0; i < checkPrefs.length; i++ )
    		{
    	        CheckBoxPreference pref = (CheckBoxPreference) findPreference( checkPrefs[i] );
    	        pref.setTitle( "" + (char) 9733 + pref.getTitle() );
    	        pref.setOnPreferenceChangeListener( new PreferenceRedirectListener(this) );
    		}
    		
    		String[] listPrefs = new String[] { "depth", "curve", "stapupper", "staplower", 
    				"dtapupper", "dtaplower", "swipeup", "swipedown", "swipeleft", "swiperight", "twofingertap" };
    				
    		for ( String s : listPrefs )
    		{
	    		ListPreference pref = (ListPreference) findPreference( s );
	    		pref.setTitle( "" + (char) 9733 + pref.getTitle() );
	    		pref.setOnPreferenceChangeListener( new PreferenceRedirectListenerAlt(this) );
    		}
    	}

    	try
    	{
    		AdUtils.setupRecommendations(this);
    	}
    	catch(Exception e )
    	{
    	}
    	
    	// Openings from the notification carry noti = 1 and are not counted toward the
    	// interstitial.
    	Bundle bundle = getIntent().getExtras();
    	if ( bundle == null || bundle.getInt("noti", 0) == 0 )
    		interstitialCounter++;
    	
    	Log.i( "Ads", "Intersetertial Ad contro key LOADED=" + interstitialCounter );
    }
    
    @Override
    public void onDestroy()
    {
    	if ( adView != null )
    		adView.destroy();
    	super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
    	if ( adView != null )
    		adView.pause();
    	super.onPause();
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	if ( adView != null )
    		adView.resume();
    	// The first resume only starts loading the ad; later resumes try to show it.
    	if ( interstitialAd == null )
    		loadInterstitialAd();
    	else
    		showInterstitialAd();
    }
    
    @Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		loadPreferences( prefs, this, key );    
		
		// Finger and sensor control exclude each other; unchecking the other box fires this
		// listener again for that key.
		if ( "finger".equals(key) )
		{
			if ( finger )
				((CheckBoxPreference)findPreference("sensor")).setChecked(false);
		}
		else if ( "sensor".equals(key))
		{
			if ( sensor )
				((CheckBoxPreference)findPreference("finger")).setChecked(false);			
		}
    }
       

    /**
     * Static, so the loaded ad outlives a single activity instance and is shared by later openings
     * of the screen.
     */
    static InterstitialAd interstitialAd = null;

    /** counts settings screens not opened from the notification;
    * the interstitial ad is shown once this exceeds one, then it is reset */
    public static int interstitialCounter = 0;
}
