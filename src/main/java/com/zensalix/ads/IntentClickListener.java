/*
 * Dialog button handler that starts the stored intent if it is non-null and then finishes the
 * activity when finish is set; the single-button dialog uses it.
 */
package com.zensalix.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class IntentClickListener implements
		DialogInterface.OnClickListener {
	
	final Intent intent;
	final Activity activity;
	final boolean finish;

	IntentClickListener(Intent intent, Activity activity,
			boolean finish) {
		this.intent = intent;
		this.activity = activity;
		this.finish = finish;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		if (intent != null) {
			activity.startActivity(intent);
		}
		if (finish) {
			activity.finish();
		}
	}
}
