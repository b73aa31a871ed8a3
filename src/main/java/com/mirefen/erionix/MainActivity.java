/*
 * Builds the app's main screen: a tabbed ViewPager of category fragments under a toolbar, with
 * ads, an options menu and a chain of startup checks. onCreate builds the UI, starts ConfigTask on
 * a decrypted address, registers PiracyChecker callbacks, waits on UrlFetchTask for
 * AppConfig.remoteUrl, may show a blocking dialog driven by stored preferences, and runs a
 * runtime-permission flow. ConfigTask copies the first object of a fetched JSON array into static
 * AppConfig fields, persists most of them, and then may show update, info or package-installed
 * dialogs. State is shared through AppConfig statics and several SharedPreferences files, with
 * most file names and keys taken from StringTable. A menu choice is saved as an index 0–9 and
 * shown again as a checked item whenever the menu is rebuilt.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.browser.SettingsFetcher;
import com.ads.AesCipher;
import com.draretec.erionix.brfilma;
import com.calveto.PreferenceStore;
import com.quabetra.PrefsEditorFactory;
import com.util.AppConfig;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.Display;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.onesignal.OneSignal;

import io.strings.table.StringTable;
import io.vov.vitamio.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code used by every requestPermissions call in onCreate, so results from either path
     * arrive with the same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code for the app-details settings screen opened from the permission dialog;
     * returnedFromSettings is set just before that launch.
     */
    private static final int SETTINGS_REQUEST_CODE = 101;
    /**
     * 7 * 24 * 60 * 60 = 604,800 is computed in int, and the L suffix makes the final
     * multiplication long, giving 604,800,000 ms.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Public constants, fixed once the class has initialised from StringTable, so every instance
     * and outside caller sees the same values.
     */
    public static final String FIRST_KEY = StringTable.get(1225);
    public static final String SECOND_KEY = StringTable.get(1226);
    private static final String INTERNAL_PREF_KEY = StringTable.get(1227);
    private static final String INTERNAL_FLAG_KEY = StringTable.get(1228);
    public static final String STATE_KEY = StringTable.get(1229);
    public static String sharedKey = StringTable.get(1230);
    /**
     * Initialised to the activity itself; it is only dereferenced from methods that run after the
     * activity is attached, such as onCreate and the dialog callbacks.
     */
    private Context appContext = this;
    /**
     * Kept from onCreateOptionsMenu so onResume can clear and refill it; it stays null until the
     * menu has first been created.
     */
    private Menu optionsMenu;
    /**
     * Preferences file for the permission flow, opened in onCreate and read for the flag that
     * decides between the settings dialog and a direct request.
     */
    private SharedPreferences permissionPrefs;
    String lastValue;
    LinearLayout rootLayout;
    RelativeLayout contentLayout;
    FrameLayout frameLayout;
    GoogleCloudMessaging gcm;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private AdView bottomAdView;
    private WebView webView;
    /**
     * Static, so the URL-encoded value set in onCreate outlives this activity instance and is
     * overwritten by each new one.
     */
    public static String encodedValue;
    /**
     * Static array filled by NoticeTask, one slot per item in the fetched JSON array; each
     * successful parse replaces it with a new array.
     */
    public static String[] itemNames;
    private Display displayMode = Display.DIALOG;

    /**
     * Looks up this package's own versionCode; a NameNotFoundException becomes an unchecked
     * RuntimeException whose message is a table string followed by the exception text.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(StringTable.get(1179) + e);
        }
    }

    /**
     * Records the given update text and the current version code through AppUtils, plus an expiry
     * timestamp one week ahead. For example, at a clock reading of 1,000,000,000,000 ms the saved
     * expiry is 1,000,604,800,000 ms. getVersionCode runs first, so if it throws, nothing is
     * saved.
     */
    private void saveVersionInfo(Context context, String updateText) {
        // Get current version code
        int currentVersion = getVersionCode(context);
        Log.v(logTag, StringTable.get(1181) + currentVersion);
        // Save update text and version code in shared preferences
        AppUtils.saveString(appContext, StringTable.get(1182), updateText);
        AppUtils.saveInteger(appContext, StringTable.get(1183), currentVersion);
        // Save expiry time
        long expiryTime = System.currentTimeMillis() + ONE_WEEK_MILLIS;
        Log.v(logTag, StringTable.get(1184) + new Timestamp(expiryTime));
        // Logged as a Timestamp for readability, but stored as raw epoch milliseconds.
        AppUtils.saveLong(appContext, StringTable.get(1185), expiryTime);
    }

    /**
     * Icon resources applied by setupTabIcons; the index in each array is the tab position that
     * receives the icon.
     */
    private int[] tabIconsSet1 = {
            R.drawable.ic_launcher,
            com.draretec.erionix.R.drawable.filma,
            com.draretec.erionix.R.drawable.onetv
    };
    private int[] tabIconsSet2 = {
            com.draretec.erionix.R.drawable.sportlive,
            R.drawable.ic_launcher,
            com.draretec.erionix.R.drawable.filma
    };
    private String[] tabTitles = {
            StringTable.get(1126),
            StringTable.get(1127),
            StringTable.get(1128),
            StringTable.get(1129),
            StringTable.get(1130)
    };

    /**
     * Used once in onCreate to decrypt the address handed to ConfigTask.
     */
    AesCipher cipher = new AesCipher();
    private String fallbackKey = StringTable.get(1131);
    private String fallbackValue = StringTable.get(1132);
    /**
     * Fills the pager with two or three fragments depending on AppConfig.tabLayoutMode, which is
     * lowercased before being compared with table entry 1187 as written. The adapter is populated
     * before setAdapter because its page count comes from the fragments list, and TabLayout later
     * builds one tab per page.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter;

        if(AppConfig.tabLayoutMode.toLowerCase().equals(StringTable.get(1187))) {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new CategoryListFragment2(), StringTable.get(1188));
            adapter.addFragment(new CategoryGridFragment(), StringTable.get(1189));
            viewPager.setAdapter(adapter);

        } else {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            // In three-page mode LiveCategoryFragment takes position 0, ahead of the list and grid
            // pages.
            adapter.addFragment(new LiveCategoryFragment(), StringTable.get(1190));
            adapter.addFragment(new CategoryListFragment2(), StringTable.get(1191));
            adapter.addFragment(new CategoryGridFragment(), StringTable.get(1192));
            viewPager.setAdapter(adapter);
        }

    }

    /**
     * Returns true once the clock is past the stored expiry. If nothing was saved, the default -1
     * comes back and any real clock value is greater, so the result is true. Example: an expiry of
     * 1,000,604,800,000 against a current time of 1,000,000,000,000 gives false.
     */
    private boolean isTrialExpired() {
        long expiryTime = AppUtils.getSavedLong(appContext, StringTable.get(1180), -1L);
        long currentTime = System.currentTimeMillis();
        return currentTime > expiryTime;
    }

    /**
     * Sets icons on the tabs that setupWithViewPager created. getTabAt returns null for a position
     * past the page count, so the first branch needs three pages and the second needs two. The
     * mode is compared with table entry 1186 here and with 1187 in setupViewPager, so the two
     * choices are made separately.
     */
    private void setupTabIcons() {
        if(AppConfig.tabLayoutMode.toLowerCase().equals(StringTable.get(1186))) {
            tabLayout.getTabAt(0).setIcon(tabIconsSet2[0]);
            tabLayout.getTabAt(1).setIcon(tabIconsSet2[1]);
            tabLayout.getTabAt(2).setIcon(tabIconsSet2[2]);
        } else {
            tabLayout.getTabAt(0).setIcon(tabIconsSet1[0]);
            tabLayout.getTabAt(1).setIcon(tabIconsSet1[1]);
        }

    }

    /**
     * Tag used for the version logging in saveVersionInfo.
     */
    String logTag = StringTable.get(1133);
    /**
     * One helper instance serves the exit, rate, info and dismissible dialogs for both the
     * activity and ConfigTask.
     */
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Set to true just before the app-details settings screen is opened from the permission
     * dialog.
     */
    private boolean returnedFromSettings = false;
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Order matters at startup: the pager is populated before TabLayout is attached to it, and tab
     * icons are set only after the tabs exist. After the UI is built, network work starts, ads
     * load, the piracy callbacks are registered and the remote text is fetched, before the
     * preference-driven dialog and the permission flow. The three SettingsFetcher calls at the end
     * run on every creation, whatever the earlier steps decided.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flags are set before setContentView, so the first layout pass already
        // runs without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // OneSignal is initialised with the missing-GMS prompt turned off and with in-focus
        // messages shown as system notifications.
        OneSignal.startInit(this).disableGmsMissingPrompt(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
        setContentView(com.draretec.erionix.R.layout.activity_main);

        // The toolbar takes its title from the app_name resource and becomes the support action
        // bar that the options menu attaches to.
        toolbar = (Toolbar) findViewById(com.draretec.erionix.R.id.toolbar);
        toolbar.setTitle(getString(com.draretec.erionix.R.string.app_name));
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(com.draretec.erionix.R.id.pager);
        // This must run before setupWithViewPager below, which creates one tab for each adapter
        // page.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(com.draretec.erionix.R.id.tabs);
        // setupWithViewPager creates the tabs from the adapter's pages and titles and keeps tab
        // selection and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

        // Without a connection ConfigTask never starts, so the AppConfig fields it would set keep
        // the values they already held.
        if (HttpUtils.isNetworkConnected(this)) {
            try {
                // The configuration address is decrypted here. Any failure in decryption or in
                // starting the task is caught and only printed, so the screen carries on without
                // remote config. The single String[] argument becomes the task's params array
                // directly.
                new ConfigTask().execute(new String[]{new String(cipher.decrypt(StringTable.get(1134)))});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(com.draretec.erionix.R.string.conn_msg3));
            // A toast explains the missing connection and an exit dialog follows; there is no
            // return, so the rest of onCreate still runs.
            dialogHelper.showExitDialog(MainActivity.this,getString(com.draretec.erionix.R.string.conn_msg4),getString(com.draretec.erionix.R.string.conn_msg2), false);
        }

        // The value read here is only compared, and the result of the comparison is not used.
        SharedPreferences config = getSharedPreferences(StringTable.get(1135), Context.MODE_PRIVATE);
        String value = config.getString(StringTable.get(1136), StringTable.get(1137));

        value.equals(StringTable.get(1138));

        try {
            // Encodes a table string using the charset named by entry 1140; an unknown charset
            // name raises UnsupportedEncodingException, caught below, and encodedValue then keeps
            // its previous value.
            encodedValue = URLEncoder.encode(StringTable.get(1139), StringTable.get(1140));
            // Only prints the decoded AppConfig.encodedQuery to standard output; nothing is
            // stored.
            System.out.println(StringTable.get(1141) + URLDecoder.decode(AppConfig.encodedQuery, StringTable.get(1142)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // equals is called on AppConfig.adPopupFlag, and on interstitialFlag below, so both must
        // be non-null by this point.
        if (AppConfig.adPopupFlag.equals(StringTable.get(1143))) {
            AdPopup.showAdPopup(this);
        }

        // When enabled, the interstitial starts loading at once and onAdLoaded shows it, so it
        // appears as soon as the ad arrives rather than at a chosen moment.
        if (AppConfig.interstitialFlag.equals(StringTable.get(1144))) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    // Makes the pager clickable once an ad has loaded, and checks isLoaded again
                    // before calling show.
                    viewPager.setClickable(true);
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }

        // The banner view from the layout loads an ad on every creation, whatever the interstitial
        // flag says.
        bannerAd = (AdView) findViewById(com.draretec.erionix.R.id.adView);
        AdRequest ad = new AdRequest.Builder().build();
        bannerAd.loadAd(ad);

        // The checker is built with this activity as context, and the chained calls and the
        // callback must all be set up before the chain ends.
        PiracyChecker checker = new PiracyChecker(this);
        checker.b(StringTable.get(1145));
        checker.c();
        checker.callback(new PiracyCheckerCallback() {
            @Override
            public void allow() {
                // allow only records a custom Answers event, and the screen carries on as normal.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(895)));
            }
            @Override
            public void onError(@NonNull PiracyCheckerError error) {
                // onError records a different event and shows a short toast, and it closes
                // nothing.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(909)));
                Toast.makeText(MainActivity.this, StringTable.get(910), Toast.LENGTH_SHORT).show();
            }
            // Shows a non-cancellable dialog whose only button starts an intent built from table
            // entries and then finishes the activity. Afterwards it may call
            // SettingsFetcher.fetchAuthConfig, logs a fresh UUID and Build.SERIAL, and sends an
            // Answers event that joins the serial with a stored preference value.
            @Override
            public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app) {
                AlertDialog.Builder alertDialogBuilder;

                // From Lollipop on, the dialog uses the Material alert theme; earlier versions get
                // the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    alertDialogBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                }
                alertDialogBuilder.setTitle(StringTable.get(896));
                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                // Because the dialog cannot be cancelled, back or an outside tap cannot dismiss
                // it, and the positive button is the only way out.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage(StringTable.get(897));

                alertDialogBuilder.setPositiveButton(StringTable.get(898), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent action and data URI both come from the table; startActivity
                        // runs before finish, so the new screen is launched while the activity is
                        // still alive.
                        Intent i = new Intent(StringTable.get(893));
                        i.setData(Uri.parse(StringTable.get(894)));
                        startActivity(i);
                        finish();
                    }
                });
                alertDialogBuilder.show();

                // isEmpty is called on each getValue result below, so those lookups must return
                // non-null strings.
                PreferenceStore prefs = new PreferenceStore(MainActivity.this);
                // fetchAuthConfig runs here only if at least one of the three stored values is
                // empty; it also runs unconditionally at the end of onCreate.
                if (prefs.getValue(StringTable.get(899)).isEmpty() || prefs.getValue(StringTable.get(900)).isEmpty() || prefs.getValue(StringTable.get(901)).isEmpty()) {
                    SettingsFetcher.fetchAuthConfig(MainActivity.this);
                }

                Settings.Secure.getString(appContext.getContentResolver(), StringTable.get(902));

                // A new random UUID is made on every call and only logged, so its value differs
                // each time.
                String uuid = UUID.randomUUID().toString();
                Log.e(StringTable.get(903), uuid);

                Log.i(StringTable.get(904), StringTable.get(905) + Build.SERIAL);
                // The event name joins table strings with Build.SERIAL and with the stored value
                // under entry 908.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(906) + Build.SERIAL + StringTable.get(907) + prefs.getValue(StringTable.get(908))));
            }
        }).f();

        // The remote text fetched below is cached both in a preferences file and in
        // AppConfig.remoteContent.
        final String remoteUrl = AppConfig.remoteUrl;
        String remoteContent = null;
        SharedPreferences servers = getSharedPreferences(StringTable.get(1146), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = servers.edit();
        // A new task instance is made here because an AsyncTask can execute only once.
        UrlFetchTask fetchTask = new UrlFetchTask();
        try {
            // If the wait is interrupted or the task throws, remoteContent stays null.
            remoteContent = (String) fetchTask.execute(new String[]{remoteUrl}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // remoteContent holds either the fetched text, the task's fixed error string from
        // fetchContent, or null if the wait failed. Passing null to putString acts as a removal of
        // the key.
        editor.putString(StringTable.get(1147), remoteContent);
        // apply writes to disk in the background, while the in-memory preferences see the new
        // value at once.
        editor.apply();

        Log.e(StringTable.get(1148), remoteContent);
        AppConfig.remoteContent = remoteContent;
        Log.i(StringTable.get(1149), remoteContent);

        // These five strings drive an optional blocking dialog; each falls back to its own table
        // default when its key is missing.
        SharedPreferences prefs = getSharedPreferences(StringTable.get(1150), Context.MODE_PRIVATE);
        String choiceKey = prefs.getString(StringTable.get(1151), StringTable.get(1152));
        String action = prefs.getString(StringTable.get(1153), StringTable.get(1154));
        String title = prefs.getString(StringTable.get(1155), StringTable.get(1156));
        String message = prefs.getString(StringTable.get(1157), StringTable.get(1158));
        String buttonText = prefs.getString(StringTable.get(1159), StringTable.get(1160));

        // Only the stored values are lowercased before comparing, so case is ignored only if the
        // table strings are lowercase themselves. The dialog appears only when action matches and
        // choiceKey matches one of three table values.
        if (action.toLowerCase().equals(StringTable.get(1161))) {
            if (choiceKey.toLowerCase().equals(StringTable.get(1162))
                    || choiceKey.toLowerCase().equals(StringTable.get(1163))
                    || choiceKey.toLowerCase().equals(StringTable.get(1164))) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        MainActivity.this);
                alertDialogBuilder.setTitle(title);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                alertDialogBuilder.setMessage(message);
                // FinishOnClick makes the single button close the activity, and with
                // setCancelable(false) there is no other way to dismiss the dialog.
                alertDialogBuilder.setPositiveButton(buttonText,
                        new FinishOnClick(MainActivity.this));


                AlertDialog alertDialog;
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        // The file is opened here so the branch below can read the flag and then update it.
        permissionPrefs = getSharedPreferences(StringTable.get(1165),
                Context.MODE_PRIVATE);

        // Check if we need to display our rationale.
        if (ActivityCompat.checkSelfPermission(
                MainActivity.this, StringTable.get(1166))
                != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due, the user is asked first, and the permission
            // is requested only from the positive button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    MainActivity.this, StringTable.get(1167))) {
                // The positive button cancels the dialog and then requests the permission with
                // PERMISSION_REQUEST_CODE; the negative button only cancels.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setTitle(StringTable.get(1168));

                String rationale = StringTable.get(1169);
                alertDialog.setMessage(rationale);

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton(StringTable.get(1170), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(
                                MainActivity.this,
                                new String[]{StringTable.get(911)},
                                PERMISSION_REQUEST_CODE
                        );
                    }
                });
                alertDialog.setNegativeButton(StringTable.get(1171),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            } else {
                // Otherwise the stored flag decides: when it is set, a dialog points the user to
                // app settings; when it is unset, the permission is requested directly.
                boolean firstTime = permissionPrefs.getBoolean(StringTable.get(1172), false);
                if (firstTime) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                    alertDialog.setTitle(StringTable.get(1173));
                    alertDialog.setMessage(StringTable.get(1174));
                    alertDialog.setPositiveButton(StringTable.get(1175), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Set before the launch so later code can tell the settings screen was
                            // opened; the result comes back under SETTINGS_REQUEST_CODE.
                            returnedFromSettings = true;
                            Intent intent = new Intent(StringTable.get(912));
                            // Uri.fromParts builds an opaque URI from a scheme, this package name
                            // and no fragment, so it points at this app's own details.
                            intent.setData(Uri.fromParts(StringTable.get(913), getPackageName(), null));
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                            // Two long toasts are queued and shown one after the other while the
                            // settings screen opens.
                            Toast.makeText(getBaseContext(), StringTable.get(914), Toast.LENGTH_LONG).show();
                            Toast.makeText(getBaseContext(), StringTable.get(915), Toast.LENGTH_LONG).show();
                        }
                    });
                    alertDialog.setNegativeButton(StringTable.get(1176), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                } else {
                    // A direct request with no explanation, used when no rationale is due and the
                    // flag is unset.
                    ActivityCompat.requestPermissions(this, new String[]{StringTable.get(1177)}, PERMISSION_REQUEST_CODE);
                }
            }

            // Set the permissionPrefs to not be first anymore
            SharedPreferences.Editor permissionEditor = permissionPrefs.edit();
            // This write follows both branches and runs on every launch while the permission is
            // still not granted; apply saves it in the background.
            permissionEditor.putBoolean(StringTable.get(1178), true);
            permissionEditor.apply();
        }

        // These three fetches start on every creation, whatever the network check or the checks
        // above decided.
        SettingsFetcher.fetchAuthConfig(MainActivity.this);
        SettingsFetcher.fetchUserProfile(MainActivity.this);
        SettingsFetcher.fetchAppSettings(MainActivity.this);
    }


    /**
     * Reads the saved index from default preferences, maps each value 0–9 to one menu item and
     * checks that item. An index outside 0–9 leaves menuItemId at 0, so nothing is checked.
     * Example: a stored 3 checks action_wuffy. The menu is kept in optionsMenu so onResume can
     * rebuild it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.draretec.erionix.R.menu.home, menu);
        optionsMenu = menu;

        // Default preferences are shared with onOptionsItemSelected, which writes the index.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        int choice = sharedPref.getInt(StringTable.get(1193), 0);

        int menuItemId = 0;
        switch (choice) {
            case 0:
                menuItemId = com.draretec.erionix.R.id.action_erionix;
                break;
            case 1:
                menuItemId = com.draretec.erionix.R.id.action_android;
                break;
            case 2:
                menuItemId = com.draretec.erionix.R.id.action_xyz;
                break;
            case 3:
                menuItemId = com.draretec.erionix.R.id.action_wuffy;
                break;
            case 4:
                menuItemId = com.draretec.erionix.R.id.action_mx;
                break;
            case 5:
                menuItemId = com.draretec.erionix.R.id.action_xmtv;
                break;
            case 6:
                menuItemId = com.draretec.erionix.R.id.action_321;
                break;
            case 7:
                menuItemId = com.draretec.erionix.R.id.action_videoplayer;
                break;
            case 8:
                menuItemId = com.draretec.erionix.R.id.action_webvideocast;
                break;
            case 9:
                menuItemId = com.draretec.erionix.R.id.action_localcast;
                break;
        }
        if (menuItemId != 0) {
            // findItem returns null for an id missing from the inflated menu, so every id in the
            // switch has to exist in the home menu.
            menu.findItem(menuItemId).setChecked(true);
        }

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * On back, shows a confirmation dialog whose positive button finishes the activity and whose
     * negative button only dismisses it. Every key event, back included, is then passed on to the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    MainActivity.this);
            alertDialogBuilder.setTitle(getString(com.draretec.erionix.R.string.app_name));
            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
            alertDialogBuilder.setMessage(StringTable.get(1222));
            alertDialogBuilder.setPositiveButton(
                    StringTable.get(1223),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

            alertDialogBuilder.setNegativeButton(
                    StringTable.get(1224),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                        }
                    });
            android.support.v7.app.AlertDialog alertDialog;
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks the selected item first, then acts on its id. Each of the ten player choices commits
     * the index that onCreateOptionsMenu maps back to the same item; for example, action_mx stores
     * 4. commit writes synchronously, so the value is on disk when the method returns. Other ids
     * start intents or dialogs, and unknown ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // setChecked runs for every selected item, including share, feedback and the other entries
        // outside the player group.
        item.setChecked(true);
        Intent intent;
        switch (item.getItemId()) {

            case com.draretec.erionix.R.id.action_erionix:
                // Each case writes under its own table entry, 1198 through 1207, while
                // onCreateOptionsMenu reads entry 1193, so the restore shows a choice only where
                // these resolve to the same key.
                sharedPref.edit().putInt(StringTable.get(1198), 0).commit();
                return true;
            case com.draretec.erionix.R.id.action_xyz:
                sharedPref.edit().putInt(StringTable.get(1200), 2).commit();
                return true;
            case com.draretec.erionix.R.id.action_android:
                sharedPref.edit().putInt(StringTable.get(1199), 1).commit();
                return true;
            case com.draretec.erionix.R.id.action_wuffy:
                sharedPref.edit().putInt(StringTable.get(1201), 3).commit();
                return true;
            case com.draretec.erionix.R.id.action_mx:
                sharedPref.edit().putInt(StringTable.get(1202), 4).commit();
                return true;
            case com.draretec.erionix.R.id.action_xmtv:
                sharedPref.edit().putInt(StringTable.get(1203), 5).commit();
                return true;
            case com.draretec.erionix.R.id.action_321:
                sharedPref.edit().putInt(StringTable.get(1204), 6).commit();
                return true;
            case com.draretec.erionix.R.id.action_videoplayer:
                sharedPref.edit().putInt(StringTable.get(1205), 7).commit();
                return true;
            case com.draretec.erionix.R.id.action_webvideocast:
                sharedPref.edit().putInt(StringTable.get(1206), 8).commit();
                return true;
            case com.draretec.erionix.R.id.action_localcast:
                sharedPref.edit().putInt(StringTable.get(1207), 9).commit();
                return true;
            // The share intent takes its action, extra key and MIME type from the table and
            // carries the share_msg resource text.
            case com.draretec.erionix.R.id.share:
                intent = new Intent();
                intent.setAction(StringTable.get(1195));
                intent.putExtra(StringTable.get(1196), getResources().getString(com.draretec.erionix.R.string.share_msg));
                intent.setType(StringTable.get(1197));
                startActivity(intent);
                return true;
            case com.draretec.erionix.R.id.epg:
                // Opens brfilma with AppConfig.epgExtra passed as an extra under a table key.
                intent = new Intent(this, brfilma.class);
                intent.putExtra(StringTable.get(1194), AppConfig.epgExtra);
                startActivity(intent);
                return true;
            case com.draretec.erionix.R.id.abox:
                intent = new Intent(this, TvPlayBox.class);
                startActivity(intent);
                return true;
            case com.draretec.erionix.R.id.menu_feed:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        MainActivity.this);
                alertDialogBuilder.setTitle(StringTable.get(1217));
                // The feedback address sits between two table strings; ConfigTask sets
                // AppConfig.feedbackEmail, so before it finishes the field holds whatever
                // AppConfig started with.
                String data = StringTable.get(1218) + AppConfig.feedbackEmail + StringTable.get(1219);
                alertDialogBuilder
                        .setMessage(data)
                        .setCancelable(false)
                        .setPositiveButton(StringTable.get(1220),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The positive button builds an email intent addressed to
                                        // AppConfig.feedbackEmail and opens it through a chooser,
                                        // so the user picks the mail app.
                                        Intent emailIntent = new Intent(StringTable.get(916));
                                        emailIntent.setType(StringTable.get(917));
                                        emailIntent.putExtra(StringTable.get(918), new String[]{AppConfig.feedbackEmail});
                                        emailIntent.putExtra(StringTable.get(919), StringTable.get(920));
                                        startActivity(Intent.createChooser(emailIntent, StringTable.get(921)));
                                    }
                                })
                        .setNegativeButton(StringTable.get(1221),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialogBuilder.create().show();
                return true;
            case com.draretec.erionix.R.id.menu_rateapp:
                String appPackageName = getPackageName(); // Package name of the app
                // The first intent is tried; if no activity can handle it,
                // ActivityNotFoundException leads to a second intent with a different URI prefix
                // and the same package name.
                try {
                    startActivity(new Intent(StringTable.get(1208), Uri.parse(StringTable.get(1209) + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(StringTable.get(1210), Uri.parse(StringTable.get(1211) + appPackageName)));
                }
                return true;
            case com.draretec.erionix.R.id.menu_fb:
                // Both link items build a view-style intent from URLs that ConfigTask stored in
                // AppConfig.
                intent = new Intent(StringTable.get(1214), Uri.parse(AppConfig.facebookUrl));
                startActivity(intent);
                return true;
            case com.draretec.erionix.R.id.menu_web:
                intent = new Intent(StringTable.get(1215), Uri.parse(AppConfig.websiteUrl));
                startActivity(intent);
                return true;
            case com.draretec.erionix.R.id.menu_developed:
                // The three info items share showPreferenceDialog and differ only in their title
                // and AppConfig text.
                dialogHelper.showPreferenceDialog(this, StringTable.get(1216), AppConfig.developerText);
                return true;
            case com.draretec.erionix.R.id.menu_about:
                dialogHelper.showPreferenceDialog(this, StringTable.get(1212), AppConfig.aboutText);
                return true;
            case com.draretec.erionix.R.id.menu_cr:
                dialogHelper.showPreferenceDialog(this, StringTable.get(1213), AppConfig.copyrightText);
                return true;
            case com.draretec.erionix.R.id.menu_overflow:
                // Consumed with no further action.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Clears and re-inflates the menu on every resume, so the checked player item matches the
     * saved index even if it changed while the activity was paused. Before the first
     * onCreateOptionsMenu the field is null and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (optionsMenu != null) {
            optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
        }
    }

    /**
     * Keeps fragments and their titles in two parallel lists that addFragment updates together, so
     * position n in one matches position n in the other. getItem and getPageTitle throw
     * IndexOutOfBoundsException for positions beyond what was added.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Call this before setAdapter; pages added later are not seen until notifyDataSetChanged
         * is called.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same ready-made instance each time; FragmentPagerAdapter asks for it
            // only when it holds no fragment for that position yet.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    /**
     * Shows a non-cancellable progress dialog, fetches a URL through HttpUtils.fetchUrlDebug in
     * the background, then on the main thread parses a JSON array into itemNames and shows a
     * finishing dialog for each item whose lowercased name contains the processed stored name.
     */
    @SuppressLint("StaticFieldLeak")
    private class NoticeTask extends AsyncTask {

        private ProgressDialog progressDialog;

        protected String fetchData(String... urls) {
            // Only the first URL is fetched; any others are ignored, and an empty array would
            // throw ArrayIndexOutOfBoundsException.
            return HttpUtils.fetchUrlDebug(urls[0]);
        }

        protected void showResult(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any parsing, so it closes even when parsing
            // fails.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty body skips parsing and shows a toast instead.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray items = jsonObject.getJSONArray(StringTable.get(1116));
                    // itemNames is replaced by a new array sized to the item count; if a later
                    // item lacks the name key, JSONException leaves the remaining slots null.
                    itemNames = new String[items.length()];

                    // The loop runs once per item; an empty array leaves itemNames with zero
                    // length and shows nothing.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        itemNames[i] = item.getString(StringTable.get(1117));
                        Log.d(StringTable.get(1118), itemNames[i]);

                        PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                        String storedName = preferenceStore.getValue(StringTable.get(1119));
                        // Each occurrence of one table string is replaced with another; the
                        // trailing toString on a String returns that same String.
                        storedName = storedName.replace(StringTable.get(1120), StringTable.get(1121)).toString();

                        SharedPreferences servers = getSharedPreferences(StringTable.get(1122), Context.MODE_PRIVATE);
                        String value = servers.getString(StringTable.get(1123), StringTable.get(1124));

                        String message = AppConfig.noticeText;
                        String title = AppConfig.noticeTitle;
                        String buttonText = AppConfig.noticeButton;
                        String messageText = AppConfig.noticeMessage;

                        // Only the item name is lowercased before contains. If storedName is
                        // empty, contains is true for every item and a dialog appears for each
                        // one. Example: item Alpha Beta with stored name beta matches, since alpha
                        // beta contains beta.
                        if (itemNames[i].toLowerCase().contains(storedName)) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                    MainActivity.this);
                            // The title, message and button text come from the AppConfig notice
                            // fields, which hold whatever was last assigned to them.
                            alertDialogBuilder.setTitle(title);
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setIcon(R.drawable.ic_launcher);
                            alertDialogBuilder.setMessage(messageText);
                            alertDialogBuilder.setPositiveButton(buttonText,
                                    new FinishOnClick(MainActivity.this));


                            AlertDialog alertDialog;
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key or a malformed body ends up here, and itemNames keeps whatever
                    // was filled before the error.
                    Log.d(StringTable.get(1125), e.getLocalizedMessage());
                }
            } else {
                showToast(StringTable.get(1115));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        /**
         * Runs on the main thread before doInBackground, so the progress dialog stays up for the
         * whole fetch.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(1114));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches the configuration JSON through HttpUtils.fetchUrl in the background and applies it
     * on the main thread. A fixed package check comes first and can stop everything else;
     * otherwise the first object of one JSON array is copied into AppConfig, most values are
     * persisted, and a series of dialogs may follow.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigTask extends AsyncTask {

        private ProgressDialog progressDialog;

        protected String fetchJson(String... urls) {
            // Only urls[0] is fetched.
            return HttpUtils.fetchUrl(urls[0]);
        }

        /**
         * Dismisses the progress dialog first, so it is closed on every later return. Each package
         * branch below returns right after showing its dialog, so at most one package dialog
         * appears per run.
         */
        protected void applyConfig (String s) {
            super.onPostExecute(s);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


            // When this fixed package is installed, a non-cancellable dialog is shown and the
            // method returns before any JSON is parsed, so AppConfig keeps its earlier values. Its
            // button opens a table URI and finishes the activity.
            if (AppActions.isPackageInstalled(MainActivity.this,StringTable.get(951))){
                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                dialog.setTitle(StringTable.get(952))
                        .setMessage(StringTable.get(953))
                        .setCancelable(false)
                        .setPositiveButton(StringTable.get(954),
                                new DialogInterface.OnClickListener() {
                                    public void onClick (DialogInterface dialog,int which) {
                                        startActivity(new Intent(StringTable.get(924), Uri.parse(StringTable.get(925))));
                                        MainActivity.this.finish();
                                    }
                                });

                AlertDialog alert1 =dialog.show();
                return;
            }


            try {
                // Any parsing failure here, including a missing key at any getString, jumps to the
                // catch at the end; statements that ran before the failure keep their effect.
                JSONObject jsonObject = new JSONObject(s);

                JSONArray items = jsonObject.getJSONArray(StringTable.get(955));

                // getJSONArray throws JSONException when the key is missing, so reaching this test
                // means the array exists; an empty array skips every assignment and dialog below.
                if (items != null && items.length() > 0) {

                    // Every value comes from element 0. getString throws for a missing key, so
                    // fields assigned before the first missing key are updated and the rest keep
                    // their old values. Numbers and booleans in the JSON are returned in their
                    // string form.
                    AppConfig.firstRemoteValue = items.getJSONObject(0).getString(StringTable.get(956));
                    AppConfig.secondRemoteValue = items.getJSONObject(0).getString(StringTable.get(957));
                    AppConfig.thirdRemoteValue = items.getJSONObject(0).getString(StringTable.get(958));
                    AppConfig.fourthRemoteValue = items.getJSONObject(0).getString(StringTable.get(959));
                    AppConfig.fifthRemoteValue = items.getJSONObject(0).getString(StringTable.get(960));
                    AppConfig.sixthRemoteValue = items.getJSONObject(0).getString(StringTable.get(961));
                    AppConfig.seventhRemoteValue = items.getJSONObject(0).getString(StringTable.get(962));
                    AppConfig.eighthRemoteValue = items.getJSONObject(0).getString(StringTable.get(963));
                    AppConfig.ninthRemoteValue = items.getJSONObject(0).getString(StringTable.get(964));
                    AppConfig.tenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(965));
                    AppConfig.latestVersion = items.getJSONObject(0).getString(StringTable.get(966));
                    AppConfig.updateMessage = items.getJSONObject(0).getString(StringTable.get(967));
                    AppConfig.eleventhRemoteValue = items.getJSONObject(0).getString(StringTable.get(968));
                    AppConfig.updateTitle = items.getJSONObject(0).getString(StringTable.get(969));
                    AppConfig.twelfthRemoteValue = items.getJSONObject(0).getString(StringTable.get(970));
                    AppConfig.thirteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(971));
                    AppConfig.fourteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(972));
                    AppConfig.fifteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(973));
                    AppConfig.sixteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(974));
                    AppConfig.seventeenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(975));
                    AppConfig.eighteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(976));
                    AppConfig.copyrightText = items.getJSONObject(0).getString(StringTable.get(977));
                    AppConfig.nineteenthRemoteValue = items.getJSONObject(0).getString(StringTable.get(978));
                    AppConfig.twentiethRemoteValue = items.getJSONObject(0).getString(StringTable.get(979));
                    AppConfig.twentyFirstRemoteValue = items.getJSONObject(0).getString(StringTable.get(980));
                    AppConfig.twentySecondRemoteValue = items.getJSONObject(0).getString(StringTable.get(981));
                    AppConfig.twentyThirdRemoteValue = items.getJSONObject(0).getString(StringTable.get(982));
                    AppConfig.twentyFourthRemoteValue = items.getJSONObject(0).getString(StringTable.get(983));
                    AppConfig.twentyFifthRemoteValue = items.getJSONObject(0).getString(StringTable.get(984));
                    AppConfig.twentySixthRemoteValue = items.getJSONObject(0).getString(StringTable.get(985));
                    AppConfig.twentySeventhRemoteValue = items.getJSONObject(0).getString(StringTable.get(986));
                    AppConfig.twentyEighthRemoteValue = items.getJSONObject(0).getString(StringTable.get(987));
                    AppConfig.twentyNinthRemoteValue = items.getJSONObject(0).getString(StringTable.get(988));
                    AppConfig.thirtiethRemoteValue = items.getJSONObject(0).getString(StringTable.get(989));
                    AppConfig.thirtyFirstRemoteValue = items.getJSONObject(0).getString(StringTable.get(990));
                    AppConfig.thirtySecondRemoteValue = items.getJSONObject(0).getString(StringTable.get(991));
                    AppConfig.thirtyThirdRemoteValue = items.getJSONObject(0).getString(StringTable.get(992));
                    AppConfig.thirtyFourthRemoteValue = items.getJSONObject(0).getString(StringTable.get(993));
                    AppConfig.thirtyFifthRemoteValue = items.getJSONObject(0).getString(StringTable.get(994));
                    AppConfig.thirtySixthRemoteValue = items.getJSONObject(0).getString(StringTable.get(995));
                    AppConfig.thirtySeventhRemoteValue = items.getJSONObject(0).getString(StringTable.get(996));
                    AppConfig.thirtyEighthRemoteValue = items.getJSONObject(0).getString(StringTable.get(997));
                    AppConfig.thirtyNinthRemoteValue = items.getJSONObject(0).getString(StringTable.get(998));
                    AppConfig.fortiethRemoteValue = items.getJSONObject(0).getString(StringTable.get(999));
                    AppConfig.fortyFirstRemoteValue =  items.getJSONObject(0).getString(StringTable.get(1000));
                    AppConfig.fortySecondRemoteValue =  items.getJSONObject(0).getString(StringTable.get(1001));
                    AppConfig.aboutText =  items.getJSONObject(0).getString(StringTable.get(1002));
                    AppConfig.facebookUrl =  items.getJSONObject(0).getString(StringTable.get(1003));
                    AppConfig.websiteUrl =  items.getJSONObject(0).getString(StringTable.get(1004));
                    AppConfig.feedbackEmail =  items.getJSONObject(0).getString(StringTable.get(1005));

                    // The ten package names checked near the end of this method are loaded here
                    // along with the other fields.
                    AppConfig.firstBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1006));
                    AppConfig.secondBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1007));
                    AppConfig.thirdBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1008));
                    AppConfig.fourthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1009));
                    AppConfig.fifthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1010));
                    AppConfig.sixthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1011));
                    AppConfig.seventhBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1012));
                    AppConfig.eighthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1013));
                    AppConfig.ninthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1014));
                    AppConfig.tenthBlockedApp =  items.getJSONObject(0).getString(StringTable.get(1015));
                    AppConfig.fortyThirdRemoteValue =  items.getJSONObject(0).getString(StringTable.get(1016));


                    PrefsEditorFactory activityPrefsEditorFactory = new PrefsEditorFactory(MainActivity.this);
                    SharedPreferences.Editor prefsEditor = activityPrefsEditorFactory.getEditor();
                    prefsEditor.putString(StringTable.get(1017), AppConfig.firstRemoteValue);
                    prefsEditor.putString(StringTable.get(1018), AppConfig.secondRemoteValue);
                    prefsEditor.putString(StringTable.get(1019), AppConfig.thirdRemoteValue);
                    prefsEditor.putString(StringTable.get(1020), AppConfig.fourthRemoteValue);
                    prefsEditor.putString(StringTable.get(1021), AppConfig.fifthRemoteValue);
                    prefsEditor.putString(StringTable.get(1022), AppConfig.sixthRemoteValue);
                    prefsEditor.putString(StringTable.get(1023), AppConfig.seventhRemoteValue);
                    prefsEditor.putString(StringTable.get(1024), AppConfig.eighthRemoteValue);
                    prefsEditor.putString(StringTable.get(1025), AppConfig.ninthRemoteValue);
                    prefsEditor.putString(StringTable.get(1026), AppConfig.tenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1027), AppConfig.nineteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1028), AppConfig.thirteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1029), AppConfig.fourteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1030), AppConfig.fifteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1031), AppConfig.sixteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1032), AppConfig.seventeenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1033), AppConfig.eighteenthRemoteValue);
                    prefsEditor.putString(StringTable.get(1034), AppConfig.twentiethRemoteValue);
                    prefsEditor.putString(StringTable.get(1035), AppConfig.twentyFirstRemoteValue);
                    prefsEditor.putString(StringTable.get(1036), AppConfig.twentySecondRemoteValue);
                    prefsEditor.putString(StringTable.get(1037), AppConfig.twentyThirdRemoteValue);
                    prefsEditor.putString(StringTable.get(1038), AppConfig.twentyFourthRemoteValue);
                    prefsEditor.putString(StringTable.get(1039), AppConfig.twentySixthRemoteValue);
                    prefsEditor.putString(StringTable.get(1040), AppConfig.twentySeventhRemoteValue);
                    prefsEditor.putString(StringTable.get(1041), AppConfig.twentyEighthRemoteValue);
                    prefsEditor.putString(StringTable.get(1042), AppConfig.twentyNinthRemoteValue);
                    prefsEditor.putString(StringTable.get(1043), AppConfig.thirtiethRemoteValue);
                    prefsEditor.putString(StringTable.get(1044), AppConfig.thirtyFirstRemoteValue);
                    prefsEditor.putString(StringTable.get(1045), AppConfig.thirtySecondRemoteValue);
                    prefsEditor.putString(StringTable.get(1046), AppConfig.thirtyThirdRemoteValue);
                    prefsEditor.putString(StringTable.get(1047), AppConfig.thirtyFourthRemoteValue);
                    prefsEditor.putString(StringTable.get(1048), AppConfig.thirtyFifthRemoteValue);
                    prefsEditor.putString(StringTable.get(1049), AppConfig.thirtySixthRemoteValue);
                    prefsEditor.putString(StringTable.get(1050), AppConfig.thirtySeventhRemoteValue);
                    prefsEditor.putString(StringTable.get(1051), AppConfig.thirtyEighthRemoteValue);
                    prefsEditor.putString(StringTable.get(1052), AppConfig.thirtyNinthRemoteValue);
                    prefsEditor.putString(StringTable.get(1053), AppConfig.fortiethRemoteValue);
                    prefsEditor.putString(StringTable.get(1054), AppConfig.fortyFirstRemoteValue);
                    prefsEditor.putString(StringTable.get(1055), AppConfig.fortySecondRemoteValue);
                    prefsEditor.putString(StringTable.get(1056), AppConfig.aboutText);
                    prefsEditor.putString(StringTable.get(1057), AppConfig.facebookUrl);
                    prefsEditor.putString(StringTable.get(1058), AppConfig.websiteUrl);
                    prefsEditor.putString(StringTable.get(1059), AppConfig.feedbackEmail);
                    prefsEditor.putString(StringTable.get(1060), AppConfig.firstBlockedApp);
                    prefsEditor.putString(StringTable.get(1061), AppConfig.secondBlockedApp);
                    prefsEditor.putString(StringTable.get(1062), AppConfig.thirdBlockedApp);
                    prefsEditor.putString(StringTable.get(1063), AppConfig.fourthBlockedApp);
                    prefsEditor.putString(StringTable.get(1064), AppConfig.fifthBlockedApp);
                    prefsEditor.putString(StringTable.get(1065), AppConfig.sixthBlockedApp);
                    prefsEditor.putString(StringTable.get(1066), AppConfig.seventhBlockedApp);
                    prefsEditor.putString(StringTable.get(1067), AppConfig.eighthBlockedApp);
                    prefsEditor.putString(StringTable.get(1068), AppConfig.ninthBlockedApp);
                    prefsEditor.putString(StringTable.get(1069), AppConfig.tenthBlockedApp);
                    prefsEditor.putString(StringTable.get(1070), AppConfig.fortyThirdRemoteValue);



                    // One apply saves every putString above together, in the background.
                    prefsEditor.apply();

                    String version = null;
                    try {
                        PackageInfo pi = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0);
                        version = pi.versionName;

                        Log.e(StringTable.get(1071), StringTable.get(1072) + AppConfig.latestVersion + StringTable.get(1073) + version);

                        // Any difference from the installed versionName, ignoring case, shows the
                        // dialog; the check does not tell which version is newer. Example: latest
                        // 1.3 against installed 1.4 differ, so the dialog appears, while V1.4 and
                        // v1.4 count as equal.
                        if (!AppConfig.latestVersion.equalsIgnoreCase(version)) {
                            dialogHelper.showRateDialog(MainActivity.this,AppConfig.updateTitle,AppConfig.updateMessage);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        // If the lookup fails, the version dialog is skipped and the remaining
                        // steps still run.
                        e.printStackTrace();
                    }


                    // Each info dialog appears only while its hide flag in default preferences is
                    // false and its AppConfig text is non-empty; TextUtils.isEmpty treats null as
                    // empty too.
                    if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(AppConfig.prefKeyHideFirstDialog, false)) {
                        if(!TextUtils.isEmpty(AppConfig.copyrightText)) {
                            dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1074), AppConfig.copyrightText);
                        }
                    }

                    if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(AppConfig.prefKeyHideSecondDialog, false)) {
                        if(!TextUtils.isEmpty(AppConfig.aboutText)) {
                            dialogHelper.showDismissibleDialog(MainActivity.this, StringTable.get(1075), AppConfig.aboutText);
                        }
                    }

                    // The ten configured packages are checked in order, then two fixed ones, and
                    // the first one found installed wins: its non-cancellable dialog is shown and
                    // the method returns. For the configured ten, the button opens an intent whose
                    // URI is a table prefix plus that package name, then finishes the activity.
                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.firstBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1076))
                                .setMessage(StringTable.get(1077))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1078),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(934), Uri.parse(StringTable.get(935) + AppConfig.firstBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }

                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.secondBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1079))
                                .setMessage(StringTable.get(1080))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1081),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(936), Uri.parse(StringTable.get(937) + AppConfig.secondBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }

                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.thirdBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1082))
                                .setMessage(StringTable.get(1083))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1084),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(938), Uri.parse(StringTable.get(939) + AppConfig.thirdBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.fourthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1085))
                                .setMessage(StringTable.get(1086))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1087),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(940), Uri.parse(StringTable.get(941) + AppConfig.fourthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.fifthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1088))
                                .setMessage(StringTable.get(1089))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1090),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(942), Uri.parse(StringTable.get(943) + AppConfig.fifthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.sixthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1091))
                                .setMessage(StringTable.get(1092))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1093),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(944), Uri.parse(StringTable.get(945) + AppConfig.sixthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.seventhBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1094))
                                .setMessage(StringTable.get(1095))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1096),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(946), Uri.parse(StringTable.get(947) + AppConfig.seventhBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.eighthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1097))
                                .setMessage(StringTable.get(1098))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1099),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(948), Uri.parse(StringTable.get(949) + AppConfig.eighthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.ninthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1100))
                                .setMessage(StringTable.get(1101))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1102),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(926), Uri.parse(StringTable.get(927) + AppConfig.ninthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }

                    if (AppActions.isPackageInstalled(MainActivity.this,AppConfig.tenthBlockedApp)){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1103))
                                .setMessage(StringTable.get(1104))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1105),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(928), Uri.parse(StringTable.get(929) + AppConfig.tenthBlockedApp)));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }

                    if (AppActions.isPackageInstalled(MainActivity.this,StringTable.get(1106))){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1107))
                                .setMessage(StringTable.get(1108))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1109),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(930), Uri.parse(StringTable.get(931))));
                                                MainActivity.this.finish();
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                    // Unlike the others, this dialog's button only starts an intent and does not
                    // finish the activity, though the dialog still cannot be cancelled.
                    if (AppActions.isPackageInstalled(MainActivity.this,StringTable.get(1110))){
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                        dialog.setTitle(StringTable.get(1111))
                                .setMessage(StringTable.get(1112))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1113),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick (DialogInterface dialog,int which) {
                                                startActivity(new Intent(StringTable.get(932), Uri.parse(StringTable.get(933))));
                                            }
                                        });

                        AlertDialog alert1 =dialog.show();
                        return;
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * params is the String[] given to execute, because a String[] passed to a varargs Object
         * parameter becomes the array itself, so the cast succeeds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Casts the background result back to String and applies it on the main thread.
            applyConfig((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the fetch starts and dismissed at the top of applyConfig; the user
            // cannot cancel it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(950));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads the whole response body of the first URL as characters and returns it after table
     * entry 922; on any exception it returns table entry 923 instead. onCreate calls get on it,
     * which waits for this result.
     */
    @SuppressLint("StaticFieldLeak")
    public class UrlFetchTask extends AsyncTask {

        protected String fetchContent(String... urls) {
            // The result begins with this table string, and the body is appended after it.
            String result = StringTable.get(922);

            try {
                URL url = new URL(urls[0]);
                // openConnection does not connect yet; the request is made when getInputStream is
                // first called.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // try-with-resources closes the reader and stream even if reading fails, and the
                // outer finally then disconnects. With no charset given, InputStreamReader decodes
                // using the platform default, which is UTF-8 on Android.
                try (InputStream in = urlConnection.getInputStream(); InputStreamReader reader = new InputStreamReader(in)) {
                    int data = reader.read();
                    // read returns -1 at the end of the stream; any other value is one UTF-16 char
                    // added to result. Example: a body abc adds a, then b, then c after the
                    // prefix.
                    while (data != -1) {
                        char current = (char) data;
                        result += current;
                        data = reader.read();
                    }
                    return result;
                } finally {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                // Any failure, such as a malformed URL, a connection error or an HTTP error status
                // that makes getInputStream throw, is printed and gives the fixed table string.
                e.printStackTrace();
                return StringTable.get(923);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchContent((String[]) params);
        }
    }

    /**
     * A reusable button listener that finishes the activity it was given, whichever button or item
     * index triggers it.
     */
    class FinishOnClick implements DialogInterface.OnClickListener {
        final MainActivity activity;

        FinishOnClick(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

}
