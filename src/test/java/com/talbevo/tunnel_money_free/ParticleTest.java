/*
 * Loads particle effects from assets into ParticleSystem, draws them into a RecordingGl and reads
 * back what each frame showed. It checks spawning, movement, touch-only emission, stop and
 * restart, and that a missing effect draws nothing.
 */
package com.talbevo.tunnel_money_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zensalix.ads.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

	/** the colour and position of each live (visible) particle in one frame */
	static List<Object[]> frame(ParticleSystem particles) {
		RecordingGl gl = new RecordingGl();
		particles.draw(gl.gl);
		List<Object[]> live = new ArrayList<Object[]>();
		Object[] position = null;
		for (Object[] call : gl.calls) {
			if (call[0].equals("glTranslatef"))
				position = call;
			// A colour call with alpha above zero marks a visible particle, which takes the y
			// argument of the last translate seen (index 2, since index 0 is the method name).
			if (call[0].equals("glColor4f") && (Float) call[4] > 0)
				live.add(new Object[] { call[1], call[2], call[3], call[4], position[2] });
		}
		return live;
	}

	ParticleSystem load(String effect) {
		ParticleSystem particles = new ParticleSystem(RuntimeEnvironment.getApplication(), new RecordingGl().gl, effect);
		particles.setViewport(8, 13, 480, 800);
		return particles;
	}

	@Test
	public void snowSpawnsAndMovesWithDefaultsForMissingKeysUntilStopped() throws Exception {
		ParticleSystem snow = load("pe/00_Snow");
		snow.start();
		List<Object[]> live = frame(snow);
		// Snow spawns over time, so a frame is redrawn every 20 ms for up to 5 s until one shows a
		// particle.
		for (long end = System.currentTimeMillis() + 5000; live.isEmpty() && System.currentTimeMillis() < end; live = frame(snow))
			Thread.sleep(20);
		// no filter or opacity keys: white and opaque
		assertArrayEquals(new Object[] { 1f, 1f, 1f, 1f }, java.util.Arrays.copyOf(live.get(0), 4));
		float y = (Float) live.get(0)[4];
		Thread.sleep(100);
		// After 100 ms the first live particle must have a different y.
		assertNotEquals(y, (Float) frame(snow).get(0)[4]);
		snow.stop();
		assertFalse(snow.isRunning());
		// restart brings a stopped system back to running.
		snow.restart();
		assertTrue(snow.isRunning());
		snow.stop();
	}

	@Test
	public void sparksEmitWhereTouchedOnly() {
		ParticleSystem sparks = load("pe/01_Sparks");
		// Sparks emit nothing before a touch, then exactly 20 in the next frame.
		assertTrue(frame(sparks).isEmpty());
		sparks.touchDown(240, 400);
		List<Object[]> live = frame(sparks);
		assertEquals(20, live.size());
		for (Object[] particle : live)
			assertEquals(0, (Float) particle[4], 13 * 0.02f);
	}

	@Test
	public void missingEffectDrawsNothing() {
		assertTrue(frame(load("pe/none")).isEmpty());
	}
}
