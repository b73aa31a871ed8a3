/*
 * Re-exports the app_name string resource id as a nested constant.
 */
package com.calveto;

import com.draretec.erionix.R;

public final class AppResources {

    public static final class StringResources {

        public static final int app_name = R.string.app_name;
    }
}
