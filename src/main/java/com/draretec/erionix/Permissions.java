package com.draretec.erionix;

public final class Permissions
{
    // Permission names declared by this application.
    public static final class Permission
    {
        /**
         * The permission name is prefixed with the application package.
         */
        public static final String c2dMessagePermission = "com.draretec.erionix.permission.C2D_MESSAGE";
    }
}
