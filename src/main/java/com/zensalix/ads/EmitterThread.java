package com.zensalix.ads;

class EmitterThread implements Runnable {
	final ParticleEmitter emitter;
	EmitterThread(ParticleEmitter emitter) {
		this.emitter=emitter;
	}
	public void run() {
		AdUtils.doNothing("***** PE thread started ID: "+Thread.currentThread().getId());
		while(!emitter.stopped) {
			emitter.update();
			try{Thread.sleep(10);}catch(Exception e) {}
		}
		AdUtils.doNothing("***** PE thread stoped ID: "+Thread.currentThread().getId());
	}
}
