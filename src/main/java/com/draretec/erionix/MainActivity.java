/*
 * Hosts the app's main tabbed screen and runs a chain of startup checks from onCreate. onCreate
 * builds the pager and tabs, starts ConfigLoadTask with a decrypted URL when a network is
 * available, sets up push, ads and the license callback, then fetches AppConfig.checkUrl
 * synchronously before evaluating stored blocking flags and a runtime permission flow. It ends by
 * calling three SettingsFetcher methods. ConfigLoadTask parses its download on the UI thread into
 * static AppConfig fields, mirrors them into a preferences editor, and then drives update, info
 * and installed-package dialogs, several of which finish the activity when confirmed. The options
 * menu stores a choice index from 0 to 9 in default shared preferences, and onResume rebuilds the
 * menu so its check mark follows that stored value.
 */
package com.draretec.erionix;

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
import com.calveto.PreferenceStore;
import com.app.browser.SettingsFetcher;
import com.quabetra.PrefsEditorFactory;
import com.util.AppConfig;
import com.util.HttpUtils;
import com.mirefen.erionix.AppActions;

import io.strings.table.StringTable;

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
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. That product still fits
     * in int arithmetic, so it widens to long without overflow. saveVersionInfo adds it to the
     * current time to form the expiry it stores.
     */
    public static final long CACHE_DURATION_MS = 7 * 24 * 60 * 60 * 1000;
    /**
     * These key strings are loaded from StringTable during static initialization, so the table has
     * to be usable before anything first touches MainActivity.
     */
    public static final String prefKeyA = StringTable.get(1618);
    public static final String prefKeyB = StringTable.get(1619);
    private static final String prefKeyC = StringTable.get(1620);
    private static final String prefKeyD = StringTable.get(1621);
    public static final String prefKeyE = StringTable.get(1622);
    /**
     * Request codes separate the runtime permission request (100) from the app-details screen
     * launched through startActivityForResult (101).
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int SETTINGS_REQUEST_CODE = 101;
    public static String prefKeyF = StringTable.get(1623);
    /**
     * Filled by ChannelListTask with one name per element of the downloaded JSON array. Because
     * the field is public and static, it outlives a single activity instance and other classes can
     * read it.
     */
    public static String[] channelNames;
    /**
     * Set in onCreate to the URL-encoded form of a table string. It stays null if the charset
     * named by the table is unsupported.
     */
    public static String encodedQuery;
    private Display dialogDisplay = Display.DIALOG;
    /**
     * Tab icon resources. setupTabIcons uses all three of alternateIcons in one layout mode and
     * only the first two of selectedIcons in the other.
     */
    private int[] selectedIcons = {R.drawable.ic_launcher, R.drawable.filma, R.drawable.onetv};
    private int[] alternateIcons = {R.drawable.sportlive, R.drawable.ic_launcher, R.drawable.filma};
    private String[] tabNames = {StringTable.get(1519), StringTable.get(1520), StringTable.get(1521), StringTable.get(1522), StringTable.get(1523)};
    /**
     * Decrypts the config URL handed to ConfigLoadTask in onCreate. The decrypted bytes become a
     * String through the platform default charset.
     */
    com.ads.AesCipher crypto = new com.ads.AesCipher();
    private String keyC = StringTable.get(1524);
    private String keyD = StringTable.get(1525);
    String logTag = StringTable.get(1526);
    com.util.DialogHelper dialogHelper = new com.util.DialogHelper();
    String pendingUrl;
    LinearLayout topLayout;
    RelativeLayout bottomLayout;
    FrameLayout adContainer;
    GoogleCloudMessaging gcm;
    /**
     * The field initializer captures this activity, so context is the activity itself and not the
     * application context. Dialogs and the AppUtils calls that use it are therefore tied to this
     * activity's lifetime.
     */
    private Context context = this;
    private Menu optionsMenu;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate only when AppConfig.streamLoaderFlag matches a table value. When it
     * doesn't, the field stays null, which is why onDestroy checks it before use.
     */
    private ConfigLoader configLoader;
    private AdView topAdView;
    private AdView bottomAdView;
    private SharedPreferences prefs;
    private WebView webView;
    /**
     * Set to true when the user leaves for the system app-details screen from the permission
     * dialog in onCreate.
     */
    private boolean permissionSettingsRequested = false;

    /**
     * Looks up this app's own package and returns its versionCode. NameNotFoundException is
     * rethrown as a RuntimeException whose message joins a table prefix with the exception text,
     * so callers need no try block.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(StringTable.get(1572) + e);
        }
    }

    /**
     * Stores three values through AppUtils under table keys: the given version name, this app's
     * version code and an expiry seven days ahead. The context parameter is used only to look up
     * the version code; the writes go through the context field. For example, with
     * currentTimeMillis at 1,000,000,000,000, the stored expiry is 1,000,604,800,000.
     */
    private void saveVersionInfo(Context context, String versionName) {
        int versionCode = getVersionCode(context);
        Log.v(logTag, StringTable.get(1574) + versionCode);
        com.util.AppUtils.saveString(this.context, StringTable.get(1575), versionName);
        com.util.AppUtils.saveInteger(this.context, StringTable.get(1576), versionCode);
        long cacheExpiry = System.currentTimeMillis() + CACHE_DURATION_MS;
        Log.v(logTag, StringTable.get(1577) + new Timestamp(cacheExpiry));
        com.util.AppUtils.saveLong(this.context, StringTable.get(1578), cacheExpiry);
    }

    /**
     * Builds a two-page adapter when the lowercased AppConfig.layoutMode equals one table value,
     * and a three-page adapter otherwise. setupTabIcons later reads tabs by index, so the page
     * count chosen here bounds which getTabAt calls return a tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter;
        if (AppConfig.layoutMode.toLowerCase().equals(StringTable.get(1580))) {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new CategoryFragment2(), StringTable.get(1581));
            adapter.addFragment(new CategoryDetailFragment(), StringTable.get(1582));
        } else {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new ChannelListFragment(), StringTable.get(1583));
            adapter.addFragment(new CategoryFragment2(), StringTable.get(1584));
            adapter.addFragment(new CategoryDetailFragment(), StringTable.get(1585));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Compares the current time with a stored long. When the key is absent, the default of -1 is
     * below any real clock value, so a missing expiry counts as expired.
     */
    private boolean isCacheExpired() {
        return System.currentTimeMillis() > com.util.AppUtils.getSavedLong(context, StringTable.get(1573), -1L);
    }


    /**
     * Shows a LENGTH_LONG toast. It is called from UI-thread code such as onCreate and
     * ChannelListTask's result handler.
     */
    public void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window. Mask and value are both FLAG_FULLSCREEN, so only
        // that bit changes.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Starts the push SDK on every onCreate. The prompt about missing Play services is turned
        // off, and notifications that arrive while the app is in front are still shown as
        // notifications.
        OneSignal.startInit(this)
                .disableGmsMissingPrompt(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();


        // Views can be found only after setContentView. setupViewPager must run before
        // setupWithViewPager so the tabs it creates already exist when setupTabIcons reads them by
        // index.
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();


        // The config download is attempted only when HttpUtils reports a connection. Otherwise a
        // long toast and an exit dialog are shown, with false passed as the dialog helper's last
        // argument.
        if (HttpUtils.isNetworkConnected(this)) {
            try {
                // Both decrypt and execute can throw. Any exception is printed and the task is
                // never started, so AppConfig keeps whatever values it held before.
                new ConfigLoadTask().execute(new String(crypto.decrypt(StringTable.get(1527))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(MainActivity.this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);

        }

        SharedPreferences sharedPreferences = getSharedPreferences(StringTable.get(1528), MODE_PRIVATE);
        String buildName = sharedPreferences.getString(StringTable.get(1529), StringTable.get(1530));
        buildName.equals(StringTable.get(1531));

        try {
            // The encoding name comes from the table. An unsupported name throws
            // UnsupportedEncodingException, which leaves encodedQuery unchanged and also skips the
            // decode-and-print line after it.
            encodedQuery = URLEncoder.encode(StringTable.get(1532), StringTable.get(1533));
            System.out.println(StringTable.get(1534) + URLDecoder.decode(AppConfig.encodedText, StringTable.get(1535)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // ConfigLoader is only built when the flag matches. onDestroy depends on this being the
        // single place the field is assigned.
        if (AppConfig.streamLoaderFlag.equals(StringTable.get(1536))) {
            configLoader = new ConfigLoader(this);
        }

        // When the flag matches, one interstitial is requested at startup. The listener shows it
        // from onAdLoaded as soon as loading completes, after checking isLoaded() again.
        if (AppConfig.interstitialFlag.equals(StringTable.get(1537))) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);

            interstitialAd.loadAd(new AdRequest.Builder()
                    .build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The pager is made clickable at the moment the interstitial finishes loading,
                    // just before the ad is shown.
                    viewPager.setClickable(true);
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }

        // The banner in the view with id adView is loaded on every onCreate, with no flag check,
        // unlike the interstitial above.
        topAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest);

        // License check with three outcomes. allow logs a custom analytics event. onError logs
        // another event and shows a short toast. dontAllow shows a non-cancelable dialog, then
        // does further lookups and logging. The builder chain calls b with a table string, then c,
        // and ends with f.
        new PiracyChecker(this)
                .b(StringTable.get(1538))
                .c()
                .callback(new PiracyCheckerCallback() {
                    @Override
                    public void allow() {
                        Answers.getInstance().logCustom(new CustomEvent(StringTable.get(1282)));
                    }

                    @Override
                    public void onError(@NonNull PiracyCheckerError piracyCheckerError) {
                        Answers.getInstance().logCustom(new CustomEvent(StringTable.get(1296)));
                        Toast.makeText(MainActivity.this, StringTable.get(1297), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app) {

                        AlertDialog.Builder builder;
                        // From API 21 (Lollipop) on, the framework Material alert theme is used;
                        // older devices get the builder's default theme.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(MainActivity.this);
                        }
                        builder.setTitle(StringTable.get(1283));
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(false);
                        builder
                                .setMessage(StringTable.get(1284))
                                .setPositiveButton(StringTable.get(1285), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Starts an intent built from two table strings, then
                                        // finishes this activity so it is removed from the back
                                        // stack.
                                        Intent intent = new Intent(StringTable.get(1280));
                                        intent.setData(Uri.parse(StringTable.get(1281)));
                                        startActivity(intent);
                                        finish();


                                    }
                                });


                        // show() does not wait for a click, so the lookups below run right away,
                        // whatever the user later chooses.
                        builder.show();


                        // If any of three stored values is empty, fetchAuthConfig is called from
                        // here too. onCreate also calls it again at its end.
                        PreferenceStore preferenceStore = new PreferenceStore(MainActivity.this);
                        if (preferenceStore.getValue(StringTable.get(1286)).isEmpty() || preferenceStore.getValue(StringTable.get(1287)).isEmpty() || preferenceStore.getValue(StringTable.get(1288)).isEmpty()) {
                            SettingsFetcher.fetchAuthConfig(MainActivity.this);

                        }

                        String android_id = Settings.Secure.getString(MainActivity.this.context.getContentResolver(), StringTable.get(1289));

                        // A new random UUID is generated on each dontAllow call, so the logged
                        // value differs every time and identifies nothing stable.
                        String deviceId = UUID.randomUUID().toString();
                        Log.e(StringTable.get(1290), deviceId);


                        Log.i(StringTable.get(1291), StringTable.get(1292) + Build.SERIAL);
                        // The event name is built by joining table strings with Build.SERIAL and a
                        // stored value, so each device and stored value produce a distinct event
                        // name.
                        Answers.getInstance().logCustom(new CustomEvent(StringTable.get(1293) + Build.SERIAL + StringTable.get(1294) + preferenceStore.getValue(StringTable.get(1295))));
                    }
                })
                .f();
        // UrlFetchTask is a raw AsyncTask, so the result of get() is cast to String. If the
        // request itself fails, fetchUrl returns a table fallback string rather than throwing.
        UrlFetchTask checkTask = new UrlFetchTask();
        SharedPreferences myPrefs = getSharedPreferences(StringTable.get(1539), MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        String checkResult = null;
        // get() blocks the main thread until the fetch completes. An interrupt or an execution
        // failure leaves checkResult null, and that null is then stored and logged.
        try {
            // Waits for the download to finish
            checkResult = (String) checkTask.execute(new String[]{AppConfig.checkUrl}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // The result is kept in two places: in its own preferences file under a table key, and in
        // the static AppConfig.checkResult where other classes can read it.
        prefsEditor.putString(StringTable.get(1540), checkResult);
        prefsEditor.apply();

        Log.e(StringTable.get(1541), checkResult);
        AppConfig.checkResult = checkResult;
        Log.i(StringTable.get(1542), checkResult);

        // All five values come from one preferences file. A table default is used whenever a key
        // is absent, so with an empty file the dialog depends only on what those defaults hold.
        SharedPreferences blockPrefs = getSharedPreferences(StringTable.get(1543), MODE_PRIVATE);
        String blockValue = blockPrefs.getString(StringTable.get(1544), StringTable.get(1545));
        String blockSwitch = blockPrefs.getString(StringTable.get(1546), StringTable.get(1547));
        String titleDialog = blockPrefs.getString(StringTable.get(1548), StringTable.get(1549));
        String messageDialog = blockPrefs.getString(StringTable.get(1550), StringTable.get(1551));
        String buttonName = blockPrefs.getString(StringTable.get(1552), StringTable.get(1553));
        // The blocking dialog appears only when blockSwitch matches and blockValue equals one of
        // three values. Both comparisons are made in lower case.
        if (blockSwitch.toLowerCase().equals(StringTable.get(1554))) {

            if (blockValue.toLowerCase().equals(StringTable.get(1555)) || blockValue.toLowerCase().equals(StringTable.get(1556)) || blockValue.toLowerCase().equals(StringTable.get(1557))) {
                AlertDialog.Builder blockDialog = new AlertDialog.Builder(this);
                blockDialog.setTitle(titleDialog);
                blockDialog.setCancelable(false);
                blockDialog.setIcon(R.drawable.ic_launcher);
                blockDialog.setMessage(messageDialog);
                // The dialog cannot be dismissed by back or by an outside touch, and its one
                // button finishes the activity through FinishOnClickListener.
                blockDialog.setPositiveButton(buttonName, new FinishOnClickListener(MainActivity.this));
                blockDialog.show();

            }

        }

        // In this class, this preferences file holds only the flag that records that the
        // permission has already been requested.
        prefs = getSharedPreferences(StringTable.get(1558), MODE_PRIVATE);
        // Three paths when the permission is missing. If the system says to show a rationale, a
        // dialog explains and its positive button requests. If the stored flag is false, the
        // permission is requested directly. If the flag is true and no rationale is due, a dialog
        // offers the app-details settings screen. Example: on first launch the flag is false, so a
        // direct request is made. After a plain denial the rationale is true. After the user
        // refuses to be asked again, the rationale is false and the flag is true, so the settings
        // dialog appears.
        if (ActivityCompat.checkSelfPermission(this, StringTable.get(1559)) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, StringTable.get(1560))) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle(StringTable.get(1561));
                builder.setMessage(StringTable.get(1562));

                builder.setPositiveButton(StringTable.get(1563), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Asks for the permission named by a table entry with code 100. The result
                        // arrives asynchronously after this dialog has closed.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{StringTable.get(1298)}, PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(StringTable.get(1564), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // The flag separates a first launch, where the system has never asked and reports
                // no rationale, from a later refusal where it also reports none. Without the flag,
                // both would look the same.
                if (!prefs.getBoolean(StringTable.get(1565), false)) {
                    ActivityCompat.requestPermissions(this, new String[]{StringTable.get(1570)}, PERMISSION_REQUEST_CODE);
                } else {
                    builder = new AlertDialog.Builder(this);
                    builder.setTitle(StringTable.get(1566));
                    builder.setMessage(StringTable.get(1567));

                    builder.setPositiveButton(StringTable.get(1568), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            permissionSettingsRequested = true;
                            // Opens the system details screen for this package, built from a table
                            // scheme and getPackageName(), with request code 101. Two long toasts
                            // then queue one after the other.
                            Intent intent = new Intent(StringTable.get(1299));
                            Uri uri = Uri.fromParts(StringTable.get(1300), getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                            Toast.makeText(getBaseContext(), StringTable.get(1301), Toast.LENGTH_LONG).show();
                            Toast.makeText(getBaseContext(), StringTable.get(1302), Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton(StringTable.get(1569), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
            // Remember that the permission has been asked for
            SharedPreferences.Editor editor = prefs.edit();
            // Written on every pass through the not-granted branch, including the pass that made
            // the first request. That is what moves later launches into the settings branch when
            // no rationale is due.
            editor.putBoolean(StringTable.get(1571), true);
            editor.apply();
        }
        // These three fetches run on every onCreate, whatever the network state and whatever the
        // permission or license outcome.
        SettingsFetcher.fetchAuthConfig(this);
        SettingsFetcher.fetchUserProfile(this);
        SettingsFetcher.fetchAppSettings(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Maps the stored index 0–9 to one menu item and checks it. Any other stored value returns
        // early and leaves every item unchecked. Example: a stored 4 checks action_mx. The key is
        // read from table entry 1586, while onOptionsItemSelected writes under entries 1591–1600,
        // so the check mark follows the choice only when those entries hold the same key.
        getMenuInflater().inflate(R.menu.home, menu);
        // Kept so onResume can clear this menu and inflate it again.
        optionsMenu = menu;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        int selection = settings.getInt(StringTable.get(1586), 0);
        int checkId;

        if (selection == 0) {
            checkId = R.id.action_erionix;
        } else if (selection == 1) {
            checkId = R.id.action_android;
        } else if (selection == 2) {
            checkId = R.id.action_xyz;
        } else if (selection == 3) {
            checkId = R.id.action_wuffy;
        } else if (selection == 4) {
            checkId = R.id.action_mx;
        } else if (selection == 5) {
            checkId = R.id.action_xmtv;
        } else if (selection == 6) {
            checkId = R.id.action_321;
        } else if (selection == 7) {
            checkId = R.id.action_videoplayer;
        } else if (selection == 8) {
            checkId = R.id.action_webvideocast;
        } else if (selection == 9) {
            checkId = R.id.action_localcast;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
        // findItem looks up the id chosen above in the menu just inflated from R.menu.home.
        MenuItem item = menu.findItem(checkId);
        item.setChecked(true);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * A back press shows a confirmation dialog and is consumed; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Built with the support-library AlertDialog, while the other dialogs in this class
            // use the framework builder.
            android.support.v7.app.AlertDialog.Builder exitDialog = new android.support.v7.app.AlertDialog.Builder(this);
            exitDialog.setTitle(getString(R.string.app_name));
            exitDialog.setIcon(R.drawable.ic_launcher);
            exitDialog.setMessage(StringTable.get(1615));
            exitDialog.setPositiveButton(StringTable.get(1616), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishing here closes the activity. Returning true below keeps the default
                    // back handling from also running.
                    finish();
                }
            });
            exitDialog.setNegativeButton(StringTable.get(1617), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            exitDialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // setChecked(true) runs before the switch, so every selected item is marked checked,
        // including about, share and the other entries that store no index.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.action_erionix:
                // commit() writes synchronously, so the stored index is saved before onResume next
                // rebuilds the menu from it. Each case stores its own fixed index, 0 through 9,
                // matching the order onCreateOptionsMenu reads.
                settings.edit().putInt(StringTable.get(1591), 0).commit();
                return true;
            case R.id.action_android:
                settings.edit().putInt(StringTable.get(1592), 1).commit();
                return true;
            case R.id.action_xyz:
                settings.edit().putInt(StringTable.get(1593), 2).commit();
                return true;
            case R.id.action_wuffy:
                settings.edit().putInt(StringTable.get(1594), 3).commit();
                return true;
            case R.id.action_mx:
                settings.edit().putInt(StringTable.get(1595), 4).commit();
                return true;
            case R.id.action_xmtv:
                settings.edit().putInt(StringTable.get(1596), 5).commit();
                return true;
            case R.id.action_321:
                settings.edit().putInt(StringTable.get(1597), 6).commit();
                return true;
            case R.id.action_videoplayer:
                settings.edit().putInt(StringTable.get(1598), 7).commit();
                return true;
            case R.id.action_webvideocast:
                settings.edit().putInt(StringTable.get(1599), 8).commit();
                return true;
            case R.id.action_localcast:
                settings.edit().putInt(StringTable.get(1600), 9).commit();
                return true;
            case R.id.menu_about:
                dialogHelper.showPreferenceDialog(this, StringTable.get(1605), AppConfig.aboutText);
                return true;
            case R.id.menu_rateapp:
                // The first intent is built from a table string plus the package name. If no
                // activity can handle it, ActivityNotFoundException triggers a second intent built
                // the same way from two other table strings.
                final String packageName = getPackageName();
                try {
                    Intent rateIntent = new Intent(StringTable.get(1601), Uri.parse(StringTable.get(1602)
                            + packageName));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = new Intent(StringTable.get(1603), Uri.parse(StringTable.get(1604)
                            + packageName));
                    startActivity(rateIntent);
                }
                return true;
            case R.id.menu_fb:
                // AppConfig.facebookUrl and AppConfig.websiteUrl are filled by ConfigLoadTask.
                // Before that load completes, they hold whatever starting values AppConfig
                // defines.
                Intent facebookIntent = new Intent(StringTable.get(1607), Uri.parse(AppConfig.facebookUrl));
                startActivity(facebookIntent);
                return true;
            case R.id.menu_web:
                Intent websiteIntent = new Intent(StringTable.get(1608), Uri.parse(AppConfig.websiteUrl));
                startActivity(websiteIntent);
                return true;
            case R.id.menu_cr:
                dialogHelper.showPreferenceDialog(this, StringTable.get(1606), AppConfig.creditsText);
                return true;
            case R.id.menu_developed:
                dialogHelper.showPreferenceDialog(this, StringTable.get(1609), AppConfig.developerInfo);
                return true;
            case R.id.menu_feed:

                // The message and the email intent both use AppConfig.feedbackEmail, so the
                // address shown is the one the chooser's intent is sent to. The dialog is not
                // cancelable, so one of its two buttons must be pressed.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle(StringTable.get(1610));
                alert.setMessage(StringTable.get(1611) + AppConfig.feedbackEmail + StringTable.get(1612)).setCancelable(
                        false).setPositiveButton(StringTable.get(1613),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent emailIntent = new Intent(
                                        StringTable.get(1303));
                                emailIntent.setType(StringTable.get(1304));
                                emailIntent.putExtra(StringTable.get(1305),
                                        new String[]{AppConfig.feedbackEmail});
                                emailIntent.putExtra(StringTable.get(1306),
                                        StringTable.get(1307));
                                startActivity(Intent.createChooser(emailIntent,
                                        StringTable.get(1308)));
                            }

                        }).setNegativeButton(StringTable.get(1614),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alert.create().show();
                return true;
            case R.id.share:
                // Share intent whose text extra is the share_msg string resource. The action,
                // extra key and MIME type come from the table.
                intent = new Intent();
                intent.setAction(StringTable.get(1588));
                intent.putExtra(StringTable.get(1589), getResources().getString(R.string.share_msg));
                intent.setType(StringTable.get(1590));
                startActivity(intent);
                return true;
            case R.id.abox:
                // Starts TvPlayBox with no extras.
                intent = new Intent(this, TvPlayBox.class);
                startActivity(intent);
                return true;
            case R.id.epg:
                // Passes AppConfig.epgSource under a table key. Like the other AppConfig fields,
                // it may still hold its starting value if the config load has not finished.
                intent = new Intent(this, brfilma.class);
                intent.putExtra(StringTable.get(1587), AppConfig.epgSource);
                startActivity(intent);
                return true;
            // This item is consumed with no action here.
            case R.id.menu_overflow:
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();

        // optionsMenu is null until onCreateOptionsMenu has run once, so the first resume skips
        // this. Later resumes clear the menu and inflate it again so the check mark matches the
        // stored index.
        if (optionsMenu != null) {
            optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
        }
    }

    @Override
    protected void onDestroy() {
        // Lets ConfigLoader dismiss its progress UI before the activity is torn down. configLoader
        // is null when the flag check in onCreate did not match.
        if (configLoader != null) configLoader.dismissProgress();
        super.onDestroy();
    }

    private void setupTabIcons() {
        // Sets three tab icons in one mode and two in the other. getTabAt returns null for an
        // index at or beyond the tab count, so this branch must agree with the number of pages
        // setupViewPager added.
        if (AppConfig.layoutMode.toLowerCase().equals(StringTable.get(1579))) {
            tabLayout.getTabAt(0).setIcon(alternateIcons[0]);
            tabLayout.getTabAt(1).setIcon(alternateIcons[1]);
            tabLayout.getTabAt(2).setIcon(alternateIcons[2]);
        } else {
            tabLayout.getTabAt(0).setIcon(selectedIcons[0]);
            tabLayout.getTabAt(1).setIcon(selectedIcons[1]);
        }
    }


    /**
     * Downloads a JSON object and fills channelNames from one named array. For each entry, it
     * checks whether the lowercased name contains a stored app name; each match shows a
     * non-cancelable dialog that finishes the activity. A progress dialog covers the download and
     * is dismissed first in the result handler.
     */
    @SuppressLint("StaticFieldLeak")

    private class ChannelListTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be cancelled, so the user waits until the result handler
            // dismisses it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(1507));
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        protected String downloadChannels(String... urls) {
            // Runs on the background thread and uses only the first URL passed to execute.
            return HttpUtils.fetchUrlDebug(urls[0]);
        }

        protected void showChannels(String result) {
            // onPostExecute delegates to this method, so it calls the superclass hook directly to
            // keep the usual chain.
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null or empty body skips parsing and shows a table message as a toast.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray(StringTable.get(1509));
                    // The array is sized to the JSON array. If a JSONException stops the loop
                    // partway, the remaining slots stay null.
                    channelNames = new String[jsonArray.length()];
                    for (int x = 0; x < jsonArray.length(); x++) {
                        channelNames[x] = jsonArray.getJSONObject(x).getString(StringTable.get(1510));
                        Log.d(StringTable.get(1511), channelNames[x]);
                        // The stored name and the preferences are read again on every loop
                        // iteration. The match is a case-sensitive contains on the lowercased
                        // channel name: a channel "MyApp Live" becomes "myapp live", which
                        // contains "myapp" but not "MyApp". So the stored name must already be in
                        // lower case after the replace to ever match.
                        String appName = new PreferenceStore(MainActivity.this).getValue(StringTable.get(1512))
                                .replace(StringTable.get(1513), StringTable.get(1514));
                        SharedPreferences prefs = getSharedPreferences(StringTable.get(1515), MODE_PRIVATE);
                        String cc2 = prefs.getString(StringTable.get(1516), StringTable.get(1517));
                        String channelExitUrl = AppConfig.channelExitUrl;

                        String titleDialog = AppConfig.channelDialogTitle;
                        String messageDialog = AppConfig.channelDialogMessage;
                        String buttonName = AppConfig.channelDialogButton;

                        // Each matching entry shows its own dialog, so two matches stack two
                        // dialogs, and either button finishes the activity.
                        if (channelNames[x].toLowerCase().contains(appName)) {

                            AlertDialog.Builder blockDialog = new AlertDialog.Builder(MainActivity.this);
                            blockDialog.setTitle(titleDialog);
                            blockDialog.setCancelable(false);
                            blockDialog.setIcon(R.drawable.ic_launcher);
                            blockDialog.setMessage(messageDialog);
                            blockDialog.setPositiveButton(buttonName, new FinishOnClickListener(MainActivity.this));
                            blockDialog.show();


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(StringTable.get(1518), e.getLocalizedMessage());
                }

            } else {
                showToast(StringTable.get(1508));
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return downloadChannels(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            showChannels(result);
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i
     * means the same page in each. All adds must happen before setAdapter, because getCount reads
     * the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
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
     * Holds the activity passed in and finishes it on click. Every use in this class passes
     * MainActivity.this.
     */
    class FinishOnClickListener implements DialogInterface.OnClickListener {

        final MainActivity activity;

        FinishOnClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            activity.finish();

        }
    }

    /**
     * A raw AsyncTask. doInBackground casts the Object[] params to String[], so execute must be
     * called with a String array, as onCreate does. fetchUrl reads the first URL and builds the
     * body onto a table starting string. Any exception, including an HTTP error status reported by
     * getInputStream, returns a second table string instead.
     */
    @SuppressLint("StaticFieldLeak")
    public class UrlFetchTask extends AsyncTask {

        protected String fetchUrl(String... urls) {
            String body = StringTable.get(1309);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // try-with-resources closes the reader, and the finally block disconnects, on both
                // the normal return and the exception path.
                try (InputStreamReader isr = new InputStreamReader(connection.getInputStream())) {
                    while (true) {
                        // read() returns one UTF-16 unit as an int from 0 to 65535, or -1 at end
                        // of stream. The cast appends that unit, so "abc" arrives as three reads,
                        // then -1.
                        int data = isr.read();
                        if (data == -1) {
                            break;
                        }
                        body += (char) data;
                    }
                    return body;
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return StringTable.get(1310);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUrl((String[]) params);
        }
    }

    /**
     * Downloads the remote config with a blocking progress dialog. On the UI thread it copies the
     * first object of one array into static AppConfig fields and into preferences, then shows
     * dialogs based on versions, stored hide flags and installed packages.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigLoadTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(1339));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread and uses only the first URL passed to execute, which in
         * onCreate is the decrypted config URL.
         */
        protected String downloadConfig(String... urls) {
            return HttpUtils.fetchUrl(urls[0]);
        }

        /**
         * Runs on the UI thread. It first dismisses the progress dialog. If the package named by a
         * table entry is installed, it shows a dialog and returns before any parsing, so AppConfig
         * keeps its earlier values and nothing is written to preferences.
         */
        protected void applyConfig(String jsonResult) {
            super.onPostExecute(jsonResult);

            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (AppActions.isPackageInstalled(MainActivity.this, StringTable.get(1340))) {
                AlertDialog.Builder build = new AlertDialog.Builder(MainActivity.this);
                build.setTitle(StringTable.get(1341)).setMessage(StringTable
                        .get(1342)).setCancelable(false).setPositiveButton(StringTable
                        .get(1343), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StringTable.get(1311), Uri.parse(StringTable.get(1312)));
                        startActivity(intent);
                        finish();
                    }
                });
                build.show();
                return;
            }

            try {
                // Only element 0 of the array is read; extra elements are ignored. An empty array
                // skips every step below, including all dialogs.
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONArray jsonArray = jsonObject.getJSONArray(StringTable.get(1344));
                if (jsonArray != null && jsonArray.length() > 0) {

                    // getString throws JSONException when a key is missing. That stops at that
                    // field: assignments above it have already happened, and the rest, the
                    // preferences write and all dialogs are skipped.
                    AppConfig.remoteValue1 = jsonArray.getJSONObject(0).getString(StringTable.get(1345));
                    AppConfig.remoteValue2 = jsonArray.getJSONObject(0).getString(StringTable.get(1346));
                    AppConfig.remoteValue3 = jsonArray.getJSONObject(0).getString(StringTable.get(1347));
                    AppConfig.remoteValue4 = jsonArray.getJSONObject(0).getString(StringTable.get(1348));
                    AppConfig.remoteValue5 = jsonArray.getJSONObject(0).getString(StringTable.get(1349));
                    AppConfig.remoteValue6 = jsonArray.getJSONObject(0).getString(StringTable.get(1350));
                    AppConfig.remoteValue7 = jsonArray.getJSONObject(0).getString(StringTable.get(1351));
                    AppConfig.remoteValue8 = jsonArray.getJSONObject(0).getString(StringTable.get(1352));
                    AppConfig.remoteValue9 = jsonArray.getJSONObject(0).getString(StringTable.get(1353));
                    AppConfig.remoteValue10 = jsonArray.getJSONObject(0).getString(StringTable.get(1354));
                    AppConfig.latestVersion = jsonArray.getJSONObject(0).getString(StringTable.get(1355));
                    AppConfig.updateMessage = jsonArray.getJSONObject(0).getString(StringTable.get(1356));
                    AppConfig.marketUrl = jsonArray.getJSONObject(0).getString(StringTable.get(1357));
                    AppConfig.updateTitle = jsonArray.getJSONObject(0).getString(StringTable.get(1358));
                    AppConfig.positiveButtonText = jsonArray.getJSONObject(0).getString(StringTable.get(1359));
                    AppConfig.remoteValue11 = jsonArray.getJSONObject(0).getString(StringTable.get(1360));
                    AppConfig.remoteValue12 = jsonArray.getJSONObject(0).getString(StringTable.get(1361));
                    AppConfig.remoteValue13 = jsonArray.getJSONObject(0).getString(StringTable.get(1362));
                    AppConfig.remoteValue14 = jsonArray.getJSONObject(0).getString(StringTable.get(1363));
                    AppConfig.remoteValue15 = jsonArray.getJSONObject(0).getString(StringTable.get(1364));
                    AppConfig.remoteValue16 = jsonArray.getJSONObject(0).getString(StringTable.get(1365));
                    AppConfig.creditsText = jsonArray.getJSONObject(0).getString(StringTable.get(1366));
                    AppConfig.remoteValue17 = jsonArray.getJSONObject(0).getString(StringTable.get(1367));

                    AppConfig.remoteValue18 = jsonArray.getJSONObject(0).getString(StringTable.get(1368));
                    AppConfig.remoteValue19 = jsonArray.getJSONObject(0).getString(StringTable.get(1369));
                    AppConfig.remoteValue20 = jsonArray.getJSONObject(0).getString(StringTable.get(1370));
                    AppConfig.remoteValue21 = jsonArray.getJSONObject(0).getString(StringTable.get(1371));
                    AppConfig.remoteValue22 = jsonArray.getJSONObject(0).getString(StringTable.get(1372));
                    AppConfig.remoteValue23 = jsonArray.getJSONObject(0).getString(StringTable.get(1373));
                    AppConfig.remoteValue24 = jsonArray.getJSONObject(0).getString(StringTable.get(1374));
                    AppConfig.remoteValue25 = jsonArray.getJSONObject(0).getString(StringTable.get(1375));
                    AppConfig.remoteValue26 = jsonArray.getJSONObject(0).getString(StringTable.get(1376));
                    AppConfig.remoteValue27 = jsonArray.getJSONObject(0).getString(StringTable.get(1377));
                    AppConfig.remoteValue28 = jsonArray.getJSONObject(0).getString(StringTable.get(1378));
                    AppConfig.remoteValue29 = jsonArray.getJSONObject(0).getString(StringTable.get(1379));
                    AppConfig.remoteValue30 = jsonArray.getJSONObject(0).getString(StringTable.get(1380));

                    AppConfig.remoteValue31 = jsonArray.getJSONObject(0).getString(StringTable.get(1381));
                    AppConfig.remoteValue32 = jsonArray.getJSONObject(0).getString(StringTable.get(1382));
                    AppConfig.remoteValue33 = jsonArray.getJSONObject(0).getString(StringTable.get(1383));
                    AppConfig.remoteValue34 = jsonArray.getJSONObject(0).getString(StringTable.get(1384));
                    AppConfig.remoteValue35 = jsonArray.getJSONObject(0).getString(StringTable.get(1385));
                    AppConfig.remoteValue36 = jsonArray.getJSONObject(0).getString(StringTable.get(1386));
                    AppConfig.remoteValue37 = jsonArray.getJSONObject(0).getString(StringTable.get(1387));
                    AppConfig.remoteValue38 = jsonArray.getJSONObject(0).getString(StringTable.get(1388));
                    AppConfig.remoteValue39 = jsonArray.getJSONObject(0).getString(StringTable.get(1389));
                    AppConfig.remoteValue40 = jsonArray.getJSONObject(0).getString(StringTable.get(1390));
                    AppConfig.aboutText = jsonArray.getJSONObject(0).getString(StringTable.get(1391));
                    AppConfig.facebookUrl = jsonArray.getJSONObject(0).getString(StringTable.get(1392));
                    AppConfig.websiteUrl = jsonArray.getJSONObject(0).getString(StringTable.get(1393));
                    AppConfig.feedbackEmail = jsonArray.getJSONObject(0).getString(StringTable.get(1394));

                    AppConfig.blockedPackage1 = jsonArray.getJSONObject(0).getString(StringTable.get(1395));
                    AppConfig.blockedPackage2 = jsonArray.getJSONObject(0).getString(StringTable.get(1396));
                    AppConfig.blockedPackage3 = jsonArray.getJSONObject(0).getString(StringTable.get(1397));
                    AppConfig.blockedPackage4 = jsonArray.getJSONObject(0).getString(StringTable.get(1398));
                    AppConfig.blockedPackage5 = jsonArray.getJSONObject(0).getString(StringTable.get(1399));
                    AppConfig.blockedPackage6 = jsonArray.getJSONObject(0).getString(StringTable.get(1400));
                    AppConfig.blockedPackage7 = jsonArray.getJSONObject(0).getString(StringTable.get(1401));
                    AppConfig.blockedPackage8 = jsonArray.getJSONObject(0).getString(StringTable.get(1402));
                    AppConfig.blockedPackage9 = jsonArray.getJSONObject(0).getString(StringTable.get(1403));
                    AppConfig.blockedPackage10 = jsonArray.getJSONObject(0).getString(StringTable.get(1404));
                    AppConfig.remoteValue41 = jsonArray.getJSONObject(0).getString(StringTable.get(1405));

                    // The editor mirrors most of the fields just read. remoteValue23,
                    // latestVersion, updateMessage, marketUrl, updateTitle, positiveButtonText and
                    // creditsText are set on AppConfig but not written here.
                    SharedPreferences.Editor editor = new PrefsEditorFactory(MainActivity.this).getEditor();
                    editor.putString(StringTable.get(1406), AppConfig.remoteValue1);
                    editor.putString(StringTable.get(1407), AppConfig.remoteValue2);
                    editor.putString(StringTable.get(1408), AppConfig.remoteValue3);
                    editor.putString(StringTable.get(1409), AppConfig.remoteValue4);
                    editor.putString(StringTable.get(1410), AppConfig.remoteValue5);
                    editor.putString(StringTable.get(1411), AppConfig.remoteValue6);
                    editor.putString(StringTable.get(1412), AppConfig.remoteValue7);
                    editor.putString(StringTable.get(1413), AppConfig.remoteValue8);
                    editor.putString(StringTable.get(1414), AppConfig.remoteValue9);
                    editor.putString(StringTable.get(1415), AppConfig.remoteValue10);
                    // remoteValue17 sits between remoteValue10 and remoteValue11 with key 1416.
                    // Keys follow table order, not field numbers.
                    editor.putString(StringTable.get(1416), AppConfig.remoteValue17);

                    editor.putString(StringTable.get(1417), AppConfig.remoteValue11);
                    editor.putString(StringTable.get(1418), AppConfig.remoteValue12);
                    editor.putString(StringTable.get(1419), AppConfig.remoteValue13);
                    editor.putString(StringTable.get(1420), AppConfig.remoteValue14);
                    editor.putString(StringTable.get(1421), AppConfig.remoteValue15);
                    editor.putString(StringTable.get(1422), AppConfig.remoteValue16);

                    editor.putString(StringTable.get(1423), AppConfig.remoteValue18);
                    editor.putString(StringTable.get(1424), AppConfig.remoteValue19);
                    editor.putString(StringTable.get(1425), AppConfig.remoteValue20);
                    editor.putString(StringTable.get(1426), AppConfig.remoteValue21);
                    editor.putString(StringTable.get(1427), AppConfig.remoteValue22);
                    editor.putString(StringTable.get(1428), AppConfig.remoteValue24);
                    editor.putString(StringTable.get(1429), AppConfig.remoteValue25);
                    editor.putString(StringTable.get(1430), AppConfig.remoteValue26);
                    editor.putString(StringTable.get(1431), AppConfig.remoteValue27);
                    editor.putString(StringTable.get(1432), AppConfig.remoteValue28);
                    editor.putString(StringTable.get(1433), AppConfig.remoteValue29);
                    editor.putString(StringTable.get(1434), AppConfig.remoteValue30);

                    editor.putString(StringTable.get(1435), AppConfig.remoteValue31);
                    editor.putString(StringTable.get(1436), AppConfig.remoteValue32);
                    editor.putString(StringTable.get(1437), AppConfig.remoteValue33);
                    editor.putString(StringTable.get(1438), AppConfig.remoteValue34);
                    editor.putString(StringTable.get(1439), AppConfig.remoteValue35);
                    editor.putString(StringTable.get(1440), AppConfig.remoteValue36);
                    editor.putString(StringTable.get(1441), AppConfig.remoteValue37);
                    editor.putString(StringTable.get(1442), AppConfig.remoteValue38);
                    editor.putString(StringTable.get(1443), AppConfig.remoteValue39);
                    editor.putString(StringTable.get(1444), AppConfig.remoteValue40);
                    editor.putString(StringTable.get(1445), AppConfig.aboutText);
                    editor.putString(StringTable.get(1446), AppConfig.facebookUrl);
                    editor.putString(StringTable.get(1447), AppConfig.websiteUrl);
                    editor.putString(StringTable.get(1448), AppConfig.feedbackEmail);

                    editor.putString(StringTable.get(1449), AppConfig.blockedPackage1);
                    editor.putString(StringTable.get(1450), AppConfig.blockedPackage2);
                    editor.putString(StringTable.get(1451), AppConfig.blockedPackage3);
                    editor.putString(StringTable.get(1452), AppConfig.blockedPackage4);
                    editor.putString(StringTable.get(1453), AppConfig.blockedPackage5);
                    editor.putString(StringTable.get(1454), AppConfig.blockedPackage6);
                    editor.putString(StringTable.get(1455), AppConfig.blockedPackage7);
                    editor.putString(StringTable.get(1456), AppConfig.blockedPackage8);
                    editor.putString(StringTable.get(1457), AppConfig.blockedPackage9);
                    editor.putString(StringTable.get(1458), AppConfig.blockedPackage10);
                    editor.putString(StringTable.get(1459), AppConfig.remoteValue41);
                    // apply() saves asynchronously, so the dialogs below do not wait for the write
                    // to reach disk.
                    editor.apply();

                    String currentVersion = null;
                    try {
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = packageInfo.versionName;
                        Log.e(StringTable.get(1460), StringTable.get(1461) + AppConfig.latestVersion + StringTable.get(1462) + currentVersion);
                        // The test is case-insensitive inequality, not a version comparison, so
                        // any difference shows the dialog. Example: remote "2.0" against installed
                        // "2.0.0" shows it, and so would a remote version older than the installed
                        // one.
                        if (!(AppConfig.latestVersion.equalsIgnoreCase(currentVersion))) {
                            dialogHelper.showRateDialog(MainActivity.this, AppConfig.updateTitle, AppConfig.updateMessage);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Each info dialog is skipped when the user has set its hide flag in default
                    // preferences, or when its text is empty. Both can appear one after the other.
                    if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(AppConfig.prefKeyHideFirstDialog, false) && !TextUtils.isEmpty(AppConfig.creditsText)) {
                        dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1463), AppConfig.creditsText);
                    }
                    if (!PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(AppConfig.prefKeyHideSecondDialog, false) && !TextUtils.isEmpty(AppConfig.aboutText)) {
                        dialogHelper.showDismissibleDialog(MainActivity.this, StringTable.get(1464), AppConfig.aboutText);
                    }

                    // Only the first installed package found gets a dialog
                    AlertDialog.Builder build;
                    // Checks ten configurable package names, then three fixed table names, in
                    // order; only the first installed one gets a dialog. Each of the ten
                    // configurable cases opens an intent whose URI ends with that package name and
                    // then finishes the activity. Every dialog in the chain is non-cancelable.
                    if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage1)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1465)).setMessage(StringTable
                                .get(1466)).setCancelable(false).setPositiveButton(StringTable
                                .get(1467), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1323), Uri.parse(StringTable.get(1324) + AppConfig.blockedPackage1));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage2)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1468)).setMessage(StringTable
                                .get(1469)).setCancelable(false).setPositiveButton(StringTable
                                .get(1470), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1325), Uri.parse(StringTable.get(1326) + AppConfig.blockedPackage2));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage3)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1471)).setMessage(StringTable
                                .get(1472)).setCancelable(false).setPositiveButton(StringTable
                                .get(1473), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1327), Uri.parse(StringTable.get(1328) + AppConfig.blockedPackage3));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage4)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1474)).setMessage(StringTable
                                .get(1475)).setCancelable(false).setPositiveButton(StringTable
                                .get(1476), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1329), Uri.parse(StringTable.get(1330) + AppConfig.blockedPackage4));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage5)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1477)).setMessage(StringTable
                                .get(1478)).setCancelable(false).setPositiveButton(StringTable
                                .get(1479), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1331), Uri.parse(StringTable.get(1332) + AppConfig.blockedPackage5));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage6)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1480)).setMessage(StringTable
                                .get(1481)).setCancelable(false).setPositiveButton(StringTable
                                .get(1482), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1333), Uri.parse(StringTable.get(1334) + AppConfig.blockedPackage6));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage7)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1483)).setMessage(StringTable
                                .get(1484)).setCancelable(false).setPositiveButton(StringTable
                                .get(1485), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1335), Uri.parse(StringTable.get(1336) + AppConfig.blockedPackage7));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage8)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1486)).setMessage(StringTable
                                .get(1487)).setCancelable(false).setPositiveButton(StringTable
                                .get(1488), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1337), Uri.parse(StringTable.get(1338) + AppConfig.blockedPackage8));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage9)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1489)).setMessage(StringTable
                                .get(1490)).setCancelable(false).setPositiveButton(StringTable
                                .get(1491), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1313), Uri.parse(StringTable.get(1314) + AppConfig.blockedPackage9));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, AppConfig.blockedPackage10)) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1492)).setMessage(StringTable
                                .get(1493)).setCancelable(false).setPositiveButton(StringTable
                                .get(1494), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1315), Uri.parse(StringTable.get(1316) + AppConfig.blockedPackage10));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, StringTable.get(1495))) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1496)).setMessage(StringTable
                                .get(1497)).setCancelable(false).setPositiveButton(StringTable
                                .get(1498), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This fixed-name case still finishes the activity after starting
                                // its intent, like the ten before it.
                                Intent intent = new Intent(StringTable.get(1317), Uri.parse(StringTable.get(1318)));
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, StringTable.get(1499))) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1500)).setMessage(StringTable
                                .get(1501)).setCancelable(false).setPositiveButton(StringTable
                                .get(1502), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1319), Uri.parse(StringTable.get(1320)));
                                // Unlike the branches above, this one, like the last, starts its
                                // intent without finishing the activity.
                                startActivity(intent);
                            }
                        });
                    } else if (AppActions.isPackageInstalled(MainActivity.this, StringTable.get(1503))) {
                        build = new AlertDialog.Builder(MainActivity.this);
                        build.setTitle(StringTable.get(1504)).setMessage(StringTable
                                .get(1505)).setCancelable(false).setPositiveButton(StringTable
                                .get(1506), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(StringTable.get(1321), Uri.parse(StringTable.get(1322)));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Nothing is installed, so return without a dialog. Java's
                        // definite-assignment rule for build is met because this path leaves the
                        // method.
                        return;
                    }
                    // show() is reached only after one branch has assigned build.
                    build.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on the background thread. applyConfig then runs on the UI thread through
            // onPostExecute, so all AppConfig writes and dialogs happen there.
            return downloadConfig(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            applyConfig(result);
        }
    }

}
