package engine;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import shell.thirdpart.ChannelSDK;

/**
 * Stand-in for the native game engine (a Robolectric shadow): logs, under the tag "Engine", what
 * the engine receives through ChannelSDK's native methods.
 */
@Implements(ChannelSDK.class)
public class ShadowChannelSDK {

	@Implementation
	protected static void setAccountString(String account) {
		Log.i("Engine", "setAccountString " + account);
	}

	@Implementation
	protected static void setDeviceMsg(String deviceMsg) {
		Log.i("Engine", "setDeviceMsg " + deviceMsg);
	}

	@Implementation
	protected static void accountChange() {
		Log.i("Engine", "accountChange");
	}
}
