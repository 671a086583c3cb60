/*
 * Base for the game start tests. Before each test, it resets the static GameContext fields the
 * start path checks, and sizes the expansion file so the store's download looks complete. Tests
 * then call launch or start and move the simulated main looper and the real GL thread forward with
 * idleFor, await or drainGL. The update server a test starts is stopped afterwards.
 */
package shell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.brimemex.xxajh.BuildConfig;
import com.brimemex.xxajh.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.wpsdk.global.core.GlobalSDKUIPlatform;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import engine.UpdateServer;

/** Launches the game as the launcher does and runs its threads until a step is reached. */
public abstract class GameTestBase {
	/**
	 * The update server serves this folder from port 18080.
	 */
	protected static final File UPDATE_FOLDER = new File("src/test/resources/update");
	protected MainActivity activity;
	protected HttpServer server;

	/**
	 * GameContext fields are static and keep their values between tests in one JVM. A test that
	 * left them set would skip or change the next test's start.
	 */
	@Before
	public void resetGame() throws Exception {
		GameContext.PATH_EXTERNAL_STORAGE = null;
		GameContext.TASK_VERSION_AND_DOWNLOAD = null;
		GameContext.ANALYTICS_SDK = null;
		GameContext.NEW_DEVICE_ID = "";
		GameContext.IS_SUBMITTAL = false;
		GameContext.GAME_ENGINE_INIT_COMPLETED = false;
		GlobalSDKUIPlatform.getInstance().setPaid(false);
		// The parent folders may not exist in the Robolectric external storage, and
		// RandomAccessFile would fail without them.
		obbFile().getParentFile().mkdirs();
		RandomAccessFile file = new RandomAccessFile(obbFile(), "rw");
		// Only the file's length is set, to the BuildConfig.mainSize value; no content is written.
		file.setLength(BuildConfig.mainSize);
		file.close();
	}

	/** The expansion file that the store puts in the OBB folder. */
	protected static File obbFile() {
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.brimemex.xxajh/Main." + BuildConfig.VERSION_CODE + ".com.brimemex.xxajh.obb");
	}

	/**
	 * Stopping the server frees port 18080, so the next test can bind it again.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	protected void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Serves the update folder, launches, and runs the start until the engine's init. */
	protected void start() throws Exception {
		server = UpdateServer.start(18080, UPDATE_FOLDER);
		launch();
		// Moves simulated time past the 3 s splash; StartTest checks that nothing starts before
		// that point.
		idleFor(3000);
		awaitEngineInit();
	}

	protected static void awaitEngineInit() throws Exception {
		// Tests that run CopyTask again clear GAME_ENGINE_INIT_COMPLETED first, or this would
		// return at once.
		await(() -> GameContext.GAME_ENGINE_INIT_COMPLETED);
	}

	protected static void idleFor(long millis) throws InterruptedException {
		// This advances Robolectric's simulated clock, not real time. Tasks posted with a delay of
		// up to millis run here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		drainGL();
	}

	protected static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	protected static void write(String path, String text) throws IOException {
		Files.write(Paths.get(path), text.getBytes());
	}

	/** Runs the main looper and the GL thread until the condition holds (20 s at most). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// The deadline uses the real clock, because the work runs on other threads. Sleeping 10 ms
		// between polls gives those threads time to progress.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			drainGL();
			if (condition.call()) {
				// One more idle runs the main-thread callbacks that the finishing step posted.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("timed out");
	}

	/** Waits until the GL thread has run all that is queued on it. */
	protected static void drainGL() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The latch counts down only when the GL thread reaches this task, after everything queued
		// ahead of it. GameContext.GAME_VIEW must already be set, so call this only after launch.
		GameContext.GAME_VIEW.runOnGLThread(done::countDown);
		// Returns after at most 5 s even if the GL thread never reaches the task.
		done.await(5, TimeUnit.SECONDS);
	}

	/**
	 * Returns only the message text of entries Robolectric captured under the tag, in logging
	 * order.
	 */
	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
