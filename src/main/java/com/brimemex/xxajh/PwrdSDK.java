/*
 * Connects the game's channel layer (ChannelSDK) to GlobalSDKUIPlatform for setup, login, logout,
 * payment, role reporting and activity lifecycle forwarding. init sets the BI key and registers
 * the SDK's init, login and logout callbacks, and those callbacks move onto the GL thread through
 * GameContext.GAME_VIEW before calling game code. After a successful login, goLogin builds an
 * account JSON string and hands it to ChannelSDK after a delay. submitUserInfo stores role and
 * server values in static fields, and commonInterfaceFun falls back on those values when its JSON
 * parameter leaves them out. The GAME_LOGIN and USER_LOGIN flags are always set to opposite
 * values: login start and logout set GAME_LOGIN, and login success sets USER_LOGIN.
 */
package com.brimemex.xxajh;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wpsdk.global.core.GlobalSDKUIPlatform;
import com.wpsdk.global.core.IGlobalSdkAPICallback;
import com.wpsdk.global.core.bean.UserInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import shell.GameContext;
import shell.NativeCallJava;
import shell.nebula.opengles.NebulaGameGLSurfaceView;
import shell.support.AppUtil;
import shell.thirdpart.ChannelSDK;

public class PwrdSDK extends ChannelSDK {

	/**
	 * Log tag used only by the payment success log below.
	 */
	public static String TAG = "GlobalSDK Log :";
    /**
     * Sent as the "os" field of the account JSON in goLogin and never changed.
     */
    private int os = 2;
    /**
     * These six static fields hold the values from the last submitUserInfo call, and
     * commonInterfaceFun uses them when its param JSON lacks a key; before any submit they stay ""
     * or 0.
     */
    private static String ROLE_NAME = "";
    private static String ROLE_ID = "";
    private static int ROLE_LEVEL = 0;
    private static int VIP_LEVEL = 0;
    private static String SERVER_ID = "";
    private static String SERVER_NAME = "";

    @Override
    public void init(final Activity activity, Bundle savedInstanceState) {

    	GameContext.CHANNEL_BI_KEY = "jp";  //bi key
        // The navigation bar is set visible here and set again once init finishes, after the
        // language change.
        GlobalSDKUIPlatform.getInstance().setNavigationBarVisibility(true);
        // initSDK runs before ANALYTICS_SDK is assigned; submitUserInfo checks that field for
        // null, so a role submitted in between skips analytics.
        initSDK(activity);

        GameContext.ANALYTICS_SDK = new OneAnalyticsSDK();

    }

    private void initSDK(final Activity context) {
        // All three callbacks are registered in this one call, so every later login, login failure
        // and logout result from the SDK arrives through them.
        GlobalSDKUIPlatform.getInstance().initSdk(context, new IGlobalSdkAPICallback.IInitCallback() {
            @Override
            public void finish() {
                //初始化成功
                GameContext.SDK_INIT_SUCCESS = true;
                GameContext.SDK_INIT_FAIL = false;
                
                // Language and navigation bar are applied on the GL thread only after the SDK
                // reports init finished; Locale.JAPAN matches the "jp" BI key set in init.
                GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						//切换语言
						GlobalSDKUIPlatform.getInstance().setLanguage(context, Locale.JAPAN);
						GlobalSDKUIPlatform.getInstance().setNavigationBarVisibility(true);
					}
				});
            }
        }, new IGlobalSdkAPICallback.ILoginCallback() {
            @Override
            public void onLoginSuccess(final String uid, final String token, final String photoUrl) {
                //登录成功
                GameContext.GAME_VIEW.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        // The analytics event is sent before goLogin on the same GL-thread task,
                        // so it is logged before the flags flip to the logged-in state.
                        NativeCallJava.analysisEvent("SDKLoginSuccess","");

                        Log.i("login success", "userid:"+uid);

                        goLogin(uid, token);
                    }
                });



            }

            @Override
            public void onLoginFail(int code, String errorCode, String message) {
                //登录失败   Login failed
                GameContext.GAME_VIEW.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only an analytics event is sent on failure; the flags keep the values
                        // login() set (GAME_LOGIN true, USER_LOGIN false).
                        NativeCallJava.analysisEvent("SDKLoginFail", "");
                    }
                });


            }

            // Cancel and privacy refusal change nothing, so the game stays in the state login()
            // left it in.
            @Override
            public void onLoginCancel() {
                //登录取消
            }

            @Override
            public void onDisagreePrivacy() {
                //未同意隐私
            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String s) {

                // Flags are reset to the logged-out state on the SDK thread before accountChange
                // is posted, so the game code sees them already updated when it runs.
                GameContext.GAME_LOGIN = true;
                GameContext.USER_LOGIN = false;
                //注销成功
                GameContext.GAME_VIEW.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        ChannelSDK.accountChange();
                    }
                });
            }

            @Override
            public void onLogoutFail(int code, String message) {
                //注销失败
            }
        });
    }

	/**
	 * Called on the GL thread from onLoginSuccess; marks the user as logged in, gathers device ids
	 * and sends the account string to ChannelSDK.
	 */
	private void goLogin(String userId, String token) {
        GameContext.GAME_LOGIN = false;
        GameContext.USER_LOGIN = true;

        /* if this NEW_DEVICE_ID have empty, get NEW_DEVICE_ID
         */
        if (GameContext.NEW_DEVICE_ID == "") {  
            GameContext.NEW_DEVICE_ID = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(GameContext.CONTEXT).get("udid");
        }
        // The ndid is read again on every login, unlike the udid above, which is kept in
        // GameContext.NEW_DEVICE_ID.
        String deviceToken = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(GameContext.CONTEXT).get("ndid");
        // The same BI key fills both "pf" and "pfSub".
        String pf = GameContext.CHANNEL_BI_KEY;

        /**
         * pf = pfSub = GameContext.CHANNEL_BI_KEY
         * userId / token = 渠道提供的用户ID与Token
         * mac = udid
         * deviceToken = ndid
         */

        JSONObject accountJson = new JSONObject();
        // If a put throws JSONException, the catch below ends the method and no account string is
        // sent.
        try {
            accountJson.put("pf", pf);
            accountJson.put("os", os);
            accountJson.put("userId", userId);
            accountJson.put("token", token);
            accountJson.put("pfSub", pf);
            accountJson.put("mac", GameContext.NEW_DEVICE_ID);
            accountJson.put("deviceToken", deviceToken);
            accountJson.put("model", Build.MODEL);
            accountJson.put("pl", GameContext.CHANNEL_SUB);
            accountJson.put("civicType",GameContext.CIVIC_TYPE);

            final String accountStr = accountJson.toString();
            // The string is built now but delivered only after 800 ms, first through
            // GameContext.HANDLER and then on the GL thread; both setAccountString and
            // setDeviceMsg receive the same JSON.
            GameContext.HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
							@Override
							public void run() {

								ChannelSDK.setAccountString(accountStr);
			                    ChannelSDK.setDeviceMsg(accountStr);						
							}
						});
                    } catch (Exception accountException) {
                        //login error accountException
                    }
                }
            }, 800);
        } catch (JSONException e1) {
            //accountJson   error e1
        }

    }

    /**
     * Always returns null, so callers must accept a null channel id.
     */
    @Override
    public String getChannelId(Activity activity) {
        //get ChannelId
        return null;
    }

    /**
     * isForce is not read; the result comes back later through the ILoginCallback registered in
     * initSDK.
     */
    @Override
    public void login(Activity activity, int isForce) {
        NativeCallJava.analysisEvent("SDKLoginStart", "");

        GameContext.GAME_LOGIN = true;

        GameContext.USER_LOGIN = false;
        GlobalSDKUIPlatform.getInstance().loginBySdkView(activity);
    }

    /**
     * Switching account through the SDK UI; completion is reported through ILogoutCallback, which
     * resets the flags and calls accountChange.
     */
    @Override
    public void logout(Activity activity) {
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(activity);
    }

    @Override
    public void pay(final Activity activity, String productId, String newPid, int cash, String orderId, final int handlerId, String handlerInfo) {
        String payUrl;
        // getIsSubmittal picks which of the two pay URLs the SDK receives.
        if (getIsSubmittal())
            payUrl = "http://203.0.113.10:8080/platform/pay/kr"; //kr提审付费URL
        else
            payUrl = "http://platform.example:8008/platform/pay/kr"; //kr付费URL

        //Recharge
     
		String price = "" + handlerId;
        // productId is passed for both product arguments. Only success is acted on, and only by a
        // log line on the GL thread; fail and cancel do nothing.
        GlobalSDKUIPlatform.getInstance().gameAddCash(activity,productId,productId,orderId,price,payUrl,handlerInfo, new IGlobalSdkAPICallback.IPayCallback() {
            @Override
            public void onPaySuccess() {
                 	GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
    					@Override
    					public void run() {
    						Log.d(TAG, "pay success");
    					}
    				});
            }

            @Override
            public void onPayFail(int code, String message) {

            }

            @Override
            public void onPayCancel() {

            }
        });

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returns true for every key code, so the activity never gets default key handling through
     * this method.
     */
    @Override
    public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event is acted on, so holding the key does not repeat it.
                // Before the engine finishes init, back exits the game; after that it goes to
                // native code on the UI thread.
                if (event.getRepeatCount() == 0) {
                    if (GameContext.GAME_ENGINE_INIT_COMPLETED){
                        GameContext.CONTEXT.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NativeCallJava.keycodeBack();
                            }
                        });
                    }else {
                        AppUtil.exitGame();
                    }

                }
                return true;
        }

        return true;
    }

    @Override
    public boolean forceUpdate() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }


    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The SDK gets the intent of GameContext.CONTEXT rather than the activity argument's.
        GlobalSDKUIPlatform.getInstance().onCreate(activity, GameContext.CONTEXT.getIntent());
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    	
    	 
    	 // Only create, pause, resume, destroy, restart, new intent and activity result are
    	 // forwarded to the SDK; start and stop are not.
    	 GlobalSDKUIPlatform.getInstance().onPause(activity);
    }

   
    @Override
    public void onResume(Activity activity) {
   	
   	 GlobalSDKUIPlatform.getInstance().onResume(activity);
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    @Override
    public void onDestroy(Activity activity) {
        GlobalSDKUIPlatform.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GlobalSDKUIPlatform.getInstance().onRestart(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GlobalSDKUIPlatform.getInstance().onNewIntent(activity,intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GlobalSDKUIPlatform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void gotoEvaluate(String url) {
    }

    @Override
    public String getUserId() {
        //Get the user ID
        UserInfo userInfo = GlobalSDKUIPlatform.getInstance().getUserInfo(GameContext.CONTEXT);
        // Returns "" when the SDK has no user info.
        if(userInfo != null){

            return userInfo.getUid();
        }
        return "";

    }

    @Override
    public void specialFunctionForChannel(String funcType, int bundleId, String callbackId) {
        //Special functions for certain channels
    }

    /**
     * Each call overwrites the cached role fields, then reports the role to analytics and, for
     * type 2, registers push.
     */
    @Override
    public void submitUserInfo(Activity activity, int type, String roleId, String roleName, String serverId, String serverName, int nRoleLevel, int nVipLevel, String roleLv, final String extData) {

        ROLE_NAME = roleName;
        ROLE_ID = roleId;
        ROLE_LEVEL = nRoleLevel;
        VIP_LEVEL = nVipLevel;
        SERVER_ID = serverId;
        SERVER_NAME = serverName;
        //One Analytics Submit roles
        if (GameContext.ANALYTICS_SDK != null) {
            String json = "{}";
            // Null or empty extData is parsed as "{}", so ip and port are then "".
            if (extData != null && !extData.isEmpty()) {
                json = extData;
            }

            JsonParser parser = new JsonParser();
            // Malformed JSON makes JsonParser throw JsonSyntaxException before analytics or push
            // run; a non-object such as an array becomes an empty object.
            JsonElement obj = parser.parse(json);
            JsonObject jsonObj;
            if (obj.isJsonObject()) {
                jsonObj = obj.getAsJsonObject();
            } else {
                jsonObj = new JsonObject();
            }

            String ip = "";
            String port = "";
            if (jsonObj.get("ip") != null) {
                // Values are read with getAsString, so {"port":8000} gives port "8000".
                ip = jsonObj.get("ip").getAsString();
            }

            if (jsonObj.get("port") != null) {
                port = jsonObj.get("port").getAsString();
            }

            GameContext.ANALYTICS_SDK.logEventRole(type, roleId, serverId, nVipLevel, nRoleLevel, ip, port);
        }

        if(type == 2){
            // Push registration uses the role id and server id passed to this call, not the cached
            // ones.
            GlobalSDKUIPlatform.getInstance().registerSdkPush(GameContext.CONTEXT,roleId,serverId);
        }
    }

    /**
     * Parses param as JSON and fills role and server values from it, falling back on the cached
     * fields; for example, with param "{}" after submitUserInfo with nRoleLevel 5, newRoleLevel
     * becomes "5". Always returns 0.
     */
    @Override
    public int commonInterfaceFun(int type, String param) {
        JsonParser parser = new JsonParser();
        JsonElement obj = parser.parse(param);
        JsonObject jsonObj;
        if(obj.isJsonObject()){
            jsonObj = obj.getAsJsonObject();
        }else{
            jsonObj = new JsonObject();
        }

        String serverName = "";
        String newServerId = "";
        String newRoleId = "";
        String newRoleName = "";
        String newRoleLevel = "";
        String newVipLevel = "";
        String remark = "";
        if (jsonObj.get("serverName")!= null) {
            serverName = jsonObj.get("serverName").getAsString();
        }
        
        if (jsonObj.get("serverID") != null) {
            newServerId = jsonObj.get("serverID").getAsString();
        }else {
        	newServerId = SERVER_ID;
        }
        if (jsonObj.get("roleId") != null) {
            newRoleId = jsonObj.get("roleId").getAsString();
        }else {
        	newRoleId = ROLE_ID;
        }
        if (jsonObj.get("roleName") != null) {
            newRoleName = jsonObj.get("roleName").getAsString();
        }else {
        	newRoleName = ROLE_NAME;
        }

        if (jsonObj.get("roleLevel") != null) {
            newRoleLevel = jsonObj.get("roleLevel").getAsString();
        }else {
        	newRoleLevel = "" + ROLE_LEVEL;
        }

        if (jsonObj.get("vipLevel") != null) {
            newVipLevel = jsonObj.get("vipLevel").getAsString();
        }else {
        	newVipLevel = "" + VIP_LEVEL;
        }

        if (jsonObj.get("remark") != null) {
            remark = jsonObj.get("remark").getAsString();
        }
        
        Log.i("commonInterfaceFun","type:"+type);
        
        // Types other than 1, 9 and 10 do nothing beyond the log line above.
        switch (type) {
            case 1://switch account
            	// Switch account runs logout and then login in a row; both open SDK views and
            	// report back through the callbacks from initSDK.
            	logout(GameContext.CONTEXT);
            	login(GameContext.CONTEXT,1);
                break;
            case 9://Bring up the customer center
                // The open result only writes a log on the GL thread.
                GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(GameContext.CONTEXT, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
                    @Override
                    public void onOpenSuccess() {
                    	GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
        					@Override
        					public void run() {
        						Log.d("userOpenSuccess", "user open success");
        					}
        				});
                    }

                    @Override
                    public void onOpenFail() {
                    	GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
        					@Override
        					public void run() {
        						  Log.d("userOpenFail", "user open fail");
        					}
        				});
                    }
                });
                break;
            case 10://Show FAQ Center
                //collection parameters：
                // serverId
                // roleId
                // roleName
                GlobalSDKUIPlatform.getInstance().openAIHelpFAQS(GameContext.CONTEXT, newRoleId, newRoleName, newServerId, new IGlobalSdkAPICallback.IOpenAIHelpCallback() {
                    @Override
                    public void onOpenSuccess() {
                    	GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
        					@Override
        					public void run() {
        						   Log.d("aiHelpOpenSuccess", "aihelp open success");
        					}
        				});
                    }

                    @Override
                    public void onOpenFail() {
                    	GameContext.GAME_VIEW.runOnGLThread(new Runnable() {
        					@Override
        					public void run() {
        						    Log.d("aihelpOpenFail", "aihelp open fail");
        					}
        				});
                    }
                });
                break;
        }

        return 0;
    }

    /**
     * Sharing is not handled here; any share request does nothing.
     */
    @Override
    public void shareByType(int type, String param1, String param2) {

    }

    private void facebookLocalPicShare(String path) {
    }

    private void facebookOnlineShare(String title, String desc, String url, String imgUrl) {
    }

}
