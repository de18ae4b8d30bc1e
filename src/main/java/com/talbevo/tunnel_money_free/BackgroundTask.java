package com.talbevo.tunnel_money_free;

import com.zensalix.ads.AdUtils;

/**
 * Runs on its own thread until the renderer sets stopRequested, stepping the random light colour
 * about every 30 ms while randLight is on.
 */
class BackgroundTask implements Runnable {
	final TubeRenderer2	renderer;

	BackgroundTask(TubeRenderer2 renderer) {
		this.renderer = renderer;
	}

	@Override
	public void run() {
		AdUtils.log("**** bgThread started with ID=" + Thread.currentThread().getId());
		while (!renderer.stopRequested) {
			// update lighting
			if (TubeSettings.randLight) {
				renderer.updateColors();
			}
			try {
				// sleep a while between updates to prevent cpu from going
				// crazy
				Thread.sleep(30);
			} catch (Exception ex) {
			}
		}
		AdUtils.log("**** bgThread stopped with ID=" + Thread.currentThread().getId());
	}
}
