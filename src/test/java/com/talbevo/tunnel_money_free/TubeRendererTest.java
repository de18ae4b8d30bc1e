/*
 * Checks TubeRenderer on a RecordingGl without Android. draw must rotate by the finger rate or the
 * tilt angle, translate in depth and draw the tube as one triangle strip. update must ramp the
 * speed, twist in the set direction, bend the mesh by the curve and stop at speed zero.
 */
package com.talbevo.tunnel_money_free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class TubeRendererTest {

	Object[] last(RecordingGl gl, String name) {
		Object[] found = null;
		for (Object[] call : gl.calls)
			if (call[0].equals(name))
				found = call;
		return found;
	}

	@Test
	public void drawsTheMeshTurnedByFingerOrTilt() {
		TubeRenderer tunnel = new TubeRenderer(24, 40);
		RecordingGl gl = new RecordingGl();
		TubeSettings.finger = true;
		TubeSettings.sensorRate = 0.5f;
		tunnel.draw(gl.gl, -1.6f);
		assertArrayEquals(new Object[] { "glRotatef", 0.5f, 0f, 0f, 1f }, last(gl, "glRotatef"));
		// In finger mode each draw turns by sensorRate and then decays it, so 0.5 becomes 0.4.
		assertEquals(0.4f, TubeSettings.sensorRate, 0.0001f);
		assertArrayEquals(new Object[] { "glTranslatef", 0f, 0f, -8f }, last(gl, "glTranslatef"));
		Object[] draw = last(gl, "glDrawElements");
		assertEquals(GL10.GL_TRIANGLE_STRIP, draw[1]);
		// The index count is 39 × 24 × 6: one band fewer than the 40 rings, 24 segments each, 6
		// indices per segment.
		assertEquals(39 * 24 * 6, draw[2]);

		TubeSettings.finger = false;
		TubeSettings.sensor = true;
		TubeSettings.sensorAngle = 10;
		tunnel.draw(gl.gl, -1.6f);
		// With tilt on, a sensorAngle of 10 turns the tube by 40 degrees.
		assertArrayEquals(new Object[] { "glRotatef", 40f, 0f, 0f, 1f }, last(gl, "glRotatef"));
	}

	@Test
	public void updateRampsTheSpeedTwistsTheWaySetAndCurvesTheMesh() {
		TubeRenderer tunnel = new TubeRenderer(24, 40);
		RecordingGl gl = new RecordingGl();
		TubeSettings.curve = 2;
		tunnel.update(gl.gl);
		// One update from rest steps the speed by 0.0005, and the shared speedOffset and the twist
		// move by the same amount.
		assertEquals(0.0005f, tunnel.currentSpeed, 0.00001f);
		assertEquals(0.0005f, TubeRenderer2.speedOffset, 0.00001f);
		assertEquals(0.0005f, tunnel.twist, 0.00001f);

		tunnel.setDirection(-1);
		tunnel.update(gl.gl);
		assertEquals(-0.0005f, tunnel.twist, 0.00001f);
		tunnel.draw(gl.gl, -1.6f);
		// the first vertex of the first ring sits at radius 9, moved out by the curve
		assertEquals(9 + 2 * Math.cos(0.0005), ((FloatBuffer) last(gl, "glVertexPointer")[4]).get(0), 0.0001);

		// A twist of -99.9999 stepping another -0.0005 passes -100 and wraps to 0.
		tunnel.twist = -99.9999f;
		tunnel.update(gl.gl);
		assertEquals(0, tunnel.twist, 0);

		tunnel.setSpeed(0);
		tunnel.update(gl.gl);
		// Speed 0 stops the tunnel while keeping the direction set earlier.
		assertTrue(tunnel.stopped && tunnel.getSpeed() < 0.1f && tunnel.direction == -1);
	}
}
