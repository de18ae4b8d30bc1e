/*
 * Background loop for one ParticleEmitter: it calls update, sleeping 10 ms between calls, until
 * the emitter's stopped flag is set.
 */
package com.zensalix.ads;

class EmitterThread implements Runnable {
	final ParticleEmitter emitter;
	EmitterThread(ParticleEmitter emitter) {
		this.emitter=emitter;
	}
	public void run() {
		AdUtils.log("***** PE thread started ID: "+Thread.currentThread().getId());
		while(!emitter.stopped) {
			emitter.update();
			try{Thread.sleep(10);}catch(Exception e) {}
		}
		AdUtils.log("***** PE thread stoped ID: "+Thread.currentThread().getId());
	}
}
