/*
 * Shows the startup splash chosen by the config_splash_type integer, then starts InitTask. run
 * either starts InitTask after a fixed delay or plays an asset video in a full-screen SurfaceView,
 * at once or after a delay. When the video ends or cannot be opened, the completion listener
 * releases the player, plays the game CG through GameCGPlayer, removes the video surface and shows
 * the logo bitmap. After the CG finishes, on Android 6.0 and later a missing storage permission is
 * requested instead of starting InitTask. GameContext.HANDLER carries every delayed step.
 */
package shell.support;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimemex.xxajh.R;

import java.io.IOException;
import java.util.List;

import shell.GameContext;
import shell.NativeCallJava;
import shell.nebula.GameCGPlayer;
import shell.nebula.task.InitTask;

public class SplashManager {

	private enum SplashType {
		DEFAULT(-1),
		MEDIA_VIDEO(0),
		STATIC_IMAGE_AND_MEDIA_VIDEO(1);

		/**
		 * Numeric code that getSplashType matches against the config_splash_type resource.
		 */
		private int type;

		private SplashType(int type) {
			this.type = type;
		}

		/**
		 * Returns DEFAULT for a code that no constant matches.
		 */
		public static SplashType getSplashType(int type) {
			for (SplashType splashType : values()) {
				if (splashType.type == type) {
					return splashType;
				}
			}
			return DEFAULT;
		}
	}

	public static void run(final Activity activity) {
		// A null activity skips both the splash and InitTask.
		if (activity == null) return;
		int type = activity.getResources().getInteger(R.integer.config_splash_type);
		// Code 0 maps to MEDIA_VIDEO and 1 to STATIC_IMAGE_AND_MEDIA_VIDEO; any other value, e.g.
		// 5, becomes DEFAULT and starts InitTask after 3000 ms.
		switch (SplashType.getSplashType(type)) {
			case MEDIA_VIDEO:
				media(activity);
				break;
			case STATIC_IMAGE_AND_MEDIA_VIDEO:
				// The video starts 5000 ms after run is called.
				GameContext.HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						media(activity);
					}
				}, 5000);
				break;
			case DEFAULT: // fall-through
			default:
				GameContext.HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						new InitTask().execute();
					}
				}, 3000);
				break;
		}
	}

	private static void media(final Activity activity) {
		final SurfaceView surfaceView = new SurfaceView(activity);
		SurfaceHolder holder = surfaceView.getHolder();
		// Keeps the screen awake while the video surface is attached.
		holder.setKeepScreenOn(true);

		final MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}
		});
		final MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released first, so it cannot be reused after completion, including
				// on the failure path from surfaceCreated.
				mp.release();
				GameContext.GAME_CG_PLAYER = new GameCGPlayer(new Runnable() {
					@Override
					public void run() {
						if (GameCGPlayer.SKIP_MOVIE) {
							NativeCallJava.analysisEvent("gameSkipCG", "");
						} else {
							NativeCallJava.analysisEvent("gameEndCG", "");
						}
						// InitTask or the permission prompt follows 2000 ms after the CG callback.
						GameContext.HANDLER.postDelayed(new Runnable() {
							@Override
							public void run() {
								// CG播放完成
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									final List<String> list = AppUtil.hasPermissions(GameContext.CONTEXT, permission.WRITE_EXTERNAL_STORAGE);
									// A non-empty list holds the permissions not yet granted; the
									// dialog requests them with code 58625, and this path returns
									// without starting InitTask.
									if (!list.isEmpty()) {
										// 内存卡权限
										AlertDialog.Builder builder = AppUtil.createBuilder("", GameContext.CONTEXT.getString(R.string.game_external_storage_permission_tips));
										builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												NativeCallJava.analysisEvent("alerInit_confirm_perm_request", "");
												GameContext.CONTEXT.requestPermissions(list.toArray(new String[list.size()]), 58625);
											}
										});
										builder.show();
										NativeCallJava.analysisEvent("alert_show_perm_request", "");
										return;
									}
								}
								new InitTask().execute();
							}
						}, 2000);
						// Clears the global reference once the CG callback has run; the posted
						// continuation does not use it.
						GameContext.GAME_CG_PLAYER = null;
					}
				});
				NativeCallJava.analysisEvent("gameBeginCG", "");
				GameContext.GAME_CG_PLAYER.play();
				// Posted through the handler: the video surface is removed from its parent, and
				// the logo, decoded at screen size, is shown in loading_bg_image when both the
				// view and the bitmap exist.
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (surfaceView == null) return;
						ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
						if (viewGroup != null) {
							viewGroup.removeView(surfaceView);
						}
						@SuppressWarnings("deprecation")
						Bitmap bitmap = ResourceUtil.readBitMapH(activity, activity.getResources(), R.drawable.gamelogo, (int) GameContext.WIDTH, (int) GameContext.HEIGHT);
						ImageView loadingBgImage = activity.findViewById(R.id.loading_bg_image);
						if ((loadingBgImage != null) && (bitmap != null)) {
							loadingBgImage.setImageBitmap(bitmap);
						}
					}
				});
			}
		};
		mediaPlayer.setOnCompletionListener(onCompletion);
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// A video that can't be opened or prepared ends the splash at once, so the
					// completion listener still drives every later step; other errors are ignored.
					AssetFileDescriptor afd = activity.getAssets().openFd(activity.getString(R.string.config_splash_video_name));
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					mediaPlayer.setLooping(false);
					mediaPlayer.prepare();
					mediaPlayer.start();
					// The display is attached only after playback starts; this callback fires only
					// once the surface exists.
					mediaPlayer.setDisplay(holder);
				} catch (IOException e) {
					onCompletion.onCompletion(mediaPlayer);
				} catch (Exception e) {
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		// Places the surface above the window content, and the layout params make it fill the
		// parent, so the video covers the loading screen.
		surfaceView.setZOrderOnTop(true);
		activity.addContentView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
