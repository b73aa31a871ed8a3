package com.caldenex.erionix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of this package's tests: DrarBase's, with this package's player choice and fragment host. */
public abstract class CaldBase extends com.draretec.erionix.DrarBase {

	/** Stores the player choice under its key in the default preferences. */
	static void choose(String key, int value) {
		android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(key, value).commit();
	}

	/** Serves an empty answer at /path once the returned latch is counted down. */
	CountDownLatch held(String path) {
		CountDownLatch answer = new CountDownLatch(1);
		server.createContext("/" + path, ex -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		return answer;
	}

	/** Waits until the serial AsyncTasks started so far are done, then runs what they posted. */
	static void tasksDone() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		idle();
	}

	/** Hosts the fragment in a plain FragmentActivity, as the home pager does. */
	static <F extends Fragment> F host(F fragment) {
		FragmentActivity host = services(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}
}
