package shell.nebula.opengles;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: the engine draws into it, and work for the engine runs on its GL thread.
 */
public class NebulaGameGLSurfaceView extends GLSurfaceView {

	public NebulaGameGLSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				gl.glViewport(0, 0, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
			}
		});
	}

	public void runOnGLThread(Runnable runnable) {
		queueEvent(runnable);
	}
}
