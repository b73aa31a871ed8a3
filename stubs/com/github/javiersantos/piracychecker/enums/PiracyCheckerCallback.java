package com.github.javiersantos.piracychecker.enums;

/**
 * Stand-in for PiracyChecker's PiracyCheckerCallback, which no registry here serves. The app's
 * callers use two naming sets: allow / onError / dontAllow, and a() / a(error) / a(error, app)
 * for the same three outcomes. Every method has an empty body, so a subclass overrides whichever
 * set it uses and the other stays a no-op.
 */
public abstract class PiracyCheckerCallback {

	/**
	 * Unlike PiracyChecker's, allow and dontAllow need no override here.
	 */
	public void allow() {
	}

	public void onError(PiracyCheckerError error) {
	}

	public void dontAllow(PiracyCheckerError error, PirateApp app) {
	}

	public void a() {
	}

	public void a(PiracyCheckerError error) {
	}

	public void a(PiracyCheckerError error, PirateApp app) {
	}
}
