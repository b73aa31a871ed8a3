package com.daltarix;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderCacheTest {

	@Test
	public void imageIsFetchedOnceThenServedFromTheCache() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, and getAddress().getPort() reports the one it
		// chose.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/logo.png", exchange -> {
			requests.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream os = exchange.getResponseBody()) {
				png.writeTo(os);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			ImageLoader loader = new ImageLoader(activity);

			ImageView first = new ImageView(activity);
			loader.displayImage(url, first);
			// The fetch runs off the main thread, and its result is delivered through the main
			// looper. Each round idles the looper and then sleeps 50 ms, for at most 100 rounds
			// (about 5 s).
			for (int i = 0; i < 100 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(first.getDrawable() instanceof BitmapDrawable);

			ImageView second = new ImageView(activity);
			loader.displayImage(url, second);
			// There is no wait here, because the second view must be filled at once from the
			// cache. The request count staying at 1 proves no second fetch happened.
			assertTrue(second.getDrawable() instanceof BitmapDrawable);
			assertEquals(1, requests.get());

			// Later loaders read the disk copy, and each decode closes the file it opened.
			int open = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 20; i++) {
				ImageView view = new ImageView(activity);
				new ImageLoader(activity).displayImage(url, view);
				// Waits for a bitmap 4 pixels wide, the size of the served PNG.
				for (int j = 0; j < 100 && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() != 4; j++) {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(10);
				}
			}
			assertEquals(1, requests.get());
			// Each decode that left its file open would add one descriptor, so 20 such decodes
			// would reach this bound.
			assertTrue(new File("/proc/self/fd").list().length - open < 20);
		} finally {
			server.stop(0);
		}
	}
}
