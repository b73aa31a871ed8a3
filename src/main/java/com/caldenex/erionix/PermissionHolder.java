/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.caldenex.erionix;

public final class PermissionHolder
{
    public static final class Permission
    {
        public static final String C2D_MESSAGE = "com.caldenex.erionix.permission.C2D_MESSAGE";
    }
}
