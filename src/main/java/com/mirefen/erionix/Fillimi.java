/*
 * Runs the splash screen: it starts a security provider install, fetches a JSON config from a
 * decrypted URL, and then decides whether the user may go on to MainActivity. UpdateTask downloads
 * the config off the UI thread. When it finishes, it either shows a dialog for the first matching
 * installed package or copies the first array element into static AppConfig fields and
 * SharedPreferences, and in both cases it then calls checkPiracy. The callback in checkPiracy
 * reads those AppConfig fields and the two checkers created in onCreate, so it depends on both
 * having been set first. A provider install failure that the user can resolve sets a flag in
 * onActivityResult, and onPostResume uses that flag to retry the install once.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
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

import io.strings.table.StringTable;
import io.vov.vitamio.R;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fillimi extends AppCompatActivity implements ProviderInstaller.ProviderInstallListener {
    /**
     * Request code passed to showErrorDialogFragment; onActivityResult matches on it to know that
     * the provider install should be retried.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Used in onCreate to decrypt the config URL before it is handed to UpdateTask.
     */
    AesCipher appSettings = new AesCipher();
    /**
     * Shows the exit dialog when there is no network, and the rate dialog from the blocked-device
     * branch in checkPiracy.
     */
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Created in onCreate and read inside the callback in checkPiracy, so checkPiracy must not run
     * before onCreate has set it.
     */
    private BrowserChecker updateChecker;
    /**
     * Set in onCreate alongside updateChecker; its isBlockedDevice result selects the rate-dialog
     * branch in checkPiracy.
     */
    private LicenseChecker deviceChecker;
    /**
     * Set by onActivityResult, then consumed and cleared by onPostResume, so each returned result
     * causes at most one retry.
     */
    private boolean needsProviderRetry;

    /**
     * Downloads the config on a background thread and handles the result on the UI thread. As a
     * non-static inner class it uses the activity's fields and methods directly, which is why the
     * leak lint check is suppressed. It expects exactly one argument, the URL, read as params[0].
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed at the start of onPostExecute; it is not
         * cancelable, so the user cannot close it while the request runs.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Fillimi.this);
            progressDialog.setMessage(StringTable.get(633));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; whatever the fetch returns is passed unchanged to
            // onPostExecute, where parse errors are caught.
            return HttpUtils.fetchUrlWithHeaders2(params[0]);
        }

        @Override
        protected void onPostExecute(String serializedJson) {
            super.onPostExecute(serializedJson);
            // The null and showing check keeps dismiss from running on a dialog that was never
            // created or is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AlertDialog.Builder builder;
            // The package checks run in order and only the first match shows its dialog. The
            // config JSON is parsed only when none of the six packages is found, so a match leaves
            // AppConfig and the preferences as they were for this run. This first check sits
            // outside the try below, so an exception from it also skips checkPiracy.
            if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(634))) {
                builder = new AlertDialog.Builder(Fillimi.this);
                builder.setTitle(StringTable.get(635)).setMessage(StringTable.get(636)).setCancelable(false).setPositiveButton(StringTable.get(637), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each dialog button starts an intent built from a table action and a
                        // table URI, then finishes the splash activity.
                        startActivity(new Intent(StringTable.get(621), Uri.parse(StringTable.get(622))));
                        finish();
                    }
                });
                builder.show();
            } else {
                // Catching Throwable here means an error in any later package check, or in the
                // parsing below, is only printed, and checkPiracy at the end still runs.
                try {
                    if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(638))) {
                        builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(639)).setMessage(StringTable.get(640)).setCancelable(false).setPositiveButton(StringTable.get(641), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(623), Uri.parse(StringTable.get(624))));
                                finish();
                            }
                        });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(642))) {
                        builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(643)).setMessage(StringTable.get(644)).setCancelable(false).setPositiveButton(StringTable.get(645), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(625), Uri.parse(StringTable.get(626))));
                                finish();
                            }
                        });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(646))) {
                        builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(647)).setMessage(StringTable.get(648)).setCancelable(false).setPositiveButton(StringTable.get(649), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(627), Uri.parse(StringTable.get(628))));
                                finish();
                            }
                        });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(650))) {
                        builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(651)).setMessage(StringTable.get(652)).setCancelable(false).setPositiveButton(StringTable.get(653), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(629), Uri.parse(StringTable.get(630))));
                                finish();
                            }
                        });
                        builder.show();
                    } else if (AppActions.isPackageInstalled(Fillimi.this, StringTable.get(654))) {
                        builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(StringTable.get(655)).setMessage(StringTable.get(656)).setCancelable(false).setPositiveButton(StringTable.get(657), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(631), Uri.parse(StringTable.get(632))));
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        try {
                            // getJSONArray throws when the key is missing or does not hold an
                            // array, which lands in the catch below. An empty array skips every
                            // assignment, so nothing is stored and AppConfig keeps its previous
                            // values.
                            JSONObject tem = new JSONObject(serializedJson);
                            JSONArray entry = tem.getJSONArray(StringTable.get(658));
                            if (entry != null && entry.length() > 0) {
                                // Every value is read from the first array element, and later
                                // elements are ignored. Each getString throws if its key is
                                // absent, and each Integer.parseInt throws NumberFormatException
                                // on non-numeric text such as abc.
                                AppConfig.remoteSetting01 = entry.getJSONObject(0).getString(StringTable.get(659));
                                // Assignments run top to bottom, so a failure partway leaves the
                                // fields above it updated and the ones below unchanged. Because
                                // apply comes last, no preference is written in that case.
                                AppConfig.remoteSetting02 = Integer.parseInt(entry.getJSONObject(0).getString(StringTable.get(660)));
                                AppConfig.remoteSetting03 = entry.getJSONObject(0).getString(StringTable.get(661));
                                AppConfig.remoteSetting04 = Integer.parseInt(entry.getJSONObject(0).getString(StringTable.get(662)));
                                AppConfig.remoteSetting05 = entry.getJSONObject(0).getString(StringTable.get(663));
                                AppConfig.remoteSetting06 = Integer.parseInt(entry.getJSONObject(0).getString(StringTable.get(664)));
                                AppConfig.remoteSetting07 = Integer.parseInt(entry.getJSONObject(0).getString(StringTable.get(665)));
                                AppConfig.remoteSetting08 = Integer.parseInt(entry.getJSONObject(0).getString(StringTable.get(666)));
                                AppConfig.remoteSetting09 = entry.getJSONObject(0).getString(StringTable.get(667));
                                AppConfig.remoteSetting10 = entry.getJSONObject(0).getString(StringTable.get(668));
                                AppConfig.remoteSetting11 = entry.getJSONObject(0).getString(StringTable.get(669));
                                AppConfig.remoteSetting12 = entry.getJSONObject(0).getString(StringTable.get(670));
                                AppConfig.remoteSetting13 = entry.getJSONObject(0).getString(StringTable.get(671));
                                AppConfig.remoteSetting14 = entry.getJSONObject(0).getString(StringTable.get(672));
                                AppConfig.remoteSetting15 = entry.getJSONObject(0).getString(StringTable.get(673));
                                AppConfig.remoteSetting16 = entry.getJSONObject(0).getString(StringTable.get(674));
                                AppConfig.remoteSetting17 = entry.getJSONObject(0).getString(StringTable.get(675));
                                AppConfig.remoteSetting18 = entry.getJSONObject(0).getString(StringTable.get(676));
                                AppConfig.remoteSetting19 = entry.getJSONObject(0).getString(StringTable.get(677));
                                AppConfig.remoteSetting20 = entry.getJSONObject(0).getString(StringTable.get(678));
                                AppConfig.remoteSetting21 = entry.getJSONObject(0).getString(StringTable.get(679));
                                AppConfig.remoteSetting22 = entry.getJSONObject(0).getString(StringTable.get(680));
                                AppConfig.remoteSetting23 = entry.getJSONObject(0).getString(StringTable.get(681));
                                AppConfig.remoteSetting24 = entry.getJSONObject(0).getString(StringTable.get(682));
                                AppConfig.remoteSetting25 = entry.getJSONObject(0).getString(StringTable.get(683));
                                AppConfig.remoteSetting26 = entry.getJSONObject(0).getString(StringTable.get(684));
                                AppConfig.remoteSetting27 = entry.getJSONObject(0).getString(StringTable.get(685));
                                AppConfig.remoteSetting28 = entry.getJSONObject(0).getString(StringTable.get(686));
                                AppConfig.remoteSetting29 = entry.getJSONObject(0).getString(StringTable.get(687));
                                AppConfig.remoteSetting30 = entry.getJSONObject(0).getString(StringTable.get(688));
                                AppConfig.remoteSetting31 = entry.getJSONObject(0).getString(StringTable.get(689));
                                // remoteSetting32 is assigned here but is written to preferences
                                // near the end, just before remoteSetting33.
                                AppConfig.remoteSetting32 = entry.getJSONObject(0).getString(StringTable.get(690));
                                AppConfig.enablePlayStoreInstaller = entry.getJSONObject(0).getString(StringTable.get(691));
                                AppConfig.infoDialogTitle = entry.getJSONObject(0).getString(StringTable.get(692));
                                AppConfig.infoMessage = entry.getJSONObject(0).getString(StringTable.get(693));
                                AppConfig.infoDialogActionButtonText = entry.getJSONObject(0).getString(StringTable.get(694));
                                AppConfig.enablePlayVersionAppBlocking = entry.getJSONObject(0).getString(StringTable.get(695));
                                AppConfig.playVersionBlockOptionCheckboxLabel = entry.getJSONObject(0).getString(StringTable.get(696));
                                AppConfig.playVersionBlockOptionMessage = entry.getJSONObject(0).getString(StringTable.get(697));
                                AppConfig.playVersionBlockButtonText = entry.getJSONObject(0).getString(StringTable.get(698));
                                // playVersionDeviceIds and blockedDeviceId2 through
                                // blockedDeviceId10 are the ten values that checkPiracy compares
                                // against Build.SERIAL.
                                AppConfig.playVersionDeviceIds = entry.getJSONObject(0).getString(StringTable.get(699));
                                AppConfig.blockedDeviceId2 = entry.getJSONObject(0).getString(StringTable.get(700));
                                AppConfig.blockedDeviceId3 = entry.getJSONObject(0).getString(StringTable.get(701));
                                AppConfig.blockedDeviceId4 = entry.getJSONObject(0).getString(StringTable.get(702));
                                AppConfig.blockedDeviceId5 = entry.getJSONObject(0).getString(StringTable.get(703));
                                AppConfig.blockedDeviceId6 = entry.getJSONObject(0).getString(StringTable.get(704));
                                AppConfig.blockedDeviceId7 = entry.getJSONObject(0).getString(StringTable.get(705));
                                AppConfig.blockedDeviceId8 = entry.getJSONObject(0).getString(StringTable.get(706));
                                AppConfig.blockedDeviceId9 = entry.getJSONObject(0).getString(StringTable.get(707));
                                AppConfig.blockedDeviceId10 = entry.getJSONObject(0).getString(StringTable.get(708));
                                AppConfig.remoteSetting33 = entry.getJSONObject(0).getString(StringTable.get(709));
                                // The editor comes from PrefsEditorFactory, which decides which
                                // preferences file receives these keys.
                                PrefsEditorFactory sharedPrefsHelper = new PrefsEditorFactory(Fillimi.this);
                                SharedPreferences.Editor editor = sharedPrefsHelper.getEditor();
                                editor.putString(StringTable.get(710), AppConfig.remoteSetting01);
                                // Integer fields are stored as strings through String.valueOf, so
                                // readers must parse them again; for example, a remoteSetting02 of
                                // 5 is stored as the text 5.
                                editor.putString(StringTable.get(711), String.valueOf(AppConfig.remoteSetting02));
                                editor.putString(StringTable.get(712), AppConfig.remoteSetting03);
                                editor.putString(StringTable.get(713), String.valueOf(AppConfig.remoteSetting04));
                                // The keys do not follow field order: table keys 714 to 716 take
                                // remoteSetting06 to remoteSetting08, and key 717 takes
                                // remoteSetting05.
                                editor.putString(StringTable.get(714), String.valueOf(AppConfig.remoteSetting06));
                                editor.putString(StringTable.get(715), String.valueOf(AppConfig.remoteSetting07));
                                editor.putString(StringTable.get(716), String.valueOf(AppConfig.remoteSetting08));
                                editor.putString(StringTable.get(717), AppConfig.remoteSetting05);
                                editor.putString(StringTable.get(718), AppConfig.remoteSetting09);
                                editor.putString(StringTable.get(719), AppConfig.remoteSetting10);
                                editor.putString(StringTable.get(720), AppConfig.remoteSetting11);
                                editor.putString(StringTable.get(721), AppConfig.remoteSetting12);
                                editor.putString(StringTable.get(722), AppConfig.remoteSetting13);
                                editor.putString(StringTable.get(723), AppConfig.remoteSetting14);
                                editor.putString(StringTable.get(724), AppConfig.remoteSetting15);
                                editor.putString(StringTable.get(725), AppConfig.remoteSetting16);
                                editor.putString(StringTable.get(726), AppConfig.remoteSetting17);
                                editor.putString(StringTable.get(727), AppConfig.remoteSetting18);
                                editor.putString(StringTable.get(728), AppConfig.remoteSetting19);
                                editor.putString(StringTable.get(729), AppConfig.remoteSetting20);
                                editor.putString(StringTable.get(730), AppConfig.remoteSetting21);
                                editor.putString(StringTable.get(731), AppConfig.remoteSetting22);
                                editor.putString(StringTable.get(732), AppConfig.remoteSetting23);
                                editor.putString(StringTable.get(733), AppConfig.remoteSetting24);
                                editor.putString(StringTable.get(734), AppConfig.remoteSetting25);
                                editor.putString(StringTable.get(735), AppConfig.remoteSetting26);
                                editor.putString(StringTable.get(736), AppConfig.remoteSetting27);
                                editor.putString(StringTable.get(737), AppConfig.remoteSetting28);
                                editor.putString(StringTable.get(738), AppConfig.remoteSetting29);
                                editor.putString(StringTable.get(739), AppConfig.remoteSetting30);
                                editor.putString(StringTable.get(740), AppConfig.remoteSetting31);
                                editor.putString(StringTable.get(741), AppConfig.enablePlayStoreInstaller);
                                editor.putString(StringTable.get(742), AppConfig.infoDialogTitle);
                                editor.putString(StringTable.get(743), AppConfig.infoMessage);
                                editor.putString(StringTable.get(744), AppConfig.infoDialogActionButtonText);
                                editor.putString(StringTable.get(745), AppConfig.enablePlayVersionAppBlocking);
                                editor.putString(StringTable.get(746), AppConfig.playVersionBlockOptionCheckboxLabel);
                                editor.putString(StringTable.get(747), AppConfig.playVersionBlockOptionMessage);
                                editor.putString(StringTable.get(748), AppConfig.playVersionBlockButtonText);
                                editor.putString(StringTable.get(749), AppConfig.playVersionDeviceIds);
                                editor.putString(StringTable.get(750), AppConfig.blockedDeviceId2);
                                editor.putString(StringTable.get(751), AppConfig.blockedDeviceId3);
                                editor.putString(StringTable.get(752), AppConfig.blockedDeviceId4);
                                editor.putString(StringTable.get(753), AppConfig.blockedDeviceId5);
                                editor.putString(StringTable.get(754), AppConfig.blockedDeviceId6);
                                editor.putString(StringTable.get(755), AppConfig.blockedDeviceId7);
                                editor.putString(StringTable.get(756), AppConfig.blockedDeviceId8);
                                editor.putString(StringTable.get(757), AppConfig.blockedDeviceId9);
                                editor.putString(StringTable.get(758), AppConfig.blockedDeviceId10);
                                editor.putString(StringTable.get(759), AppConfig.remoteSetting32);
                                editor.putString(StringTable.get(760), AppConfig.remoteSetting33);
                                // apply writes asynchronously and reports no failure. The
                                // AppConfig fields are already set, so checkPiracy sees the new
                                // values even before the write finishes.
                                editor.apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Runs after every branch above, including when a package dialog is showing, so the
            // license check and its own dialogs or navigation can follow on top of that dialog.
            checkPiracy();
        }
    }

    // Nothing to fall back on when the security provider cannot be installed
    private void handleProviderFailure() {
    }

    // Runs the license check, then opens the main screen or shows a blocking dialog
    public void checkPiracy() {
        // The anonymous callback overrides three a() methods with different parameters.
        // PiracyChecker decides which one runs, and only the no-argument one can open
        // MainActivity.
        new PiracyChecker(this).b(StringTable.get(762)).c().a(new PiracyCheckerCallback() {
            @Override
            public void a() {
                // siteUrl falls back to a table default when the key is absent, and it is
                // lowercased before each comparison, so the case of the stored value does not
                // matter.
                String siteUrl = getSharedPreferences(StringTable.get(578), Context.MODE_PRIVATE).getString(StringTable.get(579), StringTable.get(580));
                // Copies the AppConfig values into locals for the checks below. toLowerCase is
                // called on several of these, so each of those must be non-null when this runs.
                String enablePlayStoreInstaller = AppConfig.enablePlayStoreInstaller, infoDialogTitle = AppConfig.infoDialogTitle, infoMessage = AppConfig.infoMessage, infoDialogActionButtonText = AppConfig.infoDialogActionButtonText;
                String enablePlayVersionAppBlocking = AppConfig.enablePlayVersionAppBlocking, playVersionDeviceIds = AppConfig.playVersionDeviceIds, playVersionBlockOptionCheckboxLabel = AppConfig.playVersionBlockOptionCheckboxLabel, playVersionBlockOptionMessage = AppConfig.playVersionBlockOptionMessage, playVersionBlockButtonText = AppConfig.playVersionBlockButtonText;
                String blockedDeviceId2 = AppConfig.blockedDeviceId2, blockedDeviceId3 = AppConfig.blockedDeviceId3, blockedDeviceId4 = AppConfig.blockedDeviceId4, blockedDeviceId5 = AppConfig.blockedDeviceId5;
                String blockedDeviceId6 = AppConfig.blockedDeviceId6, blockedDeviceId7 = AppConfig.blockedDeviceId7, blockedDeviceId8 = AppConfig.blockedDeviceId8, blockedDeviceId9 = AppConfig.blockedDeviceId9, blockedDeviceId10 = AppConfig.blockedDeviceId10;
                // Reads a secure setting named by the table and logs it at error level; no check
                // below uses the value.
                String android_id = Settings.Secure.getString(getContentResolver(), StringTable.get(582));
                Log.e(StringTable.get(581), android_id);
                // A fresh random UUID is created on each call, logged and never stored, so it
                // differs on every launch.
                String unique = UUID.randomUUID().toString();
                Log.e(StringTable.get(583), unique);
                Log.i(StringTable.get(584), StringTable.get(585) + Build.SERIAL);

                // Closes the activity when the dialog button is pressed
                class FinishListener implements DialogInterface.OnClickListener {
                    /**
                     * Holds the activity so the button can finish it; both blocking dialogs below
                     * use this listener.
                     */
                    final Fillimi activity;

                    FinishListener(Fillimi activity) {
                        this.activity = activity;
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                }

                // First blocking case: the lowercased enablePlayStoreInstaller equals a table
                // value and siteUrl matches any of three table values. Its dialog uses the
                // remotely supplied title, message and button text and cannot be cancelled, so the
                // only way out is the button, which finishes the activity.
                if (enablePlayStoreInstaller.toLowerCase().equals(StringTable.get(586)) && (siteUrl.toLowerCase().equals(StringTable.get(587)) || siteUrl.toLowerCase().equals(StringTable.get(588)) || siteUrl.toLowerCase().equals(StringTable.get(589)))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                    builder.setTitle(infoDialogTitle);
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(infoMessage);
                    builder.setPositiveButton(infoDialogActionButtonText, new FinishListener(Fillimi.this));
                    builder.show();
                } else {
                    // Reached only when the first case fails. It blocks when
                    // enablePlayVersionAppBlocking matches a table value and any of the ten
                    // configured IDs, after lowercasing, equals Build.SERIAL. The dialog title
                    // comes from playVersionBlockOptionCheckboxLabel.
                    if (enablePlayVersionAppBlocking.toLowerCase().equals(StringTable.get(590)) && (playVersionDeviceIds.toLowerCase().equals(Build.SERIAL) || blockedDeviceId2.toLowerCase().equals(Build.SERIAL) || blockedDeviceId3.toLowerCase().equals(Build.SERIAL) || blockedDeviceId4.toLowerCase().equals(Build.SERIAL) || blockedDeviceId5.toLowerCase().equals(Build.SERIAL) || blockedDeviceId6.toLowerCase().equals(Build.SERIAL) || blockedDeviceId7.toLowerCase().equals(Build.SERIAL) || blockedDeviceId8.toLowerCase().equals(Build.SERIAL) || blockedDeviceId9.toLowerCase().equals(Build.SERIAL) || blockedDeviceId10.toLowerCase().equals(Build.SERIAL))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                        builder.setTitle(playVersionBlockOptionCheckboxLabel);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(playVersionBlockOptionMessage);
                        builder.setPositiveButton(playVersionBlockButtonText, new FinishListener(Fillimi.this));
                        builder.show();
                    } else {
                        // Any Throwable from the three checks below is printed and swallowed,
                        // which leaves the splash on screen with no dialog and no navigation.
                        try {
                            // The browser branch is tried before the blocked-device branch, so a
                            // device that matches both sees only the browser dialog.
                            if (updateChecker.hasInstalledBrowser()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Fillimi.this);
                                builder.setTitle(StringTable.get(591)).setMessage(StringTable.get(592)).setCancelable(false).setPositiveButton(StringTable.get(593), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // The URI is a table prefix followed by whatever
                                            // findInstalledBrowser returns. If starting the intent
                                            // fails, the error is printed and the activity still
                                            // finishes.
                                            startActivity(new Intent(StringTable.get(574), Uri.parse(StringTable.get(575) + updateChecker.findInstalledBrowser())));
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        finish();
                                    }
                                });
                                builder.show();
                            } else if (deviceChecker.isBlockedDevice()) {
                                // Shows the rate dialog without finishing, so the splash stays
                                // underneath it.
                                dialogHelper.showRateDialog(Fillimi.this, StringTable.get(594), StringTable.get(595));
                            } else {
                                // The application context only supplies the package for the
                                // explicit intent. finish removes the splash, so Back does not
                                // return to it.
                                startActivity(new Intent(Fillimi.this.getApplicationContext(), MainActivity.class));
                                finish();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void a(@NonNull PiracyCheckerError error) {
                // This overload logs a custom event and shows a short toast. It shows no dialog
                // and does not finish, so the splash remains.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(619)));
                Toast.makeText(Fillimi.this, StringTable.get(620), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(@NonNull PiracyCheckerError reason, @Nullable PirateApp pirateApp) {
                AlertDialog.Builder builder;
                // On API 21 and above the dialog gets the Material alert theme; older releases use
                // the builder's default theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(Fillimi.this, android.R.style.Theme_Material_Dialog_Alert);
                else
                    builder = new AlertDialog.Builder(Fillimi.this);

                builder.setTitle(StringTable.get(596));
                builder.setIcon(R.drawable.ic_launcher);
                builder.setCancelable(false);
                builder.setMessage(StringTable.get(597));
                // The dialog cannot be cancelled, so this button is its only exit. The button
                // opens an intent with a table action and data URI, then finishes the activity.
                builder.setPositiveButton(StringTable.get(598), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent googlePlay = new Intent(StringTable.get(576));
                        googlePlay.setData(Uri.parse(StringTable.get(577)));
                        startActivity(googlePlay);
                        Fillimi.this.finish();
                    }
                });
                builder.show();

                // If any of the three stored values is empty, the auth config is fetched again.
                // onCreate already starts that fetch unconditionally, so this can make a second
                // request.
                PreferenceStore preferenceStore = new PreferenceStore(Fillimi.this);
                if (preferenceStore.getString(StringTable.get(599)).isEmpty() || preferenceStore.getString(StringTable.get(600)).isEmpty() || preferenceStore.getString(StringTable.get(601)).isEmpty()) {
                    SettingsFetcher.fetchAuthConfig(Fillimi.this);
                }

                Settings.Secure.getString(getContentResolver(), StringTable.get(602));
                String unique = UUID.randomUUID().toString();
                Log.e(StringTable.get(603), unique);
                Log.i(StringTable.get(604), StringTable.get(605) + Build.SERIAL);
                // The event name is built by joining table strings, Build.SERIAL and three stored
                // preference values, each with a table-defined substring replaced.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(606) + Build.SERIAL + StringTable.get(607) + preferenceStore.getString(StringTable.get(608)).replace(StringTable.get(609), StringTable.get(610)).toString() + StringTable.get(611) + preferenceStore.getString(StringTable.get(612)).replace(StringTable.get(613), StringTable.get(614)) + StringTable.get(615) + preferenceStore.getString(StringTable.get(616)).replace(StringTable.get(617), StringTable.get(618)).toString()));
            }
        }).f();
    }

    /**
     * Long-duration toast; onCreate uses it for the offline message.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that comes back with REQUEST_CODE sets the retry flag, whatever resultCode
        // says.
        if (requestCode == REQUEST_CODE) {
            needsProviderRetry = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before content is set, which is why it precedes
        // setContentView; calling it afterwards makes the framework throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The full-screen flags hide the status bar for the splash layout that is set next.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.draretec.erionix.R.layout.splash);

        // Install the security provider if needed
        ProviderInstaller.installIfNeededAsync(this, this);
        // App Variables Assignment And Initialization
        updateChecker = new BrowserChecker(this);
        // Both checkers are created before UpdateTask starts, because the callback in checkPiracy
        // uses them after the config arrives.
        deviceChecker = new LicenseChecker(this);

        // Request Config File
        if (HttpUtils.isNetworkConnected(this)) {
            try {
                // The URL is decrypted from a table string, and new String uses the platform
                // default charset. If decryption throws, the task never starts. Since this
                // activity calls checkPiracy only from onPostExecute, the splash then stays up
                // without a license check.
                new UpdateTask().execute(new String(appSettings.decrypt(StringTable.get(761))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without a network, a toast and an exit dialog are shown and UpdateTask is skipped,
            // so no config is loaded and checkPiracy is not reached.
            showToast(getString(com.draretec.erionix.R.string.conn_msg3));
            dialogHelper.showExitDialog(this, getString(com.draretec.erionix.R.string.conn_msg4), getString(com.draretec.erionix.R.string.conn_msg2), false);
        }

        // These three fetches start whatever the network state, after UpdateTask has been queued;
        // SettingsFetcher handles their results.
        SettingsFetcher.fetchRandomNotice(this);
        SettingsFetcher.fetchAuthConfig(this);
        SettingsFetcher.fetchUserProfile(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Retries the install only when onActivityResult has set the flag, then clears it so later
        // resumes do not retry.
        if (needsProviderRetry) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        needsProviderRetry = false;
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        // A resolvable error shows the GoogleApiAvailability dialog with REQUEST_CODE, so its
        // result comes back through onActivityResult. Cancelling that dialog goes straight to
        // handleProviderFailure.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            // The install is retried in onPostResume once the user has resolved the error
            availability.showErrorDialogFragment(this, errorCode, REQUEST_CODE, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Fillimi.this.handleProviderFailure();
                }
            });

            return;
        }

        // Errors the user cannot resolve go straight to handleProviderFailure, without any dialog.
        handleProviderFailure();
    }

    @Override
    public void onProviderInstalled() {
        // Do nothing
    }
}
