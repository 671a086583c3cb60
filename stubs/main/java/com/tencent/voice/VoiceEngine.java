package com.tencent.voice;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in (not the real SDK) for the voice chat engine: logs its calls.
 */
public class VoiceEngine {
	private static final String TAG = "VoiceEngine";

	public static void pause(Activity activity) {
		Log.i(TAG, "pause");
	}

	public static void resume(Activity activity) {
		Log.i(TAG, "resume");
	}

	public static void unInit() {
		Log.i(TAG, "unInit");
	}
}
