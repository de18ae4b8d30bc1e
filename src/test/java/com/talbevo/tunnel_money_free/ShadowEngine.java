package com.talbevo.tunnel_money_free;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Engine.isPreview() needs the system's attach, which Robolectric has no shadow for
@Implements(WallpaperService.Engine.class)
public class ShadowEngine {

	/**
	 * Shared by every engine. WallpaperTest resets it before each test.
	 */
	static boolean preview;

	@Implementation
	protected boolean isPreview() {
		return preview;
	}
}
