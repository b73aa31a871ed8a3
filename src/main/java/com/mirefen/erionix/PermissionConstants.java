/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.mirefen.erionix;

public final class PermissionConstants {
	static public final class MessagingPermission {
		static public final String permission = "com.mirefen.erionix.permission.C2D_MESSAGE";
	}
}
