package com.draretec.erionix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;

import com.onesignal.OneSignal;
import com.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Splash, home, home menu, push routing and the fallback loaders. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest extends DrarBase {

	@Test
	public void splashOfflineShowsToastAndExitDialog() {
		// Offline before start: the splash shows the conn_msg3 toast and the conn_msg4 exit alert.
		offline();
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		idle();
		assertEquals(splash.getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
		assertTrue(alertTitled(splash.getString(R.string.conn_msg4)).isShowing());
	}

	@Test
	public void splashOnlineStaysWhenConfigUrlCannotBeDecrypted() throws Exception {
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		// Gives the background config attempt time to end before checking that nothing was
		// started.
		Thread.sleep(300);
		idle();
		assertFalse(splash.isFinishing());
		assertNull(nextStarted());
	}

	/**
	 * The layout mode is set before build, because the home reads it on creation.
	 */
	static ActivityController<MainActivity> home(String layoutMode) {
		AppConfig.layoutMode = layoutMode;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// drops the permission request the start makes
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return c;
	}

	@Test
	public void homeShowsToolbarTabsBannerAndRefusalDialog() {
		for (String mode : new String[]{"s1580", "s1579"}) {
			MainActivity home = home(mode).get();
			assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
			TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
			// "s1580" gives two tabs and "s1579" gives three.
			assertEquals(mode.equals("s1580") ? 2 : 3, tabs.getTabCount());
			for (int i = 0; i < tabs.getTabCount(); i++) assertNotNull(tabs.getTabAt(i).getIcon());
			assertNotNull(home.findViewById(R.id.adView));
		}
		// An empty mode shows the refusal alert "s1283", which cannot be cancelled. Positive opens
		// "s1281" and finishes the home.
		MainActivity home = home("").get();
		AlertDialog refused = alertTitled("s1283");
		assertFalse(shadowOf(refused).isCancelable());
		press(refused, DialogInterface.BUTTON_POSITIVE);
		Intent link = nextStarted();
		assertEquals("s1280", link.getAction());
		assertEquals("s1281", link.getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void homePermissionNoticeAndBackKey() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first start requests "s1570".
		assertEquals("s1570", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// Once asked (the screen's own flag entry), the settings dialog replaces the request.
		app().getSharedPreferences("s1558", 0).edit().putBoolean("s1565", true).apply();
		// The notice comes from entries in "s1543", with its title, message and button text.
		app().getSharedPreferences("s1543", 0).edit().putString("s1546", "s1554").putString("s1544", "s1555")
				.putString("s1548", "Notice").putString("s1550", "Read this").putString("s1552", "Close").apply();
		home = home("").get();
		assertEquals("Read this", shadowOf(alertTitled("Notice")).getMessage());
		press(alertTitled("s1566"), DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("s1299", settings.getAction());
		assertEquals(home.getPackageName(), settings.getData().getSchemeSpecificPart());
		// A whole press (down, then up) as the window hands it to the activity.
		KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
		// The back key is handled on the whole press, so the confirm dialog shows and the screen
		// stays until positive.
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(home, keys, home);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(home, keys, home);
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(home.isFinishing());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuStoresPlayerChoiceAndShowsItCheckedOnReopen() {
		int[] ids = {R.id.action_erionix, R.id.action_android, R.id.action_xyz, R.id.action_wuffy, R.id.action_mx,
				R.id.action_xmtv, R.id.action_321, R.id.action_videoplayer, R.id.action_webvideocast, R.id.action_localcast};
		ActivityController<MainActivity> c = home("");
		Menu menu = ((Toolbar) c.get().findViewById(R.id.toolbar)).getMenu();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		for (int i = 0; i < ids.length; i++) {
			c.get().onOptionsItemSelected(menu.findItem(ids[i]));
			// each choice is stored under its own entry; the menu reads entry 1586
			assertEquals(i, prefs.getInt("s" + (1591 + i), -1));
			// Setting "s1586" and resuming must leave item i checked.
			prefs.edit().putInt("s1586", i).commit();
			c.pause().resume();
			assertTrue(menu.findItem(ids[i]).isChecked());
		}
	}

	@Test
	public void menuIntentsAndDialogs() {
		AppConfig.epgSource = base + "epg";
		AppConfig.feedbackEmail = "team@example.org";
		AppConfig.facebookUrl = base + "fb";
		AppConfig.websiteUrl = base + "web";
		AppConfig.aboutText = "About text";
		MainActivity home = home("").get();
		Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
		home.onOptionsItemSelected(menu.findItem(R.id.share));
		Intent share = nextStarted();
		assertEquals("s1588", share.getAction());
		assertEquals(home.getString(R.string.share_msg), share.getStringExtra("s1589"));
		home.onOptionsItemSelected(menu.findItem(R.id.epg));
		Intent epg = nextStarted();
		assertEquals(brfilma.class.getName(), epg.getComponent().getClassName());
		assertEquals(base + "epg", epg.getStringExtra("s1587"));
		home.onOptionsItemSelected(menu.findItem(R.id.abox));
		assertEquals(TvPlayBox.class.getName(), nextStarted().getComponent().getClassName());
		home.onOptionsItemSelected(menu.findItem(R.id.menu_feed));
		press(alertTitled("s1610"), DialogInterface.BUTTON_POSITIVE);
		// The started intent wraps the mail intent under EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("s1303", mail.getAction());
		assertArrayEquals(new String[]{"team@example.org"}, mail.getStringArrayExtra("s1305"));
		home.onOptionsItemSelected(menu.findItem(R.id.menu_rateapp));
		// The rate link is "s1602" followed by the package name.
		assertEquals("s1602" + home.getPackageName(), nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(R.id.menu_fb));
		assertEquals(base + "fb", nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(R.id.menu_web));
		assertEquals(base + "web", nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(R.id.menu_about));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		home.onOptionsItemSelected(menu.findItem(R.id.menu_cr));
		home.onOptionsItemSelected(menu.findItem(R.id.menu_developed));
		// About, cr and developed each show a dialog, so at least three have been shown.
		assertTrue(ShadowDialog.getShownDialogs().size() >= 3);
	}

	@Test
	public void pushOpenRoutesEachScreenValue() throws Exception {
		OneSignal.NotificationOpenedHandler handler = OneSignal.getNotificationOpenedHandler();
		// Any screen value not listed, such as "other", opens the splash.
		String[][] routes = {{"s1625", "com.caldenex.erionix.CategoryFragment"}, {"s1628", CategoryFragment2.class.getName()},
				{"s1631", MainActivity.class.getName()}, {"other", Fillimi.class.getName()}};
		for (String[] r : routes) {
			handler.notificationOpened(pushOpened(new JSONObject().put("s1624", r[0])));
			assertEquals(r[1], nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void fallbackLoadersEndInTheirFailurePaths() throws Exception {
		MainActivity home = home("").get();
		java.util.List<String> finished = new java.util.ArrayList<>();
		// Finished request URLs are recorded to show that the "s220" request ended.
		MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> finished.add(r.getUrl()));
		com.app.browser.SettingsFetcher.fetchAuthConfig(home);
		new ConfigLoader(home);
		new DeviceChecker(home);
		// All three loaders run at once; the test waits for both the "s1177" toast and the "s220"
		// request.
		waitUntil(() -> "s1177".equals(ShadowToast.getTextOfLatestToast()) && finished.contains("s220"));
		// Offline, ConfigLoader shows the "s2433" toast and the "s2434" alert without waiting.
		offline();
		new ConfigLoader(home);
		assertEquals("s2433", ShadowToast.getTextOfLatestToast());
		assertTrue(alertTitled("s2434").isShowing());
	}
}
