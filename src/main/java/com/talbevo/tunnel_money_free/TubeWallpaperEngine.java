/*
 * Connects TubeRenderer2 to a live wallpaper engine. onCreate builds the renderer and a gesture
 * detector, and resets the preview and interstitial counters. Touch events go to the detector and
 * then to the renderer. Visibility changes pause or resume the renderer and show or cancel the
 * service notification. They also switch the tilt sensor when it is enabled, and run the service's
 * stop and start steps while previewing.
 */
package com.talbevo.tunnel_money_free;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

class TubeWallpaperEngine extends a.a.a.a.n {
	final TubeWallpaperService	service;
	TubeRenderer2				renderer;
	GestureDetector				gestureDetector;

	TubeWallpaperEngine(TubeWallpaperService tubeWallpaperService) {
		super(tubeWallpaperService);
		this.service = tubeWallpaperService;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		a(true);

		// The service is passed as the renderer's context, which it uses for loading assets.
		renderer = new TubeRenderer2(service);
		a(renderer);
		// continuous rendering
		a(RENDERMODE_CONTINUOUSLY);
		setTouchEventsEnabled(true);

		// Gestures are decoded by TubeGestureListener on behalf of the renderer.
		gestureDetector = new GestureDetector(service, new TubeGestureListener(renderer));

		TubeWallpaperService.previewCount = 0;
		TubeWallpaperService.activeId = -1;
		TubeSettings.interstitialCounter = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		renderer.destroy();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector first. Raw down, up and move events then go to
		// the renderer for particle touches.
		gestureDetector.onTouchEvent(event);

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			renderer.onTouch(event);
			break;
		// A second pointer lifting counts as a two-finger tap.
		case MotionEvent.ACTION_POINTER_UP:
			renderer.onTwoFingerTap(event);
			break;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		renderer.setVisible(visible);

		// The notification shows only for the installed, visible wallpaper with notifications on;
		// every other case cancels it.
		if (!isPreview() && visible && TubeSettings.notiEnabled) {
			service.showNotification();
		} else {
			service.cancelNotification();
		}

		// With the sensor setting off, the listener is left as it is.
		if (TubeSettings.sensor) {
			if (visible) {
				service.tiltController.setSensorEnabled(true);
			} else {
				service.tiltController.setSensorEnabled(false);
			}
		}
		// previewCount starts at 0 in onCreate. The first two visible previews therefore only stop
		// the engine, and from the third on it is started again.
		if (isPreview() && visible) {
			Log.i("FFAds", "LWP preview visible now: refresh=" + TubeWallpaperService.previewCount
					+ ",shown=" + TubeWallpaperService.activeId);
			service.onEngineStop();
			if (TubeWallpaperService.previewCount > 1) {
				service.onEngineStart();
			}
			TubeWallpaperService.previewCount++;
		}

	}
}
