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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import engine.UpdateServer;
import shell.GameContext;
import shell.GameTestBase;
import shell.nebula.GameCGPlayer;

/** Job 2 with config_splash_type 0: splash video, the CG, the storage permission, then InitTask. */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest extends GameTestBase {

	private View topView() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void videoThenSkippedCgThenStoragePermissionThenInitTask() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		server = UpdateServer.start(18080, UPDATE_FOLDER);
		launch();
		GameContext.HANDLER.removeCallbacksAndMessages(null); // the default splash that the shipped config posted
		Method media = SplashManager.class.getDeclaredMethod("media", Activity.class);
		media.setAccessible(true);
		media.invoke(null, activity);
		SurfaceView splash = (SurfaceView) topView();
		for (SurfaceHolder.Callback callback : shadowOf(splash).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(splash.getHolder());
		}
		idleFor(1000);
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [gameBeginCG, null]"));
		View cg = topView();
		assertNotSame(splash, cg);
		assertNull(splash.getParent());

		cg.performClick();
		assertTrue(GameCGPlayer.SKIP_MOVIE);
		assertNull(cg.getParent());
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [gameSkipCG, null]"));

		idleFor(2000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(58625, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull("InitTask waits for the answer", GameContext.PATH_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(58625, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		awaitEngineInit();
	}
}
