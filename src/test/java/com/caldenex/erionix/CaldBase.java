package com.caldenex.erionix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of this package's tests: a local HTTP server, waiting on background tasks. */
public abstract class CaldBase {

	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Serves body at /path; returns the path's full URL. */
	String serve(String path, String body) {
		server.createContext("/" + path, ex -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		return base + path;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds (background tasks run on real threads), at most 5 s. */
	static void waitUntil(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		idle();
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The code asks for some system services by hidden names (the layout inflater as entry 253, the
	 * connectivity manager as entry 564): answers those placeholder names in this activity.
	 */
	static <A extends Activity> A services(A activity) {
		ShadowContextImpl base = Shadow.extract(activity.getBaseContext());
		base.setSystemService("s253", LayoutInflater.from(activity));
		base.setSystemService("s564", activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		return activity;
	}

	/** The shown android.app.AlertDialog with this title, or null. */
	static android.app.AlertDialog alert(String title) {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.AlertDialog && d.isShowing()
					&& title.equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getTitle()))) {
				return (android.app.AlertDialog) d;
			}
		}
		return null;
	}

	/** Makes the package manager report this package as installed. */
	static void install(String packageName) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Stores the player choice under its key in the default preferences. */
	static void choose(String key, int value) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(key, value).commit();
	}

	/** Hosts the fragment in a plain FragmentActivity, as the home pager does. */
	static <F extends Fragment> F host(F fragment) {
		FragmentActivity host = services(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}
}
