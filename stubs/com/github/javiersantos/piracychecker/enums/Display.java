package com.github.javiersantos.piracychecker.enums;

/**
 * Stand-in for PiracyChecker's Display, which no registry here serves; the app only names DIALOG
 * in a field it never reads.
 */
public enum Display {
	DIALOG
}
