package com.onesignal;

/**
 * Stand-in for OneSignal's OSNotificationOpenResult, which no registry here serves: what a
 * NotificationOpenedHandler is handed when a notification is opened.
 */
public class OSNotificationOpenResult {

	public OSNotification notification;
	public OSNotificationAction action;
}
