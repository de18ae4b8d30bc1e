/*
 * Builds a tunnel mesh of stacked vertex rings and animates it frame by frame. The constructor
 * generates the base geometry once and copies it into direct native-order buffers. Afterwards
 * update bends the tube and scrolls its texture by an accumulated twist, refreshing only the
 * vertex and texture buffers, and draw applies the finger or sensor rotation before the indexed
 * draw. Speed eases toward the target from setSpeed and is published to TubeRenderer2.speedOffset.
 * A zero direction override is replaced by a random direction, and a zero target speed by a random
 * speed, each at intervals of two to five seconds.
 */
package com.talbevo.tunnel_money_free;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.zensalix.ads.AdUtils;

public class TubeRenderer
{	
	// Our vertex buffer.  
	private FloatBuffer vertexBuffer;
	private ByteBuffer vertexBB;

	private FloatBuffer texBuffer;
	private ByteBuffer texBB;
		
	// Our color buffer.  
	private FloatBuffer colorBuffer;
	private ByteBuffer colorBB;

	// Our index buffer.  
	private ShortBuffer indexBuffer;
	private ByteBuffer indexBB;

	// Our vertices.  
	private float vertices[];
	/**
	 * Undeformed positions written once by buildGeometry; update derives vertices from these every
	 * pass, so the bend never accumulates.
	 */
	private float baseVertices[];
	private float colors[];
	private float[] texCoords;
	/**
	 * Undeformed texture coordinates; update adds the twist to their v values instead of adding to
	 * the previous frame's result.
	 */
	private float[] baseTexCoords;


	// The number of vertices in a ring.
	float segments = 24;
	private int segmentCount;
	// The number of rings
	int rings = 18;
	private int ringCount;
	float radius = 9;
	/**
	 * Radius of the ring being generated in buildGeometry; it starts at radius and is lowered
	 * after each ring, so the tunnel narrows with depth.
	 */
	float zPos = radius;
	float ringSpacing = 2;

	/**
	 * Accumulated animation offset, used both as the bend phase and as the texture v shift, and
	 * kept within plus or minus 100.
	 */
	float twist = 0;
	
	private double phase = 0;
	
	private int vertexCount;	

	// Our indicies (vertex ordering).  
	private short[] indices;

	int direction;
	long lastTurnTime;
	float currentSpeed;
	
	/**
	 * Direction requested through setDirection; zero means a random direction is chosen in update.
	 */
	private int directionOverride;
	private float speed;
	boolean stopped;
	private float rotation;
	
	private float wobble = 0;	
	public TubeRenderer( int segments, int rings )
	{
		// The order matters: buildGeometry sizes its arrays from rings and segments,
		// allocateBuffers sizes the buffers from those arrays, and each fill needs its buffer
		// allocated.
		this.segments = segments;
		this.segmentCount = (int) this.segments;
		this.ringCount = this.rings = rings;
		this.vertexCount = this.segmentCount * this.ringCount;
		directionOverride = 1;
		speed = .05f;
		buildGeometry();
		allocateBuffers();
		fillVertexBuffer();
		fillIndexBuffer();
		fillColorBuffer();
		fillTexCoordBuffer();
	}

	/**
	 * Lays out rings one after another along negative z, each with segments vertices on a circle,
	 * and emits two triangles per quad between a ring and the next. Vertex k of ring i has index i
	 * * segments + k, which is the value vIndex tracks.
	 */
	private void buildGeometry()
	{
		int index = 0;
		vertices = new float[ (rings * (int) segments) * 3 ];
		baseVertices = new float[ (rings * (int) segments) * 3 ];
		colors = new float[ (rings * (int) segments) * 4 ];
		texCoords = new float[ (rings * (int) segments) * 2 ];
		baseTexCoords = new float[ (rings * (int) segments) * 2 ];
		indices = new short[ ( ( rings - 1 ) * ( (int)segments ) ) * 3 * 2 ];
		
		int texIndex = 0;
		int colorIndex = 0;
		index = 0;
	
		int indCount = 0;
		int vIndex = 0;
		for ( int i = 0; i < rings; i++ )
		{			
			for ( int j = 0; j < segments; j++ )
			{
				// Converts the segment's angle from degrees to radians; with 24 segments the
				// vertices sit 15 degrees apart.
				float v = (float) (0.017453292519943295 * (360f/segments * j)); 
		        float x = (float) (Math.cos( v ) * zPos );
		        float y = (float) (Math.sin( v ) * zPos );
		        float z = i * -ringSpacing;
				vertices[ index + 0 ] = baseVertices[ index + 0 ] = x;
				vertices[ index + 1 ] = baseVertices[ index + 1 ] = y;
				vertices[ index + 2 ] = baseVertices[ index + 2 ] = z;		
				index += 3;
				
				// Mirrors u around the middle of the ring so it rises and then falls back; with 24
				// segments, u goes 0 up to about 0.92 for j = 0..11, is 1 at j = 12 and drops to
				// about 0.08 at j = 23.
				if ( j < ( segments - 1 ) / 2 )
				{
					texCoords[ texIndex + 0 ] = baseTexCoords[ texIndex + 0 ] = 1f/segments * j * 2f; // .u
					texCoords[ texIndex + 1 ] = baseTexCoords[ texIndex + 1 ] = .25f * i; // .v
				}
				else
				{
					texCoords[ texIndex + 0 ] = baseTexCoords[ texIndex + 0 ] = (2 - 1f/segments * j * 2f); // .u
					texCoords[ texIndex + 1 ] = baseTexCoords[ texIndex + 1 ] = .25f * i; // .v
				}
										
				texIndex += 2;
				
				colors[ colorIndex + 0 ] = 0.1f;
				colors[ colorIndex + 1 ] = 0.1f;
				colors[ colorIndex + 2 ] = 0.1f;
				colors[ colorIndex + 3 ] = 1;
				colorIndex += 4;

				// The last ring has no next ring, so only rings - 1 rings emit indices, six per
				// segment, which fills indices exactly.
				if ( i < rings - 1 )
				{
					if ( j < segments - 1 )
					{
						// Generate the indices
						indices[ indCount + 0 ] = (short) ( vIndex + 0 );
						// Two triangles join vertex j and j+1 of this ring with the same two
						// vertices of the next ring.
						indices[ indCount + 1] = (short) (vIndex + segments + 1);
						indices[ indCount + 2 ] = (short) ( vIndex + segments);

						indices[ indCount + 3 ] = (short) (vIndex + 0);
						indices[ indCount + 4 ] = (short) ( vIndex + 1);
						indices[ indCount + 5] = (short) (vIndex + segments + 1);
						indCount += 6;
					}
					else
					{
						// Generate the indices
						indices[ indCount + 0 ] = (short) ( vIndex + 0 );
						// For the last segment of a ring, vIndex + 1 is already the first vertex
						// of the next ring and vIndex - segments + 1 is the first vertex of this
						// ring, closing the circle.
						indices[ indCount + 1] = (short) (vIndex + 1);
						indices[ indCount + 2 ] = (short) (vIndex + segments);

						indices[ indCount + 3 ] = (short) (vIndex + 0);
						indices[ indCount + 4 ] = (short) (vIndex - segments + 1);
						indices[ indCount + 5 ] = (short) (vIndex + 1);
						indCount += 6;
					}
				}
				
				vIndex++;
			}

			// With radius 9 and 18 rings the radius drops by 0.5 per ring, so ring 0 has radius 9
			// and ring 17 has radius 0.5.
			zPos -= radius / rings;
		}
	}
	
	private void allocateBuffers()
	{
		// Direct buffers in native byte order are needed for the GL pointer calls; floats take 4
		// bytes and shorts take 2. Indices are 16-bit, so rings * segments must stay within the
		// unsigned short range.
		vertexBB = ByteBuffer.allocateDirect( vertices.length * 4 );
		vertexBB.order( ByteOrder.nativeOrder() );
		vertexBuffer = vertexBB.asFloatBuffer();
		
		colorBB = ByteBuffer.allocateDirect( colors.length * 4 );
		colorBB.order( ByteOrder.nativeOrder() );
		colorBuffer = colorBB.asFloatBuffer();

		indexBB= ByteBuffer.allocateDirect( indices.length * 2 );
		indexBB.order( ByteOrder.nativeOrder() );
		indexBuffer = indexBB.asShortBuffer();
		
		texBB= ByteBuffer.allocateDirect( texCoords.length * 4 );
		texBB.order( ByteOrder.nativeOrder() );
		texBuffer = texBB.asFloatBuffer();
	}
	
	private void fillVertexBuffer()
	{
		vertexBuffer.clear();
		vertexBuffer.put( vertices );
		// Rewinding to 0 makes GL read the data from the start and not from the end of the put.
		vertexBuffer.position( 0 );
	}
	
	private void fillIndexBuffer()
	{
		indexBuffer.clear();
		indexBuffer.put( indices );
		indexBuffer.position( 0 );
	}

	private void fillColorBuffer()
	{
		colorBuffer.clear();		
		colorBuffer.put( colors );
		colorBuffer.position( 0 );
	}

	private void fillTexCoordBuffer()
	{
		texBuffer.clear();		
		texBuffer.put( texCoords );
		texBuffer.position( 0 );
	}


	public float getSpeed() 
	{		
		return speed;
	}

	public void setSpeed( float speed ) 
	{		
		this.speed = speed;
		// A zero speed marks the tunnel as stopped, which makes update replace the target speed
		// with random values.
		stopped = speed == 0;		
	}

	public void setDirection( int direction ) 
	{
		directionOverride = direction;		
	}
	
	// Called for each drawing / update pass.
	public void update( GL10 gl ) 
	{
		int index = 0;
		int texIndex = 0;
		for ( int i = 0; i < rings; ++i ) 
		{
			for ( int j = 0; j < segments; ++j ) 
			{
				// Offsets each vertex along a circle whose phase depends on twist and on the ring
				// depth, which bends the tube; for example, ring 4 (z = -8) uses angle twist - 2
				// scaled by TubeSettings.curve.
				vertices[ index + 0 ] = baseVertices[ index + 0 ] + 
						(float) Math.cos( twist + baseVertices[index + 2] / 4 ) * TubeSettings.curve;
				vertices[ index + 1 ] = baseVertices[ index + 1 ] + 
						(float) Math.sin( twist + baseVertices[index + 2] / 4 ) * TubeSettings.curve;				
				
				index+=3;
				
				// Adding twist to v scrolls the texture along the tunnel as twist grows.
				if ( j < ( segments - 1 ) / 2 )
				{
					texCoords[ texIndex + 1 ] = baseTexCoords[ texIndex + 1] + twist;
					
				}
				else
				{
					texCoords[ texIndex + 1 ] = baseTexCoords[ texIndex + 1 ] + twist; // .v
				}
				texIndex += 2;

			}
		}
		
		// Only vertices and texture coordinates change per pass; colors and indices keep the
		// values copied in the constructor.
		fillVertexBuffer();
		fillTexCoordBuffer();

		
		if ( stopped || directionOverride == 0 )
		{		
			// The threshold is re-rolled on every call, so a change happens somewhere between 2
			// and 5 seconds after lastTurnTime.
			if ( System.currentTimeMillis() - lastTurnTime > 2000 + AdUtils.random.nextInt( 3000 ) )
			{
				if ( directionOverride == 0 )
					direction = AdUtils.random.nextInt(2) == 0 ? 1 : -1;
				else 
					direction = directionOverride;
				if ( stopped )
					speed = AdUtils.random.nextFloat()/10;
				lastTurnTime = System.currentTimeMillis();
			}
		}
		else
			direction = directionOverride;
		
		// Moves the current speed 0.0005 per pass toward the target, so going from 0 to 0.05 takes
		// 100 passes.
		if ( currentSpeed < speed )
			currentSpeed += 0.0005f;
		else if ( currentSpeed > speed )
			currentSpeed -= 0.0005f;
		
		TubeRenderer2.speedOffset = currentSpeed;
		twist += currentSpeed * direction;		
		
		// Resets twist to 0 once it passes plus or minus 100, which causes a visible jump in both
		// the bend phase and the texture offset.
		if ( twist > 100 )
			twist = 0;
		else if ( twist < -100 )
			twist = 0;
	}

	// Called for each drawing / update pass.
	public void draw( GL10 gl, float leftAdjust ) 
	{				
		if (TubeSettings.finger) 
		{
			// Inside the dead zone the rotation stops; outside it the rate is added and then
			// shrinks by the dead zone per frame. For example, a rate of 0.35 with a dead zone of
			// 0.1 adds 0.35, 0.25 and 0.15 (0.75 degrees in all) and then stops at 0.05.
			if ( TubeSettings.sensorRate > TubeSettings.sensorDeadZone || TubeSettings.sensorRate < -TubeSettings.sensorDeadZone ) 
			{
				rotation += TubeSettings.sensorRate;

				if ( TubeSettings.sensorRate < 0.0f ) 
				{
					TubeSettings.sensorRate += TubeSettings.sensorDeadZone;
				} 
				else if (TubeSettings.sensorRate > 0.0f) 
				{
					TubeSettings.sensorRate -= TubeSettings.sensorDeadZone;
				}
			}
			gl.glRotatef( rotation, 0, 0, 1 );
		} 
		else if (TubeSettings.sensor) 
		{
			// glRotatef takes degrees, so the sensor angle is amplified fourfold.
			gl.glRotatef( TubeSettings.sensorAngle * 4, 0, 0, 1 );
		}

		gl.glTranslatef( 0, 0, -8 );
		
		// Point to our buffers 
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, vertexBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texBuffer );

		// Draw the vertices as a triangle strip
		indexBuffer.position( 0 );
		// The element count is the full index buffer capacity, (rings - 1) * segments * 6.
		gl.glDrawElements( GL10.GL_TRIANGLE_STRIP, indexBuffer.capacity(), 
				GL10.GL_UNSIGNED_SHORT, indexBuffer );
	}
}
