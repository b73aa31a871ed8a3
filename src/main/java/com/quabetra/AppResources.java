/*
 * Re-exposes the app-name string resource id from R as a constant.
 */
package com.quabetra;

import com.draretec.erionix.R;

public final class AppResources {

    public static final class Strings {
        public final static int app_name = R.string.app_name;

    }

}
