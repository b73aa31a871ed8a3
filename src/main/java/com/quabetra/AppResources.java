package com.quabetra;

/**
 * Holds a resource id as a plain int; it must match the value in AppResourcesLegacy.Strings.
 */
public final class AppResources {

    public static final class Strings {
        public final static int app_name = 2131755054;

    }

}
