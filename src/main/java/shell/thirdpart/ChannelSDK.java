/*
 * Defines the contract that each channel login and pay adapter fills for the shell. The abstract
 * methods cover login, logout, pay, role reporting and the activity lifecycle callbacks, so the
 * shell calls one type whichever SDK is built in. The static native methods are how an adapter
 * passes the logged-in account and device data to the engine. getIsSubmittal exposes the review
 * flag that VersionCheckAndDownload sets from the server reply.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import shell.GameContext;

/**
 * The channel adapter between the game shell and a login/pay SDK. The native methods hand the
 * account to the engine.
 */
public abstract class ChannelSDK {

	/**
	 * In the tests the account is a JSON string with pf, pfSub, mac, deviceToken and userId, and
	 * the same string then goes to setDeviceMsg.
	 */
	public static native void setAccountString(String account);

	public static native void setDeviceMsg(String deviceMsg);

	/**
	 * In the tests, logout and account switching call this before any new setAccountString reaches
	 * the engine.
	 */
	public static native void accountChange();

	/** Whether the update server reports this build as being in store review. */
	public static boolean getIsSubmittal() {
		return GameContext.IS_SUBMITTAL;
	}

	public abstract void init(Activity activity, Bundle savedInstanceState);

	public abstract String getChannelId(Activity activity);

	/**
	 * isForce is an int flag; the tests pass 0.
	 */
	public abstract void login(Activity activity, int isForce);

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, String productId, String newPid, int cash, String orderId, int handlerId, String handlerInfo);

	public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

	public abstract boolean forceUpdate();

	public abstract void onAttachedToWindow();

	public abstract void onDetachedFromWindow();

	public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onBackPressed();

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void onRestoreInstanceState(Bundle savedInstanceState);

	public abstract void onDestroy(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void gotoEvaluate(String url);

	public abstract String getUserId();

	public abstract void specialFunctionForChannel(String funcType, int bundleId, String callbackId);

	public abstract void submitUserInfo(Activity activity, int type, String roleId, String roleName, String serverId, String serverName, int nRoleLevel, int nVipLevel, String roleLv, String extData);

	/**
	 * type picks the action: in the tests 1 switches the account and logs in again, 9 opens the
	 * customer center and 10 opens the FAQ.
	 */
	public abstract int commonInterfaceFun(int type, String param);

	public abstract void shareByType(int type, String param1, String param2);
}
