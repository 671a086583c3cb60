/*
 * Calls GameContext.SDK and ANALYTICS_SDK the way the native engine does, and checks what reaches
 * the engine and the platform SDK through their log lines. Every test starts from a launched game.
 * Login delivers the account 800 ms after the login answer, so tests advance the main looper with
 * idleFor, and GL-thread work is run with drainGL before checking. GameContext fields are static,
 * so tests set IS_SUBMITTAL and ANALYTICS_SDK directly to reach their branches.
 */
package com.brimemex.xxajh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wpsdk.global.core.GlobalSDKUIPlatform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shell.GameContext;
import shell.GameTestBase;
import shell.NativeCallJava;

/** Login, pay, analytics and the other SDK calls, made on GameContext.SDK and ANALYTICS_SDK as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class PwrdSDKTest extends GameTestBase {

	@Before
	public void launchGame() {
		launch();
	}

	private void loginAndWait() throws Exception {
		GameContext.SDK.login(activity, 0);
		// The first idle lets the login answer run; the second waits out the 800 ms delay before
		// the account reaches the engine.
		idleFor(0);
		idleFor(800);
	}

	@Test
	public void loginHandsAccountToEngine800msLater() throws Exception {
		assertEquals("", GameContext.SDK.getUserId());
		GameContext.SDK.login(activity, 0);
		idleFor(0);
		assertTrue(GameContext.USER_LOGIN);
		assertFalse(GameContext.GAME_LOGIN);
		// Idling 799 ms and then 1 ms pins the delay to exactly 800 ms: nothing at 799, the
		// account at 800.
		idleFor(799);
		assertTrue(logs("Engine").isEmpty());
		idleFor(1);
		List<String> engine = logs("Engine");
		// The account text is taken from the first engine line so that the second line can be
		// checked to carry the same text to setDeviceMsg.
		String account = engine.get(0).substring("setAccountString ".length());
		assertEquals(Arrays.asList("setAccountString " + account, "setDeviceMsg " + account), engine);
		JSONObject json = new JSONObject(account);
		Map<String, String> ids = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(activity);
		assertEquals("jp", json.getString("pf"));
		assertEquals("jp", json.getString("pfSub"));
		// mac and deviceToken come from the device ids udid and ndid, and userId has to match what
		// getUserId returns after login.
		assertEquals(ids.get("udid"), json.getString("mac"));
		assertEquals(ids.get("ndid"), json.getString("deviceToken"));
		assertEquals(GameContext.SDK.getUserId(), json.getString("userId"));
		assertFalse(GameContext.SDK.getUserId().isEmpty());
	}

	@Test
	public void loginFailureSendsSDKLoginFail() throws Exception {
		// A failed login tracks SDKLoginFail, gives the engine no account and still sets
		// GAME_LOGIN.
		GlobalSDKUIPlatform.getInstance().failNextLogin();
		loginAndWait();
		assertTrue(logs("GlobalSDKGamePlatform").contains("sdkTrackEvent [SDKLoginFail, null]"));
		assertTrue(logs("Engine").isEmpty());
		assertTrue(GameContext.GAME_LOGIN);
	}

	@Test
	public void logoutResetsFlagsAndSwitchAccountLogsInAgain() throws Exception {
		loginAndWait();
		GameContext.SDK.logout(activity);
		idleFor(0);
		assertTrue(GameContext.GAME_LOGIN);
		assertFalse(GameContext.USER_LOGIN);
		assertEquals("", GameContext.SDK.getUserId());
		// Index 2 follows the two login lines, so logout adds accountChange right after
		// setAccountString and setDeviceMsg.
		assertEquals("accountChange", logs("Engine").get(2));

		// Type 1 switches the account: a second accountChange, then a fresh login whose account
		// arrives 800 ms later.
		GameContext.SDK.commonInterfaceFun(1, "{}");
		idleFor(0);
		idleFor(800);
		List<String> engine = logs("Engine");
		assertEquals("accountChange", engine.get(3));
		assertTrue(engine.get(4).startsWith("setAccountString "));
		assertTrue(GameContext.USER_LOGIN);
	}

	@Test
	public void payAnswersUnpaidWithUrlChosenBySubmittal() throws Exception {
		// Each pay call ends in one gameAddCash line with product, order, cash, a callback URL and
		// handlerInfo; the URL follows IS_SUBMITTAL as it stands at pay time, so the second call
		// gets the other URL.
		GameContext.SDK.pay(activity, "gem_60", "gem_60", 600, "order-1", 600, "info");
		GameContext.IS_SUBMITTAL = true;
		GameContext.SDK.pay(activity, "gem_60", "gem_60", 600, "order-2", 600, "info");
		// Queued GL-thread work is run before the log is read.
		drainGL();
		assertEquals(Arrays.asList("gameAddCash gem_60 order-1 600 http://platform.example:8008/platform/pay/kr info",
				"gameAddCash gem_60 order-2 600 http://203.0.113.10:8080/platform/pay/kr info"), logsStartingWith("gameAddCash"));
		// The SDK's own tag has to stay silent through both pay calls.
		assertTrue(logs(PwrdSDK.TAG).isEmpty());
	}

	private List<String> logsStartingWith(String prefix) {
		List<String> found = logs("GlobalSDKUIPlatform");
		found.addAll(logs("GlobalSDKGamePlatform"));
		found.removeIf(line -> !line.startsWith(prefix));
		return found;
	}

	@Test
	public void submitUserInfoSendsRoleEventByType() {
		// Type 1 sends RoleCreate with ip and port read from extData's JSON, type 2 sends
		// RoleLogin with empty ip and port for an empty extData, and type 4 sends RoleLogout. Type
		// 3, sent with ANALYTICS_SDK null, adds no role event. Exactly one of the four calls
		// registers push for r1 on s1.
		GameContext.SDK.submitUserInfo(activity, 1, "r1", "Hero", "s1", "Server 1", 10, 2, "10", "{\"ip\":\"127.0.0.1\",\"port\":7000}");
		GameContext.SDK.submitUserInfo(activity, 2, "r1", "Hero", "s1", "Server 1", 10, 2, "10", "");
		GameContext.SDK.submitUserInfo(activity, 4, "r1", "Hero", "s1", "Server 1", 11, 2, "11", null);
		GameContext.ANALYTICS_SDK = null;
		GameContext.SDK.submitUserInfo(activity, 3, "r1", "Hero", "s1", "Server 1", 12, 2, "12", "[]");
		assertEquals(Arrays.asList("trackEventRoleCreate [r1, s1, 2, 10, 127.0.0.1, 7000]", "trackEventRoleLogin [r1, s1, 2, 10, , ]",
				"trackEventRoleLogout [r1, s1, 2, 11]"), logsStartingWith("trackEventRole"));
		assertEquals(Collections.singletonList("registerSdkPush r1 s1"), logsStartingWith("registerSdkPush"));
	}

	@Test
	public void customerCenterAndFaqOpenWithLastSubmittedRole() throws Exception {
		// The FAQ takes the role id r2 from its JSON, but the role name Hero and server s1 from
		// the last submitUserInfo; the customer center opens without role data.
		GameContext.SDK.submitUserInfo(activity, 3, "r1", "Hero", "s1", "Server 1", 10, 2, "10", "");
		GameContext.SDK.commonInterfaceFun(9, "{}");
		GameContext.SDK.commonInterfaceFun(10, "{\"roleId\":\"r2\"}");
		drainGL();
		assertEquals(Collections.singletonList("openUserCenterBySdkView"), logsStartingWith("openUserCenter"));
		assertEquals(Collections.singletonList("openAIHelpFAQS r2 Hero s1"), logsStartingWith("openAIHelpFAQS"));
		// A separate tag has to hold exactly one success line for the FAQ opening.
		assertEquals(Collections.singletonList("aihelp open success"), logs("aiHelpOpenSuccess"));
	}

	@Test
	public void analyticsEventsReachTheirTrackers() {
		String arg = "{\"url\":\"u\",\"error\":\"e\",\"roleid\":\"r\",\"serverid\":\"s\",\"vip\":1,\"level\":3}";
		// Each mapped event goes to its own tracker, which reads url, error, roleid, serverid, vip
		// and level from the JSON arg. gameBeginCG is tracked with no args. Toturial_skip has no
		// mapping and goes through sdkTrackEvent with the JSON as a map whose numbers become
		// doubles, so 1 shows as 1.0.
		for (String event : new String[] { "gameBeginCG", "gameResReqBegin", "gameResReqError", "gameUpdateAssetSuccess",
				"gameUpdateAssetError", "gameResDecError", "gameGetServerListBegin", "roleLoginErrorSDK", "Toturial_skip" }) {
			NativeCallJava.analysisEvent(event, arg);
		}
		GameContext.ANALYTICS_SDK.logEventRole(3, "r", "s", 1, 3, "127.0.0.1", "7000");
		// A null arg reaches trackEventAD as an empty map, and a JSON arg as its map.
		GameContext.ANALYTICS_SDK.logEventJapanAD("ad_open", null);
		GameContext.ANALYTICS_SDK.logEventJapanAD("ad_pay", "{\"k\":\"v\"}");
		assertEquals(Arrays.asList("sdkTrackEvent [gameBeginCG, null]", "trackGameResReqEvent [begin, u, ]", "trackGameResReqEvent [error, u, e]",
				"trackGameUpdateAssetEvent [success, u, ]", "trackGameUpdateAssetEvent [error, u, e]", "trackGameResDecEvent [error, e]",
				"trackGameGetServerListEvent [begin, u, ]", "trackEventRoleLoginError [r, s, 1, 3, , ]",
				"sdkTrackEvent [Toturial_skip, {url=u, error=e, roleid=r, serverid=s, vip=1.0, level=3.0}]", "trackEventRoleUpdate [r, s, 1, 3]",
				"trackEventAD [ad_open, {}]", "trackEventAD [ad_pay, {k=v}]"), logs("GlobalSDKGamePlatform"));
	}
}
