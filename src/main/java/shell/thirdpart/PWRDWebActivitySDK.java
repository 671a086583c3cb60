package shell.thirdpart;

import com.wpsdk.global.web.WebActivitySdk;

/**
 * The game's wrapper of the in-game web page SDK.
 */
public class PWRDWebActivitySDK {

	public static void destroy() {
		WebActivitySdk.destroy();
	}
}
