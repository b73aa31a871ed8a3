/*
 * Builds and launches Android intents and confirmation dialogs, with every package name, class
 * name, action, type, extra key and message text taken from StringTable by index. Most launch
 * methods fill a Bundle, often including AppConfig.userAgent. They then set data and type plus a
 * target package or class, and call context.startActivity. Only openActivityWithMessage catches a
 * failed start; the others let ActivityNotFoundException reach the caller. The is...Installed
 * checks all go through isPackageInstalled, and getPreferredPackage uses it to choose a launch
 * target at call time. Each show...Dialog method wires its positive button to a nested listener
 * that opens a URI, most of them with a fallback intent.
 */
package com.mirefen.erionix;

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
 * Centralized utility for all dialogs, in-app playback, and intent building.
 */
@SuppressWarnings("unused")
public class AppActions {

    public static final String label = StringTable.get(1447);

    /**
     * Sends an intent whose data is uri and whose action and type come from the table. The target
     * is whichever package getPreferredPackage picks at the moment of the call. Nothing catches a
     * missing handler, so ActivityNotFoundException reaches the caller.
     */
    public static void openInApp(Context context, String unused, String uri) {
        Bundle extras = new Bundle();
        // The extras carry fixed int and boolean options plus the shared user agent.
        // openUriWithExtras fills its own keys with the same values in the same order (0, 2, true,
        // true, 0, false, user agent, true).
        extras.putInt(StringTable.get(1348), 0);
        extras.putInt(StringTable.get(1349), 2);
        extras.putBoolean(StringTable.get(1350), true);
        extras.putBoolean(StringTable.get(1351), true);
        extras.putInt(StringTable.get(1352), 0);
        extras.putBoolean(StringTable.get(1353), false);
        extras.putString(StringTable.get(1354), AppConfig.userAgent);
        extras.putBoolean(StringTable.get(1355), true);
        Intent intent = new Intent(StringTable.get(1356));
        intent.putExtras(extras);
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1357));
        // The value is stored as a byte, not an int. A receiver using getByteExtra sees 2, while
        // getIntExtra would return its default because the stored type differs.
        intent.putExtra(StringTable.get(1358), (byte) 2);
        // setPackage limits resolution to that one package. If that package has no matching
        // activity, the start fails instead of offering a chooser.
        intent.setPackage(getPreferredPackage(context));
        context.startActivity(intent);
    }

    /**
     * Joins message, addition and suffix into one text value and passes it, with the user agent
     * and three true flags, to a fixed activity class. If that start throws, it retries with a
     * second class. addition and suffix must be non-null, since isEmpty is called on them
     * directly.
     */
    public static void openActivityWithMessage(Context context, String unused, String message, String addition, String suffix) {
        Bundle extras = new Bundle();
        // message is trimmed only when addition is non-empty. For example, message " a " with
        // addition "b" becomes "a" + separator + "b". With an empty addition, " a " passes on with
        // its spaces kept.
        if (!addition.isEmpty()) {
            message = message.trim() + StringTable.get(1312) + addition;
        }
        // suffix goes after any addition and has its own separator, so with both set the text
        // reads message, addition, suffix in that order.
        String text = !suffix.isEmpty() ? message + StringTable.get(1313) + suffix : message;
        extras.putString(StringTable.get(1314), text);
        extras.putString(StringTable.get(1315), AppConfig.userAgent);

        extras.putBoolean(StringTable.get(1316), true);
        extras.putBoolean(StringTable.get(1317), true);
        extras.putBoolean(StringTable.get(1318), true);

        try {
            Intent playerIntent = new Intent();
            playerIntent.setClassName(StringTable.get(1319), StringTable.get(1320));
            playerIntent.putExtras(extras);
            context.startActivity(playerIntent);
        }catch (Exception ex) {
            Intent fallbackIntent = new Intent();
            fallbackIntent.setClassName(StringTable.get(1321), StringTable.get(1322));
            fallbackIntent.putExtras(extras);
            context.startActivity(fallbackIntent);
        }

    }

    /**
     * Adds key and then value as neighbouring entries, so the list stays an even-length run of
     * pairs. A null or empty value adds neither entry, so no key is ever left without its value.
     */
    private static void addPairIfNotEmpty(List<String> list, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            list.add(key);
            list.add(value);
        }
    }

    /**
     * The second package is checked only when the first is absent, because || stops at the first
     * true result.
     */
    public static boolean isAnyPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1323))
                || isPackageInstalled(context, StringTable.get(1324));
    }

    /**
     * A package counts as present when getPackageInfo returns without throwing;
     * NameNotFoundException maps to false. Any other exception from the package manager is not
     * caught and leaves this method.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each dialog's positive button uses the click listener named after that dialog.
     */
    @SuppressLint("ResourceType")
    public static void showRateDialog(final Context context) {
        String fullMsg = StringTable.get(1325);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1326));
        alertDialog.setMessage(StringTable.get(1327));
        // The negative button uses the platform "no" string with a null listener, so pressing it
        // only dismisses the dialog. show() builds and displays the dialog at once, so context
        // must be able to host a window.
        alertDialog.setPositiveButton(StringTable.get(1328), new RateClickListener(context))
            .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Passes packageName under a table key, along with the user agent and three true flags, to a
     * fixed activity class. Unlike openActivityWithMessage, there is no second class to try, so a
     * failed start propagates.
     */
    public static void openActivityWithData(Context context, String unused, String packageName) {
        Bundle extras = new Bundle();

        extras.putString(StringTable.get(1373), packageName);

        extras.putString(StringTable.get(1374), AppConfig.userAgent);

        extras.putBoolean(StringTable.get(1375), true);
        extras.putBoolean(StringTable.get(1376), true);
        extras.putBoolean(StringTable.get(1377), true);

        Intent playerIntent = new Intent();
        playerIntent.setClassName(StringTable.get(1378), StringTable.get(1379));
        playerIntent.putExtras(extras);
        context.startActivity(playerIntent);
    }

    /**
     * Uses the same extras pattern and the getPreferredPackage target as openInApp. It can also
     * add a two-element string array and append args to destination before parsing the URI.
     */
    public static void openUriWithExtras(Context context, String unused, String destination, String schemeKey, String args) {
        Bundle extras = new Bundle();
        extras.putInt(StringTable.get(1334), 0);
        extras.putInt(StringTable.get(1335), 2);
        extras.putBoolean(StringTable.get(1336), true);
        extras.putBoolean(StringTable.get(1337), true);
        extras.putInt(StringTable.get(1338), 0);
        extras.putBoolean(StringTable.get(1339), false);
        extras.putString(StringTable.get(1340), AppConfig.userAgent);
        extras.putBoolean(StringTable.get(1341), true);
        // The array is added only for a non-empty schemeKey. It pairs the fixed string at index
        // 1343 with schemeKey, in that order.
        if (!schemeKey.isEmpty())
            extras.putStringArray(StringTable.get(1342),
                new String[]{StringTable.get(1343), schemeKey});
        // Example: destination "d" with args "x" yields "d" + separator + "x", while empty args
        // leave "d" unchanged. Both args and schemeKey must be non-null.
        String uri = args.isEmpty() ? destination : destination + StringTable.get(1344) + args;
        Intent intent = new Intent(StringTable.get(1345));
        intent.putExtras(extras);
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1346));
        intent.putExtra(StringTable.get(1347), (byte) 2);
        intent.setPackage(getPreferredPackage(context));
        context.startActivity(intent);
    }

    /**
     * The action passed to the constructor is replaced by setAction on the next line, so only the
     * second action takes effect. No package or type is set, so the system resolves the target
     * from the action and extra alone.
     */
    public static void shareText(Context context, String unused, String text) {
        Intent intent = new Intent(StringTable.get(1398));
        intent.setAction(StringTable.get(1399));
        intent.putExtra(StringTable.get(1400), text);
        context.startActivity(intent);
    }

    /**
     * Builds the text the same way as openActivityWithMessage, with its own separator and key
     * indices. It starts a single class and does not catch a failed start.
     */
    public static void openActivityWithText(Context context, String unused, String message, String addition, String suffix) {
        Bundle extras = new Bundle();
        if (!addition.isEmpty()) {
            message = message.trim() + StringTable.get(1364) + addition;
        }
        String text = !suffix.isEmpty() ? message + StringTable.get(1365) + suffix : message;
        extras.putString(StringTable.get(1366), text);
        extras.putString(StringTable.get(1367), AppConfig.userAgent);

        extras.putBoolean(StringTable.get(1368), true);
        extras.putBoolean(StringTable.get(1369), true);
        extras.putBoolean(StringTable.get(1370), true);

        Intent playerIntent = new Intent();
        playerIntent.setClassName(StringTable.get(1371), StringTable.get(1372));
        playerIntent.putExtras(extras);
        context.startActivity(playerIntent);

    }

    /**
     * Checks two package names with the same short-circuit order as isAnyPackageInstalled.
     */
    public static boolean isSecondaryPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1329))
                || isPackageInstalled(context, StringTable.get(1330));
    }

    /**
     * Returns one of two package names depending on whether a separately indexed package is
     * installed. openInApp and openUriWithExtras call this on every launch, so the choice tracks
     * installs and removals made while the app runs.
     */
    public static String getPreferredPackage(Context context) {
        return isPackageInstalled(context, StringTable.get(1331)) ? StringTable.get(1332) : StringTable.get(1333);
    }

    /**
     * Targets one fixed package with a fixed type. A null uri makes Uri.parse throw before any
     * launch is attempted.
     */
    public static void viewUriInPackage(Context context, String unused, String uri) {
        Intent intent = new Intent(StringTable.get(1406));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1407));
        intent.setPackage(StringTable.get(1408));
        context.startActivity(intent);
    }

    /**
     * Shares the optional array and URI joining of openUriWithExtras. The only extras are the user
     * agent and one flag, and the target is a fixed package rather than the result of
     * getPreferredPackage.
     */
    public static void openTypedUri(Context context, String unused, String path, String key, String param) {
        Bundle extras = new Bundle();
        extras.putString(StringTable.get(1385), AppConfig.userAgent);
        extras.putBoolean(StringTable.get(1386), true);
        if (!key.isEmpty())
            extras.putStringArray(StringTable.get(1387),
                new String[]{StringTable.get(1388), key});
        String uri = param.isEmpty() ? path : path + StringTable.get(1389) + param;
        Intent intent = new Intent(StringTable.get(1390));
        intent.putExtras(extras);
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1391));
        intent.setPackage(StringTable.get(1392));
        context.startActivity(intent);
    }

    /**
     * The positive button hands off to StoreClickListener. The negative button has no listener, so
     * it only closes the dialog.
     */
    public static void showStoreDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1359));
        alertDialog.setMessage(StringTable.get(1360));
        alertDialog.setPositiveButton(StringTable.get(1361), new StoreClickListener(context))
            .setNegativeButton(StringTable.get(1362), null).show();
    }

    /**
     * Same steps as viewUriInPackage, differing only in the table entries for action, type and
     * package.
     */
    public static void viewUriInOtherPackage(Context context, String unused, String uri) {
        Intent intent = new Intent(StringTable.get(1414));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1415));
        intent.setPackage(StringTable.get(1416));
        context.startActivity(intent);
    }

    /**
     * Gathers subject and body as key/value pairs and attaches them as one flat string array. For
     * example, subject "S" with an empty body gives {string 1432, "S"}, and if both are empty no
     * array is added at all.
     */
    public static void sendMailWithAttachments(Context context, String unused, String uri, String subject, String body) {
        Intent intent = new Intent(StringTable.get(1430));
        String type = StringTable.get(1431);
        List<String> mimeParts = new ArrayList<>();
        addPairIfNotEmpty(mimeParts, StringTable.get(1432), subject);
        addPairIfNotEmpty(mimeParts, StringTable.get(1433), body);
        if (!mimeParts.isEmpty())
            intent.putExtra(StringTable.get(1434),
                mimeParts.toArray(new String[0]));
        intent.setDataAndType(Uri.parse(uri), type);
        intent.setPackage(StringTable.get(1435));
        context.startActivity(intent);
    }

    /**
     * Same steps as viewUriInPackage, with a third set of action, type and package entries.
     */
    public static void viewUriInThirdPackage(Context context, String unused, String uri) {
        Intent intent = new Intent(StringTable.get(1422));
        intent.setDataAndType(Uri.parse(uri), StringTable.get(1423));
        intent.setPackage(StringTable.get(1424));
        context.startActivity(intent);
    }

    /**
     * Uses an explicit intent to AndroidPlayer, so no package lookup is involved. The three
     * strings and the user agent are passed as given, and a null argument is stored as a null
     * extra.
     */
    public static void openPlayerActivity(Context context, String unused,
                                          String streamUrl, String extTitle, String proTitle) {
        Intent intent = new Intent(context, AndroidPlayer.class);
        intent.putExtra(StringTable.get(1443), streamUrl);
        intent.putExtra(StringTable.get(1444), extTitle);
        intent.putExtra(StringTable.get(1445), proTitle);
        intent.putExtra(StringTable.get(1446), AppConfig.userAgent);
        context.startActivity(intent);
    }

    /**
     * Checks a single package, so unlike isAnyPackageInstalled there is no second name to fall
     * back on.
     */
    public static boolean isThirdPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1363));
    }

    /**
     * The dialog follows the same shape as showStoreDialog, with UpdateClickListener on the
     * positive button and a dismiss-only negative button.
     */
    public static void showUpdateDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(StringTable.get(1380));
        alertDialog.setMessage(StringTable.get(1381));
        alertDialog
            .setPositiveButton(StringTable.get(1382),
                new UpdateClickListener(context))
            .setNegativeButton(StringTable.get(1383), null).show();
    }

    /**
     * Opens appUri in a fixed package with a fixed type. A missing handler surfaces as
     * ActivityNotFoundException from startActivity.
     */
    public static void viewMarketUri(Context context, String unused, String appUri) {
        Intent intent = new Intent(StringTable.get(1436));
        String type = StringTable.get(1437);
        intent.setDataAndType(Uri.parse(appUri), type);
        intent.setPackage(StringTable.get(1438));
        context.startActivity(intent);
    }

    public static boolean isFourthPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1384));
    }

    public static void showSupportDialog(final Context context) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1393));
        alertDialog.setMessage(StringTable.get(1394));
        alertDialog
            .setPositiveButton(StringTable.get(1395),
                new SupportClickListener(context))
            .setNegativeButton(StringTable.get(1396), null).show();
    }

    public static boolean isFifthPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1397));
    }

    public static void showFeedbackDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(StringTable.get(1401));
        alertDialog.setMessage(StringTable.get(1402));
        alertDialog
            .setPositiveButton(StringTable.get(1403),
                new FeedbackClickListener(context))
            .setNegativeButton(StringTable.get(1404), null).show();
    }

    public static boolean isSixthPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1405));
    }

    public static void showShareDialog(final Context context) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1409));
        alertDialog.setMessage(StringTable.get(1410));
        alertDialog
            .setPositiveButton(StringTable.get(1411),
                new ShareClickListener(context))
            .setNegativeButton(StringTable.get(1412), null).show();
    }

    public static boolean isSeventhPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1413));
    }

    public static void showDonateDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1417));
        alertDialog.setMessage(StringTable.get(1418));
        alertDialog
            .setPositiveButton(StringTable.get(1419),
                new DonateClickListener(context))
            .setNegativeButton(StringTable.get(1420), null).show();
    }

    public static boolean isEighthPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1421));
    }

    public static void showDeleteDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1425));
        alertDialog.setMessage(StringTable.get(1426));
        alertDialog
            .setPositiveButton(StringTable.get(1427),
                new DeleteClickListener(context))
            .setNegativeButton(StringTable.get(1428), null).show();
    }

    public static boolean isNinthPackageInstalled(Context context) {
        return isPackageInstalled(context, StringTable.get(1429));
    }

    public static void showRemoveAdsDialog(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(StringTable.get(1439));
        alertDialog.setMessage(StringTable.get(1440));
        alertDialog
            .setPositiveButton(StringTable.get(1441),
                new RemoveAdsClickListener(context))
            .setNegativeButton(StringTable.get(1442), null).show();
    }

    /**
     * Keeps the context that was passed to the dialog for as long as the dialog exists. On click
     * it opens a table URI in a new task, and falls back to a second action and URI only when no
     * activity matches the first.
     */
    static class RemoveAdsClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        RemoveAdsClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1308), Uri.parse(StringTable.get(1309)));
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
                // NEW_DOCUMENT together with MULTIPLE_TASK gives each click its own task, and
                // NO_HISTORY drops the opened activity once the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1310), Uri.parse(StringTable.get(1311))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class DeleteClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        DeleteClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1304), Uri.parse(StringTable.get(1305)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1306), Uri.parse(StringTable.get(1307))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class DonateClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        DonateClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1300), Uri.parse(StringTable.get(1301)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1302), Uri.parse(StringTable.get(1303))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class ShareClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        ShareClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1296), Uri.parse(StringTable.get(1297)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1298), Uri.parse(StringTable.get(1299))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class FeedbackClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        FeedbackClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1292), Uri.parse(StringTable.get(1293)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1294), Uri.parse(StringTable.get(1295))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class SupportClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        SupportClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1288), Uri.parse(StringTable.get(1289)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1290), Uri.parse(StringTable.get(1291))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class UpdateClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        UpdateClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1284), Uri.parse(StringTable.get(1285)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1286), Uri.parse(StringTable.get(1287))));
            }
        }
    }

    /**
     * Same two-step launch as RemoveAdsClickListener, using its own four table entries.
     */
    static class StoreClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        StoreClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent intent = new Intent(StringTable.get(1280), Uri.parse(StringTable.get(1281)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anf) {
                context.startActivity(
                    new Intent(StringTable.get(1282), Uri.parse(StringTable.get(1283))));
            }
        }
    }

    /**
     * Unlike the other listeners, this one has no fallback: a missing handler for its action and
     * URI throws out of onClick.
     */
    static class RateClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        RateClickListener(Context c) { this.context = c; }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(StringTable.get(1278));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.setData(Uri.parse(StringTable.get(1279)));
            context.startActivity(intent);
        }
    }
}
