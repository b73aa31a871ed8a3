package com.github.javiersantos.piracychecker.enums;

/**
 * Stand-in for PiracyChecker's PirateApp, which no registry here serves. The app only receives it
 * (the stand-in checker always hands null: it looks for no installed apps), so it has no members.
 */
public final class PirateApp {

	private PirateApp() {
	}
}
