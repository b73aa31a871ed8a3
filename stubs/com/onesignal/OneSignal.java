package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK, which no registry here serves. init() registers nothing
 * and sends nothing, so no notification ever arrives. The only thing kept is the handler an init
 * chain was given, which OneSignal would call when a notification is opened; a test can fetch it
 * with getNotificationOpenedHandler() and hand it a result. A chain given no handler leaves the
 * earlier one in place.
 */
public final class OneSignal {

	private static NotificationOpenedHandler notificationOpenedHandler;

	private OneSignal() {
	}

	public enum LOG_LEVEL {
		DEBUG, WARN
	}

	public enum OSInFocusDisplayOption {
		Notification
	}

	public interface NotificationOpenedHandler {
		void notificationOpened(OSNotificationOpenResult result);
	}

	public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	/** The handler the last init chain that had one was given, or null. */
	public static NotificationOpenedHandler getNotificationOpenedHandler() {
		return notificationOpenedHandler;
	}

	public static final class Builder {

		private NotificationOpenedHandler openedHandler;

		private Builder() {
		}

		public Builder disableGmsMissingPrompt(boolean disable) {
			return this;
		}

		public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
			return this;
		}

		public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
			openedHandler = handler;
			return this;
		}

		/**
		 * Registers no device and shows no notification here, unlike OneSignal.
		 */
		public void init() {
			if (openedHandler != null) {
				notificationOpenedHandler = openedHandler;
			}
		}
	}
}
