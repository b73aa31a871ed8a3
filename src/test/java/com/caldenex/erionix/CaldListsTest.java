package com.caldenex.erionix;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.AbsListView;

import com.app.browser.brkan;
import com.draretec.erionix.R;
import com.mirefen.erionix.TvPlay;
import com.util.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home lists and grids load from a local server; each tap opens the screen its row names. */
@RunWith(RobolectricTestRunner.class)
public class CaldListsTest extends CaldBase {

	/**
	 * Each test points one screen at the local server through these static fields. Clearing them
	 * all keeps a later test, the failed-fetch one in particular, from reaching an earlier test's
	 * data.
	 */
	@After
	public void reset() {
		AppConfig.BASE_URL = AppConfig.LIVE_PATH = AppConfig.channelBaseUrl = AppConfig.channelPath = "";
		AppConfig.baseUrl = AppConfig.apiPath = AppConfig.categoriesPath = AppConfig.categoryItemsPath = "";
		AppConfig.categoryBaseUrl = AppConfig.categoryPath = AppConfig.homeBaseUrl = "";
		AppConfig.secondaryBaseUrl = AppConfig.secondaryCategoryItemsPath = "";
	}

	private static AbsListView list(Fragment f) throws InterruptedException {
		AbsListView v = (AbsListView) f.getView().findViewById(R.id.lsv_latest);
		// Lists fill after a background fetch. Waiting for the adapter avoids asserting on an
		// empty view.
		waitUntil(() -> v.getAdapter() != null);
		return v;
	}

	private static String tap(AbsListView v, int position) {
		// No child view is passed, so the click handlers under test work from the position alone.
		v.performItemClick(null, position, 0);
		// This takes the started intent off the queue, so each tap reads its own.
		Intent next = nextStarted();
		return next.getComponent().getClassName();
	}

	@Test
	public void liveListRoutesEachItemType() throws Exception {
		AppConfig.BASE_URL = base;
		// The fragment joins BASE_URL and LIVE_PATH, so the path is the served address with the
		// base cut off.
		AppConfig.LIVE_PATH = serve("live", "{\"s1278\":["
				+ row(1, "a s1257") + "," + row(2, "s1261") + "," + row(3, "s1265") + ","
				+ row(4, "s1269") + "," + row(5, "s1273") + "," + row(6, "plain") + "]}").substring(base.length());
		AbsListView v = list(host(new LiveCategoryFragment()));
		assertEquals(6, v.getAdapter().getCount());
		assertEquals(brkan.class.getName(), tap(v, 0));
		assertEquals(JavaScript.class.getName(), tap(v, 1));
		assertEquals(AceStream.class.getName(), tap(v, 2));
		assertEquals(TvPlay.class.getName(), tap(v, 3));
		assertEquals(TvPlay.class.getName(), tap(v, 4));
		// A type that matches no route, such as "plain", falls through to the TvPlay player.
		assertEquals(TvPlay.class.getName(), tap(v, 5));
		// The last tap leaves its row's id in AppConfig.
		assertEquals(6, AppConfig.selectedChannelId);
	}

	private static String row(int id, String type) {
		// Builds one row in the live list's JSON keys, with the given id and type.
		return "{\"s1279\":" + id + ",\"s1280\":\"" + type + "\",\"s1281\":\"logo\",\"s1282\":\"http://127.0.0.1/x\",\"s1283\":\"Ch" + id + "\"}";
	}

	@Test
	public void channelListOpensJavaScriptOrBrfilma() throws Exception {
		AppConfig.channelBaseUrl = base;
		// This is a relative path, which the fragment joins to channelBaseUrl.
		AppConfig.channelPath = "ch";
		serve("ch", "{\"s775\":[{\"s776\":1,\"s777\":\"t\",\"s778\":\"One\",\"s779\":\"x s770\",\"s780\":\"i\"},"
				+ "{\"s776\":2,\"s777\":\"t\",\"s778\":\"Two\",\"s779\":\"web\",\"s780\":\"i\"}]}");
		AbsListView v = list(host(new ChannelListFragment()));
		v.performItemClick(null, 0, 0);
		Intent js = nextStarted();
		assertEquals(JavaScript.class.getName(), js.getComponent().getClassName());
		assertEquals("s763", js.getStringExtra("s772"));
		v.performItemClick(null, 1, 0);
		Intent web = nextStarted();
		assertEquals(brfilma.class.getName(), web.getComponent().getClassName());
		// The web route passes the row's name, "Two", as an extra.
		assertEquals("Two", web.getStringExtra("s774"));
	}

	@Test
	public void categoryGridOpensItsItemScreen() throws Exception {
		AppConfig.baseUrl = base;
		AppConfig.apiPath = "cats";
		serve("cats", "{\"s410\":[{\"s411\":\"News\",\"s412\":4,\"s413\":\"n.png\"}]}");
		assertEquals(CategoryItemActivity3.class.getName(), tap(list(host(new CategoryFragment2())), 0));
		// The tap stores the category's id and name in AppConfig.
		assertEquals(4, AppConfig.selectedCategoryId);
		assertEquals("News", AppConfig.selectedCategoryName);
	}

	@Test
	public void categoryFragmentItemsOpenThePlayer() throws Exception {
		AppConfig.baseUrl = base;
		AppConfig.categoriesPath = "c1";
		AppConfig.categoryItemsPath = "items/";
		serve("c1", "{\"s406\":[{\"s407\":\"Films\",\"s408\":7,\"s409\":\"f.png\"}]}");
		// The item screen asks for categoryItemsPath plus the category id, so id 7 gives items/7.
		serve("items/7", "{\"s419\":[{\"s420\":3,\"s421\":\"Movie\",\"s422\":\"m.png\",\"s423\":\"http://c/3\"}]}");
		AbsListView grid = list(host(new CategoryFragment()));
		grid.performItemClick(null, 0, 0);
		// The screen is started from the intent the tap produced, so it gets the tapped category's
		// extras.
		CategoryItemActivity items = Robolectric.buildActivity(CategoryItemActivity.class, nextStarted()).setup().get();
		assertEquals("Films", ((Toolbar) items.findViewById(R.id.toolbar)).getTitle().toString());
		AbsListView itemGrid = (AbsListView) items.findViewById(R.id.lsv_latest);
		waitUntil(() -> itemGrid.getAdapter() != null);
		assertTapPlays(itemGrid, 0, "http://c/3");
		assertEquals("Movie", AppConfig.selectedMessage);
	}

	@Test
	public void categoryListItemsOpenThePlayer() throws Exception {
		AppConfig.categoryBaseUrl = base;
		AppConfig.categoryPath = "c5";
		AppConfig.secondaryBaseUrl = base;
		AppConfig.secondaryCategoryItemsPath = "more/";
		serve("c5", "{\"s415\":[{\"s416\":\"s.png\",\"s417\":9,\"s418\":\"Series\"}]}");
		// secondaryCategoryItemsPath plus the row's id 9 gives more/9.
		serve("more/9", "{\"s541\":[{\"s542\":5,\"s543\":\"Episode\",\"s544\":\"e.png\",\"s545\":\"http://c/5\"}]}");
		list(host(new CategoryListFragment())).performItemClick(null, 0, 0);
		CategoryItemActivity5 items = Robolectric.buildActivity(CategoryItemActivity5.class, nextStarted()).setup().get();
		assertEquals("Series", ((Toolbar) items.findViewById(R.id.toolbar)).getTitle().toString());
		AbsListView itemGrid = (AbsListView) items.findViewById(R.id.lsv_latest);
		waitUntil(() -> itemGrid.getAdapter() != null);
		assertTapPlays(itemGrid, 0, "http://c/5");
	}

	@Test
	public void homeFragmentChannelOpensThePlayer() throws Exception {
		AppConfig.homeBaseUrl = base;
		AppConfig.channelPath = "home";
		serve("home", "{\"s783\":[{\"s784\":8,\"s785\":\"t\",\"s786\":\"Eight\",\"s787\":\"m\",\"s788\":\"i\"}]}");
		list(host(new HomeFragment())).performItemClick(null, 0, 0);
		Intent play = nextStarted();
		assertEquals(TvPlay.class.getName(), play.getComponent().getClassName());
		assertEquals("Eight", play.getStringExtra("s782"));
		assertEquals(8, AppConfig.selectedChannelId);
	}

	@Test
	public void everyListShowsNoDataWhenTheFetchFails() throws Exception {
		Fragment[] screens = {new LiveCategoryFragment(), new ChannelListFragment(), new CategoryFragment2(),
				new CategoryFragment(), new CategoryListFragment(), new HomeFragment()};
		for (Fragment screen : screens) {
			// Toasts are cleared per screen, so each screen waits for its own toast and not the
			// previous one's.
			ShadowToast.reset();
			host(screen);
			waitUntil(() -> ShadowToast.getLatestToast() != null);
			// The class name, given as the message, tells which screen failed.
			assertEquals(screen.getClass().getSimpleName(), app().getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void everyListIgnoresAnAnswerThatComesAfterItsScreenIsGone() {
		// Each screen goes away before its fetch answers. No toast means no screen acted on a late
		// answer.
		leaveWhileLoading(CaldBase::host, new LiveCategoryFragment(), new ChannelListFragment(), new CategoryFragment2(),
				new CategoryFragment(), new CategoryListFragment(), new HomeFragment());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void offlineListShowsTheExitDialog() {
		// With no network, the screen shows the toast and a dialog at once, without waiting for
		// any fetch.
		offline();
		host(new ChannelListFragment());
		assertEquals(app().getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
