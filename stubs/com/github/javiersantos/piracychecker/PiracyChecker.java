package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

/**
 * Stand-in for PiracyChecker, which no registry here serves. It stands for a licence server and
 * always refuses: f() (start) contacts nothing and reports "not licensed" to the registered
 * callback, posted on the main looper as a server's answer would come, through both refusal
 * methods (dontAllow(error, null) and a(error, null)); the callback overrides one of them and the
 * other is a no-op. Nothing can make it allow. The builder settings (b: licence key, c) keep
 * nothing.
 */
public class PiracyChecker {

	private PiracyCheckerCallback callback;

	public PiracyChecker(Context context) {
	}

	/**
	 * The key is ignored here; PiracyChecker uses it to check the Play licence.
	 */
	public PiracyChecker b(String licenseKey) {
		return this;
	}

	public PiracyChecker c() {
		return this;
	}

	public PiracyChecker a(PiracyCheckerCallback callback) {
		this.callback = callback;
		return this;
	}

	public PiracyChecker callback(PiracyCheckerCallback callback) {
		return a(callback);
	}

	public void f() {
		final PiracyCheckerCallback refused = callback;
		if (refused == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			refused.dontAllow(PiracyCheckerError.NOT_LICENSED, null);
			refused.a(PiracyCheckerError.NOT_LICENSED, null);
		});
	}
}
