package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers, which no registry here serves. It accepts events and keeps
 * nothing; no usage report leaves the app.
 */
public final class Answers {

	private static final Answers INSTANCE = new Answers();

	private Answers() {
	}

	public static Answers getInstance() {
		return INSTANCE;
	}

	public void logCustom(CustomEvent event) {
	}
}
