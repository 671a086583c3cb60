/*
 * Each tracking call here only writes its name and its arguments, joined by Arrays.toString, to
 * the log under the tag GlobalSDKGamePlatform. The context is ignored and no event leaves the
 * device, unlike the real analytics SDK.
 */
package com.wpsdk.global.core;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in (not the real SDK) for the analytics service: each call logs its event and parameters.
 */
public class GlobalSDKGamePlatform {
	private static final GlobalSDKGamePlatform INSTANCE = new GlobalSDKGamePlatform();

	public static GlobalSDKGamePlatform getInstance() {
		return INSTANCE;
	}

	private static void track(String call, Object... params) {
		Log.i("GlobalSDKGamePlatform", call + " " + Arrays.toString(params));
	}

	public void sdkTrackEvent(Context context, String eventName, Map<String, Object> params) {
		track("sdkTrackEvent", eventName, params);
	}

	public void trackGameResReqEvent(Context context, String state, String url, String error) {
		track("trackGameResReqEvent", state, url, error);
	}

	public void trackGameUpdateAssetEvent(Context context, String state, String url, String error) {
		track("trackGameUpdateAssetEvent", state, url, error);
	}

	public void trackGameResDecEvent(Context context, String state, String error) {
		track("trackGameResDecEvent", state, error);
	}

	public void trackGameGetServerListEvent(Context context, String state, String url, String error) {
		track("trackGameGetServerListEvent", state, url, error);
	}

	public void trackEventRoleLoginError(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
		track("trackEventRoleLoginError", roleId, serverId, vip, level, ip, port);
	}

	public void trackEventRoleCreate(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
		track("trackEventRoleCreate", roleId, serverId, vip, level, ip, port);
	}

	public void trackEventRoleLogin(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
		track("trackEventRoleLogin", roleId, serverId, vip, level, ip, port);
	}

	public void trackEventRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
		track("trackEventRoleUpdate", roleId, serverId, vip, level);
	}

	public void trackEventRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
		track("trackEventRoleLogout", roleId, serverId, vip, level);
	}

	public void trackEventAD(Context context, String eventName, Map<String, Object> params) {
		track("trackEventAD", eventName, params);
	}
}
