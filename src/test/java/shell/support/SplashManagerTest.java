/*
 * Tests SplashManager's paths to InitTask. A splash type other than the known ones waits 3 s. Type
 * 0 plays the splash video, then the CG, then asks for storage permission before InitTask runs.
 * The tests drop the splash the launch posted, then drive each stage through Robolectric's media
 * player and surface shadows. They check the removed views, the tracked events and the permission
 * request.
 */
package shell.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import engine.UpdateServer;
import shell.GameContext;
import shell.GameTestBase;
import shell.nebula.GameCGPlayer;

/** An unknown splash type, and type 0's splash video, the CG, the storage permission, then InitTask. */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest extends GameTestBase {

	/**
	 * Views added to the content frame go last, so this returns the most recently added splash or
	 * CG view.
	 */
	private View topView() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	/** Launches and drops the default splash that the shipped config posted. */
	private void launchWithoutSplash() throws Exception {
		server = UpdateServer.start(18080, UPDATE_FOLDER);
		launch();
		// Drops every pending callback and message on the shared handler, including the splash
		// that launch scheduled. Each test then starts its own path alone.
		GameContext.HANDLER.removeCallbacksAndMessages(null);
	}

	/** Splash type 0's video, with its surface created. */
	private SurfaceView playSplash() throws Exception {
		launchWithoutSplash();
		// media is a private static method, so it is reached by reflection and invoked with a null
		// receiver.
		Method media = SplashManager.class.getDeclaredMethod("media", Activity.class);
		media.setAccessible(true);
		media.invoke(null, activity);
		SurfaceView splash = (SurfaceView) topView();
		// The fake surface holder does not call its callbacks by itself, so the test reports the
		// surface as created. The video can only start after that.
		for (SurfaceHolder.Callback callback : shadowOf(splash).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(splash.getHolder());
		}
		return splash;
	}

	@Test
	public void unknownSplashTypeStartsInitTaskAfter3s() throws Exception {
		launchWithoutSplash();
		final Resources resources = activity.getResources();
		// Every getInteger on this activity returns 7, which gives run a splash type it does not
		// handle.
		SplashManager.run(new Activity() {
			@Override
			public Resources getResources() {
				return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
					@Override
					public int getInteger(int id) {
						return 7;
					}
				};
			}
		});
		idleFor(3000);
		awaitEngineInit();
	}

	@Test
	public void unplayableSplashVideoGoesOnToTheCg() throws Exception {
		// Every file descriptor source maps to the key "unplayable", and setting that source
		// throws IOException. The video therefore cannot be played from the asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "unplayable");
		ShadowMediaPlayer.addException(DataSource.toDataSource("unplayable"), new IOException("unplayable"));
		SurfaceView splash = playSplash();
		idleFor(0);
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [gameBeginCG, null]"));
		assertNull(splash.getParent());
	}

	@Test
	public void videoThenSkippedCgThenStoragePermissionThenInitTask() throws Exception {
		// Every source reports a 1000 ms duration, so idling 1000 ms below runs the video to
		// completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SurfaceView splash = playSplash();
		idleFor(1000);
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [gameBeginCG, null]"));
		View cg = topView();
		assertNotSame(splash, cg);
		assertNull(splash.getParent());

		// Clicking the CG view skips it; the test expects the flag set, the view removed and a
		// skip event tracked.
		cg.performClick();
		assertTrue(GameCGPlayer.SKIP_MOVIE);
		assertNull(cg.getParent());
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [gameSkipCG, null]"));

		// Moves time on 2 s until the explanation dialog for the storage permission is shown.
		idleFor(2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(58625, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The permission answer has not been given yet, so InitTask must not have set the storage
		// path.
		assertNull("InitTask waits for the answer", GameContext.PATH_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(58625, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		awaitEngineInit();
	}
}
