/*
 * Starts TubeWallpaperService under Robolectric and drives its engine's callbacks by hand. It
 * checks the renderer setup, the particle effect through visibility and touch, the light fade, the
 * notification that opens settings, and the tilt listener. It also covers how the renderer behaves
 * when the package check leaves it without a tunnel. ShadowEngine.preview is static, so it is
 * reset before each test.
 */
package com.talbevo.tunnel_money_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	TubeWallpaperService service;

	@Before
	public void startService() {
		ShadowEngine.preview = false;
		service = Robolectric.setupService(TubeWallpaperService.class);
	}

	void set(String key, boolean value) {
		// Writes a boolean into the store named by SHARED_PREFS_NAME; tests call it before the
		// engine is created so the engine sees the value.
		service.getSharedPreferences(TubeWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * Sends the callbacks the system delivers before a first frame, with a 480×800 surface, and
	 * leaves visibility to each test.
	 */
	TubeWallpaperEngine engineOnSurface() {
		TubeWallpaperEngine engine = (TubeWallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		return engine;
	}

	@Test
	public void engineSetsUpTheRendererTextureEffectAndLightThread() {
		service.getSharedPreferences(TubeWallpaperService.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("effect", "01_Sparks").commit();
		TubeWallpaperEngine engine = engineOnSurface();
		TubeRenderer2 renderer = engine.renderer;
		// One texture is loaded, and the renderer takes its height from the 800-pixel surface.
		assertEquals(1, renderer.textureIds.length);
		assertEquals(800, renderer.viewHeight);
		// The stored Sparks effect is already running after surface setup, before the engine
		// becomes visible.
		assertTrue(renderer.particles.isRunning());

		engine.onVisibilityChanged(true);
		// Becoming visible clears the stop request; Sparks still shows nothing until a touch at
		// 240,400 emits 20 particles.
		assertFalse(renderer.stopRequested);
		assertTrue(ParticleTest.frame(renderer.particles).isEmpty());
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		assertEquals(20, ParticleTest.frame(renderer.particles).size());

		engine.onVisibilityChanged(false);
		// Hiding requests a stop and halts the particle system.
		assertTrue(renderer.stopRequested);
		assertFalse(renderer.particles.isRunning());
		engine.onDestroy();
	}

	@Test
	public void packageCheckLeavesNoTunnelSoFramesEndAndGesturesOnlyTurn() {
		TubeRenderer2 renderer = engineOnSurface().renderer;
		assertNull(renderer.tunnel);
		// With no tunnel a frame throws NullPointerException, and n's draw loop catches runtime
		// exceptions, logs them and stops, so frames end.
		assertThrows(NullPointerException.class, () -> renderer.onDrawFrame(new RecordingGl().gl));

		TubeSettings.swipeLeftAction = "ACT_CHANGE_TEX";
		TubeSettings.sensorRate = 0;
		// A left fling at -500 is mapped to the texture action, yet no texture change is
		// requested; it only sets the turn rate to -0.5.
		new TubeGestureListener(renderer).onFling(null, null, -500, 100);
		assertFalse(renderer.textureChangeRequested);
		assertEquals(-0.5f, TubeSettings.sensorRate, 0.0001f);
		renderer.destroy();
	}

	@Test
	public void lightFadesOneStepTowardsItsTargetOrJumpsWhenFlashing() {
		TubeRenderer2 renderer = new TubeRenderer2(service);
		TubeSettings.flashLight = false;
		// Each updateColors call moves every channel one unit toward its target (0 to 1, 10 stays,
		// 20 to 19), and the output is the current value divided by 255.
		System.arraycopy(new float[] { 0, 10, 20 }, 0, TubeRenderer2.currentColor, 0, 3);
		System.arraycopy(new float[] { 5, 10, 0 }, 0, TubeRenderer2.targetColor, 0, 3);
		renderer.updateColors();
		assertArrayEquals(new float[] { 1, 10, 19 }, TubeRenderer2.currentColor, 0);
		assertEquals(19 / 255f, TubeRenderer2.outputColor[2], 0.0001f);

		TubeSettings.flashLight = true;
		// With flashing on, the current colour jumps straight to the target.
		renderer.updateColors();
		assertArrayEquals(TubeRenderer2.targetColor, TubeRenderer2.currentColor, 0);
	}

	@Test
	public void notificationOpensSettingsWhileVisibleOutsidePreview() {
		set("noti", true);
		TubeWallpaperEngine engine = engineOnSurface();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		engine.onVisibilityChanged(true);
		// Notification 1 carries a pending intent to TubeSettings with noti set to 1, which
		// SettingsTest shows keeps the interstitial from being counted.
		Notification notification = shadowOf(manager).getNotification(1);
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TubeSettings.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("noti", 0));

		engine.onVisibilityChanged(false);
		// Hiding the wallpaper cancels the notification.
		assertNull(shadowOf(manager).getNotification(1));

		// A preview posts no notification but adds one to the static previewCount.
		ShadowEngine.preview = true;
		engine.onVisibilityChanged(true);
		assertNull(shadowOf(manager).getNotification(1));
		assertEquals(1, TubeWallpaperService.previewCount);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	@Test
	public void tiltTurnsTheTunnelWhileVisible() {
		SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		// The orientation sensor is registered with the shadow manager before the engine is
		// created, so the engine finds one to listen to.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowSensors.addSensor(orientation);
		set("sensor", true);
		TubeWallpaperEngine engine = engineOnSurface();
		assertEquals(1, shadowSensors.getListeners().size());
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 10, 20, 30 }).build());
		// the legacy orientation listener gets the roll with its sign turned
		assertEquals(-30, TubeSettings.sensorAngle, 0);

		engine.onVisibilityChanged(false);
		// Hiding unregisters the listener.
		assertTrue(shadowSensors.getListeners().isEmpty());
		engine.onDestroy();
	}
}
