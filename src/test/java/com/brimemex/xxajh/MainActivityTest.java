/*
 * Drives MainActivity under Robolectric through the back key, the pause, resume and destroy
 * lifecycle, and exit. Each test starts the activity, checks the calls it makes by reading the log
 * lines tagged by the engine and SDK calls, and asks ShadowProcess whether the process was killed.
 */
package com.brimemex.xxajh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import shell.GameContext;
import shell.GameTestBase;

/** The back key, lifecycle forwarding and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestBase {

	@Test
	public void backKeySwallowsRepeatsExitsBeforeEngineInitAndGoesToEngineAfter() throws Exception {
		launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// changeTimeRepeat with a repeat count of 1 turns the event into a held-key repeat.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1)));
		assertFalse(activity.isFinishing());

		GameContext.GAME_ENGINE_INIT_COMPLETED = true;
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(Collections.singletonList("keycodeBack"), logs("Engine"));
		assertFalse(activity.isFinishing());

		// The flag is static, so it has to be put back to false to reach the path taken before
		// engine init.
		GameContext.GAME_ENGINE_INIT_COMPLETED = false;
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static List<String> sdkLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Keeps only the three SDK tags, so the expected lists below ignore other log output.
			if (Arrays.asList("GlobalSDKUIPlatform", "VoiceEngine", "WebActivitySdk").contains(item.tag)) {
				lines.add(item.tag + " " + item.msg);
			}
		}
		return lines;
	}

	@Test
	public void lifecycleReachesSdkAndVoiceAndDestroyLeavesTheGame() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLog.clear();
		controller.pause().resume();
		assertEquals(Arrays.asList("GlobalSDKUIPlatform onPause", "VoiceEngine pause", "GlobalSDKUIPlatform onResume", "VoiceEngine resume"), sdkLog());

		ShadowLog.clear();
		// Destroy has to tear the SDKs down in this order, then send the user home and kill the
		// process.
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("GlobalSDKUIPlatform onPause", "VoiceEngine pause", "GlobalSDKUIPlatform onDestroy", "VoiceEngine unInit",
				"WebActivitySdk destroy"), sdkLog());
		Intent home = shadowOf(controller.get()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
