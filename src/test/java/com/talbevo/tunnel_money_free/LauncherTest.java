/*
 * Drives every button of the TubeMain launcher screen and checks what each leaves behind. The
 * buttons open settings, open the paid package's market page after a confirm dialog, move the task
 * back, recreate the activity, open the live wallpaper picker with this service, and exit after
 * confirmation.
 */
package com.talbevo.tunnel_money_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void buttonsOpenThePickerSettingsMarketAndExit() {
		ActivityController<TubeMain> controller = Robolectric.buildActivity(TubeMain.class).setup();
		TubeMain main = controller.get();

		main.findViewById(R.id.settings).performClick();
		assertEquals(TubeSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.removeads).performClick();
		// Remove ads first shows a dialog, and the market intent starts only once its positive
		// button is pressed.
		clickOk();
		assertEquals("market://details?id=com.talbevo.tunnel_money", shadowOf(main).getNextStartedActivity().getDataString());

		main.findViewById(R.id.resume).performClick();
		assertTrue(shadowOf(main).isTaskMovedToBack());

		main.findViewById(R.id.restart).performClick();
		// The looper is idled so the recreation has happened before the controller is asked for
		// its activity.
		ShadowLooper.idleMainLooper();
		assertNotSame(main, controller.get());

		main = controller.get();
		main.findViewById(R.id.setwallpaper).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
		assertEquals(new ComponentName(main, TubeWallpaperService.class),
				picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(main.isFinishing());

		// A fresh activity is needed because the wallpaper button finished the previous one.
		main = Robolectric.setupActivity(TubeMain.class);
		main.findViewById(R.id.exit).performClick();
		// Exit does nothing until its dialog is confirmed.
		assertTrue(!main.isFinishing());
		clickOk();
		assertTrue(main.isFinishing());
	}

	/**
	 * Presses OK on the newest dialog, then runs the main looper so work posted by the button's
	 * handler has finished; SettingsTest imports it.
	 */
	static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
