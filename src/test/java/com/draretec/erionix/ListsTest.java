package com.draretec.erionix;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;

import com.app.browser.brkan;
import com.mirefen.erionix.TvPlay;
import com.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lists and category item screens, and the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends DrarBase {

	/** Hosts the fragment in a resumed activity whose window is not laid out (see ChannelListFragment). */
	static FragmentActivity host(Fragment f) {
		// Unlike setup(), this chain never calls visible(), so the window is never laid out.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	static AdapterView<?> list(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.lsv_latest);
	}

	/** Taps row i, checks the screen it started and, for the player and browser, that it starts. */
	static Intent tap(AdapterView<?> list, int i, Class<? extends Activity> screen) {
		list.performItemClick(null, i, i);
		Intent started = nextStarted();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Only the player and the browser are built, to check they accept the extras and stay
		// open.
		if (screen == TvPlay.class || screen == brkan.class) {
			assertFalse(Robolectric.buildActivity(screen, started).setup().get().isFinishing());
		}
		return started;
	}

	static void shown(AdapterView<?> list, int rows) throws InterruptedException {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
	}

	/** The list's own URL answers with nothing: the "no data" toast. */
	static void noData(Runnable open) throws InterruptedException {
		ShadowToast.reset();
		open.run();
		waitUntil(() -> app().getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** {"s<k>":[{"s<k+1>":id,"s<k+2>":message,"s<k+3>":url,"s<k+4>":link,"s<k+5>":title},..]}, the parsers' order. */
	static String rows(int k, String... rows) {
		// Example: rows(5, "1|a|b") gives {"s5":[{"s6":1,"s7":"a","s8":"b"}]}.
		StringBuilder b = new StringBuilder("{\"s" + k + "\":[");
		for (int r = 0; r < rows.length; r++) {
			String[] v = rows[r].split("\\|");
			// The first field is written unquoted as a JSON number and the rest as quoted strings.
			// No field may contain '"' or '|'.
			b.append(r > 0 ? ",{" : "{").append("\"s").append(k + 1).append("\":").append(v[0]);
			for (int f = 1; f < v.length; f++) b.append(",\"s").append(k + 1 + f).append("\":\"").append(v[f]).append('"');
			b.append('}');
		}
		return b.append("]}").toString();
	}

	/** Serves body at a fresh path; returns the path (the part after the base URL). */
	String path(String name, String body) {
		// The config fields take only the part after base, because the code joins them to a base
		// URL it holds separately.
		return serve(name, body).substring(base.length());
	}

	@Test
	public void categoryGridOpensItemsScreenWithSelection() throws Exception {
		AppConfig.apiBaseUrl = base;
		AppConfig.categoriesEndpoint = path("cats", "{\"s797\":[{\"s798\":\"t.png\",\"s799\":7,\"s800\":\"News\"}]}");
		AppConfig.baseUrl = base;
		AdapterView<?> grid = list(host(new CategoryFragment2()));
		shown(grid, 1);
		tap(grid, 0, CategoryItemActivity3.class);
		assertEquals(7, AppConfig.selectedCategoryId);
		assertEquals("News", AppConfig.selectedCategoryName);
		// Only the path changes, so the second screen reaches the same server and gets an empty
		// answer.
		AppConfig.categoriesEndpoint = path("none", "");
		noData(() -> host(new CategoryFragment2()));
	}

	/**
	 * The list's rows are not drawn here: TitleSubtitleAdapter asks for the inflater by a hidden
	 * service name, which the stand-in table cannot give.
	 */
	@Test
	public void channelListRoutesEachTypeToItsScreen() throws Exception {
		AppConfig.baseUrl = base;
		// The second field of each row decides its screen: the six rows pair, in order, with the
		// screens array below.
		AppConfig.channelsPath = path("ch", rows(1665, "1|s1644|u|l|http://a/1", "2|s1648|u|l|http://a/2", "3|s1652|u|l|http://a/3",
				"4|s1656|u|l|http://a/4", "5|s1660|u|l|http://a/5", "6|plain|u|l|http://a/6"));
		AdapterView<?> channels = list(host(new ChannelListFragment()));
		shown(channels, 6);
		Class<?>[] screens = {brkan.class, JavaScript.class, AceStream.class, TvPlay.class, TvPlay.class, TvPlay.class};
		for (int i = 0; i < 6; i++) {
			Intent started = tap(channels, i, (Class<? extends Activity>) screens[i]);
			// The row's link travels somewhere in the extras; this test does not pin its key.
			assertTrue(started.getExtras().toString().contains("http://a/" + (i + 1)));
		}
		// Holds the id of the last tapped row, which is row 6.
		assertEquals(6, AppConfig.selectedChannelId);
		AppConfig.channelsPath = path("none", "");
		noData(() -> host(new ChannelListFragment()));
	}

	@Test
	public void detailAndHomeListsOpenTheirScreens() throws Exception {
		AppConfig.detailBaseUrl = base;
		AppConfig.homeBaseUrl = base;
		AppConfig.apiSuffix = path("detail", rows(1162, "1|s1157|u|l|http://p/1", "2|film|u|l|http://p/2"));
		AdapterView<?> grid = list(host(new CategoryDetailFragment()));
		shown(grid, 2);
		tap(grid, 0, JavaScript.class);
		// The "s1157" row opens JavaScript, while any other text opens brfilma, which receives the
		// link as "s1161".
		assertEquals("http://p/2", tap(grid, 1, brfilma.class).getStringExtra("s1161"));
		AppConfig.apiSuffix = path("home", rows(1170, "1|one|u|l|http://h/1", "2|two|u|l|http://h/2"));
		AdapterView<?> home = list(host(new HomeFragment()));
		shown(home, 2);
		assertEquals("http://h/2", tap(home, 1, TvPlay.class).getStringExtra("s1169"));
		assertEquals(2, AppConfig.selectedId);
		AppConfig.apiSuffix = path("none", "");
		noData(() -> host(new CategoryDetailFragment()));
		noData(() -> host(new HomeFragment()));
	}

	@Test
	public void secondGridAndItemScreensOpenThePlayer() throws Exception {
		AppConfig.categoriesBaseUrl = base;
		AppConfig.categoriesEndpoint = path("cats", "{\"s802\":[{\"s803\":\"Films\",\"s804\":9,\"s805\":\"t.png\"}]}");
		AppConfig.secondaryBaseUrl = base;
		// HttpServer matches contexts by path prefix, so whatever the screen appends after the
		// slash is still answered by this context.
		AppConfig.secondaryCategoryItemsPath = path("films", rows(928, "3|three|u|http://f/3")).substring(0) + "/";
		AdapterView<?> grid = list(host(new CategoryFragment3()));
		shown(grid, 1);
		Intent items5 = tap(grid, 0, CategoryItemActivity5.class);
		assertEquals(9, AppConfig.selectedCategoryId);
		CategoryItemActivity5 films = Robolectric.buildActivity(CategoryItemActivity5.class, items5).setup().get();
		assertEquals("Films", ((Toolbar) films.findViewById(R.id.toolbar)).getTitle());
		shown(list(films), 1);
		assertTapPlays(list(films), 0, "http://f/3");
		AppConfig.selectedCategoryName = "Sport";
		AppConfig.baseUrl = base;
		AppConfig.categoryItemsPath = path("sport", rows(806, "4|four|u|http://s/4")) + "/";
		CategoryItemActivity sport = Robolectric.buildActivity(CategoryItemActivity.class).setup().get();
		assertEquals("Sport", ((Toolbar) sport.findViewById(R.id.toolbar)).getTitle());
		shown(list(sport), 1);
		assertTapPlays(list(sport), 0, "http://s/4");
		assertEquals("http://s/4", AppConfig.channelLink);
		AppConfig.categoriesEndpoint = path("none", "");
		noData(() -> host(new CategoryFragment3()));
		// The literal reuses the /none context by prefix, since createContext cannot register
		// /none a second time.
		AppConfig.categoryItemsPath = "none/";
		noData(() -> Robolectric.buildActivity(CategoryItemActivity.class).setup());
	}

	@Test
	public void listsLeftWhileLoadingIgnoreTheirLateAnswer() {
		// Every URL points at an empty answer, so a screen that still handled its late result
		// would show the "no data" toast.
		AppConfig.apiBaseUrl = AppConfig.categoriesBaseUrl = AppConfig.homeBaseUrl = AppConfig.detailBaseUrl = AppConfig.baseUrl = base;
		AppConfig.categoriesEndpoint = AppConfig.apiSuffix = AppConfig.channelsPath = path("none", "");
		leaveWhileLoading(ListsTest::host, new CategoryFragment2(), new CategoryFragment3(), new HomeFragment(), new CategoryDetailFragment(), new ChannelListFragment());
		// No toast at all means every removed screen dropped its answer.
		assertNull(ShadowToast.getLatestToast());
	}

	/** An ad-limit tap with nine clicks stored plays the item once the rewarded ad it asked for is watched. */
	@Test
	public void adLimitTapPlaysAfterTheRewardedAd() throws Exception {
		AppConfig.baseUrl = base;
		AppConfig.apiPath = "";
		AppConfig.categoryPath = path("items", rows(897, "3|Three|u|x|http://c/3"));
		// The stored limits: the ad limit at the first tap, the lock never reached.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("s849", "1").putString("s850", "99").commit();
		app().getSharedPreferences("s926", 0).edit().putInt("s927", 9).commit();
		CategoryItemActivity3 items = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		// Taps wait until the "s878" dialog is up, as the screen shows it once loading ends.
		waitUntil(() -> alertTitled("s878") != null);
		list(items).performItemClick(null, 0, 0);
		// The player starts only after the rewarded ad's callback, so it is polled for rather than
		// read at once.
		waitUntil(() -> shadowOf(items).peekNextStartedActivity() != null);
		Intent started = nextStarted();
		assertEquals(TvPlay.class.getName(), started.getComponent().getClassName());
		assertEquals("http://c/3", started.getStringExtra("s860"));
	}

	@Test
	public void categoryItemsLoadThenLicenceRefusesAndTapsAndLongPressRoute() throws Exception {
		AppConfig.baseUrl = base;
		AppConfig.apiPath = "";
		AppConfig.categoryPath = path("items", rows(897, "1|One|u|s819|http://c/1", "2|Two|u|s843|http://c/2", "3|Three|u|x|http://c/3"));
		AppConfig.feedbackEmail = "team@example.org";
		CategoryItemActivity3 items = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		waitUntil(() -> alertTitled("s878") != null);
		AdapterView<?> grid = list(items);
		// The grid has no adapter here, yet performItemClick still reaches its click listener,
		// which routes by position.
		assertNull(grid.getAdapter());
		assertEquals("http://c/1", tap(grid, 0, brkan.class).getStringExtra("s820"));
		assertEquals("http://c/2", tap(grid, 1, TvPlay.class).getStringExtra("s844"));
		assertEquals("http://c/3", tap(grid, 2, TvPlay.class).getStringExtra("s858"));
		assertEquals("Three", AppConfig.selectedName);
		// The long press on row 1 reports "Two", as the mail's "s865" extra shows below.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		Intent report = nextStarted();
		assertEquals(ReportChannelActivity.class.getName(), report.getComponent().getClassName());
		ReportChannelActivity reporter = Robolectric.buildActivity(ReportChannelActivity.class, report).setup().get();
		// The report screen starts an intent that carries the mail intent under EXTRA_INTENT, then
		// finishes.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("s1303", mail.getAction());
		assertArrayEquals(new String[]{"team@example.org"}, mail.getStringArrayExtra("s1305"));
		assertEquals("Two", mail.getStringExtra("s865"));
		assertTrue(reporter.isFinishing());
		// The "s878" dialog is still up after all the taps, and its positive button leaves the
		// item screen.
		press(alertTitled("s878"), android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("s876", nextStarted().getAction());
		assertTrue(items.isFinishing());
		AppConfig.categoryPath = path("none", "");
		noData(() -> Robolectric.buildActivity(CategoryItemActivity3.class).setup());
	}
}
