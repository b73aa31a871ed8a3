package com.onesignal;

/**
 * Stand-in for OneSignal's OSNotification, which no registry here serves: holds the payload.
 */
public class OSNotification {

	public OSNotificationPayload payload;
}
