package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging, which no registry here serves. The
 * app only declares a field of this type and never calls it, so it has no members.
 */
public final class GoogleCloudMessaging {

	private GoogleCloudMessaging() {
	}
}
