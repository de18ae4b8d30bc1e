/*
 * Runs one configurable particle effect. The constructor reads settings.ini and image files from
 * an asset folder, uploads the images as OpenGL textures and allocates a fixed pool of particle
 * slots. A background EmitterThread calls update, which every 30 ms or more moves, spins and
 * animates live particles and respawns free or expired slots. draw renders every slot with the
 * blending that blendFunc selects. Touch handlers record the touch point and, depending on
 * touchemit, emit directly through emitParticles. Spawn areas scale with the sizes given to
 * setViewport, and all emitters share one static Random.
 */
package com.zensalix.ads;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class ParticleEmitter {

	/**
	 * Static, so every emitter in the process draws from the same generator, seeded once with the
	 * load time.
	 */
	public static Random random=new Random(System.currentTimeMillis());
	private Context context;
	private Thread thread;
	/**
	 * Created once per emitter, so each thread made by start runs the same EmitterThread bound to
	 * this emitter.
	 */
	private Runnable runnable=new EmitterThread(this);
	private int[] textures;
	/**
	 * Set only when both settings and textures load; while false, draw, update and setViewport do
	 * nothing.
	 */
	private boolean initialized;
	/**
	 * Fixed pool of count slots reused for the emitter's whole life; a slot whose birthTime is 0
	 * has never been spawned.
	 */
	private Particle[] particles;
	/**
	 * Read by EmitterThread on every loop pass; setting it true ends the loop after the current
	 * update and sleep.
	 */
	boolean stopped;
	/**
	 * Zero until the first update, which only records the time so that the first real step has a
	 * measured dt.
	 */
	private long lastUpdateTime;
	/**
	 * Shared by update and emitParticles, so the emit delay spaces out spawns from both paths.
	 */
	private long lastEmitTime;
	private SoundPool soundPool;
	private int soundId;
	private boolean touchActive;
	private float touchX,touchY;
	/**
	 * Pixel size of the surface, used only to turn touch coordinates into fractions in the touch
	 * spawn mode.
	 */
	private int surfaceWidth, surfaceHeight;
	/* +-------------+
	 * | Emitter settings
	 * +-------------+ */
	private String folder;
	private String[] images;
	private String soundFile;
	private int count;
	private float sizeMin,sizeMax;
	/**
	 * Spawn area name: full, top, bottom, left, right, user or touch; any other value leaves a
	 * respawned slot at its previous position.
	 */
	private String initPos;
	private float initPosX1,initPosX2;
	private float initPosY1,initPosY2;
	private float moveXMin,moveXMax;
	private float moveYMin,moveYMax;
	private float moveZMin,moveZMax;
	private float accXMin,accXMax;
	private float accYMin,accYMax;
	private float accZMin,accZMax;	
	private float angleXMin,angleXMax;
	private float angleYMin,angleYMax;
	private float angleZMin,angleZMax;
	private float rotXMin,rotXMax;
	private float rotYMin,rotYMax;
	private float rotZMin,rotZMax;
	private float filterRMin,filterRMax;
	private float filterGMin,filterGMax;
	private float filterBMin,filterBMax;
	private float opacityMin,opacityMax;
	private int useLightColor;
	private float filterRLight,filterGLight,filterBLight;
	/**
	 * Milliseconds each animation frame is shown; 0 turns frame cycling off.
	 */
	private int flenMin,flenMax;
	/**
	 * Lifetime range in milliseconds; a lifetime of 0 makes expiry depend on leaving the view
	 * instead of on time.
	 */
	private int lifetimeMin,lifetimeMax;
	private int emitDelayMin,emitDelayMax;
	/**
	 * Cap on spawns per pass; a negative draw means no cap, which the -1 defaults give.
	 */
	private int emitNumMin,emitNumMax;
	/**
	 * 0 emits continuously; 1 emits on touch down only; 2 emits on move and continuously while
	 * held; 3 adds touch down to 2; higher values emit only while held.
	 */
	private int touchEmit;
	/**
	 * 0 turns blending off, 2 gives alpha blending, and any other value gives additive blending
	 * with GL_SRC_ALPHA, GL_ONE; loadSettings replaces this initial value.
	 */
	private int blendFunc;
	/**
	 * Fractions of lifetime: fadeIn is how long the fade-in lasts, fadeOut is when the fade-out
	 * starts.
	 */
	private float fadeIn,fadeOut;
	/**
	 * Visible area in GL units centred on the origin; zero until setViewport runs.
	 */
	private float viewWidth,viewHeight;
	/* +----------------------------+
	 * | Constructor
	 * +---------------------------+ */
	public ParticleEmitter(Context cont,GL10 gl,String fld) {
		context=cont;
		folder=fld;
		initialized=false;
		blendFunc=GL10.GL_ONE;
		
		// Up to eight simultaneous sound streams on the music stream; the pool exists even with no
		// sound configured, so stopAndRelease always has one to release.
		soundPool=new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		try{
			// Order matters: loadSettings fills count and images before loadTextures reads images,
			// and && skips texture loading when settings fail.
			if(loadSettings() && loadTextures(gl)) {
				particles=new Particle[count];
				for(int i=0;i<count;i++)
					particles[i]=new Particle();
				initialized=true;
			}
		}catch(Exception e) {}
	}
	/* +-------------------------------------+
	 * | Generate random integer from range
	 * +-----------------------------------+ */
	private int randomInt(int min,int max) {
		// Swaps reversed bounds. The result lies in [min, max) and equals min when the bounds are
		// equal, so randomInt(-1,1) yields only -1 or 0 and randomInt(1000,2000) never reaches
		// 2000.
		if(min>=max) {
			int tmp=min;
			min=max;
			max=tmp;
		}
		return ((int)(random.nextFloat()*(max-min)))+min;		
	}
	/* +----------------------------+
	 * | Generate random float from range
	 * +---------------------------+ */
	private float randomFloat(float min,float max) {
		// The result is min plus a random fraction of the span: randomFloat(0.2f,0.6f) with
		// nextFloat 0.5 gives 0.4.
		if(!(min<max)) {
			float tmp=min;
			min=max;
			max=tmp;
		}
		return ((max-min)*random.nextFloat())+min;
	}
	/* +--------------------------------+
	 * | Create a new particle 
	 * +-------------------------------+ */
	private void spawnParticle(int i) {
		// Scaling is uniform, so X and Y share one random size.
		particles[i].scaleX=particles[i].scaleY=randomFloat(sizeMin,sizeMax);
		// randomInt excludes its upper bound, so this gives 0 to length-2 with several textures
		// and 0 with one; the animDelay check below may redraw it.
		particles[i].textureIndex=randomInt(0,textures.length-1);
		// Positions are in view units with the origin at the centre, so full spans
		// -viewWidth/2..viewWidth/2 and -viewHeight/2..viewHeight/2; posZ gets -1 or 0.
		if("full".equals(initPos)) {
			particles[i].posX=randomFloat(-viewWidth/2,viewWidth/2);
			particles[i].posY=randomFloat(-viewHeight/2,viewHeight/2);	
			particles[i].posZ=randomInt(-1,1);
		}else if("top".equals(initPos)) {
			particles[i].posX=randomFloat(-viewWidth/2,viewWidth/2);
			// Spawns above the top edge: with viewHeight 12 the edge is at 6 and y falls between 8
			// and 9, so particles enter from off screen.
			particles[i].posY=randomFloat(viewHeight/2+viewHeight/6,viewHeight/2+viewHeight/4);	
			particles[i].posZ=randomInt(-1,1);
		}else if("bottom".equals(initPos)) {
			particles[i].posX=randomFloat(-viewWidth/2,viewWidth/2);
			// Mirror of top: below the bottom edge, by a sixth to a quarter of the height.
			particles[i].posY=randomFloat(-viewHeight/2-viewHeight/4,-viewHeight/2-viewHeight/6);	
			particles[i].posZ=randomInt(-1,1);
		}else if("left".equals(initPos)) {
			// Left of the left edge by a sixth to a quarter of the width; right mirrors this.
			particles[i].posX=randomFloat(-viewWidth/2-viewWidth/4,-viewWidth/2-viewWidth/6);
			particles[i].posY=randomFloat(-viewHeight/2,viewHeight/2);	
			particles[i].posZ=randomInt(-1,1);
		}else if("right".equals(initPos)) {
			particles[i].posX=randomFloat(viewWidth/2+viewWidth/6,viewWidth/2+viewWidth/4);
			particles[i].posY=randomFloat(-viewHeight/2,viewHeight/2);	
			particles[i].posZ=randomInt(-1,1);
		}else if("user".equals(initPos)) {
			// The initpos x1..x2 and y1..y2 values are fractions of the view from its lower-left
			// corner; with viewWidth 10, x1 0.25 and x2 0.75 give x between -2.5 and 2.5.
			particles[i].posX=randomFloat(viewWidth*initPosX1-viewWidth/2,viewWidth*initPosX2-viewWidth/2);
			particles[i].posY=randomFloat(viewHeight*initPosY1-viewHeight/2,viewHeight*initPosY2-viewHeight/2);	
			particles[i].posZ=randomInt(-1,1);			
		}else if("touch".equals(initPos)) {
			// Converts the touch point to view fractions; y is flipped because surface y grows
			// downward while view y grows upward.
			float fx=(touchX/surfaceWidth);
			float fy=(1-touchY/surfaceHeight);
			float x1,x2,y1,y2;
			// The initpos offsets are added to the touch fractions: a touch at 500 on a
			// 1000-pixel-wide surface gives fx 0.5, so x1 -0.05 and x2 0.05 span 0.45..0.55, or
			// -0.5..0.5 in a view 10 wide.
			x1=initPosX1+fx;
			x2=initPosX2+fx;
			y1=initPosY1+fy;
			y2=initPosY2+fy;
			
			particles[i].posX=randomFloat(viewWidth*x1-viewWidth/2,viewWidth*x2-viewWidth/2);
			particles[i].posY=randomFloat(viewHeight*y1-viewHeight/2,viewHeight*y2-viewHeight/2);	
			particles[i].posZ=randomInt(-1,1);			
	    }
		// flen gives the per-frame delay in milliseconds that update uses for texture cycling.
		particles[i].animDelay=randomInt(flenMin,flenMax);
		// Without cycling, a multi-texture particle keeps one texture picked from the full range,
		// since nextInt covers every index.
		if(textures.length>1 && particles[i].animDelay==0)
			particles[i].textureIndex=random.nextInt(textures.length);
		// Velocity, acceleration and spin are per millisecond, because update multiplies them by
		// elapsed milliseconds.
		particles[i].velX=randomFloat(moveXMin,moveXMax);
		particles[i].velY=randomFloat(moveYMin,moveYMax);
		particles[i].velZ=randomFloat(moveZMin,moveZMax);
		particles[i].accX=randomFloat(accXMin,accXMax);
		particles[i].accY=randomFloat(accYMin,accYMax);
		particles[i].accZ=randomFloat(accZMin,accZMax);
		particles[i].angleX=randomFloat(angleXMin,angleXMax);
		particles[i].angleY=randomFloat(angleYMin,angleYMax);
		particles[i].angleZ=randomFloat(angleZMin,angleZMax);
		particles[i].spinX=randomFloat(rotXMin,rotXMax);
		particles[i].spinY=randomFloat(rotYMin,rotYMax);
		particles[i].spinZ=randomFloat(rotZMin,rotZMax);
		particles[i].red=randomFloat(filterRMin,filterRMax);
		particles[i].green=randomFloat(filterGMin,filterGMax);
		particles[i].blue=randomFloat(filterBMin,filterBMax);
		particles[i].alpha=randomFloat(opacityMin,opacityMax);
		// A value of 1 replaces the random tint with the filter light colour fields.
		if(useLightColor==1) {
			particles[i].red=filterRLight;
			particles[i].green=filterGLight;
			particles[i].blue=filterBLight;
		}
		// The defaults give 1000..1999 ms.
		particles[i].lifetime=randomInt(lifetimeMin,lifetimeMax);
		// Fade thresholds in ms: lifetime 2000 with fadein 0.1 and fadeout 0.8 gives 200 and 1600.
		particles[i].fadeInTime=(int)(particles[i].lifetime*fadeIn);
		particles[i].fadeOutTime=(int)(particles[i].lifetime*fadeOut);
		// A nonzero birthTime marks the slot as spawned for update, isExpired and emitParticles.
		particles[i].birthTime=System.currentTimeMillis();
	}
	/* +----------------------------+
	 * | Draw the particle to screen
	 * +---------------------------+ */
	private void drawParticle(GL10 gl,int i) {
		// Push and pop keep each particle's transforms from piling up on the modelview matrix that
		// draw reset.
		gl.glPushMatrix();
		// Particles sit around z -9.5, moved nearer or farther by posZ.
		gl.glTranslatef(particles[i].posX,particles[i].posY,-9.5f+particles[i].posZ);
		gl.glRotatef(particles[i].angleX, 1f,0f,0f);
		gl.glRotatef(particles[i].angleY, 0f,1f,0f);
		gl.glRotatef(particles[i].angleZ, 0f,0f,1f);
		// A z scale of 0 flattens the particle's own geometry in z; the rotations above then tilt
		// that flat shape.
		gl.glScalef(particles[i].scaleX,particles[i].scaleY, 0f);
		// Only timed particles fade: alpha rises from 0 to 1 until fadeInTime, holds, then falls
		// after fadeOutTime. With lifetime 2000 and thresholds 200/1600, time 100 gives 0.5 and
		// time 1800 gives 1-200/400 = 0.5, each times the particle's own alpha.
		if(particles[i].lifetime>0) {
			long time=System.currentTimeMillis()-particles[i].birthTime;
			if(time<particles[i].fadeInTime) {
				float alpha=(float)time/particles[i].fadeInTime;
				gl.glColor4f(particles[i].red,particles[i].green,particles[i].blue,alpha*particles[i].alpha);
			}else if(time>particles[i].fadeOutTime) {
				float alpha=1f-(float)(time-particles[i].fadeOutTime)/(particles[i].lifetime-particles[i].fadeOutTime);
				gl.glColor4f(particles[i].red,particles[i].green,particles[i].blue,alpha*particles[i].alpha);
			}else{
				gl.glColor4f(particles[i].red,particles[i].green,particles[i].blue,particles[i].alpha);					
			}
		}else { 
			gl.glColor4f(particles[i].red,particles[i].green,particles[i].blue,particles[i].alpha);
		}
		// loadTextures sets GL_MODULATE, under which the texture colour is multiplied by the
		// colour just set.
		particles[i].draw(gl,textures[particles[i].textureIndex]);
		gl.glPopMatrix();
	}
	/* +---------------------------------------+
	 * | Check if particle i has outlived its lifetime or left the system's view
	 * +--------------------------------------+ */
	private boolean isExpired(int i) {
		boolean expired=true;
		long time=System.currentTimeMillis()-particles[i].birthTime;
		// Timed particles expire once age exceeds lifetime. Untimed ones expire after crossing to
		// the far side in the edge modes, e.g. a top particle once y drops below
		// -viewHeight/2-viewHeight/6; in full, user or touch mode they never expire.
		if(particles[i].lifetime>0)
			expired=(time>particles[i].lifetime);
		else {
			if("top".equals(initPos))
				expired=particles[i].posY<-viewHeight/2-viewHeight/6;
			else if("bottom".equals(initPos))
				expired=particles[i].posY>viewHeight/2+viewHeight/6;
			else if("right".equals(initPos))
				expired=particles[i].posX<-viewWidth/2-viewWidth/6;
			else if("left".equals(initPos))
				expired=particles[i].posX>viewWidth/2+viewWidth/6;
			else
				expired=false;
		}
		return expired;
	}
	/* +---------------------------------+
	 * | Load textures from assets
	 * +--------------------------------+ */
	private boolean loadTextures(GL10 gl) {
		InputStream is;
		boolean ok=true;
		try{
			// One GL texture name per image, in the order listed in img; spawnParticle and update
			// index into this array.
			textures=new int[images.length];
			gl.glGenTextures(images.length, textures, 0);
			for(int i=0;i<images.length;i++) {
				 gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[i] );
				 // The same filtering, clamping and modulate mode is applied to each texture while
				 // it is bound.
				 gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST );
				 gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
				 gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
				 gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );
				 gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
				 try {
					is = context.getAssets().open(folder+"/"+images[i]);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 carries no alpha channel, so transparency comes from the colour
						// alpha set in drawParticle.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap bitmap = BitmapFactory.decodeStream(is,null,options);
						// The stream is closed before the upload because the bitmap already holds
						// the pixels; the bitmap is recycled once GL has copied it.
						try {is.close();}catch(IOException e) { }
						GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0);
						bitmap.recycle();
					}catch(Exception e) {
						try {is.close();}catch(IOException e1) { }
						// Any failed image stops the loop and returns false, leaving the emitter
						// uninitialized.
						ok=false;
						break;
					}
				}catch(Exception e) {
					ok=false;
					break;
				}
			}
		}catch(Exception e) {
			ok=false;
		}
		return ok;
	}
	/* +--------------------------+
	 * | Read parameters from settings
	 * +------------------------+ */
	private boolean loadSettings() {
		InputStream is = null;
		boolean ok=true;
		try{
			AssetManager mgr=context.getAssets();
			// Each emitter folder needs a settings.ini in Properties format.
			is=mgr.open(folder+"/settings.ini");
			Properties p=new Properties();
			p.load(is);
			// count and img have no default: a missing count throws here and a missing img throws
			// at the split, and either way the method returns false.
			count = Integer.parseInt(p.getProperty("count"));
			sizeMin = Float.parseFloat(p.getProperty("size.min", "1"));
			sizeMax = Float.parseFloat(p.getProperty("size.max", "1"));
			initPos=p.getProperty("initpos", "full");
			// The initpos fractions are used by the user and touch modes.
			initPosX1=Float.parseFloat(p.getProperty("initpos.x1", "0"));
			initPosX2=Float.parseFloat(p.getProperty("initpos.x2", "0"));
			initPosY1=Float.parseFloat(p.getProperty("initpos.y1", "0"));
			initPosY2=Float.parseFloat(p.getProperty("initpos.y2", "0"));
			moveXMin=Float.parseFloat(p.getProperty("movx.min", "0"));
			moveXMax=Float.parseFloat(p.getProperty("movx.max", "0"));
			moveYMin=Float.parseFloat(p.getProperty("movy.min", "0"));
			moveYMax=Float.parseFloat(p.getProperty("movy.max", "0"));
			moveZMin=Float.parseFloat(p.getProperty("movz.min", "0"));
			moveZMax=Float.parseFloat(p.getProperty("movz.max", "0"));
			accXMin=Float.parseFloat(p.getProperty("accx.min", "0"));
			accXMax=Float.parseFloat(p.getProperty("accx.max", "0"));
			accYMin=Float.parseFloat(p.getProperty("accy.min", "0"));
			accYMax=Float.parseFloat(p.getProperty("accy.max", "0"));
			accZMin=Float.parseFloat(p.getProperty("accz.min", "0"));
			accZMax=Float.parseFloat(p.getProperty("accz.max", "0"));
			angleXMax=Float.parseFloat(p.getProperty("anglex.max", "0"));
			angleXMin=Float.parseFloat(p.getProperty("anglex.min", "0"));
			angleYMax=Float.parseFloat(p.getProperty("angley.max", "0"));
			angleYMin=Float.parseFloat(p.getProperty("angley.min", "0"));
			angleZMin=Float.parseFloat(p.getProperty("anglez.min", "0"));
			angleZMax=Float.parseFloat(p.getProperty("anglez.max", "0"));
			rotXMax=Float.parseFloat(p.getProperty("rotx.max", "0"));
			rotXMin=Float.parseFloat(p.getProperty("rotx.min", "0"));
			rotYMax=Float.parseFloat(p.getProperty("roty.max", "0"));
			rotYMin=Float.parseFloat(p.getProperty("roty.min", "0"));
			rotZMin=Float.parseFloat(p.getProperty("rotz.min", "0"));
			rotZMax=Float.parseFloat(p.getProperty("rotz.max", "0"));
			filterRMin=Float.parseFloat(p.getProperty("filter.r.min", "1"));
			filterRMax=Float.parseFloat(p.getProperty("filter.r.max", "1"));
			filterGMin=Float.parseFloat(p.getProperty("filter.g.min", "1"));
			filterGMax=Float.parseFloat(p.getProperty("filter.g.max", "1"));
			filterBMin=Float.parseFloat(p.getProperty("filter.b.min", "1"));
			filterBMax=Float.parseFloat(p.getProperty("filter.b.max", "1"));
			opacityMin=Float.parseFloat(p.getProperty("opacity.min", "1"));
			opacityMax=Float.parseFloat(p.getProperty("opacity.max", "1"));
			useLightColor=Integer.parseInt(p.getProperty("filter.uselightcolor", "0"));
			flenMin=Integer.parseInt(p.getProperty("flen.min", "0"));
			flenMax=Integer.parseInt(p.getProperty("flen.max","0"));
			lifetimeMin=Integer.parseInt(p.getProperty("lifetime.min", "1000"));
			lifetimeMax=Integer.parseInt(p.getProperty("lifetime.max", "2000"));
			emitDelayMin=Integer.parseInt(p.getProperty("emitdelay.min", "30"));
			emitDelayMax=Integer.parseInt(p.getProperty("emitdelay.max", "30"));
			emitNumMin=Integer.parseInt(p.getProperty("emitnum.min", "-1"));
			emitNumMax=Integer.parseInt(p.getProperty("emitnum.max", "-1"));
			touchEmit=Integer.parseInt(p.getProperty("touchemit", "0"));
			// The default 1 selects additive blending in draw.
			blendFunc=Integer.parseInt(p.getProperty("blendfunc","1"));
			fadeIn=Float.parseFloat(p.getProperty("fadein", "0"));
			// fadeout defaults to 1, so fade-out starts only at the end of lifetime.
			fadeOut=Float.parseFloat(p.getProperty("fadeout","1"));
			// Comma-separated names relative to folder; spaces around the commas stay part of the
			// names.
			images=p.getProperty("img").split(",");
			soundFile=p.getProperty("snd","");
			// Sound is optional and loads into the pool; a failure here is ignored and leaves
			// soundId at 0.
			if(soundFile.length()>0) {
				try {
					AssetFileDescriptor afd=context.getAssets().openFd(folder+"/"+soundFile);
					soundId=soundPool.load(afd, 1);
					afd.close();
				}catch(Exception e) {}
			}
		}catch(Exception e) {ok=false;}
		// Runs on success and on failure; when open failed, is is null and the thrown exception is
		// swallowed.
		try{is.close();}catch(Exception e) {}
		return ok;
	}
	/* +---------------------------+
	 * | Emit particles to screen
	 * +--------------------------+ */
	private void emitParticles() {
		// Called from the touch handlers. It fills free or expired slots in index order, up to a
		// random cap, but only once the random delay has passed since the last emission from
		// either path.
		int delay=randomInt(emitDelayMin,emitDelayMax);
		int maxEmitNum=randomInt(emitNumMin,emitNumMax);
		int emitNum=0;
		for(int i=0;i<count;i++) {
			if(particles[i].birthTime==0 || isExpired(i)) {
				if(maxEmitNum<0 || emitNum< maxEmitNum) {
					// The delay is checked against lastEmitTime from before this pass, so one pass
					// can spawn many particles.
					if(System.currentTimeMillis()-lastEmitTime>delay) {
						spawnParticle(i);
						emitNum++;
					}
				}
			}
		}
		// Only this path plays the sound, once per pass that spawned anything.
		if(emitNum>0) {
			lastEmitTime=System.currentTimeMillis();
			if(soundFile.length()>0)
				soundPool.play(soundId, 1f, 1f, 1, 0, 1.0f);
		}
	}
	/* +-------------------------------+
	 * | Restart the particle system
	 * +------------------------------+ */
	public synchronized void restart() { start();}
	/* +-----------------+
	 * | Draw particles
	 * +----------------+ */
	public void draw(GL10 gl) {
		if(initialized) {
			// The modelview matrix is reset each frame, so particle positions are absolute view
			// coordinates.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glDisable(GL10.GL_LIGHTING);
			if(blendFunc==0)
				gl.glDisable(GL10.GL_BLEND);
			else {
				if(blendFunc==2)
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
				else
					gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
				gl.glEnable(GL10.GL_BLEND);
			}
			// Depth test and culling are off, so overlapping flat particles all show and the back
			// faces of rotated ones still draw.
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			for(int i=0;i<count;i++)
				drawParticle(gl,i);
		}
	}
	/* +-------------------------------+
	 * | Delete the textures
	 * +------------------------------+ */
	public void deleteTextures(GL10 gl) {
		// Frees the texture names made by loadTextures; this needs the GL context current.
		gl.glDeleteTextures(textures.length, textures, 0);
	}
	/* +--------------------------------+
	 * | Calculate particles positions
	 * +-------------------------------+ */
	public void update() {
		if(initialized) {
			// Delay and cap are drawn once per pass and shared by every slot in it.
			int delay=randomInt(emitDelayMin,emitDelayMax);
			int maxEmitNum=randomInt(emitNumMin,emitNumMax);
			int emitNum=0;
			// The first call only records the time. Later calls need at least 30 ms since the last
			// completed pass, and the early return leaves lastUpdateTime unchanged, so elapsed
			// time keeps growing.
			if(lastUpdateTime!=0) {
				long dt=System.currentTimeMillis()-lastUpdateTime;
				if(dt<30) return;
				for(int i=0;i<count;i++) {
					if(particles[i].birthTime!=0 && !isExpired(i)) {
						// Euler step in milliseconds: position moves by the old velocity, then
						// velocity takes acceleration; velX 0.001 over dt 30 moves 0.03 units.
						particles[i].posX+=particles[i].velX*dt;
						particles[i].posY+=particles[i].velY*dt;
						particles[i].posZ+=particles[i].velZ*dt;
						particles[i].velX+=particles[i].accX*dt;
						particles[i].velY+=particles[i].accY*dt;
						particles[i].velZ+=particles[i].accZ*dt;
						// glRotatef takes degrees, so spin is in degrees per millisecond.
						particles[i].angleX+=particles[i].spinX*dt;
						particles[i].angleY+=particles[i].spinY*dt;
						particles[i].angleZ+=particles[i].spinZ*dt;
						// Steps through every texture in order, one step per animDelay ms,
						// wrapping to 0; the first pass only starts the frame clock.
						if(textures.length>1 && particles[i].animDelay>0) {
							if(particles[i].animTime==0) particles[i].animTime=System.currentTimeMillis();
							else {
								if ((System.currentTimeMillis()-particles[i].animTime)>=particles[i].animDelay) {
									particles[i].textureIndex++;
									if(particles[i].textureIndex>=textures.length)
										particles[i].textureIndex=0;
									particles[i].animTime=System.currentTimeMillis();
								}
							}
						}
					}else{
						// Free or expired slots respawn here when touchemit is 0, or 2 or more
						// while a touch is held; touchemit 1 leaves spawning to touchDown.
						if(((touchEmit>1 && touchActive) || touchEmit==0)) {
							if(maxEmitNum<0 || emitNum< maxEmitNum) {
								if((System.currentTimeMillis()-lastEmitTime)>delay) {
									spawnParticle(i);
									emitNum++;
								}
							}
						}
					}
				}
				// lastEmitTime moves only when something spawned, so the delay counts from the
				// last actual emission.
				lastUpdateTime=System.currentTimeMillis();
				if(emitNum>0) lastEmitTime=System.currentTimeMillis();
			}else lastUpdateTime=System.currentTimeMillis();
		}
	}
	
	/* +-----------------------------------------------------+
	 * | Start the update thread if it is not running
	 * +----------------------------------------------------+ */
	public void start() {
		// After stop, waits for the old thread to leave its loop so the old and new threads do not
		// overlap.
		if(stopped && thread!=null) try{thread.join();}catch(InterruptedException e) {}
		if(thread==null || !thread.isAlive()) {
			thread=new Thread(runnable);
			// stopped is cleared before the thread starts so its loop does not exit at once; start
			// while a live thread is not stopped does nothing.
			stopped=false;
			thread.start();
		}
	}
	/* +--------------------------+
	 * | Stop the update thread
	 * +-------------------------+ */
	public void stop() {stopped=true;}
	/* +-----------------------------------------------+
	 * | Stop the update thread and delete the textures
	 * +----------------------------------------------+ */
	public void stopAndRelease(GL10 gl) {
		// Signals the thread without joining it, then releases the sound pool and deletes the
		// textures through the given GL context.
		stopped=true;
		soundPool.release();
		deleteTextures(gl);
	}
	/* +------------------------------------+
	 * | Handle touch down
	 * +-----------------------------------+ */
	public void touchDown(float x,float y) {
		// Records the touch for the touch spawn mode and for held-touch emission in update;
		// touchemit 1 or 3 also emits at once.
		touchActive=true;
		touchX=x; touchY=y;
		if(touchEmit==1 || touchEmit==3)
			emitParticles();
	}
	/* +------------------------------------------+
	 * | Handle touch move
	 * +----------------------------------------+ */
	public void touchMove(float x,float y) {
		// Moves the spawn point; touchemit 2 or 3 emits on every move, still limited by the emit
		// delay.
		touchX=x; touchY=y;
		if(touchEmit==2 || touchEmit==3)
			emitParticles();
	}
	/* +-----------------------------------------+
	 * | Handle touch up
	 * +---------------------------------------+ */
	public void touchUp(float x,float y) {
		touchX=x; touchY=y;
		// Ends held-touch emission in update; live particles carry on.
		touchActive=false;
	}
	/* +-------------------------------------------------+
	 * | Set view and surface dimensions
	 * +------------------------------------------------+ */
	public synchronized void setViewport(float vw,float vh,int sw,int sh) {
		// Ignored until the emitter has loaded; the sizes are read on each spawn, so new values
		// apply only to particles spawned afterwards.
		if(initialized) {
			viewWidth=vw;
			viewHeight=vh;
			surfaceWidth=sw;
			surfaceHeight=sh;
		}
	}

}
