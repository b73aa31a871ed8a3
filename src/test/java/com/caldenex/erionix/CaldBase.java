package com.caldenex.erionix;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of this package's tests: DrarBase's, with the hidden service names and hosts of this package. */
public abstract class CaldBase extends com.draretec.erionix.DrarBase {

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
