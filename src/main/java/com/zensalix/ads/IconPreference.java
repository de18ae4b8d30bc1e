/*
 * Bare Preference built only from a Context, adding no behaviour.
 */
package com.zensalix.ads;

import android.content.Context;
import android.preference.Preference;

public class IconPreference extends Preference {

	public IconPreference(Context context) {
		super(context);
	}
}
