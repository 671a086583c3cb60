/*
 * No sign-in screen appears: loginBySdkView posts its answer to the main thread. It fails once
 * after failNextLogin and otherwise succeeds with a guest uid derived from the device's build
 * fields. gameAddCash charges nothing and answers at once by the paid flag. The user center and
 * help calls report success without opening anything, and the lifecycle, push and language calls
 * only log.
 */
package com.wpsdk.global.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wpsdk.global.core.bean.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (not the real SDK) for the sign-in and billing service: a guest sign-in for this
 * device (each initSdk starts signed out), payment that answers unpaid, and a log line for every other call. Only a test's own
 * call (failNextLogin, setPaid) changes how it answers.
 */
public class GlobalSDKUIPlatform {
	private static final String TAG = "GlobalSDKUIPlatform";
	private static final GlobalSDKUIPlatform INSTANCE = new GlobalSDKUIPlatform();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private IGlobalSdkAPICallback.ILoginCallback loginCallback;
	private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
	private UserInfo user;
	private boolean failNextLogin;
	private boolean paid;

	public static GlobalSDKUIPlatform getInstance() {
		return INSTANCE;
	}

	/** For tests: the next sign-in fails. */
	public void failNextLogin() {
		failNextLogin = true;
	}

	/** For tests: whether gameAddCash answers paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback, IGlobalSdkAPICallback.ILoginCallback loginCallback, IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
		this.loginCallback = loginCallback;
		this.logoutCallback = logoutCallback;
		// Every initSdk signs out, so getUserInfo gives null until a later sign-in succeeds.
		user = null;
		Log.i(TAG, "initSdk");
		initCallback.finish();
	}

	public void loginBySdkView(Activity activity) {
		Log.i(TAG, "loginBySdkView");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (failNextLogin) {
					failNextLogin = false;
					loginCallback.onLoginFail(-1, "LOGIN_FAILED", "sign-in failed");
					return;
				}
				user = new UserInfo("guest-" + deviceId("udid"));
				loginCallback.onLoginSuccess(user.getUid(), UUID.randomUUID().toString(), "");
			}
		});
	}

	public void uiSwitchAccount(Activity activity) {
		Log.i(TAG, "uiSwitchAccount");
		final String uid = user == null ? "" : user.getUid();
		user = null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				logoutCallback.onLogoutSuccess(uid);
			}
		});
	}

	public UserInfo getUserInfo(Context context) {
		return user;
	}

	public Map<String, String> getDFUniqueIDs(Context context) {
		Map<String, String> ids = new HashMap<String, String>();
		ids.put("udid", deviceId("udid"));
		ids.put("ndid", deviceId("ndid"));
		return ids;
	}

	private static String deviceId(String kind) {
		return UUID.nameUUIDFromBytes((kind + Build.FINGERPRINT + Build.MODEL).getBytes()).toString();
	}

	public void gameAddCash(Activity activity, String productId, String productName, String orderId, String price, String payUrl, String extra, IGlobalSdkAPICallback.IPayCallback callback) {
		Log.i(TAG, "gameAddCash " + productId + " " + orderId + " " + price + " " + payUrl + " " + extra);
		if (paid) {
			callback.onPaySuccess();
		} else {
			callback.onPayFail(-1, "unpaid");
		}
	}

	public void openUserCenterBySdkView(Activity activity, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
		Log.i(TAG, "openUserCenterBySdkView");
		callback.onOpenSuccess();
	}

	public void openAIHelpFAQS(Activity activity, String roleId, String roleName, String serverId, IGlobalSdkAPICallback.IOpenAIHelpCallback callback) {
		Log.i(TAG, "openAIHelpFAQS " + roleId + " " + roleName + " " + serverId);
		callback.onOpenSuccess();
	}

	public void registerSdkPush(Context context, String roleId, String serverId) {
		Log.i(TAG, "registerSdkPush " + roleId + " " + serverId);
	}

	public void setLanguage(Context context, Locale locale) {
		Log.i(TAG, "setLanguage " + locale);
	}

	public void setNavigationBarVisibility(boolean visible) {
		Log.i(TAG, "setNavigationBarVisibility " + visible);
	}

	public void onCreate(Activity activity, Intent intent) {
		Log.i(TAG, "onCreate");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onNewIntent(Activity activity, Intent intent) {
		Log.i(TAG, "onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
