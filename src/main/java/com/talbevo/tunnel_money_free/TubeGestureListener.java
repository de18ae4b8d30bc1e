/*
 * Passes gestures from a gesture detector on to a renderer: double taps and confirmed single taps
 * pass the event, flings pass only the two velocities, and each handler returns true to consume
 * the gesture.
 */
package com.talbevo.tunnel_money_free;

import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

public class TubeGestureListener extends SimpleOnGestureListener
{
	TubeRenderer2 renderer;
	
	public TubeGestureListener( TubeRenderer2 renderer )
	{
		this.renderer = renderer;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{  
		renderer.onDoubleTap( e );
		return true; 
	}  
	
	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY )
	{		
		renderer.onSwipe( velocityX, velocityY );
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed( MotionEvent e )
	{		
		renderer.onSingleTap( e );		
		return true;
	}
}
