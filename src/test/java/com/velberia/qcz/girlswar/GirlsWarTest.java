/*
 * Robolectric tests that drive a GirlsWar activity through its full launch and check its stacked
 * views, back-key exit dialog, embedded web view, browser intent and device-info string. Each test
 * starts from a fresh activity made in launch(). The tests share two tools: setMac feeds the Wi-Fi
 * shadow a connection info, and idling the main looper runs work the activity posts to the UI
 * thread before any assertion reads views.
 */
package com.velberia.qcz.girlswar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import java.util.concurrent.FutureTask;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GirlsWarTest {
	private GirlsWar activity;
	private ViewGroup content;
	private WifiManager wifi;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the content view already holds the activity's
		// views when a test begins.
		activity = Robolectric.buildActivity(GirlsWar.class).setup().get();
		content = activity.findViewById(android.R.id.content);
		wifi = activity.getSystemService(WifiManager.class);
	}

	/**
	 * Builds a new WifiInfo on each call and installs it as the connection info, so later reads
	 * see this address; null makes the MAC unknown.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private AlertDialog pressBack() {
		// True means the activity consumed the back key; the dialog it opened is taken as the
		// latest one the shadow saw.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void launchShowsWebLayoutOverGlView() {
		assertSame(activity, GirlsWar.getJavaActivity());
		assertEquals(2, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof LinearLayout);
	}

	@Test
	public void backKeyConfirmEndsProcess() {
		AlertDialog dialog = pressBack();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("确定要退出程序吗?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work so that the process-kill check sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyCancelKeepsProcessAndOtherKeysGoToSuperclass() {
		AlertDialog dialog = pressBack();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Clears the recorded dialog, so the null check below proves that the A key opened none,
		// rather than finding the earlier one.
		ShadowAlertDialog.reset();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void webViewIsShownLoadedAndRemoved() {
		activity.displayWebView(10, 20, 300, 200);
		activity.updateURL("http://localhost/notice");
		// displayWebView and updateURL post their work to the main looper, which runs it in order
		// here before the layout is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout layout = (LinearLayout) content.getChildAt(1);
		WebView web = (WebView) layout.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		assertArrayEquals(new int[] {10, 20, 300, 200},
				new int[] {params.leftMargin, params.topMargin, params.width, params.height});
		assertEquals(0, shadowOf(web).getBackgroundColor());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		// False means the client lets the WebView follow the link itself.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/next"));
		assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());

		activity.removeWebView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, layout.getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());

		activity.displayWebView(0, 0, 100, 100);
		shadowOf(Looper.getMainLooper()).idle();
		// A removed web view is not reused; showing it again creates a new one.
		assertNotSame(web, layout.getChildAt(0));
	}

	@Test
	public void showBrowserStartsViewIntent() {
		GirlsWar.showBrowser("http://localhost/home");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/home"), intent.getData());
	}

	@Test
	public void logViewInfoDescribesDeviceWithoutStrayAmpersand() {
		setMac("ac:de:48:00:11:22");
		ShadowBuild.setVersionRelease("8.1&beta");
		ShadowBuild.setModel("Mi 5");
		// The MAC is uppercased. The '&' in the release is dropped so it cannot split a field.
		// 1280.7 and 720.2 are truncated to 1280*720. "Mi 5" appears as the uppercase hex of its
		// bytes: 4D 69 20 35.
		assertEquals("mac=AC:DE:48:00:11:22&edition=8.1beta&resolution=1280*720&type=4D692035",
				GirlsWar.getLogViewInfo(1280.7f, 720.2f));
	}

	@Test
	public void unknownMacWithWifiOnGivesDefaultsAndLeavesWifiOn() {
		setMac(null);
		wifi.setWifiEnabled(true);
		// When Wi-Fi is already on and no MAC is known, the address reads as twelve zeros, while
		// the log string uses FF pairs instead.
		assertEquals("000000000000", GirlsWar.getWifiMacAddress());
		assertTrue(wifi.isWifiEnabled());
		assertTrue(GirlsWar.getLogViewInfo(1, 1).startsWith("mac=FF:FF:FF:FF:FF:FF&"));
	}

	@Test
	public void unknownMacWithWifiOffSwitchesWifiOnUntilMacIsRead() throws Exception {
		setMac(null);
		wifi.setWifiEnabled(false);
		FutureTask<String> read = new FutureTask<>(GirlsWar::getWifiMacAddress);
		new Thread(read).start();
		// Waits until the background read has turned Wi-Fi on. The MAC set next must be what the
		// read returns, and Wi-Fi must be off again afterwards.
		while (!wifi.isWifiEnabled() && !read.isDone())
			Thread.sleep(10);
		setMac("ac:de:48:00:11:22");
		assertEquals("ac:de:48:00:11:22", read.get());
		assertFalse(wifi.isWifiEnabled());
	}
}
