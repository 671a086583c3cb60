/*
 * Plays the movie named by config_cg_video_name from the assets on a SurfaceView laid over the
 * whole activity. play builds the view, adds it to GameContext.CONTEXT, then prepares and starts
 * the MediaPlayer on the calling thread, while the surface callback hands the display to the
 * player once the surface exists. Completion, a tap and any failure while opening or preparing all
 * go to finish, whose flag lets the release, the removal and onFinish happen a single time.
 */
package shell.nebula;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.xxajh.R;

import shell.GameContext;

/**
 * Plays the opening CG movie full screen. A tap skips it; at its end, on a skip, or when it can't
 * play, the view goes and onFinish runs once.
 */
public class GameCGPlayer {

	/**
	 * Set to true on a tap and never reset here; being static, it stays set for the rest of the
	 * process.
	 */
	public static boolean SKIP_MOVIE = false;

	private final Runnable onFinish;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private SurfaceView surfaceView;
	private boolean finished = false;

	public GameCGPlayer(Runnable onFinish) {
		this.onFinish = onFinish;
	}

	public void play() {
		surfaceView = new SurfaceView(GameContext.CONTEXT);
		// Keeps the movie surface above the GL game view, which is also a SurfaceView.
		surfaceView.setZOrderOnTop(true);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SKIP_MOVIE = true;
				finish();
			}
		});
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mediaPlayer.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		GameContext.CONTEXT.addContentView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		try {
			// openFd needs the asset to be stored uncompressed; a compressed or missing file
			// throws and goes to finish.
			AssetFileDescriptor afd = GameContext.CONTEXT.getAssets().openFd(GameContext.CONTEXT.getString(R.string.config_cg_video_name));
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			// prepare is synchronous, so play blocks its thread until the file is ready to start.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			finish();
		}
	}

	private void finish() {
		// A tap, completion and a failure can each call finish; without the flag a second call
		// would release the player again and run onFinish twice.
		if (finished) return;
		finished = true;
		mediaPlayer.release();
		ViewGroup parent = (ViewGroup) surfaceView.getParent();
		if (parent != null) {
			parent.removeView(surfaceView);
		}
		onFinish.run();
	}
}
