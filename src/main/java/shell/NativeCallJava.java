package shell;

/**
 * Calls between Java and the native engine: the native methods are the engine's.
 */
public class NativeCallJava {

	/** Hands an analytics event to ANALYTICS_SDK once it is set. */
	public static void analysisEvent(String eventId, String arg) {
		if (GameContext.ANALYTICS_SDK != null) {
			GameContext.ANALYTICS_SDK.logEvent(eventId, arg);
		}
	}

	public static native void keycodeBack();

	/** Starts the engine on the two resource roots. */
	public static native void engineInit(String externalStoragePath, String appInsidePath);
}
