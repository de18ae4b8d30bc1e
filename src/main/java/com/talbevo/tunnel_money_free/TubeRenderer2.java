/*
 * Renders a textured, fogged and lit tunnel with an optional particle effect through the GL ES 1.0
 * renderer callbacks. onSurfaceCreated runs setupFog and setupLighting, then starts a background
 * thread that calls updateColors about every 30 ms while random lighting is on. onSurfaceChanged
 * sets the projection and rebuilds the particles. onDrawFrame reapplies the light and fog colour
 * from outputColor, draws the tunnel and swaps textures when due. The static colour arrays are
 * written by the background thread and read on the GL thread. Gesture handlers change tunnel speed
 * or direction, or set flags that the next frame applies with the GL context.
 */
package com.talbevo.tunnel_money_free;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.MotionEvent;

import com.zensalix.ads.AdUtils;
import com.zensalix.ads.ParticleSystem;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TubeRenderer2 implements a.a.a.a.o, GLSurfaceView.Renderer {

	/**
	 * Read only by updateColors, where a larger value shortens the flash interval. For example,
	 * 0.05 gives 600 ms between flashes.
	 */
	public static float		speedOffset;

	/**
	 * Current and target light colour per RGB channel, as whole numbers from 0 to 255.
	 * updateColors moves current one step towards target per call.
	 */
	static float[]			currentColor	= new float[3];
	static float[]			targetColor		= new float[3];
	/**
	 * RGBA light colour scaled to 0..1. It feeds the diffuse light and, when TubeSettings.fogColor
	 * is set, the fog and clear colour.
	 */
	static float[]			outputColor		= new float[4];

	public static float[]	defaultLightDiffuse	= { 0.9f, 0.0f, 0.0f, 1f };
	/**
	 * Black ambient and specular terms leave the diffuse colour as the only light contribution.
	 */
	public static float[]	ambientLightColor	= new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
	public static float[]	specularLightColor	= new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

	int						viewWidth, viewHeight;
	TubeRenderer			tunnel;
	int[]					textureIds;
	/**
	 * Millisecond timestamps of the last texture swap and the last random colour pick, used for
	 * the timed changes.
	 */
	long					lastTextureChangeTime;
	long					lastColorChangeTime;
	/**
	 * Set from gestures and consumed in onDrawFrame, where the GL context needed for the change is
	 * available.
	 */
	boolean					textureChangeRequested;
	boolean					lightChangeRequested;
	ParticleSystem			particles;
	/**
	 * True after the user stopped the effect with toggleEffect, so setVisible does not restart it
	 * when the wallpaper becomes visible again.
	 */
	boolean					effectsPaused;
	/**
	 * When set, the next frame reruns setupFog to reload the texture, fog and tunnel.
	 */
	boolean					needsInit;
	/**
	 * Created on the first setupLighting call and refilled on every later call.
	 */
	public FloatBuffer		ambientBuffer, diffuseBuffer, specularBuffer;

	Context					context;

	public TubeRenderer2(Context context) {
		this.context = context;
	}

	/**
	 * Maps an action string from the settings to a tunnel change. It does nothing before the
	 * tunnel exists, and a null or unrecognised string matches no branch.
	 */
	private void handleAction(String action) {
		if (tunnel != null) {
			if ("ACT_CHANGE_TEX".equals(action)) {
				textureChangeRequested = true;
			} else if ("ACT_CHANGE_LIGHT".equals(action)) {
				lightChangeRequested = true;
			} else if ("ACT_SPEED_INC".equals(action)) {
				increaseSpeed();
			} else if ("ACT_SPEED_DEC".equals(action)) {
				decreaseSpeed();
			} else if ("ACT_SPEED_MAX".equals(action)) {
				setMaxSpeed();
			} else if ("ACT_SPEED_MIN".equals(action)) {
				setMinSpeed();
			} else if ("ACT_DIR_IN".equals(action)) {
				setDirectionIn();
			} else if ("ACT_DIR_OUT".equals(action)) {
				setDirectionOut();
			} else if ("ACT_ONOFF_EFF".equals(action)) {
				toggleEffect();
			}
		}
	}

	/**
	 * Picks a random texture from TubeSettings.textures, which may be the one already shown. It
	 * records the texture's name and restarts the texture timer.
	 */
	private void reloadTexture(GL10 gl) {
		gl.glDeleteTextures(1, textureIds, 0); // delete the previous texture
		// pick a random texture
		int tex = AdUtils.random.nextInt(TubeSettings.textures.length);
		TubeSettings.texture = TubeSettings.textures[tex];
		// load the texture bitmaps
		Bitmap bitmapTex0 = AdUtils.loadAssetBitmap(context, "im/" + TubeSettings.texture);
		AdUtils.uploadTexture(gl, bitmapTex0, textureIds[0]);
		lastTextureChangeTime = System.currentTimeMillis();
	}

	/**
	 * Releases any existing particle system first. It then builds a new one from the pe/ asset of
	 * the current effect, but only when effects are on.
	 */
	private void initParticles(GL10 gl, float renderWidth, float renderHeight,
			int viewWidth, int viewHeight) {

		if (particles != null) {
			particles.stopAndRelease(gl);
		}

		if (TubeSettings.effectOn) {
			particles = new ParticleSystem(context, gl, "pe/" + TubeSettings.effect);
			particles.setViewport(renderWidth, renderHeight, viewWidth, viewHeight);
			particles.start();
		}
	}

	/**
	 * Creates the tunnel once, then reapplies direction and speed on each call. A random setting
	 * passes 0 instead of the saved value. Nothing happens when AdUtils.isPackageValid returns
	 * false.
	 */
	private void initTunnel() {
		if (AdUtils.isPackageValid(context)) {
			if (tunnel == null)
				tunnel = new TubeRenderer(24, 40);
			tunnel.setDirection(TubeSettings.randDirection ? 0 : TubeSettings.direction);
			tunnel.setSpeed(TubeSettings.randSpeed ? 0 : TubeSettings.speed);
		}
	}

	/**
	 * Recreates the texture and resets outputColor to the configured light colour. It then sets up
	 * linear fog and creates the tunnel. Runs from onSurfaceCreated and on any frame with
	 * needsInit set.
	 */
	private void setupFog(GL10 gl) {
		if (textureIds != null) {
			AdUtils.deleteTextures(gl, textureIds);
		}
		// generate some texture IDs
		textureIds = AdUtils.generateTextures(gl, 1);

		// load the texture bitmaps
		Bitmap bitmapTex0 = AdUtils.loadAssetBitmap(context, "im/" + TubeSettings.texture);

		AdUtils.uploadTexture(gl, bitmapTex0, textureIds[0]);
		lastTextureChangeTime = System.currentTimeMillis();

		// start the output colour from the configured light colour
		for (int i = 0; i < 3; i++) {
			outputColor[i] = TubeSettings.light[i];
		}
		// Alpha is fixed at 1 for the diffuse light.
		outputColor[3] = 1.0f;

		// copy outputColor to fog color 4 array
		float[] fogColour = { 0f, 0f, 0f, 0f };
		// Without fogColor, the fog and the background stay black.
		if (TubeSettings.fogColor) {
			for (int i = 0; i < 3; i++) {
				fogColour[i] = outputColor[i];
			}
		}

		// Clearing to the fog colour lets the far end of the tunnel blend into the background.
		gl.glClearColor(fogColour[0], fogColour[1], fogColour[2], 1);

		// setup linear fog
		gl.glFogfv(GL10.GL_FOG_COLOR, FloatBuffer.wrap(fogColour));
		gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		// Fog ramps linearly from depth times fogDensity up to depth. For example, depth 40 with
		// density 0.5 starts the fog at 20.
		gl.glFogf(GL10.GL_FOG_START, TubeSettings.depth * TubeSettings.fogDensity);
		gl.glFogf(GL10.GL_FOG_END, TubeSettings.depth);
		gl.glEnable(GL10.GL_FOG);

		// create the tunnel
		initTunnel();
	}

	/**
	 * Runs on the background thread. Without flashing, it picks a new random target once current
	 * equals target, then moves each channel one step. A full 0 to 255 sweep therefore takes 255
	 * calls, roughly 7.7 s with the 30 ms sleep; exact equality works because the values stay
	 * whole numbers. With flashing, it picks a new colour after more than 100 + (0.1 -
	 * speedOffset) * 10000 ms, which is 1100 ms at offset 0, and jumps straight to it.
	 */
	final void updateColors() {
		// pick a new random target once it is reached, or periodically when flashing
		if (!TubeSettings.flashLight && targetColor[0] == currentColor[0] && targetColor[1] == currentColor[1]
				&& targetColor[2] == currentColor[2]
				|| TubeSettings.flashLight
				&& System.currentTimeMillis() - lastColorChangeTime > 100.0f + (0.1f - speedOffset) * 10000.0f) {
			targetColor[0] = AdUtils.random.nextInt(256);
			targetColor[1] = AdUtils.random.nextInt(256);
			targetColor[2] = AdUtils.random.nextInt(256);
			lastColorChangeTime = System.currentTimeMillis();
		}
		if (!TubeSettings.flashLight) {
			// fade one step towards the target colour
			for (int i = 0; i < 3; i++) {
				if (targetColor[i] > currentColor[i]) {
					currentColor[i]++;
				} else if (targetColor[i] < currentColor[i]) {
					currentColor[i]--;
				}
				// Dividing by 255 maps channel value 255 to full intensity 1.0.
				outputColor[i] = currentColor[i] / 255.0f;
			}
		} else {
			for (int i = 0; i < 3; i++) {
				currentColor[i] = targetColor[i];
				outputColor[i] = currentColor[i] / 255.0f;
			}
		}
	}

	/**
	 * Writes the ambient, diffuse and specular colours into reused direct buffers and enables
	 * light 0. It is called every frame, so the diffuse light follows outputColor.
	 */
	private void setupLighting(GL10 gl) {
		// initialise lighting
		if (ambientBuffer == null) {
			ambientBuffer = AdUtils.createFloatBuffer(ambientLightColor);
		}
		if (diffuseBuffer == null) {
			diffuseBuffer = AdUtils.createFloatBuffer(outputColor);
		}
		if (specularBuffer == null) {
			specularBuffer = AdUtils.createFloatBuffer(specularLightColor);
		}
		AdUtils.fillBuffer(ambientBuffer, ambientLightColor);
		AdUtils.fillBuffer(diffuseBuffer, outputColor);
		AdUtils.fillBuffer(specularBuffer, specularLightColor);

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, ambientBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, diffuseBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, specularBuffer);
		// 0 selects one-sided lighting.
		gl.glLightModelf(GL10.GL_LIGHT_MODEL_TWO_SIDE, 0);
	}

	/**
	 * Raises speed by 0.01, capped at 0.1. For example, 0.095 would become 0.105, so 0.1 is set
	 * instead.
	 */
	private void increaseSpeed() {
		float newSpeed = tunnel.getSpeed();

		if (newSpeed + 0.01f < 0.1f) {
			tunnel.setSpeed(newSpeed + 0.01f);
		} else {
			tunnel.setSpeed(0.1f);
		}
	}

	/**
	 * Lowers speed by 0.01 but never below 0.001. For example, 0.005 minus 0.01 is negative, so
	 * 0.001 is used.
	 */
	private void decreaseSpeed() {
		float newSpeed = tunnel.getSpeed();

		if (newSpeed - 0.01f > 0) {
			tunnel.setSpeed(newSpeed - 0.01f);
		} else {
			tunnel.setSpeed(0.001f);
		}
	}

	private void setMaxSpeed() {
		tunnel.setSpeed(0.1f);
	}

	/**
	 * A tiny positive speed rather than 0.
	 */
	private void setMinSpeed() {
		tunnel.setSpeed(0.0000001f);
	}

	/**
	 * The in action sets direction -1; the out action sets 1.
	 */
	private void setDirectionIn() {
		tunnel.setDirection(-1);
	}

	private void setDirectionOut() {
		tunnel.setDirection(1);
	}

	/**
	 * Stops or restarts the particle system and remembers the choice in effectsPaused. Ignored
	 * when effects are off or the system is not built yet.
	 */
	private void toggleEffect() {
		if (TubeSettings.effectOn && particles != null) {
			if (particles.isRunning()) {
				particles.stop();
				effectsPaused = true;
			} else {
				particles.restart();
				effectsPaused = false;
			}
		}
	}

	// threads

	// set this to true to gracefully stop the background task
	boolean				stopRequested;

	/**
	 * Created once and reused by every thread that startThread creates.
	 */
	private Runnable	backgroundTask	= new BackgroundTask(this);

	private Thread		backgroundThread;

	/**
	 * Starts a new thread only when none is alive. stopRequested is cleared first so the loop in
	 * BackgroundTask runs.
	 */
	private void startThread() {

		if (backgroundThread == null || !backgroundThread.isAlive()) {
			backgroundThread = new Thread(backgroundTask);
			stopRequested = false;
			backgroundThread.start();
		}
	}

	/**
	 * Raises the stop flag, then busy-waits until the thread ends. This can take up to one 30 ms
	 * sleep plus one updateColors call.
	 */
	private void stopThread() {
		stopRequested = true;

		if (backgroundThread != null) {
			// wait for thread to finish
			while (backgroundThread.isAlive()) {
			}
		}
	}

	// public methods

	public void destroy() {
		// Stops the colour thread before halting the particles.
		AdUtils.log("***** renderer onDestroy()");
		stopThread();
		if (particles != null) {
			particles.stop();
		}
	}

	/**
	 * A swipe counts as horizontal when |dx| exceeds |dy|; ties count as vertical. Horizontal
	 * swipes also add dx / 1000 to sensorRate, so dx = -300 lowers it by 0.3. Negative dy selects
	 * the up action.
	 */
	public void onSwipe(float dx, float dy) {

		if (Math.abs(dx) > Math.abs(dy)) {
			// swiped to left or right?
			if (dx < 0) {
				handleAction(TubeSettings.swipeLeftAction);
				AdUtils.log("swipe left: " + dx);
				TubeSettings.sensorRate = TubeSettings.sensorRate + dx / 1000;
			} else {
				handleAction(TubeSettings.swipeRightAction);
				AdUtils.log("swipe right: " + dx);
				TubeSettings.sensorRate = TubeSettings.sensorRate + dx / 1000;
			}
		} else {
			// or swiped to up or down?
			if (dy < 0) {
				handleAction(TubeSettings.swipeUpAction);
			} else {
				handleAction(TubeSettings.swipeDownAction);
			}
		}

	}

	public void onTouch(MotionEvent event) {
		if (TubeSettings.effectOn && particles != null) {
			// ACTION_MASK drops the pointer index bits, so multi-touch events compare against the
			// plain action codes.
			int act = event.getAction() & MotionEvent.ACTION_MASK;

			float x = event.getX();
			float y = event.getY();

			switch (act) {
			case MotionEvent.ACTION_DOWN:
				particles.touchDown(x, y);
				break;

			case MotionEvent.ACTION_UP:
				particles.touchUp(x, y);
				break;

			case MotionEvent.ACTION_MOVE:
				particles.touchMove(x, y);
				break;
			}
		}
	}

	/**
	 * Starts or stops the colour thread with visibility. On showing, particles restart only if the
	 * user had not paused them; on hiding, they stop.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			startThread();
		} else {
			stopThread();
		}
		if (TubeSettings.effectOn && particles != null) {
			if (visible && !effectsPaused) {
				particles.restart();
			} else {
				particles.stop();
			}
		}
	}

	public void onTwoFingerTap(MotionEvent event) {
		handleAction(TubeSettings.twoFingerTapAction);
	}

	public void onSingleTap(MotionEvent event) {
		// Integer half of the view height splits taps. With viewHeight 1920, a tap at y 961 is
		// lower and one at y 960 is upper.
		if (event.getY() > viewHeight / 2) {
			handleAction(TubeSettings.stapLowerAction);
		} else {
			handleAction(TubeSettings.stapUpperAction);
		}
	}

	public void onDoubleTap(MotionEvent event) {
		// Uses the same half-screen split as single taps, with the double-tap actions.
		if (event.getY() > viewHeight / 2) {
			handleAction(TubeSettings.dtapLowerAction);
		} else {
			handleAction(TubeSettings.dtapUpperAction);
		}
	}

	/**
	 * Each frame clears the screen, resets the model view and reruns setupFog if flagged. It then
	 * applies any requested light change and refreshes lights and fog colour. Finally it draws the
	 * textured tunnel and the particles, and changes texture when due.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// clear Screen and Depth Buffer
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// make sure lighting is on
		gl.glEnable(GL10.GL_LIGHTING);

		if (needsInit) {
			setupFog(gl);
			needsInit = false;
		}
		// A requested light change sets current and target to the same random colour, so with
		// random lighting on, updateColors picks a fresh target on its next call.
		if (lightChangeRequested) {
			for (int i = 0; i < 3; i++) {
				targetColor[i] = currentColor[i] = AdUtils.random.nextInt(256);
				outputColor[i] = currentColor[i] / 256.0f;
			}
			lastColorChangeTime = System.currentTimeMillis();
		}
		// create lights
		setupLighting(gl);

		// update the clear and fog colour
		if (TubeSettings.randLight || lightChangeRequested) {
			// make the fog colour match the light colour
			float[] fogColour = new float[] { 0, 0, 0, 0 };
			if (TubeSettings.fogColor) {
				for (int i = 0; i < 3; i++) {
					fogColour[i] = outputColor[i];
				}
			}
			gl.glClearColor(fogColour[0], fogColour[1], fogColour[2], 1);
			gl.glFogfv(GL10.GL_FOG_COLOR, FloatBuffer.wrap(fogColour));
			// Cleared only after setupLighting and the fog update have both used the new colour.
			lightChangeRequested = false;
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// set active texture to 0
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		// textureIds comes from setupFog, which onSurfaceCreated runs before any frame.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

		gl.glDisable(GL10.GL_BLEND);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		tunnel.draw(gl, -1.6f);
		tunnel.update(gl);

		// special effect
		if (TubeSettings.effectOn && particles != null) {
			particles.draw(gl);
		}

		// glFinish blocks until all queued GL commands are complete.
		gl.glFlush();
		gl.glFinish();

		// The threshold is redrawn every frame, between 2000 and 6999 ms. A swap therefore tends
		// to come soon after 2 s instead of after one fixed delay.
		if (TubeSettings.randTexture && System.currentTimeMillis() - lastTextureChangeTime > AdUtils.random
				.nextInt(5000) + 2000) {
			reloadTexture(gl);
		}

		// Reloads after drawing, so the new texture shows from the next frame.
		if (textureChangeRequested) {
			reloadTexture(gl);
			textureChangeRequested = false;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Stored for the tap handlers, which split the screen in halves.
		viewWidth = width;
		viewHeight = height;

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// make sure drawing uses the entire surface
		gl.glViewport(0, 0, width, height);

		float near = 1.0f;
		float far = 100.0f;
		float fov = 45;

		// 45 degree vertical field of view, near plane 1, far plane 100, with an aspect ratio of
		// width over height.
		GLU.gluPerspective(gl, fov, (float) width / height, near, far);

		// calculate the size of the viewport at the render distance and save
		// it for the particle system
		// (particles are scaled to match this size, NOT the screen size)
		float renderDistance = 9.5f;
		float renderWidth, renderHeight;

		// half the field of view, in radians
		double rads = (fov / 2) * 0.0174532925;
		// Height of the view at distance 9.5: tan(22.5°) × 9.5 × 2, about 0.414 × 19 ≈ 7.87 units.
		// 0.0174532925 converts degrees to radians.
		renderHeight = (float) Math.tan(rads) * renderDistance * 2;

		// Width follows the screen aspect. For 1080 × 1920 it is about 7.87 × 0.5625 ≈ 4.43.
		renderWidth = renderHeight * ((float) width / height);

		// match up the particle system's viewport to this
		initParticles(gl, renderWidth, renderHeight, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		AdUtils.log("------ onsurfacecreated -----");

		// smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);

		// ensure we have Z buffering
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// LEQUAL also passes fragments at equal depth, so surfaces drawn at the same depth still
		// appear.
		gl.glDepthFunc(GL10.GL_LEQUAL);

		// Nice perspective
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// load the texture, setup fog and create the tunnel
		setupFog(gl);

		// set ambient light
		setupLighting(gl);

		// The colour thread starts once GL state is ready. startThread ignores the call if a
		// thread is already alive.
		startThread();
	}

}
