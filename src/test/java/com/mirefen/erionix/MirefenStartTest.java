package com.mirefen.erionix;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.draretec.erionix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash (job 1). */
@RunWith(RobolectricTestRunner.class)
public class MirefenStartTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void splashOfflineShowsToastAndExitDialog() {
		offline();
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		Local.waitFor(() -> false);
		assertEquals(app().getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.conn_msg2), shadowOf(dialog).getMessage().toString());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void splashOnline() {
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		Local.waitFor(() -> false);
		System.out.println("DIALOG " + ShadowAlertDialog.getLatestAlertDialog());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("NEXT " + shadowOf(splash).getNextStartedActivity());
		System.out.println("FIN " + splash.isFinishing());
	}
}
