package com.calveto;

public final class AppResources {

    public static final class StringResources {

        /**
         * Fixed resource id; it must match the generated id for app_name or lookups by it fail.
         */
        public static final int app_name = 2131755054;
    }
}
