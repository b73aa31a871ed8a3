package com.draretec.erionix;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.util.AppConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category grid (CategoryFragment2) loads its rows from the categories URL in AppConfig,
 * here a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListScreenTest {

	private HttpServer server;
	/**
	 * These are volatile because the test thread writes them and the server's handler thread reads
	 * them.
	 */
	private volatile int status;
	private volatile String body;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/categories", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
			// unknown length.
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		});
		server.start();
		// The static config is pointed at this run's random port. stopServer clears it again, so
		// later tests never reach a stopped server.
		AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		AppConfig.categoriesEndpoint = "/categories";
	}

	@After
	public void stopServer() {
		server.stop(0);
		AppConfig.apiBaseUrl = "";
		AppConfig.categoriesEndpoint = "";
	}

	@Test
	public void showsTheCategoriesTheServerSends() throws Exception {
		status = 200;
		body = "{\"s797\":[{\"s798\":\"news.png\",\"s799\":4,\"s800\":\"News\"},"
				+ "{\"s798\":\"sport.png\",\"s799\":9,\"s800\":\"Sport\"}]}";
		GridView grid = openScreen();

		// The adapter is set only after the background fetch posts its result, so this polls with
		// up to 100 rounds of 50 ms.
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
			idle();
		}
		ListAdapter rows = grid.getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("News", ((TextView) rows.getView(0, null, grid).findViewById(R.id.textView1)).getText().toString());
		assertEquals("Sport", ((TextView) rows.getView(1, null, grid).findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void failedOrEmptyFetchShowsNoData() throws Exception {
		// A 404 with a body and a 200 with an empty body must both end in the "no data" toast and
		// no adapter.
		String[][] answers = {{"404", "missing"}, {"200", ""}};
		for (String[] answer : answers) {
			// Resetting each round makes the wait below see this round's toast rather than the
			// previous one.
			ShadowToast.reset();
			status = Integer.parseInt(answer[0]);
			body = answer[1];
			GridView grid = openScreen();

			for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
				idle();
			}
			assertEquals(grid.getContext().getString(R.string.nodata), ShadowToast.getTextOfLatestToast());
			assertNull(grid.getAdapter());
		}
	}

	private static GridView openScreen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CategoryFragment2 screen = new CategoryFragment2();
		// commitNow attaches the fragment synchronously, so getView() is not null once it returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
		return (GridView) screen.getView().findViewById(R.id.lsv_latest);
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
