/*
 * Boots the launcher activity, the settings activity and the wallpaper service with one engine,
 * and prints what came up. The output covers the launcher's button labels, the preference tree,
 * the texture and effect asset lists, and the engine's texture, effect, particle state and
 * notification state. Nothing is asserted; a failure shows only as an exception during start-up.
 */
package com.talbevo.tunnel_money_free;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// The start: runs the three entry classes as Android starts them, and prints what came up.
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		TubeMain main = Robolectric.setupActivity(TubeMain.class);
		// The buttons are taken to be all the children of the set-wallpaper button's parent, and
		// each child is cast to Button.
		ViewGroup buttons = (ViewGroup) main.findViewById(R.id.setwallpaper).getParent();
		System.out.print("TubeMain buttons:");
		for (int i = 0; i < buttons.getChildCount(); i++)
			System.out.print(" [" + ((Button) buttons.getChildAt(i)).getText() + "]");
		System.out.println();

		TubeSettings settings = Robolectric.setupActivity(TubeSettings.class);
		System.out.println("TubeSettings preferences:");
		print(settings.getPreferenceScreen(), "  ");
		System.out.println("  textures: " + String.join(", ", TubeSettings.textures));
		System.out.println("  effects: " + String.join(", ", TubeSettings.effects));

		// The notification preference is switched on before the service starts, so a visible
		// engine posts the notification.
		settings.getPreferenceManager().getSharedPreferences().edit().putBoolean("noti", true).commit();
		TubeWallpaperService service = Robolectric.setupService(TubeWallpaperService.class);
		TubeWallpaperEngine engine = (TubeWallpaperEngine) service.onCreateEngine();
		// Engine callbacks are called by hand in the system's order: create, surface created,
		// surface changed, then visible.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		engine.onVisibilityChanged(true);
		// Idling lets work posted to the main looper finish before the state is printed.
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("TubeWallpaperService: texture " + TubeSettings.texture + ", effect " + TubeSettings.effect
				+ (engine.renderer.particles != null ? " running" : " off") + ", notification "
				+ (nm.getActiveNotifications().length > 0 ? "posted" : "not posted"));
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	/**
	 * Walks the preference tree depth first, indenting each nested group's children two more
	 * spaces.
	 */
	private static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			System.out.println(indent + p.getTitle());
			if (p instanceof PreferenceGroup)
				print((PreferenceGroup) p, indent + "  ");
		}
	}
}
