/*
 * Button handler that does nothing, used for the Cancel button of two-button dialogs.
 */
package com.zensalix.ads;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialogInterface, int i) {
		// do nothing
	}
}
