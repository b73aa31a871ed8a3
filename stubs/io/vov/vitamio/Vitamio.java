package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio, which no registry here serves. Vitamio needs its native decoders unpacked
 * before use; this stand-in plays through the framework's media player and needs none, so it is
 * always initialized.
 */
public final class Vitamio {

	private Vitamio() {
	}

	public static boolean isInitialized(Context context) {
		return true;
	}
}
