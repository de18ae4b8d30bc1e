/*
 * Checks AdUtils' static helpers against the app's real context under Robolectric: colour packing
 * in both directions, the package check for this free build, manifest permission lookup and bitmap
 * loading from assets.
 */
package com.talbevo.tunnel_money_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zensalix.ads.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void packColorAndArgbToFloatsRoundTrip() {
		// Channels are floats in 0..1, and 0.5 of 255 lands on 0x7f, which is 127, not 128.
		assertEquals(0xffff7f00, AdUtils.packColor(1, 0.5f, 0, 1));
		assertArrayEquals(new float[] { 1, 127 / 255f, 0, 1 }, AdUtils.argbToFloats(0xffff7f00), 0.0001f);
		// The float array is ordered red, green, blue, alpha, so index 3 reads the 0x80 top byte
		// as 128/255.
		assertEquals(128 / 255f, AdUtils.argbToFloats(0x80000000)[3], 0.0001f);
	}

	@Test
	public void packageCheckRefusesThisFreeEdition() {
		assertFalse(AdUtils.isPackageValid(app));
		assertTrue(AdUtils.isFreeVersion(app));
	}

	@Test
	public void permissionsAndAssetBitmapsAreLookedUp() {
		assertTrue(AdUtils.hasPermission(app, "INTERNET"));
		assertFalse(AdUtils.hasPermission(app, "CAMERA"));
		assertEquals(64, AdUtils.loadAssetBitmap(app, "im/01_Metal.png").getWidth());
		// A missing asset yields null rather than an exception.
		assertNull(AdUtils.loadAssetBitmap(app, "im/none.png"));
	}
}
