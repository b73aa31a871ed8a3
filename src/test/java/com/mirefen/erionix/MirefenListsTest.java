package com.mirefen.erionix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.draretec.erionix.DrarBase;
import com.draretec.erionix.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens and the category items screen with the licence check. */
@RunWith(RobolectricTestRunner.class)
public class MirefenListsTest {

	/**
	 * Builds one JSON object in key order: id as a number, then message, url, link and title as
	 * strings. Values are not escaped, so they must not contain quotes or backslashes.
	 */
	private static String item(String[] keys, int id, String message, String url, String link, String title) {
		return "{\"" + keys[0] + "\":" + id + ",\"" + keys[1] + "\":\"" + message + "\",\"" + keys[2] + "\":\"" + url
				+ "\",\"" + keys[3] + "\":\"" + link + "\",\"" + keys[4] + "\":\"" + title + "\"}";
	}

	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String nodata() {
		return RuntimeEnvironment.getApplication().getString(R.string.nodata);
	}

	@Test
	public void liveCategoriesRouteEachTypeAndTvPlayGetsItsLink() {
		AppConfig.serverUrl = Local.url();
		AppConfig.liveCategoriesPath = "/live";
		String[] keys = {"s1273", "s1274", "s1275", "s1276", "s1277"};
		// Each of the first five messages routes to its own target, and the sixth is a plain name
		// that falls through to TvPlay.
		String[] types = {"s1251", "s1255", "s1259", "s1263", "s1267", "Channel one"};
		StringBuilder body = new StringBuilder("{\"s1272\":[");
		for (int i = 0; i < types.length; i++) {
			body.append(i == 0 ? "" : ",").append(item(keys, i + 1, types[i], "http://img/" + i, "x", "http://stream/" + i));
		}
		Local.bodies.put("/live", body.append("]}").toString());
		LiveCategoryFragment live = Local.host(new LiveCategoryFragment());
		assertTrue(Local.waitForRows(live.listView, types.length));
		String[] targets = {"com.app.browser.brkan", JavaScript.class.getName(), AceStream.class.getName(),
				TvPlay.class.getName(), TvPlay.class.getName(), TvPlay.class.getName()};
		for (int i = 0; i < types.length; i++) {
			// Each tap must start exactly one activity, and it is read back at once so the starts
			// stay in step with the rows.
			live.listView.performItemClick(null, i, i);
			Intent intent = DrarBase.nextStarted();
			assertEquals(targets[i], component(intent));
			if (i == 2) {
				assertEquals("s1259", AppConfig.selectedChannelName);
			} else if (i == 3) {
				assertEquals("http://stream/3", intent.getStringExtra("s1264"));
			}
		}
		// The last row goes to TvPlay under its own extra key and also records its id, 6.
		live.listView.performItemClick(null, 5, 5);
		assertEquals("http://stream/5", DrarBase.nextStarted().getStringExtra("s1271"));
		assertEquals(6, AppConfig.selectedChannelId);

		// With the body gone, the path answers 404, so the new fragment shows the no-data toast.
		Local.bodies.remove("/live");
		Local.host(new LiveCategoryFragment());
		assertTrue(Local.waitFor(() -> nodata().equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void filmGridOpensJavaScriptOrBrowser() {
		AppConfig.filmsUrl = Local.url();
		AppConfig.listPath = "/films";
		String[] keys = {"s776", "s777", "s778", "s779", "s780"};
		// The first message routes to JavaScript and the second, plain one, routes to brfilma.
		Local.bodies.put("/films", "{\"s775\":[" + item(keys, 1, "s770 page", "i", "l", "http://page/1") + ","
				+ item(keys, 2, "Film", "i", "l", "http://film/2") + "]}");
		CategoryGridFragment grid = Local.host(new CategoryGridFragment());
		assertTrue(Local.waitForRows(grid.gridView, 2));
		grid.gridView.performItemClick(null, 0, 0);
		Intent page = DrarBase.nextStarted();
		assertEquals(JavaScript.class.getName(), component(page));
		assertEquals("http://page/1", page.getStringExtra("s771"));
		grid.gridView.performItemClick(null, 1, 1);
		Intent film = DrarBase.nextStarted();
		assertEquals(com.draretec.erionix.brfilma.class.getName(), component(film));
		assertEquals("http://film/2", film.getStringExtra("s774"));
		assertEquals(2, AppConfig.selectedItemId);

		// Nothing is stored under this path, so the fetch gets a 404.
		AppConfig.listPath = "/none";
		Local.host(new CategoryGridFragment());
		assertTrue(Local.waitFor(() -> nodata().equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void categoryGridOpensItsItemsScreen() throws Exception {
		AppConfig.categoriesUrl = Local.url();
		AppConfig.categoriesPath = "/cats";
		// The category id 7 is appended to alternateCategoryApi, so the items screen fetches
		// "/alt/7".
		Local.bodies.put("/cats", "{\"s416\":[{\"s417\":\"News\",\"s418\":7,\"s419\":\"http://img/7\"}]}");
		CategoryListFragment2 cats = Local.host(new CategoryListFragment2());
		assertTrue(Local.waitForRows(cats.gridView, 1));
		cats.gridView.performItemClick(null, 0, 0);
		Intent open = DrarBase.nextStarted();
		assertEquals(CategoryItemActivity5.class.getName(), component(open));

		AppConfig.alternateServerUrl = Local.url();
		AppConfig.alternateCategoryApi = "/alt/";
		Local.bodies.put("/alt/7", "{\"s542\":[{\"s543\":3,\"s544\":\"Ch 3\",\"s545\":\"http://img/3\",\"s546\":\"http://ch/3\"}]}");
		// Started with the tap's intent, which carries the title "News" and the id.
		CategoryItemActivity5 items = Local.launch(Robolectric.buildActivity(CategoryItemActivity5.class, open));
		assertEquals("News", items.getSupportActionBar().getTitle());
		assertTrue(Local.waitForRows(items.gridView, 1));
		DrarBase.assertTapPlays(items.gridView, 0, "http://ch/3");
		assertEquals("Ch 3", AppConfig.selectedMessage);
	}

	@Test
	public void homeListOpensTvPlayAndItemsScreenLoadsItsCategory() throws Exception {
		AppConfig.channelsUrl = Local.url();
		AppConfig.listPath = "/home";
		String[] keys = {"s784", "s785", "s786", "s787", "s788"};
		Local.bodies.put("/home", "{\"s783\":[" + item(keys, 4, "Four", "i", "l", "http://stream/4") + "]}");
		HomeFragment home = Local.host(new HomeFragment());
		assertTrue(Local.waitForRows(home.listView, 1));
		home.listView.performItemClick(null, 0, 0);
		Intent play = DrarBase.nextStarted();
		assertEquals(TvPlay.class.getName(), component(play));
		assertEquals("http://stream/4", play.getStringExtra("s782"));

		AppConfig.serverUrl = Local.url();
		AppConfig.categoryApi = "/items/";
		// This items screen reads its category from AppConfig, not from an intent, so it fetches
		// "/items/9".
		AppConfig.selectedCategoryId = 9;
		AppConfig.selectedCategoryName = "Sport";
		Local.bodies.put("/items/9", "{\"s420\":[{\"s421\":5,\"s422\":\"Five\",\"s423\":\"i\",\"s424\":\"http://ch/5\"}]}");
		CategoryItemActivity items = Local.launch(Robolectric.buildActivity(CategoryItemActivity.class));
		assertEquals("Sport", items.getSupportActionBar().getTitle());
		assertTrue(Local.waitForRows(items.gridView, 1));
		DrarBase.assertTapPlays(items.gridView, 0, "http://ch/5");
		assertEquals("Five", AppConfig.selectedMessage);

		// No body exists for "/items/10", so this launch ends in the no-data toast.
		AppConfig.selectedCategoryId = 10;
		Robolectric.buildActivity(CategoryItemActivity.class).setup();
		assertTrue(Local.waitFor(() -> nodata().equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void listsLeftBeforeTheirFetchEndsDoNotCrash() {
		AppConfig.categoriesUrl = AppConfig.channelsUrl = AppConfig.filmsUrl = AppConfig.serverUrl = Local.url();
		// Each fragment is left while its fetch is still running, and leaving must not crash.
		DrarBase.leaveWhileLoading(Local::host, new CategoryListFragment2(), new HomeFragment(), new CategoryGridFragment(), new LiveCategoryFragment());
	}

	@Test
	public void rewardedAdRequestPlaysOnceAndLoadsWhenNoneIsLoaded() {
		CategoryItemActivity3 screen = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		Local.clearStarted();
		screen.nextIntent = new Intent(screen, TvPlay.class);
		screen.tryShowRewardedAd();
		assertEquals(TvPlay.class.getName(), component(DrarBase.nextStarted()));
		// A load that finishes after playback began must not start a second activity.
		screen.onRewardedVideoAdLoaded(); // a background load that ends after playback started
		DrarBase.idle();
		assertNull(DrarBase.nextStarted());

		// The ad screen takes a new rewarded instance before asking, as a tap past the click limit does.
		screen.getSharedPreferences("s540", 0).edit().putInt("s541", 9).commit();
		RewardedVideoAd fresh = MobileAds.getRewardedVideoAdInstance(screen);
		fresh.setRewardedVideoAdListener(screen);
		// Swaps the screen's rewardedVideoAd field by its name, so renaming that field breaks this
		// test.
		ReflectionHelpers.setField(screen, "rewardedVideoAd", fresh);
		screen.tryShowRewardedAd();
		DrarBase.idle();
		assertEquals(TvPlay.class.getName(), component(DrarBase.nextStarted()));
	}

	@Test
	public void channelScreenLoadsShowsTheAdDialogThenTheLicenceRefusal() {
		AppConfig.adDialogMode = "s523";
		AppConfig.baseUrl = Local.url();
		AppConfig.apiPath = "/channels/";
		AppConfig.selectedCategoryId = 3;
		AppConfig.selectedCategoryName = "Films";
		String[] keys = {"s512", "s513", "s514", "s515", "s516"};
		Local.bodies.put("/channels/3", "{\"s511\":[" + item(keys, 1, "One", "i", "l", "http://stream/1") + "]}");
		CategoryItemActivity3 screen = Robolectric.buildActivity(CategoryItemActivity3.class).setup().get();
		assertEquals("Films", screen.getSupportActionBar().getTitle());
		assertNotNull(ShadowDialog.getLatestDialog());
		// The refusal comes after the channel fetch, so the list is filled but the grid is still
		// unbound.
		assertTrue(Local.waitFor(() -> DrarBase.alert("s492") != null));
		assertEquals(1, screen.channelItems.size());
		assertNull(screen.latestGrid.getAdapter());
		Local.clearStarted();
		DrarBase.press(DrarBase.alert("s492"), DialogInterface.BUTTON_POSITIVE);
		Intent link = DrarBase.nextStarted();
		assertEquals("s490", link.getAction());
		assertEquals("s491", link.getDataString());
		// Pressing the positive button opens the link and finishes the screen.
		assertTrue(screen.isFinishing());
	}
}
