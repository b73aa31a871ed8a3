package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's OSNotificationPayload, which no registry here serves: holds the
 * custom data sent with a notification.
 */
public class OSNotificationPayload {

	public JSONObject additionalData;
}
