/*
 * Declares the SDK's callback interfaces only; nothing in this file calls them.
 */
package com.wpsdk.global.core;

/**
 * Stand-in (not the real SDK): the login/pay SDK's callback interfaces, as the game calls them.
 */
public interface IGlobalSdkAPICallback {

	interface IInitCallback {
		void finish();
	}

	interface ILoginCallback {
		void onLoginSuccess(String uid, String token, String photoUrl);

		void onLoginFail(int code, String errorCode, String message);

		void onLoginCancel();

		void onDisagreePrivacy();
	}

	interface ILogoutCallback {
		void onLogoutSuccess(String uid);

		void onLogoutFail(int code, String message);
	}

	interface IPayCallback {
		void onPaySuccess();

		void onPayFail(int code, String message);

		void onPayCancel();
	}

	interface IOpenUserCenterCallback {
		void onOpenSuccess();

		void onOpenFail();
	}

	interface IOpenAIHelpCallback {
		void onOpenSuccess();

		void onOpenFail();
	}
}
