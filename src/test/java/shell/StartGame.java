/*
 * Runs a full start as a manual tool and prints progress instead of asserting. It starts the
 * update server, launches MainActivity, and prints every change to the loading screen's text with
 * the elapsed simulated time. The loop stops when the engine is initialised, a dialog appears, or
 * 6000 passes run out. A final line then prints which of the three ended it.
 */
package shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.SystemClock;
import android.widget.TextView;

import com.brimemex.xxajh.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import engine.UpdateServer;

/**
 * Starts the game as a phone would (not a test: run it with mvn test -Dtest=StartGame): the
 * expansion file in place, the update server on 127.0.0.1 serving src/test/resources/update,
 * then MainActivity, until the engine has its init call (about 60 s at most).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame extends GameTestBase {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's captured log lines to the console as they happen.
		ShadowLog.stream = System.out;
		server = UpdateServer.start(18080, UPDATE_FOLDER);
		// SystemClock is Robolectric's simulated clock, so the printed times are simulated
		// milliseconds.
		final long launched = SystemClock.uptimeMillis();
		launch();
		System.out.println("launched: splash for 3 s");
		final TextView progress = (TextView) activity.findViewById(R.id.progress_text);
		progress.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				System.out.println("loading screen, " + (SystemClock.uptimeMillis() - launched) + " ms after launch: " + s);
			}
		});
		for (int i = 0; i < 6000 && !GameContext.GAME_ENGINE_INIT_COMPLETED && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			// While PATH_EXTERNAL_STORAGE is still null, each pass moves time on 100 ms, so the 3
			// s splash passes in about 30 passes. After that it moves time on 0 ms and runs only
			// the work that is already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameContext.PATH_EXTERNAL_STORAGE == null ? 100 : 0));
			drainGL();
			// Gives the background threads real time to progress between passes.
			Thread.sleep(5);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The engine check comes first, so a dialog shown during a start that later finished is
		// not reported.
		System.out.println("start ended: " + (GameContext.GAME_ENGINE_INIT_COMPLETED ? "engine initialised"
				: dialog != null ? "dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
				: "still at '" + progress.getText() + "'"));
	}
}
