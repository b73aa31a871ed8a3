/*
 * Exposes the same app-name string resource id under another package.
 */
package com.sybelix.resources.values;

import com.draretec.erionix.R;

public final class AppResourcesLegacy {

    public static final class Strings {
        public static final int app_name = R.string.app_name;

    }

}
