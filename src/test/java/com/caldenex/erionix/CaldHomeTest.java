package com.caldenex.erionix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draretec.erionix.R;
import com.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home (MainActivity): start-up, licence refusal, notice, permission, menu and back key. */
@RunWith(RobolectricTestRunner.class)
public class CaldHomeTest extends CaldBase {

	/**
	 * AppConfig fields are static and outlive each test. Putting them back keeps one test's mode
	 * and flags out of the next.
	 */
	@After
	public void reset() {
		AppConfig.appMode = "";
		AppConfig.adPopupFlag = "";
		AppConfig.interstitialFlag = "";
		AppConfig.remoteTextUrl = "";
	}

	private MainActivity start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c.get();
	}

	private static AlertDialog dialogTitled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Titles are compared as text, and a dialog without a title becomes "null" here, so it
			// never matches a real title.
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		// This gives null when no shown dialog has the title, and callers assert on that.
		return null;
	}

	@Test
	public void homeStartsWithTabsAdsTextNoticeLicenceRefusalAndPermission() throws Exception {
		AppConfig.appMode = "S1193";
		AppConfig.adPopupFlag = "s1149";
		AppConfig.interstitialFlag = "s1150";
		// serve puts the body on the local test server and returns its full address.
		AppConfig.remoteTextUrl = serve("text", "hello");
		// The notice dialog's title, body and button come from these preferences. The test later
		// finds that dialog by its "Notice" title.
		app().getSharedPreferences("s1156", Context.MODE_PRIVATE).edit()
				.putString("s1159", "S1167").putString("s1157", "s1169")
				.putString("s1161", "Notice").putString("s1163", "Body").putString("s1165", "Close").commit();

		MainActivity home = start();

		assertEquals(home.getString(R.string.app_name),
				((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		// This mode gives two tabs. The three-tab mode is checked in the next test.
		assertEquals(2, tabs.getTabCount());
		assertNotNull(tabs.getTabAt(0).getIcon());
		assertNotNull(tabs.getTabAt(1).getIcon());
		// the fetched text is kept in prefs and AppConfig
		assertEquals("s922hello", home.getSharedPreferences("s1152", Context.MODE_PRIVATE).getString("s1153", null));
		assertEquals("s922hello", AppConfig.remoteText);
		// ad popup (its close image) and the notice dialog from prefs
		boolean popup = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The popup has no title, so it is found by its close image view.
			popup |= d.findViewById(R.id.mbyllads) != null;
		}
		assertTrue(popup);
		assertNotNull(dialogTitled("Notice"));
		// the permission is asked for on a first launch, and that is remembered
		assertEquals("s1183", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// This flag limits the permission request to the first launch.
		assertTrue(home.getSharedPreferences("s1171", Context.MODE_PRIVATE).getBoolean("s1184", false));

		// the licence stand-in refuses: a non-cancelable dialog whose button opens a link and finishes
		AlertDialog refused = dialogTitled("s896");
		assertNotNull(refused);
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent link = shadowOf(home).getNextStartedActivity();
		assertEquals("s893", link.getAction());
		assertEquals("s894", link.getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void threeTabModeHasAnIconOnEveryTab() {
		AppConfig.appMode = "s1192";
		// In this mode too, every tab must carry an icon.
		TabLayout tabs = (TabLayout) start().findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(tabs.getTabAt(i).getIcon());
		}
	}

	@Test
	public void menuStoresThePlayerAndOpensItsScreens() {
		MainActivity home = start();
		shadowOf(home).clickMenuItem(R.id.action_mx);
		// The default of -1 tells a missing key apart from any stored choice.
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(home).getInt("s1208", -1));
		// A separate key is set to 4 here. The rebuilt menu must then show the item as checked.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putInt("s1199", 4).commit();
		MenuBuilder menu = new MenuBuilder(home);
		// The menu is built afresh on a bare MenuBuilder, so the check state comes from the
		// preferences and not from the click above.
		home.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.action_mx).isChecked());

		// The started screen is only read from its intent and never run, so this address is never
		// loaded.
		AppConfig.epgSource = "http://127.0.0.1/epg";
		shadowOf(home).clickMenuItem(R.id.epg);
		Intent epg = shadowOf(home).getNextStartedActivity();
		assertEquals(brfilma.class.getName(), epg.getComponent().getClassName());
		assertEquals("http://127.0.0.1/epg", epg.getStringExtra("s1200"));
		shadowOf(home).clickMenuItem(R.id.abox);
		assertEquals(TvPlayBox.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(R.id.share);
		assertEquals("s1201", shadowOf(home).getNextStartedActivity().getAction());
		shadowOf(home).clickMenuItem(R.id.menu_rateapp);
		assertEquals("s1215" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

		AppConfig.feedbackEmail = "team@example.org";
		shadowOf(home).clickMenuItem(R.id.menu_feed);
		// Feedback first asks in a dialog. The mail is composed only after the dialog's positive
		// button.
		AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
		mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// createChooser wraps the mail, so the mail itself is the chooser's EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("team@example.org", email.getStringArrayExtra("s918")[0]);

		AppConfig.aboutText = "About us";
		shadowOf(home).clickMenuItem(R.id.menu_about);
		assertEquals("About us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity home = start();
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The back key alone must not leave. Only the dialog's positive button finishes the
		// screen.
		assertTrue(!home.isFinishing());
		// This is the support library dialog, unlike the framework dialogs above, so its text is
		// read by view id.
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("s1228", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}
}
