package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdSize, which no registry here serves. Only the two sizes the
 * app names; the stand-in AdView shows nothing, so a size changes nothing.
 */
public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();

	private AdSize() {
	}
}
