package shell.thirdpart.tencentaudio;

import android.app.Activity;

import com.tencent.voice.VoiceEngine;

/**
 * The game's wrapper of the voice chat SDK.
 */
public class GameVoiceSystem {

	public static void onPause(Activity activity) {
		VoiceEngine.pause(activity);
	}

	public static void onResume(Activity activity) {
		VoiceEngine.resume(activity);
	}

	public static void unInit() {
		VoiceEngine.unInit();
	}
}
