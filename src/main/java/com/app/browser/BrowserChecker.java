package com.app.browser;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether one of the watched packages is installed, and which. The package names are the
 * app's own data, which this source does not hold: whoever starts the app sets them here; none
 * are watched until then.
 */
public class BrowserChecker {

    /**
     * This is empty until set from outside, so until then hasInstalledBrowser is false and
     * findInstalledBrowser gives null. The order counts, because the first installed name wins.
     */
    public static String[] packageNames = new String[0];

    private final Context context;

    public BrowserChecker(Context context) {
        this.context = context;
    }

    public boolean hasInstalledBrowser() {
        return findInstalledBrowser() != null;
    }

    /**
     * The first watched package that is installed, or null when there is none.
     */
    public String findInstalledBrowser() {
        PackageManager pm = context.getPackageManager();
        for (String name : packageNames) {
            try {
                // This throws NameNotFoundException when the package is absent. Flags 0 asks for
                // no extra package details.
                pm.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: try the next one
            }
        }
        return null;
    }
}
