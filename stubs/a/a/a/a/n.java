// Stand-in for the GL wallpaper library (shipped shortened): a wallpaper engine that drives an o.
// There is no EGL here: the renderer gets a GL10 that draws nothing (every call answers its
// type's default), and frames are drawn on the engine's own thread while visible in continuous mode.
package a.a.a.a;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class n extends WallpaperService.Engine {

	/** continuous rendering */
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					// GL10 answers only ints (glGetError) and strings besides void
					return method.getReturnType() == int.class ? 0 : null;
				}
			});

	private o renderer;
	private int renderMode;
	private volatile Thread drawThread;

	public n(WallpaperService s) {
		s.super();
	}

	/** keep the GL context while hidden: there is none here */
	public void a(boolean preserve) {
	}

	/** set the renderer */
	public void a(o renderer) {
		this.renderer = renderer;
	}

	/** set the render mode */
	public void a(int mode) {
		renderMode = mode;
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		renderer.onSurfaceCreated(gl, null);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		renderer.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible && renderMode == RENDERMODE_CONTINUOUSLY)
			startDrawing();
		else
			drawThread = null;
	}

	@Override
	public void onDestroy() {
		drawThread = null;
		super.onDestroy();
	}

	private void startDrawing() {
		if (drawThread != null)
			return;
		drawThread = new Thread(new Runnable() {
			public void run() {
				Thread self = Thread.currentThread();
				try {
					while (drawThread == self) {
						renderer.onDrawFrame(gl);
						Thread.sleep(16);
					}
				} catch (InterruptedException e) {
				} catch (RuntimeException e) {
					// as a GL thread, a frame that throws ends the drawing
					Log.w("GLWallpaper", "frame failed, drawing stopped: " + e);
				}
			}
		});
		drawThread.start();
	}
}

