package com.onesignal;

/**
 * Stand-in for OneSignal's OSNotificationAction, which no registry here serves: how a
 * notification was opened (its body, or one of its buttons, named by actionID).
 */
public class OSNotificationAction {

	public enum ActionType {
		Opened, ActionTaken
	}

	public ActionType type;
	public String actionID;
}
