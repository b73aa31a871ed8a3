package com.draretec.erionix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import io.strings.table.StringTable;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the app's package tests (caldenex's too): a local HTTP server, waiting on background tasks. */
public abstract class DrarBase {

	protected HttpServer server;
	protected String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port. base ends in "/" so that serve can append a path without a
		// leading slash.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Serves body (JSON) at /path; returns the path's full URL. */
	protected String serve(String path, String body) {
		// createContext throws if the path is already registered, so each path can be served only
		// once per test.
		server.createContext("/" + path, ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 means no body; 0 would announce a chunked body.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		return base + path;
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The code asks for system services by hidden entries (the inflater as 253, connectivity as 564,
	 * 565 and 951, downloads as 766 and 1253): answers those names in this activity, before it starts.
	 */
	public static <A extends Activity> A services(A activity) {
		ShadowContextImpl context = Shadow.extract(activity.getBaseContext());
		context.setSystemService(StringTable.get(253), LayoutInflater.from(activity));
		// Each hidden name is answered with the service the activity already returns under its
		// framework name.
		for (int entry : new int[]{564, 565, 951}) context.setSystemService(StringTable.get(entry), activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int entry : new int[]{766, 1253}) context.setSystemService(StringTable.get(entry), activity.getSystemService(Context.DOWNLOAD_SERVICE));
		return activity;
	}

	/** Hosts each screen, leaves it while its load is held back, then lets the held loads end. */
	public static void leaveWhileLoading(java.util.function.Consumer<android.support.v4.app.Fragment> host, android.support.v4.app.Fragment... screens) {
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		// Background tasks are queued in held instead of running, so every screen can be removed
		// while its load is still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		for (android.support.v4.app.Fragment screen : screens) {
			host.accept(screen);
			// Removing the screen before its task runs is the case under test: the late result has
			// to find the screen gone.
			screen.getFragmentManager().beginTransaction().remove(screen).commitNow();
		}
		// One held task per screen shows that each screen started exactly one load.
		assertEquals(screens.length, held.size());
		// The loads run on this thread only after every screen is gone; idle then delivers
		// whatever they posted.
		held.forEach(Runnable::run);
		idle();
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, code that checks connectivity sees the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	public static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (background tasks run on real threads), at most 5 s. */
	protected static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		// A wall-clock deadline gives slow runs the full 5 s. Idling once first lets an
		// already-true condition return without sleeping.
		long end = System.currentTimeMillis() + 5000;
		idle();
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		// The condition is checked again after the loop, so one that became true at the last idle
		// still passes.
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** The last shown framework AlertDialog with this title, or null. */
	protected static android.app.AlertDialog alertTitled(String title) {
		// This keeps the last match, so the newest dialog with the title is returned even if it
		// was dismissed.
		android.app.AlertDialog found = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				found = (android.app.AlertDialog) d;
			}
		}
		return found;
	}

	/** The shown framework AlertDialog with this title, or null. */
	public static android.app.AlertDialog alert(String title) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			// Unlike alertTitled, dismissed dialogs are skipped and the first showing match is
			// returned.
			if (d instanceof android.app.AlertDialog && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				return (android.app.AlertDialog) d;
			}
		}
		return null;
	}

	/** Presses a dialog button (framework or support AlertDialog) and lets its handler run. */
	public static void press(android.app.Dialog d, int which) {
		// A support AlertDialog is not a framework AlertDialog, so the dialog's type decides which
		// cast applies.
		if (d instanceof android.app.AlertDialog) {
			((android.app.AlertDialog) d).getButton(which).performClick();
		} else {
			((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
		}
		// Idling lets whatever the click posted run before the caller asserts.
		idle();
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the row: the screen starts TvPlay, and TvPlay plays this link in its video view. */
	public static void assertTapPlays(android.widget.AdapterView<?> list, int position, String link) throws InterruptedException {
		list.performItemClick(null, position, position);
		Intent started = nextStarted();
		org.junit.Assert.assertEquals(com.mirefen.erionix.TvPlay.class.getName(), started.getComponent().getClassName());
		org.junit.Assert.assertEquals(link, playing(org.robolectric.Robolectric.buildActivity(com.mirefen.erionix.TvPlay.class, started).setup().get()));
	}

	/** The URI that the screen's video view plays, once it has one (at most 5 s). */
	public static String playing(android.app.Activity screen) throws InterruptedException {
		io.vov.vitamio.widget.VideoView video = (io.vov.vitamio.widget.VideoView) screen.findViewById(R.id.surface_view);
		waitUntil(() -> video.getUri() != null);
		return video.getUri().toString();
	}

	/** Makes the package manager report this package as installed. */
	public static void install(String packageName) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** A tapped push as the push service hands it to the app's open handler, with this additional data. */
	public static com.onesignal.OSNotificationOpenResult pushOpened(org.json.JSONObject data) {
		com.onesignal.OSNotificationOpenResult result = new com.onesignal.OSNotificationOpenResult();
		result.action = new com.onesignal.OSNotificationAction();
		result.action.type = com.onesignal.OSNotificationAction.ActionType.Opened;
		result.notification = new com.onesignal.OSNotification();
		result.notification.payload = new com.onesignal.OSNotificationPayload();
		result.notification.payload.additionalData = data;
		return result;
	}

	/**
	 * The framework VideoView of an AndroidPlayer screen got this URI and these headers (key, value
	 * pairs); an error report then shows the empty view and closes the screen.
	 */
	public static void assertPlaysThenClosesOnError(android.app.Activity player, int videoId, int emptyId, String uri,
			String... headers) {
		android.widget.VideoView video = (android.widget.VideoView) player.findViewById(videoId);
		// mUri and mHeaders are private fields of the framework VideoView. The (Object) cast makes
		// String.valueOf take its Object overload, not char[].
		org.junit.Assert.assertEquals(uri, String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(video, "mUri")));
		java.util.Map<String, String> sent = org.robolectric.util.ReflectionHelpers.getField(video, "mHeaders");
		// headers must hold key, value pairs; an odd length throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2) {
			org.junit.Assert.assertEquals(headers[i + 1], sent.get(headers[i]));
		}
		shadowOf(video).getOnErrorListener().onError(null, 1, 0);
		org.junit.Assert.assertEquals(android.view.View.VISIBLE, player.findViewById(emptyId).getVisibility());
		assertTrue(player.isFinishing());
	}
}
