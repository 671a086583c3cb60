/*
 * Tests the start path from launch to the engine's init call. The tests cover SDK setup, the
 * splash delay, CopyTask's repair and re-copy choices, its failure dialogs, and the version check
 * against the local update server. Several tests run CopyTask again after a full start, to see
 * what it does with the files and SHELL_SP values that start left.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brimemex.xxajh.OneAnalyticsSDK;
import com.brimemex.xxajh.PwrdSDK;
import com.brimemex.xxajh.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import engine.UpdateServer;
import shell.nebula.task.CopyTask;

/** Launch, splash, copying the resources, the version check and the engine's init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {

	@Test
	public void launchShowsLoadingScreenAndInitialisesSdk() throws Exception {
		launch();
		drainGL();
		assertNotNull(activity.findViewById(R.id.loading_bg_image));
		assertNotNull(activity.findViewById(R.id.progress_text));
		assertTrue(GameContext.SDK instanceof PwrdSDK);
		assertTrue(GameContext.ANALYTICS_SDK instanceof OneAnalyticsSDK);
		assertTrue(GameContext.SDK_INIT_SUCCESS);
		// containsAll ignores order and any other logged calls.
		assertTrue(logs("GlobalSDKUIPlatform").containsAll(Arrays.asList("onCreate", "setLanguage ja_JP")));
	}

	@Test
	public void startRunsSplashCopyAndDownloadThenInitialisesEngine() throws Exception {
		server = UpdateServer.start(18080, UPDATE_FOLDER);
		launch();
		// Stops 100 ms short of the 3 s splash, so the next assertion can check that InitTask has
		// not run yet.
		idleFor(2900);
		assertNull("InitTask waits for the 3 s splash", GameContext.PATH_EXTERNAL_STORAGE);
		idleFor(100);
		awaitEngineInit();
		String external = GameContext.PATH_EXTERNAL_STORAGE;
		assertTrue(new File(external + "baseVer.xml").isFile());
		assertTrue(new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak").isFile());
		// The stored version comes from the update folder that the server serves; the test expects
		// 6.
		assertEquals(6, GameContext.SHELL_SP.getInt("versionNum", 0));
		assertEquals("resource patch 2\n", read(external + "res/patch.txt"));
		assertTrue(read(external + "resVersion.xml").contains("resVer=\"2\""));
		// A singleton list means engineInit was logged exactly once, with the external path then
		// the inside path.
		assertEquals(Collections.singletonList("engineInit " + external + " " + GameContext.PATH_APP_INSIDE), logs("Engine"));
	}

	/**
	 * CopyTask is run directly after clearing the init flag, so awaitEngineInit waits for this run
	 * and not the first one.
	 */
	private static void rerunCopyTask() throws Exception {
		GameContext.GAME_ENGINE_INIT_COMPLETED = false;
		new CopyTask().execute();
		awaitEngineInit();
	}

	/**
	 * Each step changes the stored state and checks which files CopyTask deletes and copies again.
	 * The cases in order are: no repair flag; GAME_REPAIR 1; GAME_REPAIR 2; a missing packaged
	 * file; a changed base version.
	 */
	@Test
	public void copyTaskPicksHandlerFromStoredState() throws Exception {
		start();
		String external = GameContext.PATH_EXTERNAL_STORAGE;
		String stray = external + "stray.txt";
		String code = external + "codeVersion.xml";
		write(stray, "x");
		write(code, "edited");
		rerunCopyTask();
		assertEquals("no handler: nothing cleaned or copied", "edited", read(code));

		// commit writes synchronously, so CopyTask reads the new value.
		GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 1).commit();
		rerunCopyTask();
		assertNotEquals("quick repair copies the listed file again", "edited", read(code));
		assertTrue("quick repair deletes only the listed paths", new File(stray).exists());
		// After a repair, GAME_REPAIR is expected to be reset to 0, so the next start does not
		// repair again.
		assertEquals(0, GameContext.SHELL_SP.getInt("GAME_REPAIR", -1));

		write(code, "edited");
		GameContext.SHELL_SP.edit().putInt("GAME_REPAIR", 2).commit();
		rerunCopyTask();
		assertFalse("complete repair wipes the roots", new File(stray).exists());
		assertNotEquals("edited", read(code));
		assertEquals(0, GameContext.SHELL_SP.getInt("GAME_REPAIR", -1));

		write(stray, "x");
		new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak").delete();
		rerunCopyTask();
		assertTrue("a missing file is copied again", new File(GameContext.PATH_APP_INSIDE + "MediaWeek.pak").exists());
		assertTrue("without wiping", new File(stray).exists());

		// Setting resBaseVer to 0 makes the stored base version differ from the packaged one,
		// which the test expects to become 1.
		write(external + "baseVer.xml", "<conf resBaseVer=\"0\"/>");
		GameContext.SHELL_SP.edit().putString("forceMd5", "abc").commit();
		rerunCopyTask();
		assertFalse("a changed base package wipes the roots", new File(stray).exists());
		assertTrue(read(external + "baseVer.xml").contains("resBaseVer=\"1\""));
		assertEquals("", GameContext.SHELL_SP.getString("forceMd5", null));
	}

	/**
	 * No update server runs here, so only the dialogs that CopyTask shows are checked. The
	 * resource type is set after launch, just before the task runs.
	 */
	private AlertDialog copyTaskDialog(GameContext.GameResType type) throws Exception {
		launch();
		GameContext.GAME_RES_TYPE = type;
		new CopyTask().execute();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void missingObbShowsDialogThatEndsTheGame() throws Exception {
		// Deleting the file that resetGame created makes the expansion file missing for the
		// RES_OBB path.
		obbFile().delete();
		AlertDialog dialog = copyTaskDialog(GameContext.GameResType.RES_OBB);
		assertEquals(activity.getString(R.string.dialog_title_load_obb_failed), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
		assertNull(GameContext.TASK_VERSION_AND_DOWNLOAD);
	}

	@Test
	public void notEnoughFreeSpaceShowsDialogWithTheNeededSize() throws Exception {
		// A path that does not exist inside a new temp folder serves as storage, and the test
		// expects the dialog to name 2048MB.
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sd").resolve("unmounted"));
		AlertDialog dialog = copyTaskDialog(GameContext.GameResType.RES_CDN);
		assertEquals(activity.getString(R.string.dialog_title_not_enough_free), shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("2048MB"));
		assertNull(GameContext.TASK_VERSION_AND_DOWNLOAD);
	}

	@Test
	public void equalServerVersionDownloadsNothing() throws Exception {
		start();
		File patch = new File(GameContext.PATH_EXTERNAL_STORAGE + "res/patch.txt");
		patch.delete();
		rerunCopyTask();
		assertFalse(patch.exists());
	}

	@Test
	public void unreachableServerShowsDialogThatEndsTheGame() throws Exception {
		// No server is started on port 18080, so the version check after the splash cannot
		// connect.
		launch();
		idleFor(3000);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.dialog_title_network_error), shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertTrue(activity.isFinishing());
		assertTrue(logs("Engine").isEmpty());
	}
}
