/*
 * Stand-in for GLSurfaceView's renderer thread, which Robolectric doesn't run: it installs the GL
 * stand-in and calls libGDX's own renderer methods on a thread of its own, onSurfaceChanged once
 * (the game is created and sized) and then onDrawFrame at about 60 frames a second (input,
 * posted runnables, render, and the pause/resume/destroy hand-shakes that AndroidGraphics waits for).
 */
package gpu;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import javax.microedition.khronos.opengles.GL10;

public final class GLSurfaceStandIn implements Runnable {

	private final AndroidGraphics graphics;
	private final int width;
	private final int height;
	private final Thread thread;
	private volatile boolean running = true;
	private volatile long frames;
	private volatile Throwable failure;

	private GLSurfaceStandIn(AndroidApplication app, int width, int height) {
		this.graphics = (AndroidGraphics) app.getGraphics();
		this.width = width;
		this.height = height;
		this.thread = new Thread(this, "GLThread stand-in");
		this.thread.setDaemon(true);
	}

	public static GLSurfaceStandIn start(AndroidApplication app, int width, int height) {
		GLSurfaceStandIn surface = new GLSurfaceStandIn(app, width, height);
		surface.thread.start();
		return surface;
	}

	@Override
	public void run() {
		GL10 gl10 = GLStandIn.gl10();
		try {
			graphics.setGL20(GLStandIn.gl20());
			// onSurfaceCreated is never called here, unlike GLSurfaceView, which calls it before
			// the first onSurfaceChanged.
			graphics.onSurfaceChanged(gl10, width, height);
			while (running) {
				graphics.onDrawFrame(gl10);
				frames++;
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (Throwable t) {
			failure = t;
			t.printStackTrace();
		}
	}

	/** Frames drawn so far. */
	public long frames() {
		return frames;
	}

	/** What ended the thread, if the game threw. */
	public Throwable failure() {
		return failure;
	}

	public void stop() {
		running = false;
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
