/*
 * Receives the result of the colour picker dialog. On OK, the chosen ARGB int is converted to
 * floats in TubeSettings.light and saved under the "light" preference key. Cancelling changes
 * nothing.
 */
package com.talbevo.tunnel_money_free;

import android.content.SharedPreferences;

import com.zensalix.ads.AdUtils;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickerCallback implements AmbilWarnaDialog.OnAmbilWarnaListener {
	final ColorPickerClickListener	owner;

	ColorPickerCallback(ColorPickerClickListener colorPickerClickListener) {
		this.owner = colorPickerClickListener;
	}

	@Override
	public void onCancel(AmbilWarnaDialog dialog) {
		
	}

	@Override
	public void onOk(AmbilWarnaDialog dialog, int color) {
		TubeSettings.light = AdUtils.argbToFloats(color);
		// save to preferences:
		SharedPreferences.Editor editor = owner.settings.findPreference("light").getEditor();
		editor.putInt("light", color);
		// commit writes synchronously and returns only once the value is stored.
		editor.commit();
	}
}
