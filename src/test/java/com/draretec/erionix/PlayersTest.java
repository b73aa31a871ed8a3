package com.draretec.erionix;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.erionix.TvPlayTi;
import com.util.AppConfig;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** TV box, browsers and web fragment, AceStream and AndroidPlayer, APK update, ad popups. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends DrarBase {

	/**
	 * Services are attached to the activity before setup, so the calls made during create, start
	 * and resume already find them.
	 */
	static <A extends Activity> ActivityController<A> start(Class<A> c, Intent i) {
		ActivityController<A> ctl = Robolectric.buildActivity(c, i);
		services(ctl.get());
		return ctl.setup();
	}

	/**
	 * Arguments are read in pairs, key then value: extras(c, "a", "1", "b", "2") puts a=1 and b=2.
	 * An odd count throws on the last key.
	 */
	static Intent extras(Class<?> c, String... kv) {
		Intent i = new Intent(app(), c);
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		return i;
	}

	/**
	 * The player number goes under "s3008" with commit, so it is written before the next click
	 * reads it.
	 */
	static void choose(int player) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("s3008", player).commit();
	}

	/** Starts the TV box on the two channels One and Two, with these links, and waits for its list. */
	private TvPlayBox startBox(String firstLink, String secondLink) throws InterruptedException {
		// The list address is set before the activity starts, because the box fetches its channels
		// on start.
		AppConfig.baseUrl = base;
		AppConfig.channelListPath = "box";
		// Two channels with ids 1 and 2 that differ only in name and link.
		serve("box", "{\"s2950\":[{\"s2951\":1,\"s2952\":\"One\",\"s2953\":\"i\",\"s2954\":\"l\",\"s2955\":\"" + firstLink + "\"},"
				+ "{\"s2951\":2,\"s2952\":\"Two\",\"s2953\":\"i\",\"s2954\":\"l\",\"s2955\":\"" + secondLink + "\"}]}");
		TvPlayBox box = start(TvPlayBox.class, null).get();
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		// The list fills in the background; a count of 2 means both channels were read.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return box;
	}

	@Test
	public void tvBoxListsChannelsPlaysWithHeadersTakesDigitsAndHandsToPlayers() throws Exception {
		AppConfig.streamHeaderPart = "tk";
		AppConfig.streamHeaderValue = "hd";
		TvPlayBox box = startBox("http://cdn.test/1.m3u8", "http://cdn.test/2.m3u8");
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);

		// Position 1 is the second channel, "Two".
		list.performItemClick(null, 1, 1);
		VideoView video = (VideoView) box.findViewById(R.id.surface_view);
		assertEquals("http://cdn.test/2.m3u8", String.valueOf(video.getUri()));
		Map<String, String> headers = video.getHeaders();
		// The header value wraps the configured part: "tk" gives "s3011tks3012".
		assertEquals("s3011tks3012", headers.get("s3010"));
		assertEquals("hd", headers.get("s3013"));
		assertEquals("Two", AppConfig.currentChannelName);

		// A digit key shows the channel-number hint rather than switching at once.
		box.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		TextView hint = (TextView) box.findViewById(R.id.textViewnrkan);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("s2960s2989s3004", hint.getText().toString());

		// With player 3 chosen but not installed, the click only shows the "s1380" alert. Once
		// "s1363" is installed, the same click hands the link on and closes the box.
		choose(3);
		list.performItemClick(null, 0, 0);
		idle();
		assertNotNull(alertTitled("s1380"));
		install("s1363");
		list.performItemClick(null, 0, 0);
		waitUntil(box::isFinishing);
		Intent player = nextStarted();
		assertEquals("s1372", player.getComponent().getClassName());
		// The handed link carries the header pieces appended: link + "s1364" + "tk" + "s1365" +
		// "hd".
		assertEquals("http://cdn.test/1.m3u8s1364tks1365hd", player.getStringExtra("s1366"));
	}

	@Test
	public void tvBoxPlaysNothingWhenTheLinkServerAnswersNothing() throws Exception {
		// Links holding a marker are resolved through the link server. An empty answer shows a
		// toast and leaves the video without a URI.
		AppConfig.playlistMarker = "#pl";
		AppConfig.streamMarker = "#st";
		AppConfig.playlistLinkUrl = AppConfig.streamLinkUrl = serve("link", "");
		TvPlayBox box = startBox("http://cdn.test/#pl", "http://cdn.test/#st");
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		// The toasts follow the rows: row 0 holds the playlist marker, row 1 the stream marker.
		String[] toasts = {"s2957", "s2959"};
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i, i);
			String toast = toasts[i];
			waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertNull(((VideoView) box.findViewById(R.id.surface_view)).getUri());
		}
		// AppConfig fields are static, so the markers are set back here and later tests do not
		// match "#pl" or "#st".
		AppConfig.playlistMarker = AppConfig.streamMarker = " ";
	}

	/** Offers a media link in the browser and returns its dialog. */
	static android.support.v7.app.AlertDialog offer(WebView web, String url) {
		// True means the client kept the link from the WebView. The idle call lets the queued
		// dialog show.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		idle();
		return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void brfilmaLoadsPageAndItsMediaDialogPlaysCancelsAndDownloads() {
		AppConfig.appTitle = "App";
		ActivityController<brfilma> ctl = start(brfilma.class, extras(brfilma.class, "s773", "agent/1", "s774", "http://site.test/page"));
		brfilma page = ctl.get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertEquals("agent/1", web.getSettings().getUserAgentString());
		// A link without a media ending stays in the WebView.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.test/other"));

		android.support.v7.app.AlertDialog dialog = offer(web, "http://media.test/film.s743");
		assertEquals("s779", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent play = nextStarted();
		assertEquals(TvPlayTi.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.test/film.s743", play.getStringExtra("s754"));

		ctl.pause().resume();
		dialog = offer(web, "http://media.test/film.s744");
		// Neutral only closes the dialog; the page stays open.
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(dialog.isShowing());
		assertFalse(page.isFinishing());

		ctl.pause().resume();
		// Negative queues exactly one download of the link and closes the page.
		press(offer(web, "http://media.test/film.s745"), DialogInterface.BUTTON_NEGATIVE);
		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(Uri.parse("http://media.test/film.s745"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
		assertTrue(page.isFinishing());
	}

	@Test
	public void javaScriptBrowserOffersMediaToThePlayerOrItsStore() {
		AppConfig.appName = "App";
		ActivityController<JavaScript> ctl = start(JavaScript.class, extras(JavaScript.class, "s1260", "agent/2", "s1261", "http://site.test/js"));
		JavaScript page = ctl.get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://site.test/js", shadowOf(web).getLastLoadedUrl());
		assertEquals("agent/2", web.getSettings().getUserAgentString());

		android.support.v7.app.AlertDialog dialog = offer(web, "http://media.test/a.s1218");
		// The message is appName followed by "s1266": "App" gives "Apps1266".
		assertEquals("Apps1266", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// With the player not installed, positive starts an "s1238" intent and the page stays.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("s1238", nextStarted().getAction());
		assertFalse(page.isFinishing());

		// With "s1236" installed, the link goes to "s1228" for a result, as data, and the page
		// closes.
		install("s1236");
		ctl.pause().resume();
		press(offer(web, "http://media.test/b.s1219"), DialogInterface.BUTTON_POSITIVE);
		Intent player = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("s1228", player.getComponent().getClassName());
		assertEquals("http://media.test/b.s1219", player.getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void javaScriptBrowserLoadsTheConfiguredPageOnceAndKeepsItsPageWhenRecreated() {
		// The configured page is loaded only when the start page finishes. Its own finish loads
		// nothing more, so it does not load itself over and over.
		AppConfig.pageFinishedUrl = "http://site.test/after";
		ActivityController<JavaScript> ctl = start(JavaScript.class, extras(JavaScript.class, "s1261", "http://site.test/js"));
		WebView web = (WebView) ctl.get().findViewById(R.id.webView1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, "http://site.test/after");
		assertEquals("http://site.test/js", shadowOf(web).getLastLoadedUrl());
		client.onPageFinished(web, "http://site.test/js");
		assertEquals("http://site.test/after", shadowOf(web).getLastLoadedUrl());
		// Cleared so that the recreated screen shows its start page from the intent.
		AppConfig.pageFinishedUrl = "";

		ctl.recreate();
		assertEquals("http://site.test/js", shadowOf((WebView) ctl.get().findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void webFragmentOpensMatchingLinksInTvPlayTi() {
		FragmentActivity host = services(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		WebFragment fragment = new WebFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		WebView web = (WebView) fragment.getView().findViewById(R.id.webViewtibo);
		assertEquals("s950", shadowOf(web).getLastLoadedUrl());
		// The first load carries header "s956" with value "s957".
		assertEquals("s957", shadowOf(web).getLastAdditionalHttpHeaders().get("s956"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link containing "s944" opens TvPlayTi with "s948" appended; any other link loads in
		// the same WebView.
		client.shouldOverrideUrlLoading(web, "http://tv.test/s944/1");
		Intent open = nextStarted();
		assertEquals(TvPlayTi.class.getName(), open.getComponent().getClassName());
		assertEquals("http://tv.test/s944/1s948", open.getStringExtra("s949"));
		client.shouldOverrideUrlLoading(web, "http://tv.test/page");
		assertEquals("http://tv.test/page", shadowOf(web).getLastLoadedUrl());

		// Back on an ordinary page goes on to the activity; on the listed pages the fragment takes it.
		View root = fragment.getView();
		// View has no public getter for its key listener, so it is read from the view's
		// ListenerInfo field.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(root, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(keys.onKey(root, KeyEvent.KEYCODE_BACK, back));
		web.loadUrl("s933");
		assertTrue(keys.onKey(root, KeyEvent.KEYCODE_BACK, back));
		web.loadUrl("s940");
		assertTrue(keys.onKey(root, KeyEvent.KEYCODE_BACK, back));
		// On "s940" the back key also shows the alert titled with the app name.
		assertTrue(alert(host.getString(R.string.app_name)).isShowing());
	}

	@Test
	public void aceStreamHandsTheStreamOnOrOpensTheInstallPage() {
		AppConfig.selectedName = "Channel 5";
		Intent in = extras(AceStream.class, "s656", "acestream://abc");
		AceStream ace = Robolectric.buildActivity(AceStream.class, in).setup().get();
		// Setup alone hands the stream on to "s669", with the link as data and selectedName as
		// "s664".
		Intent handed = nextStarted();
		assertEquals("s669", handed.getComponent().getClassName());
		assertEquals("acestream://abc", handed.getDataString());
		assertEquals("Channel 5", handed.getStringExtra("s664"));
		// The player may answer RESULT_OK with no data: the screen just closes.
		shadowOf(ace).receiveResult(handed, Activity.RESULT_OK, null);
		assertTrue(ace.isFinishing());

		// From here, starting an intent that nothing resolves fails. The hand-off therefore fails,
		// and only the store intent is made to resolve.
		shadowOf((android.app.Application) app()).checkActivities(true);
		Intent store = new Intent("s671", Uri.parse("s672"));
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
		Robolectric.buildActivity(AceStream.class, in).setup();
		assertEquals("s672", nextStarted().getDataString());
		assertEquals("s676", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void androidPlayerPlaysWithHeadersAndClosesOnError() {
		// Extras in order: the stream link, the user agent and the referer.
		Intent in = extras(AndroidPlayer.class, "s705", "http://cdn.test/v.mp4", "s706", "agent/3", "s707", "http://ref.test/");
		AndroidPlayer player = Robolectric.buildActivity(AndroidPlayer.class, in).setup().get();
		assertPlaysThenClosesOnError(player, R.id.videoview, R.id.empty, "http://cdn.test/v.mp4", "s709", "agent/3", "s711", "http://ref.test/");
	}

	@Test
	public void apkPageDownloadsWithProgressAndStartsTheInstaller() throws Exception {
		AppConfig.pageUrl = "http://site.test/apk";
		// The served file is ten bytes, so full progress is 10 and the text reads "s1926" + "10" +
		// "s1927".
		AppConfig.apkUrl = serve("app.apk", "0123456789");
		shkarkoapk page = Robolectric.buildActivity(shkarkoapk.class).setup().get();
		assertEquals("http://site.test/apk", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		android.view.ViewGroup layout = (android.view.ViewGroup) page.findViewById(R.id.txtProgress).getParent();
		// The download button is the last child beside the progress text.
		View button = layout.getChildAt(layout.getChildCount() - 1);
		// Without "s1935" granted, the click only shows "s1937".
		button.performClick();
		assertEquals("s1937", ShadowToast.getTextOfLatestToast());

		shadowOf(page.getApplication()).grantPermissions("s1935");
		button.performClick();
		waitUntil(() -> "s1928".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, ((ProgressBar) page.findViewById(R.id.progressBar)).getProgress());
		assertEquals("s192610s1927", ((TextView) page.findViewById(R.id.txtProgress)).getText().toString());
		Intent installer = nextStarted();
		assertEquals("s1931", installer.getAction());
		assertEquals("content", installer.getData().getScheme());

		// A download that fails (the server has no such file) starts no installer.
		AppConfig.apkUrl = base + "missing.apk";
		ShadowToast.reset();
		page = Robolectric.buildActivity(shkarkoapk.class).setup().get();
		// Drops what the earlier start left, so nextStarted sees only what the failed download
		// starts.
		shadowOf(page.getApplication()).clearNextStartedActivities();
		View bar = page.findViewById(R.id.progressBar);
		layout = (android.view.ViewGroup) page.findViewById(R.id.txtProgress).getParent();
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		// The bar going GONE marks the end of the attempt; no toast and no installer follow.
		waitUntil(() -> bar.getVisibility() == View.GONE);
		assertNull(ShadowToast.getLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void adPopupsCountDownCloseAndAlternateTheirUnits() {
		Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Idling 3 s passes the 2000 ms countdown, so the popup closes by itself and shows "s687".
		AppConfig.popupCountdownMillis = 2000;
		AdPopup.showAdPopup(host);
		Dialog popup = ShadowDialog.getLatestDialog();
		idle();
		assertTrue(((TextView) popup.findViewById(R.id.textklkads)).getText().toString().startsWith("s684"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(popup.isShowing());
		assertEquals("s687", ShadowToast.getTextOfLatestToast());

		AppConfig.countdownMillis = 3000;
		PreferenceManager.getDefaultSharedPreferences(host).edit().putString("s1857", "2").commit();
		AdPopup2.showAdDialog(host);
		popup = ShadowDialog.getLatestDialog();
		idle();
		TextView counter = (TextView) popup.findViewById(R.id.textklkads);
		assertTrue(counter.getText().toString().startsWith("s1850"));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(popup.isShowing());
		assertEquals("s1853", ShadowToast.getTextOfLatestToast());

		// With "s1859" at 1 in "s1858", the next dialog counts with "s1841" instead of "s1850".
		host.getSharedPreferences("s1858", 0).edit().putInt("s1859", 1).commit();
		AdPopup2.showAdDialog(host);
		popup = ShadowDialog.getLatestDialog();
		idle();
		assertTrue(((TextView) popup.findViewById(R.id.textklkads)).getText().toString().startsWith("s1841"));
		// Closing by the button shows "s1849".
		popup.findViewById(R.id.mbyllads).performClick();
		assertFalse(popup.isShowing());
		assertEquals("s1849", ShadowToast.getTextOfLatestToast());

	}
}
