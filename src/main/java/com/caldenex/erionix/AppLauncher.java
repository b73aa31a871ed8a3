/*
 * Launches other apps with a URI or a text message plus fixed extras, checks whether packages are
 * installed, and shows confirm dialogs whose positive button opens a link. Actions, package and
 * class names, MIME types and extra keys come from StringTable lookups by index, so methods of the
 * same shape differ mostly in those indices. The installed checks all reduce to
 * isPackageInstalled, and getPreferredPackage uses the same check to choose the target of
 * openUriWithExtras and openUriInApp. Each dialog hands its positive button to a listener class
 * that keeps the Context and starts an intent, most of them with a fallback intent if the first
 * finds no activity.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.util.AppConfig;
import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods are static and the class keeps no mutable state, so they can be called in any order;
 * the listener objects hold only the Context passed to their dialog method.
 */
public class AppLauncher {

    public static final String tag = StringTable.get(1453);

    public static void sendActionExtra(Context ctx, String name, String value) {
        Intent i = new Intent(StringTable.get(1404));
        i.setAction(StringTable.get(1405));
        i.putExtra(StringTable.get(1406), value);
        ctx.startActivity(i);
    }

    /**
     * Explicit intent to AndroidPlayer in this app, so no package lookup is needed; url, extraKey
     * and extraValue are passed through unchanged, and AppConfig.commonExtra is read at call time.
     */
    public static void startAndroidPlayer(Context ctx, String name, String url, String extraKey, String extraValue) {
        Intent i = new Intent(ctx, AndroidPlayer.class);
        i.putExtra(StringTable.get(1449), url);
        i.putExtra(StringTable.get(1450), extraKey);
        i.putExtra(StringTable.get(1451), extraValue);
        i.putExtra(StringTable.get(1452), AppConfig.commonExtra);
        ctx.startActivity(i);
    }

    /**
     * The positive button gets a DirectLinkClickListener; the negative button uses the platform's
     * "no" string with a null listener, so pressing it only closes the dialog.
     */
    @SuppressLint("ResourceType")
    public static void showRatePrompt(final Context ctx) {
        String e = StringTable.get(1331);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1332));
        builder.setMessage(StringTable.get(1333));
        builder.setPositiveButton(StringTable.get(1334), new DirectLinkClickListener(ctx))
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Unlike the other listener classes, onClick has no fallback, so an ActivityNotFoundException
     * from startActivity leaves onClick uncaught.
     */
    static class DirectLinkClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        DirectLinkClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(StringTable.get(1284));
            // Same flag value that every other listener sets on its first intent.
            intent.addFlags(0x58080000);
            intent.setData(Uri.parse(StringTable.get(1285)));
            ctx.startActivity(intent);
        }
    }

    /**
     * Positive button goes to ProviderClickListener; negative has a null listener and only
     * dismisses.
     */
    public static void showProviderDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1407));
        builder.setMessage(StringTable.get(1408));
        builder.setPositiveButton(StringTable.get(1409), new ProviderClickListener(ctx))
                .setNegativeButton(StringTable.get(1410), null).show();
    }

    /**
     * True when the package at index 1403 resolves; see isPackageInstalled for what counts as
     * installed.
     */
    public static boolean isProviderAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1403));
    }

    public static boolean isWebFallbackAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1411));
    }

    public static void showWebFallbackDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1415));
        builder.setMessage(StringTable.get(1416));
        builder.setPositiveButton(StringTable.get(1417), new WebFallbackClickListener(ctx))
                .setNegativeButton(StringTable.get(1418), null).show();
    }

    /**
     * Builds a Bundle, adds an optional key pair, appends extraValue to the URI and starts an
     * activity limited to one package. extraKey and extraValue must be non-null, since isEmpty on
     * null throws NullPointerException; empty strings simply skip their step.
     */
    public static void openUriWithTextExtras(Context c, String name, String uri,
                                             String extraKey, String extraValue) {

        Bundle extras = new Bundle();

        extras.putString(StringTable.get(1391), AppConfig.commonExtra);
        extras.putBoolean(StringTable.get(1392), true);

        // The array has exactly two elements, a fixed string at index 0 and extraKey at index 1;
        // with an empty key the extra is not added at all.
        if (!extraKey.isEmpty()) {
            extras.putStringArray(StringTable.get(1393),
                    new String[]{StringTable.get(1394), extraKey});
        }

        // The value is appended to the URI text, not sent as an extra. For example, uri "x" and
        // extraValue "v" give "x" + separator + "v".
        String targetUri = uri;
        if (!extraValue.isEmpty()) {
            targetUri += StringTable.get(1395) + extraValue;
        }

        Intent intent = new Intent(StringTable.get(1396));
        intent.putExtras(extras);
        // setDataAndType sets both at once; calling setData and setType separately would make the
        // second call clear the value set by the first.
        intent.setDataAndType(Uri.parse(targetUri), StringTable.get(1397));
        // setPackage limits resolution to one package, so if it has no matching activity
        // startActivity throws ActivityNotFoundException to the caller.
        intent.setPackage(StringTable.get(1398));
        c.startActivity(intent);
    }

    /**
     * Short-circuits: the second package is looked up only when the first is not found.
     */
    public static boolean isAnyOtherAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1335))
                || isPackageInstalled(c, StringTable.get(1336));
    }

    /**
     * Same flow as openUriWithTextExtras but with eight fixed bundle values and a byte extra, and
     * the target package is chosen at call time by getPreferredPackage.
     */
    public static void openUriWithExtras(Context c, String name, String uri,
                                         String extraKey, String extraValue) {

        Bundle extras = new Bundle();

        extras.putInt(StringTable.get(1340), 0);
        extras.putInt(StringTable.get(1341), 2);
        extras.putBoolean(StringTable.get(1342), true);
        extras.putBoolean(StringTable.get(1343), true);
        extras.putInt(StringTable.get(1344), 0);
        extras.putBoolean(StringTable.get(1345), false);
        extras.putString(StringTable.get(1346), AppConfig.commonExtra);
        extras.putBoolean(StringTable.get(1347), true);

        if (!extraKey.isEmpty()) {
            extras.putStringArray(StringTable.get(1348),
                    new String[]{StringTable.get(1349), extraKey});
        }

        // With extraValue empty the URI is used unchanged; with uri "u" and extraValue "v" it
        // becomes "u" + separator + "v".
        String targetUri = uri;
        if (!extraValue.isEmpty()) {
            targetUri += StringTable.get(1350) + extraValue;
        }

        Intent intent = new Intent(StringTable.get(1351));
        intent.putExtras(extras);
        intent.setDataAndType(Uri.parse(targetUri), StringTable.get(1352));
        // The (byte) cast selects putExtra(String, byte), so the value is stored as a Byte;
        // without it the int overload would store an Integer under the same key.
        intent.putExtra(StringTable.get(1353), (byte) 2);
        // Each call repeats the package lookup, so a package installed or removed since the last
        // call is picked up.
        intent.setPackage(getPreferredPackage(c));
        c.startActivity(intent);
    }

    /**
     * Builds one text extra from text, extraKey and extraValue. Then it starts a named class and, if
     * that throws, a second named class with the same extras.
     */
    public static void sendTextToClass(Context c, String name, String text, String extraKey, String extraValue) {

        Bundle extras = new Bundle();
        String message = text;

        // text is trimmed only when a key is appended. With an empty key, text is kept as given,
        // surrounding whitespace included. For example, text " a " and key "k" give "a" + separator +
        // "k".
        if (!extraKey.isEmpty()) {
            message = text.trim() + StringTable.get(1318) + extraKey;
        }

        // The value joins whatever message holds by now: with text " a ", an empty key and value
        // "v", message is " a " + separator + "v", untrimmed.
        if (!extraValue.isEmpty()) {
            message += StringTable.get(1319) + extraValue;
        }

        // Both the start and the fallback below share this one Bundle, so the fallback class
        // receives the same message and flags.
        extras.putString(StringTable.get(1320), message);
        extras.putString(StringTable.get(1321), AppConfig.commonExtra);

        extras.putBoolean(StringTable.get(1322), true);
        extras.putBoolean(StringTable.get(1323), true);
        extras.putBoolean(StringTable.get(1324), true);

        // catch (Exception) covers ActivityNotFoundException and any other exception from the
        // first start; the second start is not guarded, so its failure reaches the caller.
        try {
            Intent intent = new Intent();
            intent.setClassName(StringTable.get(1325), StringTable.get(1326));
            intent.putExtras(extras);
            c.startActivity(intent);
        } catch (Exception e) {
            // A fresh Intent is built so that nothing from the failed attempt carries over except
            // the shared extras.
            Intent intent = new Intent();
            intent.setClassName(StringTable.get(1327), StringTable.get(1328));
            intent.putExtras(extras);
            c.startActivity(intent);
        }
    }

    /**
     * Short-circuit OR, like isAnyOtherAppInstalled, over the packages at indices 1329 and 1330.
     */
    public static boolean hasEitherApp(Context c) {
        return isPackageInstalled(c, StringTable.get(1329))
                || isPackageInstalled(c, StringTable.get(1330));
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so null values are skipped here rather than
     * throwing. Key and value are added together, keeping the list length even.
     */
    private static void addIfNotEmpty(List<String> list, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            list.add(key);
            list.add(value);
        }
    }

    public static void showLinkDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1399));
        builder.setMessage(StringTable.get(1400));
        builder.setPositiveButton(StringTable.get(1401), new LinkClickListener(ctx))
                .setNegativeButton(StringTable.get(1402), null).show();
    }

    /**
     * Unlike the Bundle-based senders, nulls are allowed for extraKey and extraValue because
     * addIfNotEmpty filters them; content is parsed as the data URI.
     */
    public static void sendWithEmailExtras(Context c, String name, String content,
                                           String extraKey, String extraValue) {

        Intent intent = new Intent(StringTable.get(1436));
        String mimeType = StringTable.get(1437);

        List<String> extras = new ArrayList<>();

        // With key "k" and value "" the list becomes [string 1438, "k"]; with both empty it stays
        // empty.
        addIfNotEmpty(extras, StringTable.get(1438), extraKey);
        addIfNotEmpty(extras, StringTable.get(1439), extraValue);

        // When both inputs are empty the array extra is left out entirely rather than sent as an
        // empty array.
        if (!extras.isEmpty()) {
            intent.putExtra(StringTable.get(1440), extras.toArray(new String[0]));
        }

        intent.setDataAndType(Uri.parse(content), mimeType);
        intent.setPackage(StringTable.get(1441));
        c.startActivity(intent);
    }

    /**
     * Builds the message exactly as sendTextToClass does (trim only when a key is appended, value
     * appended last) but targets a single class with no fallback.
     */
    public static void sendTextToNamedClass(Context c, String name, String text,
                                            String extraKey, String extraValue) {

        Bundle extras = new Bundle();
        String message = text;

        if (!extraKey.isEmpty()) {
            message = text.trim() + StringTable.get(1370) + extraKey;
        }

        if (!extraValue.isEmpty()) {
            message += StringTable.get(1371) + extraValue;
        }

        extras.putString(StringTable.get(1372), message);
        extras.putString(StringTable.get(1373), AppConfig.commonExtra);

        extras.putBoolean(StringTable.get(1374), true);
        extras.putBoolean(StringTable.get(1375), true);
        extras.putBoolean(StringTable.get(1376), true);

        // setClassName makes this an explicit intent; if that class is absent startActivity throws
        // to the caller.
        Intent intent = new Intent();
        intent.setClassName(StringTable.get(1377), StringTable.get(1378));
        intent.putExtras(extras);
        c.startActivity(intent);
    }

    /**
     * Same eight bundle values, byte extra and preferred package as openUriWithExtras, but uri is
     * used exactly as given with no key or value appended.
     */
    public static void openUriInApp(Context c, String name, String uri) {

        Bundle extras = new Bundle();

        extras.putInt(StringTable.get(1354), 0);
        extras.putInt(StringTable.get(1355), 2);
        extras.putBoolean(StringTable.get(1356), true);
        extras.putBoolean(StringTable.get(1357), true);
        extras.putInt(StringTable.get(1358), 0);
        extras.putBoolean(StringTable.get(1359), false);
        extras.putString(StringTable.get(1360), AppConfig.commonExtra);
        extras.putBoolean(StringTable.get(1361), true);

        Intent intent = new Intent(StringTable.get(1362));
        intent.putExtras(extras);

        intent.setDataAndType(Uri.parse(uri), StringTable.get(1363));
        // Set after putExtras, so this key is added on top of the Bundle's contents rather than
        // being overwritten by them.
        intent.putExtra(StringTable.get(1364), (byte) 2);
        intent.setPackage(getPreferredPackage(c));

        c.startActivity(intent);
    }

    /**
     * One package lookup at index 1427; returns false on NameNotFoundException.
     */
    public static boolean isSecondaryStoreAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1427));
    }

    /**
     * Positive button goes to SecondaryStoreClickListener; negative only dismisses.
     */
    public static void showSecondaryStoreDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1431));
        builder.setMessage(StringTable.get(1432));
        builder.setPositiveButton(StringTable.get(1433), new SecondaryStoreClickListener(ctx))
                .setNegativeButton(StringTable.get(1434), null).show();
    }

    /**
     * One package lookup at index 1369.
     */
    public static boolean isAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1369));
    }

    /**
     * Positive button goes to AppLinkClickListener; negative only dismisses.
     */
    public static void showAppLinkDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1386));
        builder.setMessage(StringTable.get(1387));
        builder.setPositiveButton(StringTable.get(1388), new AppLinkClickListener(ctx))
                .setNegativeButton(StringTable.get(1389), null).show();
    }

    public static void showPrimaryStoreDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1445));
        builder.setMessage(StringTable.get(1446));
        builder.setPositiveButton(StringTable.get(1447), new PrimaryStoreClickListener(ctx))
                .setNegativeButton(StringTable.get(1448), null).show();
    }

    /**
     * Only action, data with type, and package are set; no extras are attached, so name does not
     * reach the receiver.
     */
    public static void openUriInPackage(Context c, String name, String uri) {
        Intent intent = new Intent(StringTable.get(1412));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1413));
        intent.setPackage(StringTable.get(1414));
        c.startActivity(intent);
    }

    /**
     * Same three-step shape as openUriInPackage with its own action, type and package indices.
     */
    public static void openUriInSpecificApp(Context c, String name, String uri) {
        Intent intent = new Intent(StringTable.get(1420));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1421));
        intent.setPackage(StringTable.get(1422));
        c.startActivity(intent);
    }

    /**
     * Same shape again; differs only in the StringTable indices 1428 to 1430.
     */
    public static void openUriInWebApp(Context c, String name, String uri) {
        Intent intent = new Intent(StringTable.get(1428));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1429));
        intent.setPackage(StringTable.get(1430));
        c.startActivity(intent);
    }

    /**
     * Sends text unchanged; unlike the two sendText... methods, nothing is trimmed or appended.
     */
    public static void sendViaClassName(Context c, String name, String text) {
        Bundle extras = new Bundle();
        // text goes in as given, so whitespace and a null value reach the receiver unchanged.
        extras.putString(StringTable.get(1379), text);
        extras.putString(StringTable.get(1380), AppConfig.commonExtra);

        // The three true flags match those set by sendTextToClass and sendTextToNamedClass.
        extras.putBoolean(StringTable.get(1381), true);
        extras.putBoolean(StringTable.get(1382), true);
        extras.putBoolean(StringTable.get(1383), true);

        Intent intent = new Intent();
        intent.setClassName(StringTable.get(1384), StringTable.get(1385));
        intent.putExtras(extras);
        c.startActivity(intent);
    }

    /**
     * Positive button goes to BrowserFallbackClickListener; negative only dismisses.
     */
    public static void showBrowserFallbackDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1423));
        builder.setMessage(StringTable.get(1424));
        builder.setPositiveButton(StringTable.get(1425), new BrowserFallbackClickListener(ctx))
                .setNegativeButton(StringTable.get(1426), null).show();
    }

    /**
     * Positive button goes to StoreLinkClickListener; negative only dismisses.
     */
    public static void showSecondaryDialog(final Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(StringTable.get(1365));
        builder.setMessage(StringTable.get(1366));
        builder.setPositiveButton(StringTable.get(1367), new StoreLinkClickListener(ctx))
                .setNegativeButton(StringTable.get(1368), null).show();
    }

    public static boolean isLinkAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1390));
    }

    /**
     * Reads the MIME type into a local first, then sets data and type together as the other
     * openUri methods do.
     */
    public static void openUriInMapApp(Context c, String name, String uri) {
        Intent intent = new Intent(StringTable.get(1442));
        String mimeType = StringTable.get(1443);
        intent.setDataAndType(Uri.parse(uri), mimeType);
        intent.setPackage(StringTable.get(1444));
        c.startActivity(intent);
    }

    public static boolean isBrowserFallbackAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1419));
    }

    public static boolean isPrimaryStoreAppInstalled(Context c) {
        return isPackageInstalled(c, StringTable.get(1435));
    }

    // Chooses between two target packages depending on whether a given package is installed
    public static String getPreferredPackage(Context c) {
        // If the package at index 1337 is found the result is string 1338, otherwise string 1339;
        // nothing is cached.
        if (isPackageInstalled(c, StringTable.get(1337))) {
            return StringTable.get(1338);
        }
        return StringTable.get(1339);
    }

    /**
     * Only presence matters: any PackageInfo means installed. On newer Android versions a package
     * hidden from this app by package-visibility rules also throws NameNotFoundException and so
     * reads as not installed.
     */
    public static boolean isPackageInstalled(Context c, String pkg) {
        boolean installed = false;
        try {
            // Other exception types are not caught and reach the caller.
            c.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Tries the first intent with the flags; if no activity handles it, starts a second intent
     * without flags, and a failure of that second start reaches the caller.
     */
    static class AppLinkClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        AppLinkClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1290), Uri.parse(StringTable.get(1291)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The fallback intent carries no flags, unlike the first attempt.
                ctx.startActivity(new Intent(StringTable.get(1292), Uri.parse(StringTable.get(1293))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1286 to 1289.
     */
    static class StoreLinkClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        StoreLinkClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1286), Uri.parse(StringTable.get(1287)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1288), Uri.parse(StringTable.get(1289))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1314 to 1317.
     */
    static class PrimaryStoreClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        PrimaryStoreClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1314), Uri.parse(StringTable.get(1315)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1316), Uri.parse(StringTable.get(1317))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1294 to 1297.
     */
    static class LinkClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        LinkClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1294), Uri.parse(StringTable.get(1295)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1296), Uri.parse(StringTable.get(1297))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1302 to 1305.
     */
    static class WebFallbackClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        WebFallbackClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1302), Uri.parse(StringTable.get(1303)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1304), Uri.parse(StringTable.get(1305))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1306 to 1309.
     */
    static class BrowserFallbackClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        BrowserFallbackClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1306), Uri.parse(StringTable.get(1307)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1308), Uri.parse(StringTable.get(1309))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1298 to 1301.
     */
    static class ProviderClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        ProviderClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1298), Uri.parse(StringTable.get(1299)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1300), Uri.parse(StringTable.get(1301))));
            }
        }
    }

    /**
     * Same try-then-fallback pattern with strings 1310 to 1313; only ActivityNotFoundException
     * triggers the fallback.
     */
    static class SecondaryStoreClickListener implements DialogInterface.OnClickListener {
        private final Context ctx;

        SecondaryStoreClickListener(Context c) {
            ctx = c;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1310), Uri.parse(StringTable.get(1311)));
                intent.addFlags(0x58080000);
                ctx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ctx.startActivity(new Intent(StringTable.get(1312), Uri.parse(StringTable.get(1313))));
            }
        }
    }
}
