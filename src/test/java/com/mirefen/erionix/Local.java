package com.mirefen.erionix;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test support: a local HTTP server on 127.0.0.1 (port chosen at run time) and a bounded wait. */
final class Local {
	/**
	 * Shared by the tests and the server's handler threads, so it is a concurrent map. Entries
	 * stay for the whole run unless a test removes them.
	 */
	static final Map<String, String> bodies = new ConcurrentHashMap<>();
	private static HttpServer server;

	/** The server's base URL; each path answers its body from {@link #bodies}, others 404. */
	static synchronized String url() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port. The server is made once and serves
				// every later call.
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", exchange -> {
				String body = bodies.get(exchange.getRequestURI().getPath());
				byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
				// A length of -1 means no body follows. An empty body is therefore sent as a bare
				// 200, because a length of 0 would make HttpServer use chunked encoding.
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length == 0 ? -1 : bytes.length);
				if (bytes.length > 0) {
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(bytes);
					}
				}
				exchange.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	static boolean waitFor(BooleanSupplier condition) {
		// Wall-clock deadline. The condition is tested after each idle, so a condition that
		// already holds returns without sleeping.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The deadline is checked only after one more idle and test, so work that lands just
			// before the limit is still seen.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Answers the hidden service names before the activity starts (its lists may fill at once), then starts it. */
	static <A extends android.app.Activity> A launch(org.robolectric.android.controller.ActivityController<A> run) {
		com.draretec.erionix.DrarBase.services(run.get());
		return run.setup().get();
	}

	/** Adds the fragment to a plain host activity and returns it with its view made. */
	static <F extends android.support.v4.app.Fragment> F host(F fragment) {
		android.support.v4.app.FragmentActivity host = org.robolectric.Robolectric
				.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		com.draretec.erionix.DrarBase.services(host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	/** Waits until the adapter view has an adapter with this many rows. */
	static boolean waitForRows(android.widget.AdapterView<?> view, int rows) {
		return waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
	}

	/** Forgets the activity starts asked for so far. */
	static void clearStarted() {
		// Drains the queue of started intents until nextStarted gives null.
		while (com.draretec.erionix.DrarBase.nextStarted() != null) {
		}
	}

	private Local() {
	}
}
