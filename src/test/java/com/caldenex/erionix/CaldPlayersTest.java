package com.caldenex.erionix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.draretec.erionix.Fillimi;
import com.draretec.erionix.R;
import com.onesignal.OneSignal;
import com.util.AppConfig;

import io.vov.vitamio.widget.VideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category items, TV box and stream player, browsers and small screens, loaders and push routing. */
@RunWith(RobolectricTestRunner.class)
public class CaldPlayersTest extends CaldBase {

	/**
	 * Every static AppConfig field these tests set is put back, so no mode, marker or address
	 * leaks into the next test.
	 */
	@After
	public void reset() {
		AppConfig.mode = AppConfig.popupMode = AppConfig.baseUrl = AppConfig.endpoint = AppConfig.path = "";
		AppConfig.playlistPath = AppConfig.streamToken = AppConfig.streamHeader = AppConfig.appTitle = "";
		AppConfig.appName = AppConfig.downloadPageUrl = AppConfig.apkUrl = "";
		AppConfig.countdownMillis = 0;
		AppConfig.linkMarker = AppConfig.streamMarker = " ";
		AppConfig.linkSourceUrl = AppConfig.streamSourceUrl = "";
	}

	private static boolean popupShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only a dialog that is still showing counts, so a popup that closed itself reads as
			// gone. It is found by its close image.
			if (d.isShowing() && d.findViewById(R.id.mbyllads) != null) {
				return true;
			}
		}
		return false;
	}

	private static void countDown() {
		// This moves the main looper clock four seconds on, past the 3000 ms countdown the tests
		// set.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	@Test
	public void categoryItemsLoadThenTheLicenceRefusalLeavesTheGridEmpty() throws Exception {
		AppConfig.mode = "s522";
		AppConfig.countdownMillis = 3000;
		AppConfig.baseUrl = base;
		AppConfig.endpoint = "items";
		serve("items", "{\"s510\":[{\"s511\":1,\"s512\":\"One\",\"s513\":\"l.png\",\"s514\":\"t\",\"s515\":\"http://cdn.test/1\"}]}");
		CategoryItemActivity3 items = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		assertTrue(popupShowing());
		// The refusal comes after background work, so the test waits for its dialog.
		waitUntil(() -> alert("s491") != null);
		AlertDialog refused = alert("s491");
		assertFalse(shadowOf(refused).isCancelable());
		// The refusal leaves the grid without an adapter, even though the served item list is
		// valid.
		assertNull(((AbsListView) items.findViewById(R.id.lsv_latest)).getAdapter());
		// AdPopup2 counts down and closes itself.
		countDown();
		assertFalse(popupShowing());
		assertTrue(ShadowToast.showedToast("s1457"));

		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent link = nextStarted();
		assertEquals("s489", link.getAction());
		assertEquals("s490", link.getDataString());
		assertTrue(items.isFinishing());
	}

	@Test
	public void categoryItemsClickBelowNineGoesOnceAndALaterAdStaysUnshown() {
		CategoryItemActivity3 items = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		// next is set directly and the ad path runs with no served list. The start must happen at
		// once.
		items.next = new Intent(items, com.mirefen.erionix.TvPlay.class);
		items.showAdThenContinue();
		assertEquals(items.next, nextStarted());
		// An ad that loads after the screen has moved on must not start next a second time.
		items.onRewardedVideoAdLoaded();
		idle();
		assertNull(nextStarted());
	}

	private static String channel(int id, String name) {
		// One TV box channel whose stream address ends in its id plus .m3u8, which the marker test
		// below matches.
		return "{\"s2559\":" + id + ",\"s2560\":\"" + name + "\",\"s2561\":\"i\",\"s2562\":\"http://cdn.test/" + id + ".m3u8\",\"s2563\":\"t\"}";
	}

	/** Starts the TV box on the two channels served at box and waits for its list. */
	private TvPlayBox startBox() throws InterruptedException {
		AppConfig.baseUrl = base;
		AppConfig.playlistPath = "box";
		serve("box", "{\"s2558\":[" + channel(1, "One") + "," + channel(2, "Two") + "]}");
		ActivityController<TvPlayBox> controller = Robolectric.buildActivity(TvPlayBox.class);
		// services is applied before setup, so it is already in place when onCreate runs.
		TvPlayBox box = services(controller.get());
		controller.setup();
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		waitUntil(() -> list.getAdapter() != null);
		return box;
	}

	@Test
	public void tvBoxPlaysNothingWhenTheStreamAddressFetchAnswersEmpty() throws Exception {
		// Each marker matches one channel's address, which sends both channels through the
		// stream-address fetch. That fetch answers an empty body.
		AppConfig.linkMarker = "1.m3u8";
		AppConfig.streamMarker = "2.m3u8";
		AppConfig.linkSourceUrl = AppConfig.streamSourceUrl = serve("empty", "");
		TvPlayBox box = startBox();
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		String[] toasts = {"s2565", "s2567"};
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i, i);
			String toast = toasts[i];
			// Each empty answer gives its own toast, and no address is set on the video view.
			waitUntil(() -> ShadowToast.showedToast(toast));
			assertNull(((VideoView) box.findViewById(R.id.surface_view)).getUri());
		}
	}

	@Test
	public void tvBoxListsPlaysWithHeadersTakesDigitsAndHandsToPlayers() throws Exception {
		AppConfig.streamToken = "tk";
		AppConfig.streamHeader = "hd";
		TvPlayBox box = startBox();
		ListView list = (ListView) box.findViewById(R.id.lsv_latest);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		VideoView video = (VideoView) box.findViewById(R.id.surface_view);
		assertEquals("http://cdn.test/2.m3u8", String.valueOf(video.getUri()));
		// The token sits between fixed text in one header. The other header carries "hd"
		// unchanged.
		assertEquals("s2618tks2619", video.getHeaders().get("s2617"));
		assertEquals("hd", video.getHeaders().get("s2620"));
		assertEquals("Two", AppConfig.currentChannelMessage);

		// A digit key shows the channel-number hint.
		box.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		TextView hint = (TextView) box.findViewById(R.id.textViewnrkan);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("s2568s2596s2611", hint.getText().toString());

		// Choice 2 hands streams to an outside player. Without that package a dialog asks; with
		// it, the box starts the player and finishes.
		choose("s2615", 2);
		list.performItemClick(null, 0, 0);
		assertNotNull(alert("s1415"));
		install("s1411");
		list.performItemClick(null, 0, 0);
		// The hand-off does not happen at once, so the test waits until the box finishes.
		waitUntil(box::isFinishing);
		Intent handed = nextStarted();
		assertEquals("s1412", handed.getAction());
		assertEquals("s1414", handed.getPackage());
		assertEquals("http://cdn.test/1.m3u8", handed.getDataString());
	}

	private static TvPlayTi tvPlayTi() {
		Intent intent = new Intent(app(), TvPlayTi.class).putExtra("s2677", "http://cdn.test/a.m3u8");
		return Robolectric.buildActivity(TvPlayTi.class, intent).setup().get();
	}

	@Test
	public void tvPlayTiPlaysCastsAndHandsToExternalModes() throws Exception {
		TvPlayTi play = tvPlayTi();
		assertEquals("http://cdn.test/a.m3u8", String.valueOf(((VideoView) play.findViewById(R.id.surface_view)).getUri()));
		assertTrue(shadowOf(play).clickMenuItem(R.id.screencast));
		assertTrue(shadowOf(play).clickMenuItem(R.id.stop));

		// Choice 4 with its player missing shows a dialog, and the screen stays open.
		choose("s2684", 4);
		TvPlayTi missing = tvPlayTi();
		assertNotNull(alert("s1365"));
		assertFalse(missing.isFinishing());
		install("s1336");
		TvPlayTi fourth = tvPlayTi();
		waitUntil(fourth::isFinishing);
		Intent handed = nextStarted();
		assertEquals("s1362", handed.getAction());
		assertEquals("http://cdn.test/a.m3u8", handed.getDataString());

		// Choice 3 sends the address as an extra to a fixed component, rather than as intent data.
		choose("s2684", 3);
		install("s1369");
		TvPlayTi third = tvPlayTi();
		waitUntil(third::isFinishing);
		Intent sent = nextStarted();
		assertEquals("s1385", sent.getComponent().getClassName());
		assertEquals("http://cdn.test/a.m3u8", sent.getStringExtra("s1379"));
	}

	@Test
	public void brfilmaOffersCaughtMediaToThePlayer() {
		Intent intent = new Intent(app(), brfilma.class).putExtra("s386", "agent/1").putExtra("s387", "http://site.test/page");
		brfilma page = Robolectric.buildActivity(brfilma.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertEquals("agent/1", web.getSettings().getUserAgentString());
		// A link on the same site stays in the WebView (false). A link to another site is taken
		// over (true).
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://site.test/other"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://away.test/other"));
		// A media address is caught and offered in a dialog instead of loading.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://media.test/film.s356");
		android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("s392", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent play = nextStarted();
		assertEquals(TvPlayTi.class.getName(), play.getComponent().getClassName());
		assertEquals("http://media.test/film.s356", play.getStringExtra("s367"));
	}

	@Test
	public void javaScriptOffersCaughtMediaAndTheMissingPlayersInstallPage() {
		AppConfig.appTitle = "App";
		Intent intent = new Intent(app(), JavaScript.class).putExtra("s873", "agent/2").putExtra("s874", "http://site.test/page");
		JavaScript page = Robolectric.buildActivity(JavaScript.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertEquals("agent/2", web.getSettings().getUserAgentString());
		AppConfig.pageFinishedUrl = "http://site.test/after";
		// A finished page that matches pageFinishedUrl must not start a new load, so the last load
		// stays the start page. The field is cleared straight after, so only this call sees it.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://site.test/after");
		AppConfig.pageFinishedUrl = "";
		assertEquals("http://site.test/page", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://media.test/film.s831"));
		android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The message starts with appTitle, so "App" comes before the fixed text.
		assertEquals("Apps879", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = nextStarted();
		assertEquals("s851", store.getAction());
		assertEquals("s852", store.getDataString());
		assertEquals("s854", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browsersReloadTheirStartPageWhenRecreated() {
		ActivityController<brfilma> films = Robolectric.buildActivity(brfilma.class,
				new Intent(app(), brfilma.class).putExtra("s387", "http://site.test/films")).setup().recreate();
		assertEquals("http://site.test/films", shadowOf((WebView) films.get().findViewById(R.id.webView1)).getLastLoadedUrl());
		ActivityController<JavaScript> page = Robolectric.buildActivity(JavaScript.class,
				new Intent(app(), JavaScript.class).putExtra("s874", "http://site.test/page")).setup().recreate();
		assertEquals("http://site.test/page", shadowOf((WebView) page.get().findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void favouriteWebOpensMatchingLinksInTvPlayTi() {
		FavouriteWebFragment fragment = host(new FavouriteWebFragment());
		WebView web = (WebView) fragment.getView().findViewById(R.id.webViewtibo);
		assertEquals("s563", shadowOf(web).getLastLoadedUrl());
		// The first load carries an extra header.
		assertEquals("s570", shadowOf(web).getLastAdditionalHttpHeaders().get("s569"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.test/s557/1");
		Intent open = nextStarted();
		assertEquals(TvPlayTi.class.getName(), open.getComponent().getClassName());
		// A matching link goes to TvPlayTi with fixed text added after the address. Any other link
		// loads in place.
		assertEquals("http://tv.test/s557/1s561", open.getStringExtra("s562"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.test/page");
		assertEquals("http://tv.test/page", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void favouriteWebBackKeyIsTakenOnItsPagesAndLeftAloneBeforeAPageCommits() {
		FavouriteWebFragment fragment = host(new FavouriteWebFragment());
		WebView web = (WebView) fragment.getView().findViewById(R.id.webViewtibo);
		View.OnKeyListener keys = fragment.new BackKeyListener();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Before its first page commits, the WebView has no URL: back is left to the activity.
		org.robolectric.util.ReflectionHelpers.setField(shadowOf(web), "originalUrl", null);
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		shadowOf(web).pushEntryToHistory("http://tv.test/list");
		// With two history entries, back goes back once in the WebView.
		shadowOf(web).pushEntryToHistory("s547");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).pushEntryToHistory("s553");
		// On this page, back asks in a dialog titled with the app name instead of going back.
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertNotNull(alertTitled(app().getString(R.string.app_name)));
	}

	@Test
	public void aceStreamAndAndroidPlayerTakeTheirStreams() {
		AppConfig.selectedName = "Channel 5";
		AceStream ace = Robolectric.buildActivity(AceStream.class, new Intent(app(), AceStream.class).putExtra("s269", "acestream://abc")).setup().get();
		Intent handed = nextStarted();
		assertEquals("s282", handed.getComponent().getClassName());
		assertEquals("acestream://abc", handed.getDataString());
		assertEquals("Channel 5", handed.getStringExtra("s277"));
		// Any result from the outside player finishes AceStream.
		ace.onActivityResult(0, Activity.RESULT_OK, null);
		assertTrue(ace.isFinishing());

		Intent intent = new Intent(app(), AndroidPlayer.class)
				.putExtra("s318", "http://cdn.test/v.mp4").putExtra("s319", "c=1").putExtra("s320", "agent/3");
		AndroidPlayer player = Robolectric.buildActivity(AndroidPlayer.class, intent).setup().get();
		assertPlaysThenClosesOnError(player, R.id.videoview, R.id.empty, "http://cdn.test/v.mp4", "s322", "c=1", "s324", "agent/3");
	}

	@Test
	public void apkDownloadAsksForStorageThenDownloadsWithProgressAndStartsTheInstaller() throws Exception {
		AppConfig.downloadPageUrl = "http://127.0.0.1/update";
		AppConfig.apkUrl = serve("app.apk", "0123456789");
		ApkDownloadActivity screen = Robolectric.buildActivity(ApkDownloadActivity.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/update", shadowOf(web).getLastLoadedUrl());
		// The download button is the fourth child beside the WebView, so a change in the layout
		// order moves it.
		View button = ((ViewGroup) web.getParent()).getChildAt(3);
		button.performClick();
		// Without the storage permission, the first click only asks and shows a toast; no download
		// starts.
		assertEquals("s1549", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("s1550", ShadowToast.getTextOfLatestToast());
		// This drops whatever the first click started, so the wait below sees only the installer.
		nextStarted();

		shadowOf(screen.getApplication()).grantPermissions("s1548");
		button.performClick();
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent installer = nextStarted();
		assertEquals("s1544", installer.getAction());
		// The installer gets a content address under the provider's authority, not a file path.
		assertEquals("s1543", installer.getData().getAuthority());
		// The ten-byte body shows as 10 inside the progress text.
		assertEquals("s153910s1540", ((TextView) screen.findViewById(R.id.txtProgress)).getText().toString());
		assertEquals("s1541", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void apkDownloadFailureShowsItsErrorAndStartsNoInstaller() throws Exception {
		// Nothing is served at this path, so the download fails.
		AppConfig.apkUrl = base + "missing.apk";
		ApkDownloadActivity screen = Robolectric.buildActivity(ApkDownloadActivity.class).setup().get();
		shadowOf(screen.getApplication()).grantPermissions("s1548");
		// The download is called directly with no view, without the button or the permission
		// prompt.
		screen.shkarko(null);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// The error toast names the address that failed.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.apk"));
		assertNull(nextStarted());
	}

	@Test
	public void tvBoxAdPopupCountsDownAndCloses() {
		AppConfig.popupMode = "s2570";
		AppConfig.countdownMillis = 3000;
		Robolectric.buildActivity(TvPlayBox.class).setup();
		idle();
		assertTrue(popupShowing());
		countDown();
		assertFalse(popupShowing());
		assertTrue(ShadowToast.showedToast("s300"));
	}

	@Test
	public void startupAndDeviceCheckersEndInTheirFailurePaths() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StartupChecker loader = new StartupChecker(host);
		idle();
		// The config address cannot be decrypted (hidden key): nothing is fetched or shown.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(loader.isOnline());
		// This is cleared first, so the check's failure path can be seen to leave it null.
		DeviceChecker.deviceIDs = null;
		DeviceChecker checker = new DeviceChecker(host);
		waitUntil(() -> "s790".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(DeviceChecker.deviceIDs);
		assertFalse(checker.isDeviceBlocked());

		// Offline, both checkers show a toast and an exit dialog without fetching anything.
		offline();
		new StartupChecker(host);
		assertEquals("s2046", ShadowToast.getTextOfLatestToast());
		assertNotNull(alert("s2047"));
		new DeviceChecker(host);
		assertEquals("s796", ShadowToast.getTextOfLatestToast());
		assertNotNull(alert("s797"));
	}

	@Test
	@Config(application = ErionixApp.class)
	public void notificationOpenHandlerRoutesEachScreen() throws Exception {
		OneSignal.NotificationOpenedHandler handler = OneSignal.getNotificationOpenedHandler();
		assertTrue(handler instanceof ErionixApp.NotificationOpenHandler);
		String[][] routes = {{"s1238", CategoryFragment.class.getName()}, {"s1241", CategoryFragment2.class.getName()},
				{"s1244", MainActivity.class.getName()}, {"other", Fillimi.class.getName()}};
		for (String[] route : routes) {
			handler.notificationOpened(pushOpened(new JSONObject().put("s1237", route[0])));
			Intent intent = nextStarted();
			assertEquals(route[1], intent.getComponent().getClassName());
			// These screens are started from the application, so every intent must carry NEW_TASK.
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// A push with no data starts nothing.
		handler.notificationOpened(pushOpened(null));
		assertNull(nextStarted());
	}
}
