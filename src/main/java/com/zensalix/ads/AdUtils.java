/*
 * Static helpers for an OpenGL ES 1.x game and its ad and settings screens: vertex buffers,
 * texture upload, colour packing, a package-name check, banner ads that need the INTERNET
 * permission, dialogs that launch intents, and a recommendation list built from asset property
 * files. setupBannerAd passes the new AdView to BannerAdListener, which adds it to the layout only
 * after an ad has loaded. showAlertDialog wires its buttons to the click listener classes.
 * setupRecommendations gets icons from loadAssetBitmap and handles taps with
 * UrlPreferenceClickListener. The only state shared between calls is the random generator.
 */
package com.zensalix.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLUtils;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.talbevo.tunnel_money_free.R;
import com.talbevo.tunnel_money_free.TubeSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Properties;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class AdUtils {

	/**
	 * Seeded from the clock when the class loads and shared by all callers.
	 */
	public static Random random=new Random(System.currentTimeMillis());
	
	public static void log(String text) {
	}
	
	/**
	 * Components are expected in 0..1 and each is truncated to a byte, so (1, 0.5, 0, 1) gives
	 * 0xFF7F0000 because 0.5*255 = 127.5 truncates to 0x7F; a value above 1 spills into the
	 * neighbouring channel.
	 */
	public static int packColor(float r, float g, float b, float a) {
		return ((int)(a*255)<<24) | ((int)(r*255)<<16) | ((int)(g*255)<<8) | ((int)(b*255)<<0);	
	}	

	/**
	 * Clearing first makes the put start at index 0, and rewinding to 0 afterwards lets GL read
	 * from the first vertex; the array must fit in the buffer's capacity.
	 */
	public static void fillBuffer(FloatBuffer vertexBuffer, float[] vertices) {	  
		((Buffer) vertexBuffer).clear();
		vertexBuffer.put(vertices);
		((Buffer) vertexBuffer).position(0);
	}
	
	public static FloatBuffer createFloatBuffer(float[] vertices) {
		FloatBuffer vertexBuffer=toFloatBuffer(vertices);
		fillBuffer(vertexBuffer,vertices);
		return vertexBuffer;
	}
	
	/**
	 * Only allocates and sizes the buffer and does not copy the values, so use createFloatBuffer
	 * or fillBuffer to fill it.
	 */
	public static FloatBuffer toFloatBuffer(float[] vertices) {
		// a float is 4 bytes, therefore we multiply the number if
		// vertices with 4.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4); 
		vbb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order
        FloatBuffer vertexBuffer = vbb.asFloatBuffer();
        return vertexBuffer;
	}

	/**
	 * GL writes the generated names into a new array of length count.
	 */
	public static int[] generateTextures(GL10 gl, int count) {
		int[] textures = new int[count];
		gl.glGenTextures(count, textures, 0);    
		return textures;
	}
	
	/**
	 * Returns the channels in r, g, b, a order; alpha uses an unsigned shift so a set top bit
	 * stays positive, e.g. 0x80FF0000 gives {1, 0, 0, 128/255}.
	 */
	public static float[] argbToFloats(int color) {
		return new float[] { 
				((color&0xff0000)>>16)/255.0f,	// r
				((color&0xff00)>>8)/255.0f,	// g
				((color&0xff)>>0)/255.0f,		// b
				((color&0xff000000)>>>24)/255.0f		// a
			};
	}
	
	public static void deleteTextures(GL10 gl, int[] texture) {
		gl.glDeleteTextures(texture.length, texture, 0);
	}
	
	/**
	 * Binds the texture, sets nearest filtering, edge clamping and modulate mode, then uploads
	 * level 0; the bitmap is recycled afterwards, so the caller must not use it again.
	 */
	public static void uploadTexture(GL10 gl, Bitmap bitmap,
			int textureName) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureName);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
	    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
	    gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
	    
	    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
    }	
	
	/**
	 * Compares a sum derived from the package name with a fixed constant.
	 */
	public static boolean isPackageValid(Context context) {
		CharSequence packageName = context.getPackageName();
		String packageNameString = packageName.toString();
		if ( expectedHash()==computeHash(packageNameString)) {
			return true;
		} else {
			return false;
		} 
	}	
	
	public static boolean isFreeVersion(Context context) {
		return context.getPackageName().endsWith("_free");		
	}	
	
	/**
	 * Adds the characters at even indices, subtracts those at odd indices and scales by 333, e.g.
	 * "ab" gives (97 - 98) * 333 = -333; an empty name gives 0.
	 */
	private static int computeHash(String packageNameString) {
		int sum = 0;
		for (int i = 0; i < packageNameString.length(); i++) {
			char character = packageNameString.charAt(i);
			if ((i % 2) == 0) {
				sum += character;
			} else {
				sum -= character;				
			}
		}
		return sum*333;
	}

	/**
	 * Falls back to 0 if the literal cannot be parsed.
	 */
	private static int expectedHash() {
		int retVal;
		try {
			retVal = Integer.parseInt("66267");
		} catch (Exception e) {
			retVal = 0;
		}
		return retVal;
	}
	
	/**
	 * Matches by substring, so "INTERNET" matches "android.permission.INTERNET"; if there are no
	 * requested permissions or the lookup fails, the exception is caught and the result is false.
	 */
	public static boolean hasPermission(Context context, String permissionName) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
			        PackageManager.GET_PERMISSIONS);
			String[] permissions = packageInfo.requestedPermissions;
			for (String permission : permissions) {
				if (permission.indexOf(permissionName) >= 0)
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Builds a new smart banner at the bottom centre but does not add it here; the listener adds
	 * it on load. Without permission or forcing, the given adView is hidden and null is returned.
	 */
	public static AdView setupBannerAd(Context context, RelativeLayout layout, AdView adView) {
		AdView adRet = null;
		if (hasPermission(context, "INTERNET") || TubeSettings.adsForced) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);		    
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);		    
			adRet = new AdView(context);
			adRet.setAdSize(AdSize.SMART_BANNER);
			adRet.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adRet.setLayoutParams(params);
			AdRequest adRequest = new AdRequest.Builder().build();
			adRet.setAdListener(new BannerAdListener(adRet,layout));
			adRet.loadAd(adRequest);
			Log.i("Ads", "Setup banner Ad2: " + adRet.getAdUnitId());								
		}
		else {
			adView.setVisibility(View.GONE);
		}
		return adRet;
	}
	
	/**
	 * Loads into the existing view and returns it, or hides it and returns null.
	 */
	public static AdView setupAdView(Context context, AdView adView) {
		AdView adRet = null;
		if (hasPermission(context, "INTERNET") || TubeSettings.adsForced) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			Log.i("Ads", "Setup banner Ad: " + adView.getAdUnitId());
			adRet = adView;
		}
		else {
			adView.setVisibility(View.GONE);
		}
		return adRet;
	}
	
	public static void openMarket(Activity activity) {
		String appPackage = activity.getPackageName();		
		// Strips the "_free" suffix, e.g. "a.b.game_free" becomes "a.b.game"; a name without the
		// suffix makes lastIndexOf return -1 and substring throw, so call this only in the free
		// version.
		appPackage = appPackage.substring(0, appPackage.lastIndexOf("_free"));		
		Intent goMarket = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + appPackage));
		showDialog(activity,activity.getString(R.string.getfullver), goMarket, true, false);
	}

	public static void showDialog(Activity activity, String text,
			Intent intent, boolean twoButtons, boolean exitAfter) {
		String appName=activity.getString(R.string.app_name);
		showAlertDialog(activity,appName,text,intent,twoButtons,exitAfter);
	}

	/**
	 * Any intent runs only when OK is pressed; exitAfter then also finishes the activity.
	 */
	public static void showAlertDialog(Activity activity, String title,
			String text, Intent intent, boolean twoButtons, boolean exitAfter) {		    	
		// Create the dialog box
		AlertDialog.Builder builder = new  AlertDialog.Builder(activity);
		final AlertDialog exiDialog = builder.create();

		exiDialog.setMessage(text);
		exiDialog.setTitle(title);
		StartIntentClickListener okClickListener = new StartIntentClickListener(
				intent, activity, exitAfter);
		if (twoButtons) {
			exiDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				activity.getString(android.R.string.ok),
					okClickListener);

			NoOpClickListener cancelClickListener = new NoOpClickListener();
			exiDialog.setButton(AlertDialog.BUTTON_NEGATIVE, 
				activity.getString(android.R.string.cancel),
					cancelClickListener);
		} else {
			// The single-button dialog cannot be dismissed with Back, so the user must press OK.
			exiDialog.setCancelable(false);
			exiDialog.setButton(
				activity.getString(android.R.string.ok),
					new IntentClickListener(intent, activity, exitAfter));
		}
		exiDialog.show();
	}
	
	/**
	 * Requires the preferences "recommend_top", "recommend_bottom" and "prefmain" to exist; a
	 * missing one throws before the try block.
	 */
	public static void setupRecommendations(PreferenceActivity at) {
		AssetManager assetManager = at.getAssets();
		InputStream istr = null;
		int i = 0;
		PreferenceCategory pcTop = (PreferenceCategory) at.findPreference("recommend_top");
		PreferenceCategory pcBottom = (PreferenceCategory) at.findPreference("recommend_bottom");
		pcTop.setTitle("By Example Studio");		
		pcBottom.setTitle("By Example Studio");

		try {
			String file = "ad/adpaid.ini";
			if (AdUtils.isFreeVersion(at)) file = "ad/ad.ini";
			istr = assetManager.open(file);
			Properties props = new Properties();
			props.load(istr);
			// Reads entries 0, 1, 2 and so on until one is missing its title, URL or a decodable
			// icon, so a gap in the numbering ends the list; a missing icon key becomes the path
			// "ad/null", which fails to load.
			while (true) {
				String title = props.getProperty("ad.title." + i);
				String url = props.getProperty("ad.url." + i);
				Bitmap icon = AdUtils
						.loadAssetBitmap(at, "ad/" + props.getProperty("ad.icon." + i));

				if (title == null || url == null || icon == null)
					break;

				IconPreference wp = new IconPreference(at);
				wp.setTitle(title);
				wp.setIcon(new BitmapDrawable(icon));
				
				wp.setOnPreferenceClickListener(new UrlPreferenceClickListener(at,url));					

				// The free version fills the top category and other builds fill the bottom one.
				if (isFreeVersion(at)) {
					pcTop.addPreference(wp);
				} else {
					pcBottom.addPreference(wp);
				}
				i++;
			}

		} catch (Exception e) {
			// Do nothing
		} finally {
			// If the asset failed to open, istr is null and the NullPointerException is swallowed.
			try {
				istr.close();
			} catch (Exception e) {
				// Do nothing
			}
			PreferenceScreen ps = (PreferenceScreen) at.findPreference("prefmain");		
			// i counts the entries added, including those added before an exception; with none,
			// both categories are removed, otherwise only the unused one.
			if (i == 0) {
				ps.removePreference(pcTop);
				ps.removePreference(pcBottom);
			} else {
				if (isFreeVersion(at)) {
					ps.removePreference(pcBottom);
				} else {
					ps.removePreference(pcTop);
				}
			}
		}
	}
	
	/**
	 * Decodes as RGB_565, which drops alpha, and returns null if opening or decoding fails.
	 */
	public static Bitmap loadAssetBitmap(Context context, String path) {
		Bitmap retVal = null;
		AssetManager am = context.getAssets();		
		InputStream is = null;
		try {	    	
			is = am.open(path);						
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;					
			retVal = BitmapFactory.decodeStream(is,null,options);
		} catch (Exception e) {
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return retVal;
	}
}
