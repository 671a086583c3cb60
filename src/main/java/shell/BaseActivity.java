/*
 * Sets up the shell's shared state and screen, then waits for a permission result before any
 * loading begins. onCreate fills GameContext with this activity, a main-thread handler, the
 * "shell" preferences, the screen size and the GL game view, and lays the loading layout over that
 * view. onRequestPermissionsResult then starts InitTask, which in turn starts CopyTask.
 */
package shell;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.brimemex.xxajh.R;

import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.nebula.task.InitTask;

/**
 * Fills GameContext, puts the game view under the loading layout, and goes on to InitTask once
 * the storage permission that SplashManager asks for is granted.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameContext.CONTEXT = this;
		GameContext.HANDLER = new Handler(Looper.getMainLooper());
		GameContext.SHELL_SP = getSharedPreferences("shell", MODE_PRIVATE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GameContext.WIDTH = metrics.widthPixels;
		GameContext.HEIGHT = metrics.heightPixels;
		GameContext.GAME_VIEW = new NebulaGameGLSurfaceView(this);
		// The game view becomes the content and the loading layout, added after it, sits on top;
		// GAME_VIEW has to exist before VersionCheckAndDownload queues engineInit on it.
		setContentView(GameContext.GAME_VIEW);
		addContentView(getLayoutInflater().inflate(R.layout.loading, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 58625 whose first result is granted starts InitTask; an empty result
		// array, as when the request is cut short, or a denial starts nothing here.
		if (requestCode == 58625 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new InitTask().execute();
		}
	}
}
