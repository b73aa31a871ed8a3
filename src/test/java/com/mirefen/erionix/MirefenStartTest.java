package com.mirefen.erionix;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draretec.erionix.DrarBase;
import com.draretec.erionix.R;
import com.onesignal.OneSignal;
import com.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, home screen, loaders and push routing. */
@RunWith(RobolectricTestRunner.class)
public class MirefenStartTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void splashOfflineShowsToastAndExitDialog() {
		DrarBase.offline();
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		// Never true, so the looper runs the full five seconds and delayed work gets its turn.
		Local.waitFor(() -> false);
		assertEquals(app().getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
		AlertDialog exit = DrarBase.alert(app().getString(R.string.conn_msg4));
		assertEquals(app().getString(R.string.conn_msg2), shadowOf(exit).getMessage().toString());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void splashOnlineWithoutConfigStaysAfterTheBlockListFetchFails() {
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		// The config address cannot be decrypted (hidden key), so no config task runs and the
		// licence check is not reached; the block-list fetch on its hidden address fails.
		assertTrue(Local.waitFor(() -> "s790".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(DrarBase.alert("s596"));
		assertNull(DrarBase.nextStarted());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void homeStartsWithTabsAdsNoticePermissionAndLicenceRefusal() {
		// This mode gives two tabs, and the mode in homeMenuAndBackKey gives three.
		AppConfig.tabLayoutMode = "S1187";
		AppConfig.adPopupFlag = "s1143";
		AppConfig.remoteUrl = Local.url() + "/remote";
		Local.bodies.put("/remote", "remote text");
		// A notice stored in these preferences is shown as an alert when the home screen starts.
		app().getSharedPreferences("s1150", 0).edit().putString("s1153", "S1161").putString("s1151", "s1162")
				.putString("s1155", "Notice").putString("s1157", "Read this").putString("s1159", "Close").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		assertEquals(2, tabs.getTabCount());
		assertNotNull(tabs.getTabAt(0).getIcon());
		assertNotNull(tabs.getTabAt(1).getIcon());
		// The remote text is stored with a fixed prefix, both in AppConfig and in preferences.
		assertEquals("s922remote text", AppConfig.remoteContent);
		assertEquals("s922remote text", home.getSharedPreferences("s1146", 0).getString("s1147", null));
		assertEquals("Read this", shadowOf(DrarBase.alert("Notice")).getMessage().toString());
		// The ad popup is the shown dialog that holds the close view.
		assertTrue(adPopupShown());
		assertArrayEquals(new String[]{"s1177"}, shadowOf(home).getLastRequestedPermission().requestedPermissions);

		// The licence check runs in the background, so the refusal appears only later.
		assertTrue(Local.waitFor(() -> DrarBase.alert("s896") != null));
		AlertDialog refused = DrarBase.alert("s896");
		assertFalse(shadowOf(refused).isCancelable());
		Local.clearStarted();
		DrarBase.press(refused, DialogInterface.BUTTON_POSITIVE);
		Intent link = DrarBase.nextStarted();
		assertEquals("s893", link.getAction());
		assertEquals("s894", link.getDataString());
		assertTrue(home.isFinishing());
	}

	private static boolean adPopupShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.mbyllads) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void homeMenuAndBackKey() {
		AppConfig.tabLayoutMode = "s1186";
		AppConfig.epgExtra = "http://127.0.0.1/epg";
		AppConfig.feedbackEmail = "team@example.com";
		AppConfig.facebookUrl = "http://127.0.0.1/page";
		AppConfig.developerText = "made by";
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the refusal first keeps its dialog and starts apart from the menu's.
		Local.waitFor(() -> DrarBase.alert("s896") != null);
		Local.clearStarted();
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		assertNotNull(tabs.getTabAt(2).getIcon());

		assertTrue(shadowOf(home).clickMenuItem(R.id.action_mx));
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(home).getInt("s1202", -1));
		shadowOf(home).clickMenuItem(R.id.share);
		Intent share = DrarBase.nextStarted();
		assertEquals("s1195", share.getAction());
		assertEquals(home.getString(R.string.share_msg), share.getStringExtra("s1196"));
		shadowOf(home).clickMenuItem(R.id.epg);
		Intent epg = DrarBase.nextStarted();
		assertEquals(com.draretec.erionix.brfilma.class.getName(), epg.getComponent().getClassName());
		assertEquals("http://127.0.0.1/epg", epg.getStringExtra("s1194"));
		shadowOf(home).clickMenuItem(R.id.abox);
		assertEquals(TvPlayBox.class.getName(), DrarBase.nextStarted().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.menu_feed);
		DrarBase.press(DrarBase.alert("s1217"), DialogInterface.BUTTON_POSITIVE);
		// The started intent wraps the mail intent under EXTRA_INTENT.
		Intent mail = DrarBase.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"team@example.com"}, mail.getStringArrayExtra("s918"));
		shadowOf(home).clickMenuItem(R.id.menu_rateapp);
		assertEquals("s1209" + home.getPackageName(), DrarBase.nextStarted().getDataString());
		shadowOf(home).clickMenuItem(R.id.menu_fb);
		assertEquals("http://127.0.0.1/page", DrarBase.nextStarted().getDataString());
		shadowOf(home).clickMenuItem(R.id.menu_developed);
		assertEquals("made by", shadowOf(DrarBase.alert("s1216")).getMessage().toString());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("s1222", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
		DrarBase.press(confirm, DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	@Test
	public void streamLoaderAndLicenceCheckerEndInTheirFailurePaths() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Local.waitFor(() -> DrarBase.alert("s896") != null);
		// The dialog count before the loader shows whether the loader added one.
		int dialogs = ShadowDialog.getShownDialogs().size();
		StreamLoader loader = new StreamLoader(home);
		Local.waitFor(() -> false);
		// The config address cannot be decrypted (hidden key): nothing is fetched or shown.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(loader.isOnline());
		// Cleared first so a value set by the fetch would show.
		LicenseChecker.blockedList = null;
		LicenseChecker checker = new LicenseChecker(home);
		assertTrue(Local.waitFor(() -> "s790".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(LicenseChecker.blockedList);
		assertFalse(checker.isBlockedDevice());

		// Offline, both classes show their toast and alert at once, with no wait.
		DrarBase.offline();
		new StreamLoader(home);
		assertEquals("s2040", ShadowToast.getTextOfLatestToast());
		assertNotNull(DrarBase.alert("s2041"));
		new LicenseChecker(home);
		assertEquals("s796", ShadowToast.getTextOfLatestToast());
		assertNotNull(DrarBase.alert("s797"));
	}

	@Test
	@Config(application = MyApplication2.class)
	public void notificationOpenHandlerRoutesEachScreen() throws Exception {
		// The application set by @Config registers this handler at start.
		OneSignal.NotificationOpenedHandler handler = OneSignal.getNotificationOpenedHandler();
		assertTrue(handler instanceof MyApplication2.NotificationOpenHandler);
		String[][] routes = {
				{"s1232", com.caldenex.erionix.CategoryFragment.class.getName()},
				{"s1235", CategoryListFragment2.class.getName()},
				{"s1238", MainActivity.class.getName()},
				{"other", Fillimi.class.getName()}};
		for (String[] route : routes) {
			handler.notificationOpened(DrarBase.pushOpened(new JSONObject().put("s1231", route[0])));
			Intent intent = DrarBase.nextStarted();
			assertEquals(route[1], intent.getComponent().getClassName());
			// Each start comes from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// A push with no data starts nothing.
		handler.notificationOpened(DrarBase.pushOpened(null));
		assertNull(DrarBase.nextStarted());
	}
}
