/*
 * Particle state for motion, spin, scale, colour and timing, drawn as one textured unit quad
 * shared by all instances.
 */
package com.zensalix.ads;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Particle {

	/* one unit quad, shared by every particle */
	private static final FloatBuffer vertexBuffer=AdUtils.createFloatBuffer(new float[] {
			-0.5f,-0.5f,0f, 0.5f,-0.5f,0f, -0.5f,0.5f,0f, 0.5f,0.5f,0f});
	/**
	 * These UVs pair with the vertices in order, with v going from 1 at the bottom to 0 at the
	 * top.
	 */
	private static final FloatBuffer texBuffer=AdUtils.createFloatBuffer(new float[] {
			0f,1f, 1f,1f, 0f,0f, 1f,0f});

	int textureIndex,animDelay,lifetime,fadeInTime,fadeOutTime;
	long birthTime,animTime;
	float posX,posY,posZ;
	float velX,velY,velZ;
	float accX,accY,accZ;
	float angleX,angleY,angleZ;
	float spinX,spinY,spinZ;
	float scaleX,scaleY;
	float red,green,blue,alpha;

	/* +-----------------------------------+
	 * | Draw the particle as a textured quad
	 * +----------------------------------+ */
	public void draw(GL10 gl,int texture) {
		// draw reads no instance fields, so the caller must set transforms, colour and enabled
		// client arrays.
		gl.glBindTexture(GL10.GL_TEXTURE_2D,texture);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,vertexBuffer);
		gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,texBuffer);
		// Four strip vertices make two triangles covering the quad.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
	}
}
