package com.wpsdk.global.web;

import android.util.Log;

/**
 * Stand-in (not the real SDK) for the in-game web page SDK: logs its calls.
 */
public class WebActivitySdk {

	public static void destroy() {
		Log.i("WebActivitySdk", "destroy");
	}
}
