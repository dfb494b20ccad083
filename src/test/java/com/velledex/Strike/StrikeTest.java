/*
 * Tests the Strike activity under Robolectric, with its native methods replaced by recording
 * shadows and its SDKs by stubs. Each test launches a fresh activity and checks one area: startup
 * wiring, the web overlay, the back key, or device and app facts. Calls into native code are
 * asserted through ShadowSdkPluginWrapper.calls, in the form name[args].
 */
package com.velledex.Strike;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Quabelio.kdzs.sy37.R;
import com.sqwan.msdk.SQwanCore;
import com.testin.agent.TestinAgent;

import java.security.Permission;
import java.util.UUID;

import libstrike.ShadowSdkPluginWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StrikeTest {
	/**
	 * setup() drives the activity through create, start, resume and making it visible, so each
	 * test begins with a running game.
	 */
	private static Strike launch() {
		return Robolectric.buildActivity(Strike.class).setup().get();
	}

	@Test
	public void launchStartsServicesAndShowsTheGame() {
		// The SQwanCore singleton may keep state from earlier tests, so the listener is cleared
		// first. The check below then proves this launch set it.
		SQwanCore.getInstance().switchAccountListener = null;
		Strike strike = launch();
		assertSame(strike, TestinAgent.context);
		assertEquals("YOUR_SQWAN_APP_KEY", SQwanCore.getInstance().appKey);
		assertNotNull(SQwanCore.getInstance().switchAccountListener);
		assertTrue((strike.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		View gl = strike.findViewById(R.id.game_gl_surfaceview);
		assertEquals(View.VISIBLE, gl.getVisibility());
		// The stub view has no getters, so its fields are read by reflection to confirm that
		// Strike handed over a renderer and the layout's text field.
		assertNotNull(ReflectionHelpers.getField(gl, "mRenderer"));
		assertSame(strike.findViewById(R.id.game_textField), ReflectionHelpers.getField(gl, "mEditText"));
		assertEquals(View.GONE, strike.findViewById(R.id.webdlg_layout).getVisibility());
	}

	@Test
	public void webOverlayOpensFromAnyThreadAndClosesBackToTheGame() throws Exception {
		Strike strike = launch();
		ShadowSdkPluginWrapper.calls.clear();
		// openWebView is called off the main thread. The test expects the work to be posted to the
		// main looper, so the overlay only appears after idle() runs it.
		Thread gameThread = new Thread(() -> strike.openWebView("https://example.com/a"));
		gameThread.start();
		gameThread.join();
		shadowOf(getMainLooper()).idle();
		WebView web = strike.findViewById(R.id.game_webView);
		assertEquals(View.VISIBLE, strike.findViewById(R.id.webdlg_layout).getVisibility());
		assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasClearHistoryCalled());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Both URLs are consumed (true). An http URL is loaded into the same view, while tel:10086
		// is not loaded, so the last URL stays b.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/b"));
		assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());

		strike.findViewById(R.id.game_btn_webclose).performClick();
		assertEquals(View.GONE, strike.findViewById(R.id.webdlg_layout).getVisibility());
		assertTrue(strike.findViewById(R.id.game_gl_surfaceview).hasFocus());
		// Closing must call nativeOnWebPageClosed exactly once with no arguments. The list was
		// cleared after launch, so nothing else may appear.
		assertEquals("[nativeOnWebPageClosed[]]", ShadowSdkPluginWrapper.calls.toString());
	}

	/** Not instrumented: Robolectric's hooks in a security manager would call it again without end. */
	@DoNotInstrument
	static class ExitRefused extends SecurityManager {
		/**
		 * Allows every other permission check so only System.exit is refused.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// The status is put in the message so the test can check that the exit code was 0.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void backIsConsumedAndItsReleaseLogsOutAndEndsTheGame() {
		Strike strike = launch();
		// Back on key down is consumed but does nothing yet; other keys, down or up, pass through
		// unconsumed.
		assertTrue(strike.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(strike.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(strike.findViewById(R.id.game_gl_surfaceview).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertFalse(strike.isFinishing());

		// Turns the System.exit that back-release triggers into a SecurityException, so the test
		// JVM survives.
		System.setSecurityManager(new ExitRefused());
		try {
			strike.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Reaching this line means the key release did not try to exit.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests are not blocked from exiting.
			System.setSecurityManager(null);
		}
		// finish() must have run before the exit was attempted.
		assertTrue(strike.isFinishing());
	}

	@Test
	public void deviceAndAppFacts() {
		Strike strike = launch();
		assertEquals(1, strike.getChannelId());
		assertEquals("[" + Build.MANUFACTURER + "]" + Build.MODEL, strike.getDeviceModel());
		assertEquals("1.0", strike.getVersionName());

		TelephonyManager phone = strike.getSystemService(TelephonyManager.class);
		shadowOf(phone).setDeviceId("dev");
		shadowOf(phone).setSimSerialNumber("sim");
		Settings.Secure.putString(strike.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
		// Expected id: the most significant half is the Android id's hash, and the least is the
		// device id's hash shifted into the top 32 bits ORed with the SIM serial's hash. The int
		// on the right is widened with its sign, exactly as the same Java expression in Strike
		// would do.
		assertEquals(new UUID("aid".hashCode(), ((long) "dev".hashCode() << 32) | "sim".hashCode()).toString(), strike.getDeviceId_2());
		shadowOf(phone).setReadPhoneStatePermission(false);
		// Without READ_PHONE_STATE permission the method returns a fixed text instead of an id.
		assertEquals("no permission", strike.getDeviceId_2());

		ConnectivityManager network = strike.getSystemService(ConnectivityManager.class);
		// Robolectric's default network state yields 3. The states set below then yield 1 (mobile
		// disconnected), 2 (Wi-Fi connected) and 0 (no active network).
		assertEquals(3, strike.isNetworkConnected());
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		assertEquals(1, strike.isNetworkConnected());
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, strike.isNetworkConnected());
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(0, strike.isNetworkConnected());
	}
}
