package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers' CustomEvent, which no registry here serves. It keeps nothing;
 * Answers sends nothing.
 */
public class CustomEvent {

	public CustomEvent(String eventName) {
	}
}
