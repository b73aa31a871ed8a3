package com.mirefen.erionix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.draretec.erionix.DrarBase;
import com.app.browser.BrowserChecker;
import com.draretec.erionix.R;
import com.util.AppConfig;

import io.vov.vitamio.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-stream player, the TV box, browsers and small players. */
@RunWith(RobolectricTestRunner.class)
public class MirefenPlayersTest {

	private static final String SOURCE = "http://cdn.test/live/";

	@Before
	public void markers() {
		// AppConfig is static and keeps its values across tests. A single space matches none of
		// the test links, so only the markers a test sets take effect.
		AppConfig.directMarker = AppConfig.directAltMarker = AppConfig.simpleMarker = AppConfig.strippedMarker = " ";
		AppConfig.rawMarker = AppConfig.substringMarker = AppConfig.secondEncryptedMarker = AppConfig.thirdEncryptedMarker = " ";
		AppConfig.headerToken = "tok";
		AppConfig.headerValue = "ref";
		BrowserChecker.packageNames = new String[0];
	}

	private static void choose(String key, int value) {
		// commit writes at once, so the next screen reads the choice.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(key, value).commit();
	}

	private static TvPlay tvPlay(String source) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPlay.class).putExtra("s2208", source);
		return Robolectric.buildActivity(TvPlay.class, intent).setup().get();
	}

	@Test
	public void tvPlayFetchesEachLinkKindAndPlaysItWithHeaders() throws Exception {
		String url = Local.url();
		Local.bodies.put("/direct", "D1");
		Local.bodies.put("/simple", "S1");
		Local.bodies.put("/raw", "R1");
		// In this 30-character body, 'h' and 't' (indexes 7 and 19) are dropped, leaving 28
		// characters.
		Local.bodies.put("/stripped", "abcdefghijklmnopqrstuvwxyz0123");
		// Of these 16 characters, only the last three, "XYZ", are kept.
		Local.bodies.put("/sub", "0123456789abcXYZ");
		AppConfig.directMarker = "/direct/";
		AppConfig.directSourceUrl = url + "/direct";
		AppConfig.simpleMarker = "/simple/";
		AppConfig.linkSourceUrl = url + "/simple";
		AppConfig.rawMarker = "/raw/";
		AppConfig.rawSourceUrl = url + "/raw";
		AppConfig.strippedMarker = "/stripped/";
		AppConfig.strippedSourceUrl = url + "/stripped";
		AppConfig.substringMarker = "/sub/";
		AppConfig.substringSourceUrl = url + "/sub";

		// The marker in each link selects which source URL is fetched, and the fetched body is
		// appended to the link.
		TvPlay direct = tvPlay(SOURCE + "direct/?k=");
		assertEquals(SOURCE + "direct/?k=D1", DrarBase.playing(direct));
		Map<String, String> headers = ((VideoView) direct.findViewById(R.id.surface_view)).getHeaders();
		// The header value wraps headerToken "tok" between fixed pieces.
		assertEquals("s2236toks2237", headers.get("s2235"));
		assertEquals("ref", headers.get("s2238"));
		assertEquals(SOURCE + "simple/?k=S1", DrarBase.playing(tvPlay(SOURCE + "simple/?k=")));
		assertEquals(SOURCE + "raw/?k=R1", DrarBase.playing(tvPlay(SOURCE + "raw/?k=")));
		// Characters 10 and 22 from the end are dropped.
		assertEquals(SOURCE + "stripped/?k=abcdefgijklmnopqrsuvwxyz0123", DrarBase.playing(tvPlay(SOURCE + "stripped/?k=")));
		assertEquals(SOURCE + "sub/?k=XYZ", DrarBase.playing(tvPlay(SOURCE + "sub/?k=")));
		// A link with no marker plays unchanged.
		assertEquals(SOURCE + "plain.m3u8", DrarBase.playing(tvPlay(SOURCE + "plain.m3u8")));
	}

	@Test
	public void tvPlayEncryptedKindsEndInTheirFailurePath() {
		// No body is stored here, so every fetch of this address gets a 404.
		String missing = Local.url() + "/missing";
		AppConfig.thirdEncryptedMarker = "/enc3/";
		AppConfig.thirdEncryptedSourceUrl = missing;
		AppConfig.secondEncryptedMarker = "/enc2/";
		AppConfig.secondEncryptedSourceUrl = missing;
		AppConfig.linkSourceUrl = missing;
		String[][] kinds = {{SOURCE + "enc3/", "s2199"}, {SOURCE + "enc2/", "s2201"}};
		for (String[] kind : kinds) {
			TvPlay play = tvPlay(kind[0]);
			assertTrue(Local.waitFor(() -> kind[1].equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(play.isFinishing());
		}
		// A five-character body ends in the alert instead of playback.
		Local.bodies.put("/short", "short");
		AppConfig.substringMarker = "/sub/";
		AppConfig.substringSourceUrl = Local.url() + "/short";
		tvPlay(SOURCE + "sub/?k=");
		assertTrue(Local.waitFor(() -> DrarBase.alert("s2194") != null));
		// With 8 stored under this key, even a plain link ends in the toast and finishes the
		// screen.
		choose("s2207", 8);
		TvPlay play = tvPlay(SOURCE + "any");
		assertTrue(Local.waitFor(() -> "s2197".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(play.isFinishing());
	}

	@Test
	public void tvPlayHandsTheLinkToTheStoredPlayerChoice() {
		choose("s2234", 1);
		TvPlay builtIn = tvPlay(SOURCE + "a.m3u8");
		assertTrue(Local.waitFor(builtIn::isFinishing));
		Intent player = DrarBase.nextStarted();
		assertEquals(AndroidPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals(SOURCE + "a.m3u8", player.getStringExtra("s1443"));

		choose("s2234", 3);
		// The fake install makes this external player count as present.
		DrarBase.install("s1363");
		TvPlay third = tvPlay(SOURCE + "b.m3u8");
		assertTrue(Local.waitFor(third::isFinishing));
		Intent withText = DrarBase.nextStarted();
		assertEquals("s1372", withText.getComponent().getClassName());
		// The link carries headerToken "tok" and headerValue "ref" appended.
		assertEquals(SOURCE + "b.m3u8s1364toks1365ref", withText.getStringExtra("s1366"));

		choose("s2234", 4);
		TvPlay missing = tvPlay(SOURCE + "c.m3u8");
		// Without the package installed, choice 4 shows an alert and the screen stays open.
		assertNotNull(DrarBase.alert("s1359"));
		assertFalse(missing.isFinishing());
		DrarBase.install("s1330");
		TvPlay fourth = tvPlay(SOURCE + "c.m3u8");
		assertTrue(Local.waitFor(fourth::isFinishing));
		Intent typed = DrarBase.nextStarted();
		assertEquals("s1345", typed.getAction());
		assertEquals(SOURCE + "c.m3u8s1344ref", typed.getDataString());
	}

	@Test
	public void tvPlayBlockedPackageAndBrowserDialogs() {
		// An installed package from this list stops playback: the alert shows and no URI is set.
		BrowserChecker.packageNames = new String[]{"com.test.browser"};
		DrarBase.install("com.test.browser");
		TvPlay browser = tvPlay(SOURCE + "a.m3u8");
		assertNotNull(DrarBase.alert("s2229"));
		assertNull(((VideoView) browser.findViewById(R.id.surface_view)).getUri());

		DrarBase.install("s2209");
		TvPlay blocked = tvPlay(SOURCE + "a.m3u8");
		android.app.AlertDialog dialog = DrarBase.alert("s2210");
		// The dialog cannot be cancelled, so the positive button is the only way out.
		assertFalse(shadowOf(dialog).isCancelable());
		Local.clearStarted();
		DrarBase.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("s2044", DrarBase.nextStarted().getDataString());
		assertTrue(blocked.isFinishing());
	}

	@Test
	public void tvBoxListsChannelsPlaysWithHeadersTakesDigitsAndHandsToPlayers() throws Exception {
		AppConfig.baseUrl = Local.url();
		AppConfig.playlistPath = "/box";
		AppConfig.streamToken = "tk";
		AppConfig.streamHeader = "hd";
		// Markers of a single space leave the box's links unchanged.
		AppConfig.linkMarker = AppConfig.streamMarker = " ";
		Local.bodies.put("/box", "{\"s2552\":["
				+ "{\"s2553\":1,\"s2554\":\"One\",\"s2555\":\"i\",\"s2556\":\"l\",\"s2557\":\"http://cdn.test/1.m3u8\"},"
				+ "{\"s2553\":2,\"s2554\":\"Two\",\"s2555\":\"i\",\"s2556\":\"l\",\"s2557\":\"http://cdn.test/2.m3u8\"}]}");
		TvPlayBox box = Local.launch(Robolectric.buildActivity(TvPlayBox.class));
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		assertTrue(Local.waitForRows(list, 2));
		list.performItemClick(null, 1, 1);
		assertEquals("http://cdn.test/2.m3u8", DrarBase.playing(box));
		Map<String, String> headers = ((VideoView) box.findViewById(R.id.surface_view)).getHeaders();
		assertEquals("s2612tks2613", headers.get("s2611"));
		assertEquals("hd", headers.get("s2614"));
		assertEquals("Two", AppConfig.currentChannelMessage);

		// A digit key shows the channel-number hint.
		box.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		TextView hint = (TextView) box.findViewById(R.id.textViewnrkan);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertTrue(hint.getText().toString().contains("s2590"));

		choose("s2609", 2);
		list.performItemClick(null, 0, 0);
		// Choice 2 needs its package; without it an alert shows instead of a start.
		assertNotNull(DrarBase.alert("s1401"));
		DrarBase.install("s1397");
		list.performItemClick(null, 0, 0);
		assertTrue(Local.waitFor(box::isFinishing));
		Intent shared = DrarBase.nextStarted();
		assertEquals("s1399", shared.getAction());
		assertEquals("http://cdn.test/1.m3u8", shared.getStringExtra("s1400"));
	}

	@Test
	public void javaScriptBrowserLoadsItsPageAndOffersMediaLinks() {
		AppConfig.appName = "App";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JavaScript.class)
				.putExtra("s873", "agent/1").putExtra("s874", "http://site.test/page");
		JavaScript page = Robolectric.buildActivity(JavaScript.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertEquals("agent/1", web.getSettings().getUserAgentString());
		AppConfig.pageFinishedUrl = "http://site.test/after";
		// The page-finished URL is matched and then cleared; the loaded URL must still be the
		// original page.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://site.test/after");
		AppConfig.pageFinishedUrl = "";
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.test/other"));
		// A media link is caught and offered in a dialog, while other links load in the WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://media.test/film.s831"));
		android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Apps879", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		Local.clearStarted();
		DrarBase.press(offer, DialogInterface.BUTTON_POSITIVE);
		Intent install = DrarBase.nextStarted();
		assertEquals("s851", install.getAction());
		assertEquals("s852", install.getDataString());
		assertEquals("s854", ShadowToast.getTextOfLatestToast());
		// After recreate, the page loads again from the same intent.
		JavaScript again = Robolectric.buildActivity(JavaScript.class, intent).setup().recreate().get();
		assertEquals("http://site.test/page", shadowOf((WebView) again.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void webFragmentOpensMatchingLinksInTvPlayTi() {
		TvWebFragment fragment = Local.host(new TvWebFragment());
		WebView web = (WebView) fragment.getView().findViewById(R.id.webViewtibo);
		assertEquals("s564", shadowOf(web).getLastLoadedUrl());
		assertEquals("s571", shadowOf(web).getLastAdditionalHttpHeaders().get("s570"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.test/s558/1");
		Intent open = DrarBase.nextStarted();
		assertEquals(com.caldenex.erionix.TvPlayTi.class.getName(), open.getComponent().getClassName());
		assertEquals("http://tv.test/s558/1s562", open.getStringExtra("s563"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.test/page");
		assertEquals("http://tv.test/page", shadowOf(web).getLastLoadedUrl());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no history, back is not consumed. After a load it is consumed and asks to leave.
		assertFalse(fragment.new BackKeyListener().onKey(web, KeyEvent.KEYCODE_BACK, back));
		web.loadUrl("s554");
		assertTrue(fragment.new BackKeyListener().onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertNotNull(DrarBase.alert(fragment.getString(R.string.app_name)));
	}

	@Test
	public void aceStreamHandsTheStreamAndChannelToTheExternalPlayer() {
		AppConfig.selectedChannelName = "Channel 5";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AceStream.class).putExtra("s269", "acestream://abc");
		AceStream ace = Robolectric.buildActivity(AceStream.class, intent).setup().get();
		Intent handed = DrarBase.nextStarted();
		assertEquals("s282", handed.getComponent().getClassName());
		assertEquals("acestream://abc", handed.getDataString());
		assertEquals("Channel 5", handed.getStringExtra("s277"));
		// Any result finishes the screen.
		ace.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(ace.isFinishing());
	}

	@Test
	public void androidPlayerPlaysWithHeadersAndClosesOnError() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidPlayer.class)
				.putExtra("s318", "http://cdn.test/v.mp4").putExtra("s319", "http://ref.test/").putExtra("s320", "agent/2");
		AndroidPlayer player = Robolectric.buildActivity(AndroidPlayer.class, intent).setup().get();
		DrarBase.assertPlaysThenClosesOnError(player, R.id.videoview, R.id.empty, "http://cdn.test/v.mp4", "s322", "http://ref.test/", "s324", "agent/2");
	}

	@Test
	public void adPopupCountsDownAndCloses() {
		AppConfig.adCountdownMillis = 3000;
		Activity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		AdPopup.showAdPopup(host);
		android.app.Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// A condition that never holds idles the looper for the full five seconds. The 4-second
		// idle then passes the 3000 ms countdown.
		Local.waitFor(() -> false);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(popup.isShowing());
		assertEquals("s300", ShadowToast.getTextOfLatestToast());
	}
}
