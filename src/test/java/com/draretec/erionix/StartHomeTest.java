package com.draretec.erionix;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3 and 11: splash, home, home menu, push routing and the fallback loaders. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest extends DrarBase {

	@Test
	public void splashOfflineShowsToastAndExitDialog() {
		offline();
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		idle();
		assertEquals(splash.getString(R.string.conn_msg3), ShadowToast.getTextOfLatestToast());
		AlertDialog exit = alertTitled(splash.getString(R.string.conn_msg4));
		assertTrue(exit.isShowing());
	}

	@Test
	public void splashOnlineStaysWhenConfigUrlCannotBeDecrypted() throws Exception {
		Fillimi splash = Robolectric.buildActivity(Fillimi.class).setup().get();
		Thread.sleep(300);
		idle();
		assertFalse(splash.isFinishing());
		assertNull(nextStarted());
	}
}
