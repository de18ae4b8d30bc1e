/*
 * Builds one ParticleEmitter for each entry of an asset folder and passes lifecycle, touch,
 * viewport and drawing calls to each emitter in array order. The constructor needs the GL context
 * because every emitter uploads its textures there. If the folder cannot be listed, the system
 * holds no emitters and every call does nothing. The running flag only mirrors the last start,
 * restart, stop or stopAndRelease call.
 */
package com.zensalix.ads;

import android.content.Context;
import android.content.res.AssetManager;

import javax.microedition.khronos.opengles.GL10;

public class ParticleSystem {
	
	private ParticleEmitter[] emitters; 
	private boolean running;

	/* +-----------------+
	 * | Constructor
	 * +----------------+ */
	public ParticleSystem(Context cont, GL10 gl, String folder) {
		AssetManager mgr=cont.getAssets();
		try{
			// Every listed entry becomes an emitter; one whose settings.ini or images fail stays
			// uninitialized and draws nothing.
			String[] emitFolders=mgr.list(folder);
			emitters=new ParticleEmitter[emitFolders.length];
			for(int i=0;i<emitters.length;i++)
				emitters[i]=new ParticleEmitter(cont,gl,folder+"/"+emitFolders[i]);
		}catch(Exception e){emitters=new ParticleEmitter[0];}
	}
	/* +-----------------+
	 * | Start emitters
	 * +----------------+ */
	public void start() {
		for(ParticleEmitter emitter : emitters)
			emitter.start();
		running=true;
	}
	/* +-----------------+
	 * | Forward touch event
	 * +----------------+ */
	public void touchDown(float x, float y) {
		for(ParticleEmitter emitter : emitters)
			emitter.touchDown(x,y);
	}
	/* +-----------------+
	 * | Forward surface changed event
	 * +----------------+ */
	public void setViewport(float viewWidth, float viewHeight,int surfaceWidth, int surfaceHeight) {
		for(ParticleEmitter emitter : emitters)
			emitter.setViewport(viewWidth, viewHeight, surfaceWidth, surfaceHeight);
	}
	/* +-----------------+
	 * | Destroy
	 * +----------------+ */
	public void stopAndRelease(GL10 gl) {
		for(ParticleEmitter emitter : emitters)
			emitter.stopAndRelease(gl);
		running=false;
	}
	/* +-----------------+
	 * | Stop emitters
	 * +----------------+ */
	public void stop() {
		for(ParticleEmitter emitter : emitters)
			emitter.stop();
		running=false;
	}
	/* +-----------------+
	 * | Render to screen
	 * +----------------+ */
	public void draw(GL10 gl) {
		for(ParticleEmitter emitter : emitters)
			emitter.draw(gl);
	}
	/* +-----------------+
	 * | Touch drag
	 * +----------------+ */
	public void touchMove(float x, float y) {
		for(ParticleEmitter emitter : emitters)
			emitter.touchMove(x, y);
	}
	/* +-----------------+
	 * | Restart particle system
	 * +----------------+ */
	public void restart() {
		for(ParticleEmitter emitter : emitters)
			emitter.restart();
		running=true;
	}
	/* +-----------------+
	 * | Touch up
	 * +----------------+ */
	public void touchUp(float x, float y) {
		for(ParticleEmitter emitter : emitters)
			emitter.touchUp(x, y);
	}
	
	/**
	 * Reports the last requested state, not whether emitter threads are actually alive.
	 */
	public boolean isRunning() {return running;}
	
}
