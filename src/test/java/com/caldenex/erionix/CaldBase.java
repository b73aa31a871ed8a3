package com.caldenex.erionix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of this package's tests: DrarBase's, with this package's player choice and fragment host. */
public abstract class CaldBase extends com.draretec.erionix.DrarBase {

	/** Stores the player choice under its key in the default preferences. */
	static void choose(String key, int value) {
		// commit writes before it returns, so the screen started next already reads the choice.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt(key, value).commit();
	}

	/** Hosts the fragment in a plain FragmentActivity, as the home pager does. */
	static <F extends Fragment> F host(F fragment) {
		FragmentActivity host = services(Robolectric.buildActivity(FragmentActivity.class).setup().get());
		// commitNow attaches the fragment and creates its view before returning, so tests can call
		// getView at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}
}
