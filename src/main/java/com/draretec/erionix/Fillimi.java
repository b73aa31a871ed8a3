/*
 * Splash screen that gates entry to MainActivity. onCreate fetches remote settings in a background
 * task when the network is up. The task's result fills AppConfig's static fields and persists
 * them, then checkPiracy runs. The license callback then either shows a closing dialog, redirects
 * elsewhere, or opens MainActivity, reading the AppConfig values the task wrote. Separately, the
 * security provider is installed asynchronously, with one retry after the user resolves a Google
 * Play services error.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.browser.BrowserChecker;
import com.app.browser.SettingsFetcher;
import com.ads.AesCipher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.quabetra.PrefsEditorFactory;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.mirefen.erionix.AppActions;
import com.mirefen.erionix.LicenseChecker;
import io.strings.table.StringTable;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the ProviderInstaller listener, so install success and failure arrive in
 * onProviderInstalled and onProviderInstallFailed below.
 */
public class Fillimi extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener {
    /**
     * Request code handed to the Play services error dialog; onActivityResult matches on it to
     * know a resolution attempt finished.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Created in onCreate before the config task starts, so it is non-null by the time the license
     * callback uses it.
     */
    private BrowserChecker updateChecker;
    /**
     * Also created in onCreate; it is consulted only in the last fallback checks of the allowed
     * path.
     */
    private LicenseChecker restrictionChecker;
    /**
     * Decrypts the StringTable entry that onCreate passes to the config task as its URL.
     */
    AesCipher crypto = new AesCipher();
    DialogHelper dialogHelper = new DialogHelper();

    /**
     * Set by onActivityResult and consumed once in onPostResume, which always clears it, so each
     * resolution triggers at most one extra install attempt.
     */
    private boolean needsInstallRetry;


    private void handleInstallFailure() {

    }
    /**
     * Runs the license check; it is called only from the end of ConfigFetchTask.handleResponse, so
     * AppConfig holds whatever that task managed to load. Each outcome is handled by one of the
     * three callback methods below.
     */
    public void checkPiracy() {
        // The checker is built on this activity with a StringTable value, and the anonymous
        // callback receives the result.
        new PiracyChecker(Fillimi.this).b(StringTable.get(1149)).c().callback(new PiracyCheckerCallback() {
            @Override
            public void allow() {

                // The stored flag falls back to a StringTable default when missing, so
                // restoredText is not null for the lower-case comparison below.
                SharedPreferences prefs = getSharedPreferences(StringTable.get(964), Context.MODE_PRIVATE);
                String restoredText = prefs.getString(StringTable.get(965), StringTable.get(966));
                // These locals snapshot AppConfig fields 33 to 50, which the config task assigned
                // from the first JSON object before calling checkPiracy.
                String vlera2 = AppConfig.setting33;
                String titulli = AppConfig.setting34;
                String mesazhi = AppConfig.setting35;
                String butoni = AppConfig.setting36;
                String vlera = AppConfig.setting37;
                String titulli2 = AppConfig.setting38;
                String mesazhi2 = AppConfig.setting39;
                String butoni2 = AppConfig.setting40;
                String devsn = AppConfig.setting41;
                String devc = AppConfig.setting42;
                String devc1 = AppConfig.setting43;
                String devc2 = AppConfig.setting44;
                String devc3 = AppConfig.setting45;
                String devc4 = AppConfig.setting46;
                String devc5 = AppConfig.setting47;
                String devc6 = AppConfig.setting48;
                String devc7 = AppConfig.setting49;
                String devc8 = AppConfig.setting50;
                // The device id and a fresh random UUID are only written to the log here; neither
                // value feeds the branch decisions that follow.
                String device_id = Settings.Secure.getString(getContentResolver(),
                        StringTable.get(968));
                Log.e(StringTable.get(967), device_id);
                // A new UUID is generated on each call, so the logged value differs between runs.
                UUID mUUID = UUID.randomUUID();
                String mUUIDString = mUUID.toString();
                Log.e(StringTable.get(969), mUUIDString);
                Log.i(StringTable.get(970), StringTable.get(971) + Build.SERIAL);

                // Both parts must hold: setting33, lowercased, must equal one StringTable value,
                // and the stored flag, lowercased, must equal one of three others. For example, a
                // matching setting33 with a non-matching stored flag falls through to the serial
                // check in the else branch.
                if (vlera2.toLowerCase().equals(StringTable.get(972)) && (restoredText.toLowerCase().equals(StringTable.get(973))
                        || restoredText.toLowerCase().equals(StringTable.get(974)) || restoredText.toLowerCase().equals(StringTable.get(975)))) {
                    {
                        // The dialog cannot be cancelled, so the only way out is its single
                        // button, which finishes the activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(titulli);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(mesazhi);
                        // FinishOnClickListener ends the activity with no further navigation.
                        builder.setPositiveButton(butoni, new FinishOnClickListener(
                                Fillimi.this) );
                        builder.show();
                    }
                } else {
                    // Devices whose serial is listed in the remote config get a closing dialog
                    if (vlera.toLowerCase().equals (StringTable.get(976)) &&
                            (devsn.toLowerCase().equals(Build.SERIAL) || devc.toLowerCase().equals(Build.SERIAL)
                            || devc1.toLowerCase().equals(Build.SERIAL) || devc2.toLowerCase().equals(Build.SERIAL)
                            || devc3.toLowerCase().equals(Build.SERIAL) || devc4.toLowerCase().equals(Build.SERIAL)
                            || devc5.toLowerCase().equals(Build.SERIAL) || devc6.toLowerCase().equals(Build.SERIAL)
                            || devc7.toLowerCase().equals(Build.SERIAL) || devc8.toLowerCase().equals(Build.SERIAL)))
                    {
                        // Same closing pattern as the first dialog, using the second set of title,
                        // message and button texts from the remote config.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(titulli2);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(mesazhi2);
                        builder.setPositiveButton(butoni2, new FinishOnClickListener(
                                Fillimi.this) );
                        builder.show();
                    } else
                    {   try {
                        // First of four exclusive outcomes checked in order: a remote flag, an
                        // installed-package check, a device restriction, then the normal path. Any
                        // Throwable from this chain, including a null AppConfig field, is caught
                        // below and only printed, leaving the splash showing.
                        if (AppConfig.setting30.toLowerCase().contains (StringTable.get(977))) {
                            Intent i = new Intent (Fillimi.this, shkarkoapk.class);
                            startActivity(i);

                        } else if(updateChecker.hasInstalledBrowser()){
                            // Shown only when the remote flag above did not match and
                            // BrowserChecker reports an installed browser; it cannot be cancelled.
                            new AlertDialog.Builder(Fillimi.this)
                                    .setTitle(StringTable.get(978))
                                    .setMessage(StringTable.get(979))
                                    .setCancelable(false)
                                    .setPositiveButton(StringTable.get(980), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                // The target URI is a fixed StringTable prefix
                                                // followed by the value findInstalledBrowser
                                                // returns. A failed launch, such as no activity
                                                // handling the intent, is caught so that finish
                                                // still runs.
                                                startActivity( new Intent( StringTable.get(960),
                                                        Uri.parse(StringTable.get(961) + updateChecker.findInstalledBrowser())));

                                            }
                                            catch(Throwable e) {
                                                e.printStackTrace();
                                            }
                                            // Runs whether or not the launch succeeded, so
                                            // pressing the button always closes the splash.
                                            finish();
                                        }
                                    })
                                    .show();
                        }else if(restrictionChecker.isBlockedDevice()){
                            // Reached only when neither the remote flag nor the browser check
                            // matched; the splash is not finished here, so the DialogHelper dialog
                            // decides what follows.
                            dialogHelper.showRateDialog(Fillimi.this, StringTable.get(981), StringTable.get(982));
                        }else{
                            // Normal path: MainActivity is started with the application context
                            // and the splash finishes, so back navigation does not return here.
                            startActivity(new Intent(getApplicationContext(),MainActivity.class));
                            finish();
                        }
                    }
                    catch (Throwable e) { e.printStackTrace();}
                    }

                }
            }

            // Check failures only log an analytics event and show a short toast; no navigation
            // happens, so the splash stays on screen.
            @Override
            public void onError(@NonNull PiracyCheckerError error) {
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(1006)));
                Toast.makeText(Fillimi.this, StringTable.get(1007), Toast.LENGTH_SHORT).show();
            }

            // Denied path: it shows a blocking dialog, may refresh stored auth settings, and
            // reports the device to analytics.
            @Override
            public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp pirateApp) {
                AlertDialog.Builder builder;
                 // Material alert theme is used only from Lollipop on, where that style exists;
                 // older versions get the default builder.
                 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                     builder = new AlertDialog.Builder(Fillimi.this, android.R.style.Theme_Material_Dialog_Alert);
                 } else {
                     builder = new AlertDialog.Builder(Fillimi.this);
                 }
                 builder.setTitle(StringTable.get(983));
                 builder.setIcon(R.drawable.ic_launcher);
                 builder.setCancelable(false);
                 builder.setMessage(StringTable.get(984));
                 // The button builds an intent from a StringTable action and data URI, starts it,
                 // then finishes the activity. Unlike the browser branch, a failed launch here is
                 // not caught.
                 builder.setPositiveButton(StringTable.get(985), new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         Intent goToMarket = new Intent(StringTable.get(962));
                         goToMarket.setData(Uri.parse(StringTable.get(963)));
                         startActivity(goToMarket);
                         finish();
                     }
                 }).show();
                 // PreferenceStore is read by key; if any of the three values is empty, a fresh
                 // auth config fetch is requested.
                 PreferenceStore prefStore =new PreferenceStore(Fillimi.this);
                 // The || chain stops at the first empty value, so at most three lookups are made.
                 if(prefStore.getValue(StringTable.get(986)).isEmpty() || prefStore.getValue(StringTable.get(987)).isEmpty()|| prefStore.getValue(StringTable.get(988)).isEmpty()){
                     SettingsFetcher.fetchAuthConfig(Fillimi.this);
                 }
                Settings.Secure.getString(getContentResolver(), StringTable.get(989));
                 UUID mUUID = UUID.randomUUID();
                 String mUUIDString = mUUID.toString();
                 Log.e(StringTable.get(990), mUUIDString);
                 Log.i(StringTable.get(991), StringTable.get(992) + Build.SERIAL);
                 // The event name joins Build.SERIAL with three PreferenceStore values, each
                 // passed through a replace call. All pieces come from the string table or
                 // preferences, so the event's text varies per device.
                 Answers.getInstance().logCustom(new CustomEvent(StringTable.get(993)+ Build.SERIAL + StringTable.get(994) + prefStore.getValue(StringTable.get(995)).replace(StringTable.get(996),StringTable.get(997)).toString() + StringTable.get(998) + prefStore.getValue(StringTable.get(999)).replace(StringTable.get(1000),StringTable.get(1001)) + StringTable.get(1002) + prefStore.getValue(StringTable.get(1003)).replace(StringTable.get(1004),StringTable.get(1005)).toString()));
             }
         }).f();
    }


    /**
     * Long toast on this activity; onCreate uses it to report a missing connection.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the Play services resolution request is tracked here; any result code counts, so a
     * cancelled resolution still schedules a retry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            needsInstallRetry = true;
        }
    }

    /**
     * The non-static inner task keeps a reference to the activity, which is why the lint warning
     * is suppressed. It uses the activity for dialogs, package checks and checkPiracy.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigFetchTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed first thing in handleResponse, so it stays up for
         * the whole network fetch.
         */
        ProgressDialog progressDialog;

        /**
         * Only the first URL is used; extra arguments are ignored and an empty array would throw.
         */
        protected String fetchConfig(String... urls) {
            return HttpUtils.fetchUrlWithHeaders2(urls[0]);
        }

        /**
         * Runs on the main thread after the fetch. It first checks a fixed list of installed
         * packages, then loads the JSON settings if none matched. checkPiracy is always called at
         * the end, even after a blocking dialog has been shown.
         */
        protected void handleResponse(String result) {
            super.onPostExecute(result);

            // The isShowing guard avoids dismissing a dialog that has already gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Packages are tested in a fixed order and only the first match shows a dialog. Each
            // dialog is non-cancelable and its button opens a StringTable URI and finishes the
            // activity.
            if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1021))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                builder.setTitle( StringTable.get(1022) )
                        .setMessage( StringTable.get(1023) )
                        .setCancelable(false)
                        .setPositiveButton( StringTable.get(1024), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                startActivity(new Intent( StringTable.get(1008), Uri.parse( StringTable.get(1009) )));
                                finish();
                            }
                        });
                builder.show();
            } else {
                try {
                    // This nested chain continues the package checks inside a Throwable catch. A
                    // match here also skips the JSON parsing, so AppConfig keeps its previous
                    // values.
                    if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1025))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(1026))
                                .setMessage(StringTable.get(1027))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1028), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(StringTable.get(1010), Uri.parse(StringTable.get(1011))));
                                        finish();
                                    }
                                });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1029))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(1030))
                                .setMessage(StringTable.get(1031))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1032), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(StringTable.get(1012), Uri.parse(StringTable.get(1013))));
                                        finish();
                                    }
                                });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1033))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(1034))
                                .setMessage(StringTable.get(1035))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1036), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(StringTable.get(1014), Uri.parse(StringTable.get(1015))));
                                        finish();
                                    }
                                });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1037))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(1038))
                                .setMessage(StringTable.get(1039))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1040), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(StringTable.get(1016), Uri.parse(StringTable.get(1017))));
                                        finish();
                                    }
                                });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(1041))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle( StringTable.get(1042) )
                                .setMessage(StringTable.get(1043))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1044), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        startActivity(new Intent(StringTable.get(1018), Uri.parse(StringTable.get(1019))));
                                        finish();
                                    }
                                });
                        builder.show();
                    } else {

                        // A null or malformed result, a missing key, or a non-numeric integer
                        // field throws here and is caught below. Settings assigned before the
                        // failure keep their new values, but nothing is persisted, because the
                        // editor step comes last.
                        try {
                            // The settings live in the first element of a named JSON array;
                            // further elements are ignored.
                            JSONObject jsonObj = new JSONObject(result);
                            JSONArray cat = jsonObj.getJSONArray( StringTable.get(1045));
                            // An empty array leaves AppConfig and preferences unchanged.
                            if (cat != null && cat.length() > 0) {

                                // Each field is read by a StringTable key from element 0. Fields
                                // 02, 04, 06, 07 and 08 are parsed as int, so a value such as "12"
                                // becomes 12, while "12a" throws NumberFormatException.
                                AppConfig.setting01 = cat.getJSONObject( 0 ).getString(StringTable.get(1046));
                                AppConfig.setting02 = Integer.parseInt(cat.getJSONObject( 0 ).getString(StringTable.get(1047)));
                                AppConfig.setting03 = cat.getJSONObject( 0 ).getString(StringTable.get(1048));
                                AppConfig.setting04 = Integer.parseInt(cat.getJSONObject( 0 ).getString(StringTable.get(1049)));
                                AppConfig.setting05 = cat.getJSONObject( 0 ).getString(StringTable.get(1050));
                                AppConfig.setting06 = Integer.parseInt(cat.getJSONObject( 0 ).getString(StringTable.get(1051)));
                                AppConfig.setting07 = Integer.parseInt(cat.getJSONObject( 0 ).getString(StringTable.get(1052)));
                                AppConfig.setting08 = Integer.parseInt(cat.getJSONObject( 0 ).getString(StringTable.get(1053)));
                                AppConfig.setting09 = cat.getJSONObject( 0 ).getString(StringTable.get(1054));
                                AppConfig.setting10 = cat.getJSONObject( 0 ).getString(StringTable.get(1055));
                                AppConfig.setting11 = cat.getJSONObject( 0 ).getString(StringTable.get(1056));
                                AppConfig.setting12 = cat.getJSONObject( 0 ).getString(StringTable.get(1057));
                                AppConfig.setting13 = cat.getJSONObject( 0 ).getString(StringTable.get(1058));
                                AppConfig.setting14 = cat.getJSONObject( 0 ).getString(StringTable.get(1059));
                                AppConfig.setting15 = cat.getJSONObject( 0 ).getString(StringTable.get(1060));
                                AppConfig.setting16 = cat.getJSONObject( 0 ).getString(StringTable.get(1061));
                                AppConfig.setting17 = cat.getJSONObject( 0 ).getString(StringTable.get(1062));
                                AppConfig.setting18 = cat.getJSONObject( 0 ).getString(StringTable.get(1063));
                                AppConfig.setting19 = cat.getJSONObject( 0 ).getString(StringTable.get(1064));
                                AppConfig.setting20 = cat.getJSONObject( 0 ).getString(StringTable.get(1065));
                                AppConfig.setting21 = cat.getJSONObject( 0 ).getString(StringTable.get(1066));
                                AppConfig.setting22 = cat.getJSONObject( 0 ).getString(StringTable.get(1067));
                                AppConfig.setting23 = cat.getJSONObject( 0 ).getString(StringTable.get(1068));
                                AppConfig.setting24 = cat.getJSONObject( 0 ).getString(StringTable.get(1069));
                                AppConfig.setting25 = cat.getJSONObject( 0 ).getString(StringTable.get(1070));
                                AppConfig.setting26 = cat.getJSONObject( 0 ).getString(StringTable.get(1071));
                                AppConfig.setting27 = cat.getJSONObject( 0 ).getString(StringTable.get(1072));
                                AppConfig.setting28 = cat.getJSONObject( 0 ).getString(StringTable.get(1073));
                                AppConfig.setting29 = cat.getJSONObject( 0 ).getString(StringTable.get(1074));
                                AppConfig.setting30 = cat.getJSONObject( 0 ).getString(StringTable.get(1075));
                                AppConfig.setting31 = cat.getJSONObject( 0 ).getString(StringTable.get(1076));
                                AppConfig.setting32 = cat.getJSONObject( 0 ).getString(StringTable.get(1077));
                                AppConfig.setting33 = cat.getJSONObject( 0 ).getString(StringTable.get(1078));
                                AppConfig.setting34 = cat.getJSONObject( 0 ).getString(StringTable.get(1079));
                                AppConfig.setting35 = cat.getJSONObject( 0 ).getString(StringTable.get(1080));
                                AppConfig.setting36 = cat.getJSONObject( 0 ).getString(StringTable.get(1081));
                                AppConfig.setting37 = cat.getJSONObject( 0 ).getString(StringTable.get(1082));
                                AppConfig.setting38 = cat.getJSONObject( 0 ).getString(StringTable.get(1083));
                                AppConfig.setting39 = cat.getJSONObject( 0 ).getString(StringTable.get(1084));
                                AppConfig.setting40 = cat.getJSONObject( 0 ).getString(StringTable.get(1085));
                                AppConfig.setting41 = cat.getJSONObject( 0 ).getString(StringTable.get(1086));
                                AppConfig.setting42 = cat.getJSONObject( 0 ).getString(StringTable.get(1087));
                                AppConfig.setting43 = cat.getJSONObject( 0 ).getString(StringTable.get(1088));
                                AppConfig.setting44 = cat.getJSONObject( 0 ).getString(StringTable.get(1089));
                                AppConfig.setting45 = cat.getJSONObject( 0 ).getString(StringTable.get(1090));
                                AppConfig.setting46 = cat.getJSONObject( 0 ).getString(StringTable.get(1091));
                                AppConfig.setting47 = cat.getJSONObject( 0 ).getString(StringTable.get(1092));
                                AppConfig.setting48 = cat.getJSONObject( 0 ).getString(StringTable.get(1093));
                                AppConfig.setting49 = cat.getJSONObject( 0 ).getString(StringTable.get(1094));
                                AppConfig.setting50 = cat.getJSONObject( 0 ).getString(StringTable.get(1095));
                                AppConfig.setting51 = cat.getJSONObject( 0 ).getString(StringTable.get(1096));

                                // Every setting is written as a string, with ints converted back
                                // through String.valueOf. For example, setting02 = 12 is stored as
                                // "12". The write order differs from the field order, but with a
                                // single apply that has no effect.
                                SharedPreferences.Editor editor = new PrefsEditorFactory(Fillimi.this).edit();
                                editor.putString(StringTable.get(1097), AppConfig.setting01);
                                editor.putString(StringTable.get(1098), String.valueOf(AppConfig.setting02));
                                editor.putString(StringTable.get(1099), AppConfig.setting03);
                                editor.putString(StringTable.get(1100), String.valueOf(AppConfig.setting04));
                                editor.putString(StringTable.get(1101), String.valueOf(AppConfig.setting06));
                                editor.putString(StringTable.get(1102), String.valueOf(AppConfig.setting07));
                                editor.putString(StringTable.get(1103), String.valueOf(AppConfig.setting08));
                                editor.putString(StringTable.get(1104), AppConfig.setting05);
                                editor.putString(StringTable.get(1105), AppConfig.setting09);
                                editor.putString(StringTable.get(1106), AppConfig.setting10);
                                editor.putString(StringTable.get(1107), AppConfig.setting11);
                                editor.putString(StringTable.get(1108), AppConfig.setting12);
                                editor.putString(StringTable.get(1109), AppConfig.setting13);
                                editor.putString(StringTable.get(1110), AppConfig.setting14);
                                editor.putString(StringTable.get(1111), AppConfig.setting15);
                                editor.putString(StringTable.get(1112), AppConfig.setting16);
                                editor.putString(StringTable.get(1113), AppConfig.setting17);
                                editor.putString(StringTable.get(1114), AppConfig.setting18);
                                editor.putString(StringTable.get(1115), AppConfig.setting19);
                                editor.putString(StringTable.get(1116), AppConfig.setting20);
                                editor.putString(StringTable.get(1117), AppConfig.setting21);
                                editor.putString(StringTable.get(1118), AppConfig.setting22);
                                editor.putString(StringTable.get(1119), AppConfig.setting23);
                                editor.putString(StringTable.get(1120), AppConfig.setting24);
                                editor.putString(StringTable.get(1121), AppConfig.setting25);
                                editor.putString(StringTable.get(1122), AppConfig.setting26);
                                editor.putString(StringTable.get(1123), AppConfig.setting27);
                                editor.putString(StringTable.get(1124), AppConfig.setting28);
                                editor.putString(StringTable.get(1125), AppConfig.setting29);
                                editor.putString(StringTable.get(1126), AppConfig.setting30);
                                editor.putString(StringTable.get(1127), AppConfig.setting31);
                                editor.putString(StringTable.get(1128), AppConfig.setting33);
                                editor.putString(StringTable.get(1129), AppConfig.setting34);
                                editor.putString(StringTable.get(1130), AppConfig.setting35);
                                editor.putString(StringTable.get(1131), AppConfig.setting36);
                                editor.putString(StringTable.get(1132), AppConfig.setting37);
                                editor.putString(StringTable.get(1133), AppConfig.setting38);
                                editor.putString(StringTable.get(1134), AppConfig.setting39);
                                editor.putString(StringTable.get(1135), AppConfig.setting40);
                                editor.putString(StringTable.get(1136), AppConfig.setting41);
                                editor.putString(StringTable.get(1137), AppConfig.setting42);
                                editor.putString(StringTable.get(1138), AppConfig.setting43);
                                editor.putString(StringTable.get(1139), AppConfig.setting44);
                                editor.putString(StringTable.get(1140), AppConfig.setting45);
                                editor.putString(StringTable.get(1141), AppConfig.setting46);
                                editor.putString(StringTable.get(1142), AppConfig.setting47);
                                editor.putString(StringTable.get(1143), AppConfig.setting48);
                                editor.putString(StringTable.get(1144), AppConfig.setting49);
                                editor.putString(StringTable.get(1145), AppConfig.setting50);
                                editor.putString(StringTable.get(1146), AppConfig.setting32);
                                editor.putString(StringTable.get(1147), AppConfig.setting51);
                                // apply commits asynchronously, so the values reach storage after
                                // this method returns, while AppConfig already holds them in
                                // memory.
                                editor.apply();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }
            }
            // Runs after every branch above, including the package dialogs and parse failures, so
            // the license check always follows the fetch.
            checkPiracy();
        }

        /**
         * Shows a non-cancelable progress dialog on the main thread before the background fetch
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Fillimi.this);
            progressDialog.setMessage( StringTable.get(1020) );
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * The raw AsyncTask passes an Object array. The cast to String[] works only because
         * onCreate calls execute with an explicit String[].
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchConfig((String[]) params);
        }

        /**
         * Bridges the untyped result to handleResponse; a non-String result would fail the cast.
         */
        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }
    }

    /**
     * Only entry point for the splash flow. It sets up the window, starts provider installation,
     * creates the checkers and then starts the fetch or shows the offline exit dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
         // A window feature must be requested before content is set, which is why this comes ahead
         // of setContentView.
         requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // Installation runs asynchronously and reports back through this activity's listener
        // methods; the rest of onCreate does not wait for it.
        ProviderInstaller.installIfNeededAsync(this, this);


        // Both checkers must exist before the task starts, because the license callback uses them
        // after the fetch completes.
        updateChecker = new BrowserChecker(this);
        restrictionChecker = new LicenseChecker(this);

        if (HttpUtils.isNetworkConnected(this)) {
            {
                try {
                    // The URL is decrypted from a StringTable entry and wrapped in a String[] so
                    // the task's cast succeeds. A decrypt failure is caught and printed, which
                    // means no task runs and checkPiracy is never reached.
                    new ConfigFetchTask().execute(new String[]{new String(crypto.decrypt( StringTable.get(1148)))});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no connection, no task runs and no license check happens; the user sees a toast
            // and an exit dialog built from string resources.
            showToast( getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }
        // These three fetches run on every creation, online or not, independent of the config task
        // and the license outcome.
        SettingsFetcher.fetchRandomNotice(this);
        SettingsFetcher.fetchAuthConfig(this);
        SettingsFetcher.fetchUserProfile(this);
    }


    /**
     * onPostResume runs after onActivityResult, so a flag set there is seen here on the same
     * return to the activity.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries installation once after the user returns from the resolution dialog.
        if (needsInstallRetry) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // Cleared unconditionally, so ordinary resumes never trigger an install.
        needsInstallRetry = false;

    }

    @Override
    public void onProviderInstalled() {
    }

    /**
     * Called by ProviderInstaller when the provider cannot be installed; errorCode decides whether
     * the user can fix it.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // Only a user-resolvable error shows the Play services dialog. Its result comes back
        // through onActivityResult with REQUEST_CODE, which sets up the retry.
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            googleApiAvailability.showErrorDialogFragment(
                    this,
                    errorCode,
                    REQUEST_CODE,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismissing the resolution dialog takes the same handler as an
                            // unresolvable error.
                            handleInstallFailure();
                        }
                    });
        } else {
            // Unresolvable errors go straight to the handler without showing a dialog.
            handleInstallFailure();
        }
    }

    /**
     * Button listener used by the two closing dialogs in the allowed path; it finishes the
     * activity it was given.
     */
    public class FinishOnClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;

        public FinishOnClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only finishes the activity; the dialog itself is left to close along with it.
            activity.finish();
        }
    }
}
