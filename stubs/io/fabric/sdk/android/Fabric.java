package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which no registry here serves. It accepts the kits it is given and keeps
 * nothing; no crash or usage report leaves the app.
 */
public final class Fabric {

	private Fabric() {
	}

	public static Fabric with(Context context, Kit... kits) {
		return new Fabric();
	}
}
