/*
 * Exercises the free build's TubeSettings preference activity. It covers how asset lists and
 * premium stars are built, how premium choices are refused with a full-version dialog, the colour
 * picker, the full-version, policy and rating links, and how preference writes reach TubeSettings'
 * static fields. It also covers loadPreferences and the interstitial counter. Each test opens a
 * fresh activity and reads that activity's own SharedPreferences.
 */
package com.talbevo.tunnel_money_free;

import static com.talbevo.tunnel_money_free.LauncherTest.clickOk;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.MotionEvent;
import android.view.View;

import com.zensalix.ads.AdUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	TubeSettings settings;
	SharedPreferences prefs;

	@Before
	public void open() {
		// The counter and ad are static and outlive a test, so they are cleared before the
		// activity is created; otherwise each test would inherit the previous count.
		TubeSettings.interstitialCounter = 0;
		TubeSettings.interstitialAd = null;
		settings = Robolectric.setupActivity(TubeSettings.class);
		prefs = settings.getPreferenceManager().getSharedPreferences();
	}

	/**
	 * Calls the preference's click listener directly, as a tap would, and returns whether it
	 * handled the click; a preference with no listener throws a NullPointerException.
	 */
	static boolean click(TubeSettings settings, String key) {
		Preference pref = settings.findPreference(key);
		return pref.getOnPreferenceClickListener().onPreferenceClick(pref);
	}

	/**
	 * Returns the change listener's verdict: false means the preference refuses the new value and
	 * keeps the old one.
	 */
	boolean change(String key, Object value) {
		Preference pref = settings.findPreference(key);
		return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	String nextStarted() {
		return shadowOf(settings).getNextStartedActivity().getDataString();
	}

	@Test
	public void screenListsAssetsWithPremiumStarsAdShareAndRecommendations() {
		ListPreference texture = (ListPreference) settings.findPreference("texture");
		// Entries are built from the asset file names by dropping the number prefix and extension
		// and turning underscores into spaces; here every entry after the first, free one carries
		// a star.
		assertArrayEquals(new CharSequence[] { "Stone Wall", "★Metal", "★Wood", "★Lava" }, texture.getEntries());
		assertEquals("03_Lava.png", texture.getEntryValues()[3]);
		assertArrayEquals(new CharSequence[] { "Snow", "★Sparks" }, ((ListPreference) settings.findPreference("effect")).getEntries());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.adView).getVisibility());
		// The preference list is laid out with a nonzero height next to the visible banner.
		assertTrue(settings.getListView().getHeight() > 0);

		settings.findViewById(R.id.sharethis).performClick();
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share button wraps its send intent in a chooser, so the text is read from the
		// EXTRA_INTENT extra.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://market.android.com/details?id=com.talbevo.tunnel_money_free"));

		PreferenceCategory top = (PreferenceCategory) settings.findPreference("recommend_top");
		// Recommendations land in the top category, and the bottom category is not on the screen.
		assertNull(settings.findPreference("recommend_bottom"));
		assertEquals(2, top.getPreferenceCount());
		assertEquals("Example Wallpaper Two", top.getPreference(1).getTitle());
		Preference first = top.getPreference(0);
		assertTrue(first.getOnPreferenceClickListener().onPreferenceClick(first));
		assertEquals("https://example.com/apps/one", nextStarted());
	}

	@Test
	public void premiumChoicesAreRefusedWithTheFullVersionDialogAndFreeOnesKept() {
		// A premium texture is refused with a dialog showing the getfullver message; its OK button
		// opens the paid package's market page.
		assertFalse(change("texture", "01_Metal.png"));
		assertEquals(settings.getString(R.string.getfullver), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickOk();
		assertEquals("market://details?id=com.talbevo.tunnel_money", nextStarted());
		assertTrue(change("texture", "00_Stone_Wall.png"));
		// an unknown value counts as the first, free entry
		assertTrue(change("texture", "gone.png"));

		assertFalse(change("effect", "01_Sparks"));
		assertTrue(change("effect", "00_Snow"));

		// Resetting clears the latest dialog, so the not-null check that follows proves this
		// change showed one of its own.
		ShadowAlertDialog.reset();
		assertFalse(change("randspeed", true));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
		assertFalse(change("swipeup", "ACT_SPEED_INC"));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Premium-only preferences carry the star in their title too.
		assertEquals("★Swipe up", settings.findPreference("swipeup").getTitle());
	}

	@Test
	public void colourDialogStartsOnTheLightAndStoresTheChosenOne() {
		// The light colour is kept as a static red, green, blue, alpha float array in 0..1; green
		// here must seed the picker's old-colour swatch.
		TubeSettings.light = new float[] { 0, 1, 0, 1 };
		assertTrue(click(settings, "light"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Color.GREEN, ((ColorDrawable) dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_oldColor).getBackground()).getColor());
		View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		// The dialog needs a layout pass before the hue view has a measured height to touch.
		shadowOf(Looper.getMainLooper()).idle();
		// Halfway down the hue bar is hue 180 of 360, which is cyan at full saturation and value.
		hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, hue.getMeasuredHeight() / 2f, 0));
		clickOk();
		// OK saves the packed colour under light and also updates the static array to 0,1,1,1.
		assertEquals(Color.CYAN, prefs.getInt("light", 0));
		assertArrayEquals(new float[] { 0, 1, 1, 1 }, TubeSettings.light, 0.0001f);
	}

	@Test
	public void linksOpenTheFullVersionPrivacyPolicyAndRating() {
		assertTrue(click(settings, "fullver"));
		clickOk();
		assertEquals("market://details?id=com.talbevo.tunnel_money", nextStarted());
		assertTrue(click(settings, "privacy"));
		// The privacy link opens whatever URL the privacyurl string resource holds.
		assertEquals(settings.getString(R.string.privacyurl), nextStarted());
		assertTrue(click(settings, "rateapp"));
		// Rating opens this free package's page, whereas the full-version link opens the paid
		// package's page.
		assertEquals("market://details?id=com.talbevo.tunnel_money_free", nextStarted());
	}

	@Test
	public void changesReachTheWallpaperAndFingerAndSensorExcludeEachOther() {
		// Writing the store directly, without the preference UI, is enough to update the static
		// speed, which is parsed from its string form.
		prefs.edit().putString("speed", "0.06").commit();
		assertEquals(0.06f, TubeSettings.speed, 0);

		CheckBoxPreference finger = (CheckBoxPreference) settings.findPreference("finger");
		CheckBoxPreference sensor = (CheckBoxPreference) settings.findPreference("sensor");
		assertTrue(TubeSettings.finger);
		// Checking either finger or sensor unchecks the other, in both the checkbox and the static
		// flag; finger starts checked.
		sensor.setChecked(true);
		assertTrue(TubeSettings.sensor);
		assertFalse(finger.isChecked() || TubeSettings.finger);
		finger.setChecked(true);
		assertTrue(TubeSettings.finger);
		assertFalse(sensor.isChecked() || TubeSettings.sensor);
	}

	@Test
	public void loadPreferencesReadsOneKeyOrAllAndFallsBackToTheFirstAsset() {
		// Texture and effect values that match no asset are stored to test the fallback.
		prefs.edit().putString("depth", "45").putString("texture", "gone.png").putString("effect", "gone").commit();
		prefs.edit().putBoolean("flashlight", true).commit();
		TubeSettings.depth = 30;
		// With a key given, only that preference is read, so depth keeps 30 although 45 is stored.
		TubeSettings.loadPreferences(prefs, settings, "flashlight");
		assertTrue(TubeSettings.flashLight);
		assertEquals(30, TubeSettings.depth, 0);

		// A null key reads every preference: unknown texture and effect fall back to the first
		// listed asset, and fog density comes out 0.5 with nothing stored for it.
		TubeSettings.loadPreferences(prefs, settings, null);
		assertEquals(45, TubeSettings.depth, 0);
		assertEquals("00_Stone_Wall.png", TubeSettings.texture);
		assertEquals("00_Snow", TubeSettings.effect);
		assertEquals(0.5f, TubeSettings.fogDensity, 0.0001f);
	}

	@Test
	public void interstitialIsCountedOutsideTheNotificationAndShownOnceLoadedPastOne() {
		// the opening in @Before counted one and started loading the ad
		assertEquals(1, TubeSettings.interstitialCounter);
		// The ad's load result is posted to the main looper and has already run by the time
		// setupActivity returns.
		assertTrue(TubeSettings.interstitialAd.isLoaded());

		Intent fromNotification = new Intent(settings, TubeSettings.class).putExtra("noti", 1);
		// An opening from the notification, marked by a noti extra of 1, neither counts nor
		// replaces the ad.
		Robolectric.buildActivity(TubeSettings.class, fromNotification).setup();
		assertEquals(1, TubeSettings.interstitialCounter);
		assertNotNull(TubeSettings.interstitialAd);

		// A second ordinary opening takes the count past one, after which both the counter and the
		// ad are reset to 0 and null.
		Robolectric.setupActivity(TubeSettings.class);
		assertEquals(0, TubeSettings.interstitialCounter);
		assertNull(TubeSettings.interstitialAd);
	}
}
