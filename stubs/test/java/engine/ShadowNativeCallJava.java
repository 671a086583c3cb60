package engine;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.NativeCallJava;

/**
 * Stand-in for the native game engine (a Robolectric shadow): logs, under the tag "Engine", what
 * the engine receives through NativeCallJava's native methods.
 */
@Implements(NativeCallJava.class)
public class ShadowNativeCallJava {

	@Implementation
	protected static void keycodeBack() {
		Log.i("Engine", "keycodeBack");
	}

	@Implementation
	protected static void engineInit(String externalStoragePath, String appInsidePath) {
		Log.i("Engine", "engineInit " + externalStoragePath + " " + appInsidePath);
	}
}
