/*
 * Tests the bridge between the game and the SQwan SDK stub. The wrapper's native calls are
 * recorded by ShadowSdkPluginWrapper, and the game's properties are whatever a test puts in its
 * map. Each test launches Strike first, and anything posted to the main looper is run before
 * asserting.
 */
package com.velledex.framework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.sqwan.msdk.SQwanCore;
import com.velledex.Strike.Strike;

import java.util.Arrays;
import java.util.HashMap;

import libstrike.ShadowSdkPluginWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkPluginWrapperTest {
	private SdkPluginWrapper wrapper;
	/**
	 * A process-wide singleton; tests read what the wrapper passed to it from its public fields.
	 */
	private SQwanCore sdk = SQwanCore.getInstance();

	@Before
	public void launch() {
		// Strike is launched before getInstance(), so the wrapper has a running game to work
		// against.
		Robolectric.buildActivity(Strike.class).setup();
		wrapper = SdkPluginWrapper.getInstance();
		// The shadow's lists are static and outlive a test, so they are emptied for each one.
		ShadowSdkPluginWrapper.calls.clear();
		ShadowSdkPluginWrapper.properties.clear();
	}

	private void invoke(String method) {
		wrapper.invokeMethod(method);
		// Work triggered by invokeMethod may be posted to the main thread, so it is run before the
		// caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void loginHandsTheTokenToTheGame() {
		invoke("login");
		// The stub logs in with a fresh random token. The game gets it as the third argument, with
		// uid "0" and the other fields empty.
		assertEquals("[nativeChannelAccountLogin[, 0, " + sdk.token + ", , , ]]", ShadowSdkPluginWrapper.calls.toString());
	}

	@Test
	public void switchAccountSendsTheGameToItsLogin() {
		invoke("switchAccount");
		assertEquals("[nativeChannelAccountLogout[]]", ShadowSdkPluginWrapper.calls.toString());
	}

	@Test
	public void createRoleNeedsTheGamesZone() {
		sdk.roleZone = null;
		// With no zoneId property, createRole must not reach the SDK, so roleZone stays null.
		invoke("createRole");
		assertNull(sdk.roleZone);
		ShadowSdkPluginWrapper.properties.put("zoneId", "5");
		invoke("createRole");
		assertEquals("5", sdk.roleZone);
	}

	@Test
	public void roleInfoIsReportedWithFallbacks() {
		wrapper.onRoleLogin(3, 7, 20, "hero", "zone 3");
		HashMap<String, String> expected = new HashMap<String, String>();
		expected.put("serverId", "3");
		expected.put("serverName", "zone 3");
		expected.put("roleId", "7");
		expected.put("roleName", "hero");
		expected.put("roleLevel", "20");
		// Missing properties fall back to "novalue" for balance and "vip" for vipLevel, and
		// partyName is always empty.
		expected.put("balance", "novalue");
		expected.put("partyName", "");
		expected.put("vipLevel", "vip");
		assertEquals(expected, sdk.roleInfo);

		ShadowSdkPluginWrapper.properties.put("zuanShiNumer", "60");
		ShadowSdkPluginWrapper.properties.put("vipLevel", "2");
		wrapper.onRoleLogin(3, 7, 20, "hero", "zone 3");
		expected.put("balance", "60");
		expected.put("vipLevel", "2");
		assertEquals(expected, sdk.roleInfo);
	}

	@Test
	public void paymentResultReachesTheGame() {
		wrapper.startPaymentProcess(6f, 7, 3, 12, "B-1", "60 diamonds");
		shadowOf(getMainLooper()).idle();
		// The server id "3" comes from the third argument, the four extra fields are empty, count
		// is 1 and rate is 10. The stub answers unpaid, so the game hears false.
		assertEquals(Arrays.asList("B-1", "60 diamonds", "钻石", "3", "", "", "", "", 1, 6.0f, 10), sdk.order);
		assertEquals("[nativeOnPayCompleted[false]]", ShadowSdkPluginWrapper.calls.toString());

		// pays lives on the shared singleton, so finally resets it even when the call throws.
		sdk.pays = true;
		try {
			wrapper.startPaymentProcess(6f, 7, 3, 12, "B-1", "60 diamonds");
			shadowOf(getMainLooper()).idle();
		} finally {
			sdk.pays = false;
		}
		assertEquals("[nativeOnPayCompleted[false], nativeOnPayCompleted[true]]", ShadowSdkPluginWrapper.calls.toString());
	}
}
