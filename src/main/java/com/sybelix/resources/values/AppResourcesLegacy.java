package com.sybelix.resources.values;

/**
 * Repeats the id in AppResources.Strings, so a change to one must be made in both.
 */
public final class AppResourcesLegacy {

    public static final class Strings {
        public static final int app_name = 2131755054;

    }

}
