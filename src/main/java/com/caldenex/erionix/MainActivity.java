/*
 * Runs the app's main screen: a full-screen activity with a toolbar, a tab pager of fragments,
 * banner and interstitial ads, and an options menu whose player items save an index in the default
 * preferences. onCreate sets up push messaging and the tabs. When the network is up it starts
 * ConfigTask, which downloads JSON off the UI thread, then back on the UI thread copies the first
 * array entry into static com.util.AppConfig fields and a preferences editor and shows update,
 * notice and installed-package dialogs. onCreate also runs a license check, waits on TextFetchTask
 * for a remote text, shows a stored notice, and steps through a permission request whose "asked
 * before" state lives in permissionPrefs. Several of these dialogs cannot be cancelled and end the
 * activity through FinishClickListener or a direct finish().
 */
package com.caldenex.erionix;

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

import io.strings.table.StringTable;
import com.draretec.erionix.R;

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
     * The product is computed in int arithmetic and only then widened to long: 7*24*60*60*1000 =
     * 604,800,000, below Integer.MAX_VALUE (2,147,483,647). A span such as 30 days (2,592,000,000)
     * would overflow before widening unless one factor were written as a long literal.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    public static final String keyFirst = StringTable.get(1231);
    public static final String keySecond = StringTable.get(1232);
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int SETTINGS_REQUEST_CODE = 101;
    /**
     * Static, so code outside this activity can read it; onCreate assigns it. It stays null until
     * the first successful URL-encoding in onCreate.
     */
    public static String encodedName;
    private static final String prefKeyA = StringTable.get(1233);
    private static final String prefKeyB = StringTable.get(1234);
    public static final String prefKeyH = StringTable.get(1235);
    public static String defaultValueG = StringTable.get(1236);
    /**
     * Filled by AppListTask.parseAppList with one name per element of the downloaded JSON array.
     * Each parse replaces the whole array rather than appending, and it is null until the first
     * parse gets that far.
     */
    public static String[] appNames;
    /**
     * Reads the versionCode of this app's own package. The checked NameNotFoundException is
     * rethrown as a RuntimeException carrying the original message, so callers such as
     * saveTrialStart need no try block but get an unchecked failure if the lookup fails.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(StringTable.get(1185) + e);
        }
    }

    /**
     * Saves the message and current version code, then stores a trial end time one week after now.
     * For example, a current time of 1,000,000,000,000 ms gives an end of 1,000,604,800,000 ms.
     * The version lookup uses the context argument, while every save goes through the activity's
     * own context field.
     */
    private void saveTrialStart(Context context, String message) {
        int versionCode = getVersionCode(context);
        Log.v(tag, StringTable.get(1187) + versionCode);
        com.util.AppUtils.saveString(this.context, StringTable.get(1188), message);
        com.util.AppUtils.saveInteger(this.context, StringTable.get(1189), versionCode);
        long trialStart = System.currentTimeMillis();
        long trialEnd = trialStart + ONE_WEEK_MILLIS;
        Log.v(tag, StringTable.get(1190) + new Timestamp(trialEnd));
        com.util.AppUtils.saveLong(this.context, StringTable.get(1191), trialEnd);

    }

    GoogleCloudMessaging gcmClient;
    /**
     * The field initializer captures the activity itself, so the helpers in saveTrialStart and
     * isTrialExpired get an activity context without a parameter.
     */
    private Context context = this;
    private Display dialogDisplay = Display.DIALOG;
    private AdView topAdView;
    private AdView bottomAdView;
    private InterstitialAd interstitialAd;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexed by tab position in updateTabIcons. The branch that uses this array sets icons only
     * for positions 0 and 1.
     */
    private int[] activeTabIcons = {
            R.drawable.ic_launcher,
            R.drawable.filma,
            R.drawable.onetv,
    };
    /**
     * Holds three icons, matched by position to the three tabs set in the other branch of
     * updateTabIcons.
     */
    private int[] alternateTabIcons = {
            R.drawable.sportlive,
            R.drawable.ic_launcher,
            R.drawable.filma,
    };
    private String[] tabTitles = {
            StringTable.get(1132), StringTable.get(1133), StringTable.get(1134), StringTable.get(1135), StringTable.get(1136)
    };
    /**
     * Decrypts the encoded config address in onCreate before ConfigTask receives it. Decryption
     * returns bytes, which are turned into a String with the platform default charset.
     */
    com.ads.AesCipher urlHelper = new com.ads.AesCipher();
    private WebView webView;
    /**
     * Assigned in onCreate just before the permission flow. It keeps the boolean that tells that
     * flow whether the runtime permission was requested on an earlier pass.
     */
    private SharedPreferences permissionPrefs;
    private String prefNameC = StringTable.get(1137);
    private String prefNameD = StringTable.get(1138);
    /**
     * Log tag used by the verbose trial logging in saveTrialStart.
     */
    String tag = StringTable.get(1139);
    /**
     * One shared helper instance shows the exit, preference, rate and dismissible dialogs used
     * throughout the activity and its tasks.
     */
    com.util.DialogHelper dialogHelper = new com.util.DialogHelper();
    private Toolbar toolbar;
    /**
     * Set to true right before the app settings screen is launched for a result from the
     * permission flow.
     */
    private boolean returnedFromSettings = false;
    /**
     * Kept so onResume can clear and rebuild the menu. It is null until onCreateOptionsMenu has
     * run once, and onResume checks for that.
     */
    private Menu optionsMenu;

    String packageLabel;
    LinearLayout contentLayout;
    RelativeLayout bannerLayout;
    FrameLayout adContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is applied before the layout is inflated, so the content is
        // laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Push setup runs first in onCreate. The missing-Play-services prompt is switched off, and
        // messages that arrive while the app is in front are shown as system notifications.
        OneSignal.startInit(this)
                .disableGmsMissingPrompt(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        setContentView(R.layout.activity_main);

        // The toolbar becomes the support action bar, so the menu built in onCreateOptionsMenu
        // appears in it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter must be installed before setupWithViewPager, because the TabLayout creates
        // one tab per adapter page at that moment. updateTabIcons then reads those tabs with
        // getTabAt, which would return null if it ran before the tabs existed.
        setupPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        updateTabIcons();

        // Only with a connection is ConfigTask started, with the decrypted address as its single
        // parameter. An exception from decrypting or from execute is printed, and config loading
        // is skipped for this launch, leaving AppConfig as it was. Offline, the user gets a long
        // toast followed by the helper's exit dialog.
        if (com.util.HttpUtils.isNetworkConnected(this)) {
            try {
                new ConfigTask().execute(new String[]{new String(urlHelper.decrypt(StringTable.get(1140)))});
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(MainActivity.this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        getSharedPreferences(StringTable.get(1141), MODE_PRIVATE).getString(StringTable.get(1142), StringTable.get(1143)).equals(StringTable.get(1144));

        try {
            // URL-encodes a fixed string with a charset name taken from StringTable. An
            // UnsupportedEncodingException is printed, and encodedName keeps its previous value,
            // which is null on a cold start.
            encodedName = URLEncoder.encode(StringTable.get(1145), StringTable.get(1146));
            System.out.println(StringTable.get(1147) + URLDecoder.decode(com.util.AppConfig.encodedValue, StringTable.get(1148)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This and the interstitial check read AppConfig before ConfigTask can update it. Its
        // onPostExecute is posted to the main thread and cannot run until onCreate returns, so
        // these flags hold values set earlier or their defaults.
        if (com.util.AppConfig.adPopupFlag.equals(StringTable.get(1149))) {
            AdPopup.showAdPopup(MainActivity.this);
        }

        // When enabled, the interstitial is requested and the listener shows it as soon as it
        // loads, so it appears once per onCreate without any user action. isLoaded is checked
        // again before show.
        if (com.util.AppConfig.interstitialFlag.equals(StringTable.get(1150))) {
            interstitialAd = new InterstitialAd(MainActivity.this);
            interstitialAd.setAdUnitId(com.util.AppConfig.interstitialAdUnitId);

            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    viewPager.setClickable(true);
                    super.onAdLoaded();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });
        }

        // The top banner is requested on every launch, whatever the AppConfig flags say.
        topAdView = (AdView) findViewById(R.id.adView);
        topAdView.loadAd(new AdRequest.Builder().build());

        // The license check reports through three callbacks: allow logs one analytics event,
        // onError logs another and shows a short toast, and dontAllow blocks the screen with a
        // dialog.
        new PiracyChecker(this)
                .b(StringTable.get(1151))
                .c()
                .callback(new PiracyCheckerCallback() {
                    @Override
                    public void allow() {
                        Answers.getInstance().logCustom(new CustomEvent(StringTable.get(895)));
                    }

                    @Override
                    public void onError(@NonNull PiracyCheckerError error) {
                        Answers.getInstance().logCustom(new CustomEvent(StringTable.get(909)));
                        Toast.makeText(MainActivity.this, StringTable.get(910), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void dontAllow(@NonNull PiracyCheckerError error, @Nullable PirateApp app) {
                        AlertDialog.Builder builder;
                        // Material alert styling is picked explicitly on API 21 and later; older
                        // devices get the default dialog theme.
                        if (Build.VERSION.SDK_INT >= 21) {
                            builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(MainActivity.this);
                        }
                        builder.setTitle(StringTable.get(896));
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setCancelable(false);
                        builder.setMessage(StringTable.get(897));
                        // Because the dialog is not cancelable, this button is its only exit. It
                        // launches an intent built from StringTable values and then finishes the
                        // activity.
                        builder.setPositiveButton(StringTable.get(898), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(StringTable.get(893));
                                i.setData(Uri.parse(StringTable.get(894)));
                                startActivity(i);
                                finish();

                            }
                        });
                        builder.show();

                        // getValue must return a non-null string for all three keys, since isEmpty
                        // is called on each result directly. Evaluation stops at the first empty
                        // value, and one empty value is enough to trigger the fetch.
                        com.calveto.PreferenceStore prefstore = new com.calveto.PreferenceStore(MainActivity.this);

                        // fetch the settings again when one of the stored entries is missing
                        if (prefstore.getValue(StringTable.get(899)).isEmpty() ||
                                prefstore.getValue(StringTable.get(900)).isEmpty() ||
                                prefstore.getValue(StringTable.get(901)).isEmpty()) {
                            com.app.browser.SettingsFetcher.fetchAuthConfig(MainActivity.this);
                        }

                        Settings.Secure.getString(MainActivity.this.getContentResolver(), StringTable.get(902));

                        // A fresh random UUID is generated and logged on each dontAllow call; it
                        // is not stored.
                        String random = UUID.randomUUID().toString();

                        Log.e(StringTable.get(903), random);
                        Log.i(StringTable.get(904), StringTable.get(905) + Build.SERIAL);
                        // The custom event name is built by joining StringTable text, the device
                        // serial from Build.SERIAL and one stored value, so each device produces
                        // its own event name.
                        Answers.getInstance().logCustom(
                                new CustomEvent(StringTable.get(906) + Build.SERIAL + StringTable.get(907) + prefstore.getValue(StringTable.get(908))));

                    }
                }).f();


        // Calling get() makes onCreate wait until the background download ends and return its
        // result. output stays null if the wait is interrupted or the task throws. Network
        // failures inside fetchText are caught there and turned into a fixed string, so they
        // arrive here as ordinary text.
        TextFetchTask fetchTask = new TextFetchTask();
        String output = null;
        SharedPreferences.Editor textEditor = getSharedPreferences(StringTable.get(1152), Context.MODE_PRIVATE).edit();

        try {
            output = (String) fetchTask.execute(new String[]{com.util.AppConfig.remoteTextUrl}).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // The fetched text, or null, is saved with apply(), which writes to disk in the
        // background, and is also copied into AppConfig.remoteText for other screens.
        textEditor.putString(StringTable.get(1153), output);
        textEditor.apply();
        Log.e(StringTable.get(1154), output);

        com.util.AppConfig.remoteText = output;
        Log.i(StringTable.get(1155), com.util.AppConfig.remoteText);
        // Five notice strings are read, each with a StringTable default. The dialog appears only
        // when isTitleEnabled, lowercased, equals one value and titleNonUpdatable, lowercased,
        // equals any of three others. Only the stored values are lowercased, so the StringTable
        // values must already be lower case to match.
        SharedPreferences noticePrefs = getSharedPreferences(StringTable.get(1156), Context.MODE_PRIVATE);
        String titleNonUpdatable = noticePrefs.getString(StringTable.get(1157), StringTable.get(1158));
        String isTitleEnabled = noticePrefs.getString(StringTable.get(1159), StringTable.get(1160));
        String notificationTitle = noticePrefs.getString(StringTable.get(1161), StringTable.get(1162));
        String notificationMessage = noticePrefs.getString(StringTable.get(1163), StringTable.get(1164));
        String notificationButton = noticePrefs.getString(StringTable.get(1165), StringTable.get(1166));
        if ((isTitleEnabled.toLowerCase().equals(StringTable.get(1167)))) {
            if (titleNonUpdatable.toLowerCase().equals(StringTable.get(1168))
                    || titleNonUpdatable.toLowerCase().equals(StringTable.get(1169))
                    || titleNonUpdatable.toLowerCase().equals(StringTable.get(1170))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(notificationTitle);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage(notificationMessage);
                // The notice dialog cannot be dismissed by back or an outside touch; its single
                // button finishes the activity through FinishClickListener.
                builder.setPositiveButton(notificationButton, new FinishClickListener(this));
                builder.show();

            }
        }

        permissionPrefs = getSharedPreferences(StringTable.get(1171), Context.MODE_PRIVATE);

        // The permission flow runs only while the permission is not granted and has three
        // outcomes. If the platform asks for a rationale, an explanation dialog offers a request.
        // If the stored flag is false, the request is made directly. Otherwise a dialog offers the
        // app settings screen, because the platform reports no rationale when further requests
        // will not show its own dialog.
        if (ActivityCompat.checkSelfPermission(MainActivity.this, StringTable.get(1172)) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                    StringTable.get(1173))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(StringTable.get(1174));
                builder.setMessage(StringTable.get(1175));
                builder.setPositiveButton(StringTable.get(1176), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{StringTable.get(911)},
                                PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(StringTable.get(1177), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.show();


            } else {

                // first request, the permission dialog has not been shown yet
                if (!permissionPrefs.getBoolean(StringTable.get(1178), false)) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{StringTable.get(1183)},
                            PERMISSION_REQUEST_CODE);
                } else {
                    // the permission has to be granted from the app settings screen
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(StringTable.get(1179));
                    builder.setMessage(StringTable.get(1180));
                    builder.setPositiveButton(StringTable.get(1181), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            returnedFromSettings = true;
                            // Opens the settings screen for this package, built from a scheme
                            // string and getPackageName(), and expects a result under
                            // SETTINGS_REQUEST_CODE. Both long toasts are queued as the screen
                            // opens.
                            Intent settingsIntent = new Intent(StringTable.get(912));
                            settingsIntent.setData(Uri.fromParts(StringTable.get(913), MainActivity.this.getPackageName(), null));
                            startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
                            Toast.makeText(getBaseContext(), StringTable.get(914), Toast.LENGTH_LONG).show();
                            Toast.makeText(getBaseContext(), StringTable.get(915), Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton(StringTable.get(1182), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

            }
            // Runs after whichever branch ran, whenever the permission is missing, including the
            // very first direct request. So from the next launch on, if the platform gives no
            // rationale, the flow goes to the settings branch instead of asking again.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(StringTable.get(1184), true);
            editor.apply();
        }

        // These three settings fetches run at the end of every onCreate, whatever the network
        // state or the license outcome. fetchAuthConfig can therefore run twice in one launch when
        // dontAllow also found an empty stored value.
        com.app.browser.SettingsFetcher.fetchAuthConfig(this);
        com.app.browser.SettingsFetcher.fetchUserProfile(this);
        com.app.browser.SettingsFetcher.fetchAppSettings(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so onResume can rebuild it, then checks the item that matches the saved
        // player index.
        getMenuInflater().inflate(R.menu.home, menu);
        optionsMenu = menu;

        // check the player item that was stored last
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The index defaults to 0, so the first player item is checked when nothing has been
        // saved. Indices 0 to 9 each map to one item, and any other value leaves every item
        // unchecked. Both exits return the same super result.
        int initialPosition = prefs.getInt(StringTable.get(1199), 0);
        switch (initialPosition) {
            case 0:
                menu.findItem(R.id.action_erionix).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.action_android).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.action_xyz).setChecked(true);
                break;
            case 3:
                menu.findItem(R.id.action_wuffy).setChecked(true);
                break;
            case 4:
                menu.findItem(R.id.action_mx).setChecked(true);
                break;
            case 5:
                menu.findItem(R.id.action_xmtv).setChecked(true);
                break;
            case 6:
                menu.findItem(R.id.action_321).setChecked(true);
                break;
            case 7:
                menu.findItem(R.id.action_videoplayer).setChecked(true);
                break;
            case 8:
                menu.findItem(R.id.action_webvideocast).setChecked(true);
                break;
            case 9:
                menu.findItem(R.id.action_localcast).setChecked(true);
                break;
            default:
                return super.onCreateOptionsMenu(menu);
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows a long toast anchored to this activity; used for the offline message and for the
     * empty-list case in AppListTask.
     */
    public void showToast(String message) {
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new adapter with fresh fragment instances on each call. When appMode, lowercased,
     * equals one StringTable value the pager gets two pages; otherwise it gets three. The order of
     * addFragment calls sets each page's position and its tab.
     */
    private void setupPager(ViewPager viewPager) {
        TabPagerAdapter mAdapter;

        if (com.util.AppConfig.appMode.toLowerCase().equals(StringTable.get(1193))) {
            mAdapter = new TabPagerAdapter(getSupportFragmentManager());
            mAdapter.addFragment(new CategoryFragment2(), StringTable.get(1194));
            mAdapter.addFragment(new ChannelListFragment(), StringTable.get(1195));

        } else {
            mAdapter = new TabPagerAdapter(getSupportFragmentManager());
            mAdapter.addFragment(new LiveCategoryFragment(), StringTable.get(1196));
            mAdapter.addFragment(new CategoryFragment2(), StringTable.get(1197));
            mAdapter.addFragment(new ChannelListFragment(), StringTable.get(1198));

        }

        viewPager.setAdapter(mAdapter);

    }

    /**
     * When no end time has been saved, the default of -1 is returned, and any real current time is
     * greater than -1, so the trial counts as expired. Using the one-week example in
     * saveTrialStart, a read at 1,000,604,800,001 ms is expired and one at 1,000,604,799,999 ms is
     * not.
     */
    private boolean isTrialExpired() {
        long trialEnd = com.util.AppUtils.getSavedLong(context, StringTable.get(1186), -1L);
        return System.currentTimeMillis() > trialEnd;
    }

    /**
     * One mode sets three icons and the other sets two, by tab position. getTabAt returns null for
     * a position beyond the tab count, so each branch relies on the pager having at least that
     * many pages.
     */
    private void updateTabIcons() {
        // Set icons
        if (com.util.AppConfig.appMode.toLowerCase().equals(StringTable.get(1192))) {
            tabLayout.getTabAt(0).setIcon(alternateTabIcons[0]);
            tabLayout.getTabAt(1).setIcon(alternateTabIcons[1]);
            tabLayout.getTabAt(2).setIcon(alternateTabIcons[2]);
        } else {
            tabLayout.getTabAt(0).setIcon(activeTabIcons[0]);
            tabLayout.getTabAt(1).setIcon(activeTabIcons[1]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted, and returning true consumes the event, so the default back handling
        // does not finish the activity. Only the positive button finishes; the negative button
        // just cancels the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.app_name));

            builder.setIcon(R.drawable.ic_launcher);
            builder.setMessage(StringTable.get(1228));
            builder.setPositiveButton(StringTable.get(1229), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            builder.setNegativeButton(StringTable.get(1230), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            // show alert dialog
            builder.show();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Marks the chosen item checked before branching, so any item that reaches this method
        // gets checked, not only the player items.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Uri uri;
        Intent linkIntent;
        Intent intent;

        // check the selected menu item and persist the chosen player
        item.setChecked(true);
        switch (item.getItemId()) {
            // Each player item saves its own index (mx 4, wuffy 3, erionix 0 and so on), the same
            // numbers the position switch in onCreateOptionsMenu maps back to items. commit()
            // writes synchronously, so a menu rebuild right after sees the new value.
            case R.id.action_mx:
                prefs.edit().putInt(StringTable.get(1208), 4).commit();
                return true;
            case R.id.action_wuffy:
                prefs.edit().putInt(StringTable.get(1207), 3).commit();
                return true;
            case R.id.action_erionix:
                prefs.edit().putInt(StringTable.get(1204), 0).commit();
                return true;
            case R.id.action_android:
                prefs.edit().putInt(StringTable.get(1205), 1).commit();
                return true;
            case R.id.action_xyz:
                prefs.edit().putInt(StringTable.get(1206), 2).commit();
                return true;
            case R.id.action_videoplayer:
                prefs.edit().putInt(StringTable.get(1211), 7).commit();
                return true;
            case R.id.action_xmtv:
                prefs.edit().putInt(StringTable.get(1209), 5).commit();
                return true;
            case R.id.action_321:
                prefs.edit().putInt(StringTable.get(1210), 6).commit();
                return true;
            case R.id.action_webvideocast:
                prefs.edit().putInt(StringTable.get(1212), 8).commit();
                return true;
            case R.id.action_localcast:
                prefs.edit().putInt(StringTable.get(1213), 9).commit();
                return true;
            // facebookUrl and websiteUrl come from ConfigTask. Until it has finished they hold
            // whatever AppConfig held before, so the link intent is built from that earlier value.
            case R.id.menu_fb:

                uri = Uri.parse(com.util.AppConfig.facebookUrl);
                linkIntent = new Intent(StringTable.get(1220), uri);
                startActivity(linkIntent);
                return true;

            case R.id.menu_about:

                dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1218), com.util.AppConfig.aboutText);

                return true;
            case R.id.menu_web:

                uri = Uri.parse(com.util.AppConfig.websiteUrl);
                linkIntent = new Intent(StringTable.get(1221), uri);
                startActivity(linkIntent);
                return true;

            case R.id.menu_developed:
                dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1222), com.util.AppConfig.developerText);
                return true;
            case R.id.menu_cr:
                dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1219), com.util.AppConfig.copyrightText);

                return true;

            case R.id.menu_feed:

                //mail

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(StringTable.get(1223));

                // The message is StringTable text wrapped around the configured feedback address.
                // The positive button builds an email-type intent with that address as a
                // one-element recipient array and a fixed subject, and offers it through a
                // chooser.
                builder.setMessage(StringTable.get(1224) + com.util.AppConfig.feedbackEmail + StringTable.get(1225))
                        .setCancelable(false)
                        .setPositiveButton(StringTable.get(1226), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent emailIntent = new Intent(StringTable.get(916));
                                emailIntent.setType(StringTable.get(917));
                                emailIntent.putExtra(StringTable.get(918), new String[]{com.util.AppConfig.feedbackEmail});
                                emailIntent.putExtra(StringTable.get(919), StringTable.get(920));
                                startActivity(Intent.createChooser(emailIntent, StringTable.get(921)));
                            }
                        })
                        .setNegativeButton(StringTable.get(1227), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            case R.id.menu_overflow:

                return true;

            case R.id.menu_rateapp:
                // Opens the store page for this package. If no activity can handle the first URI,
                // ActivityNotFoundException triggers a second attempt with another URI prefix and
                // the same package name.
                String appPackageName = getPackageName(); // package name of the app
                try {
                    startActivity(new Intent(StringTable.get(1214), Uri.parse(StringTable.get(1215) + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(StringTable.get(1216), Uri.parse(StringTable.get(1217) + appPackageName)));
                }
                return true;


            // Unlike the cases above, these three build an intent and break to the shared
            // startActivity below. Every case that does not return assigns intent, so it is always
            // set by the time it is used.
            case R.id.epg:
                intent = new Intent(this, brfilma.class);
                // The EPG screen receives AppConfig.epgSource as an extra, so it sees the value as
                // it stands when the item is tapped.
                intent.putExtra(StringTable.get(1200), com.util.AppConfig.epgSource);
                break;

            case R.id.abox:
                intent = new Intent(this, TvPlayBox.class);
                break;

            case R.id.share:

                // The share intent carries the share_msg resource as its text, with the action and
                // MIME type taken from StringTable.
                intent = new Intent();
                intent.setAction(StringTable.get(1201));
                intent.putExtra(StringTable.get(1202), getResources().getString(R.string.share_msg));
                intent.setType(StringTable.get(1203));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        startActivity(intent);

        return true;
    }

    @Override
    public void onResume() {
        // Rebuilds the menu on each resume so the checked player item matches the saved index
        // after returning from other screens. It is skipped on the first resume, before the menu
        // exists.
        super.onResume();

        if (optionsMenu != null) {
            optionsMenu.clear();
            onCreateOptionsMenu(optionsMenu);
        }
    }

    /**
     * Keeps two parallel lists that addFragment always grows together, so one position indexes
     * both the fragment and its title. All pages must be added before the adapter is set, because
     * the pager reads getCount at that moment.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            pageTitles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles.get(position);

        }
    }

    /**
     * A raw AsyncTask whose parameters are cast to String[] and whose first element is used as the
     * URL. The response is decoded with the platform default charset and appended one character at
     * a time to a starting StringTable string.
     */
    @SuppressLint("StaticFieldLeak")
    public class TextFetchTask extends AsyncTask {


        protected String fetchText(String... urls) {
            String text = StringTable.get(922);
            int data;

            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try (InputStreamReader inputStreamReader = new InputStreamReader(urlConnection.getInputStream())) {
                    while ((data = inputStreamReader.read()) != -1) {
                        text += (char) data;
                    }
                } finally {
                    urlConnection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
                text = StringTable.get(923);
            }
            return text;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchText((String[]) params);
        }
    }

    /**
     * Shows a non-cancelable progress dialog in onPreExecute, downloads in doInBackground, and
     * parses in onPostExecute on the UI thread, which also dismisses the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class AppListTask extends AsyncTask {

        ProgressDialog progressDialog;

        protected String downloadAppList(String... urls) {
            return com.util.HttpUtils.fetchUrlDebug(urls[0]);
        }


        protected void parseAppList(String json) {

            super.onPostExecute(json);
            if (progressDialog != null
                    && progressDialog.isShowing())
                progressDialog.dismiss();

            // A null or empty body ends parsing with a toast, leaving appNames as it was before
            // this run.
            if (json == null || json.length() == 0) {
                showToast(StringTable.get(1121));
                return;
            }

            JSONObject jsonObj;

            try {
                jsonObj = new JSONObject(json);
                JSONArray appArray = jsonObj.getJSONArray(StringTable.get(1122));
                appNames = new String[appArray.length()];

                // For each element, its name is saved into appNames and compared with a name read
                // from PreferenceStore after a string replacement. The match lowercases only the
                // downloaded name and uses contains, so with a stored name of "abc" an entry "My
                // ABC app" matches. Each match shows a non-cancelable dialog that finishes the
                // activity.
                for (int i = 0; i < appArray.length(); i++) {
                    appNames[i] = appArray.getJSONObject(i).getString(StringTable.get(1123));
                    Log.d(StringTable.get(1124), appNames[i]);

                    com.calveto.PreferenceStore store = new com.calveto.PreferenceStore(MainActivity.this);
                    String appName = store.getValue(StringTable.get(1125));
                    appName = appName.replace(StringTable.get(1126), StringTable.get(1127)).toString();
                    SharedPreferences appPrefs = getSharedPreferences(StringTable.get(1128), Context.MODE_PRIVATE);
                    appPrefs.getString(StringTable.get(1129), StringTable.get(1130));

                    String noticeOption = com.util.AppConfig.blockNoticeOption;
                    String noticeTitle = com.util.AppConfig.blockNoticeTitle;
                    String noticeMessage = com.util.AppConfig.blockNoticeMessage;
                    String noticeButton = com.util.AppConfig.blockNoticeButton;

                    if (appNames[i].toLowerCase().contains(appName)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(noticeTitle);
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(noticeMessage);
                        builder.setPositiveButton(noticeButton, new FinishClickListener(MainActivity.this));
                        builder.show();
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
                Log.d(StringTable.get(1131), e.getLocalizedMessage());
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadAppList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseAppList((String) result);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(1120));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Same lifecycle as AppListTask: a non-cancelable progress dialog appears before the download
     * and is dismissed when applyConfig starts on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigTask extends AsyncTask {
        ProgressDialog progressDialog;


        protected String fetchConfig(String... urls) {
            return com.util.HttpUtils.fetchUrl(urls[0]);
        }


        protected void applyConfig(String json) {
            super.onPostExecute(json);

            if (progressDialog != null
                    && progressDialog.isShowing())
                progressDialog.dismiss();


            //check policies
            if (AppLauncher.isPackageInstalled(MainActivity.this, StringTable.get(953))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(StringTable.get(954)).setMessage(StringTable.get(955))
                        .setCancelable(false)
                        .setPositiveButton(StringTable.get(956), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(new Intent(StringTable.get(924), Uri.parse(StringTable.get(925))));
                                finish();
                            }
                        });
                builder.show();
                return;
            }

            try {
                // getString throws JSONException when a key is missing, which jumps to the catch
                // below. Fields assigned before the missing key keep their new values, while later
                // fields, the preference write, the version check and every dialog are skipped.
                JSONObject root = new JSONObject(json);
                JSONArray jaa;

                jaa = root.getJSONArray(StringTable.get(957));

                // only the first entry of the config array is used
                if (jaa != null && jaa.length() > 0) {

                    // Every value is read from element 0 of the array; any later elements are
                    // ignored.
                    com.util.AppConfig.remoteSetting1 = jaa.getJSONObject(0).getString(StringTable.get(958));
                    com.util.AppConfig.remoteSetting2 = jaa.getJSONObject(0).getString(StringTable.get(959));
                    com.util.AppConfig.remoteSetting3 = jaa.getJSONObject(0).getString(StringTable.get(960));

                    com.util.AppConfig.remoteSetting4 = jaa.getJSONObject(0).getString(StringTable.get(961));
                    com.util.AppConfig.remoteSetting5 = jaa.getJSONObject(0).getString(StringTable.get(962));
                    com.util.AppConfig.remoteSetting6 = jaa.getJSONObject(0).getString(StringTable.get(963));
                    com.util.AppConfig.remoteSetting7 = jaa.getJSONObject(0).getString(StringTable.get(964));

                    com.util.AppConfig.remoteSetting8 = jaa.getJSONObject(0).getString(StringTable.get(965));
                    com.util.AppConfig.remoteSetting9 = jaa.getJSONObject(0).getString(StringTable.get(966));
                    com.util.AppConfig.remoteSetting10 = jaa.getJSONObject(0).getString(StringTable.get(967));
                    com.util.AppConfig.latestVersion = jaa.getJSONObject(0).getString(StringTable.get(968));

                    com.util.AppConfig.updateMessage = jaa.getJSONObject(0).getString(StringTable.get(969));
                    com.util.AppConfig.remoteSetting11 = jaa.getJSONObject(0).getString(StringTable.get(970));
                    com.util.AppConfig.updateTitle = jaa.getJSONObject(0).getString(StringTable.get(971));
                    com.util.AppConfig.remoteSetting12 = jaa.getJSONObject(0).getString(StringTable.get(972));
                    com.util.AppConfig.remoteSetting13 = jaa.getJSONObject(0).getString(StringTable.get(973));


                    com.util.AppConfig.remoteSetting14 = jaa.getJSONObject(0).getString(StringTable.get(974));
                    com.util.AppConfig.remoteSetting15 = jaa.getJSONObject(0).getString(StringTable.get(975));
                    com.util.AppConfig.remoteSetting16 = jaa.getJSONObject(0).getString(StringTable.get(976));

                    com.util.AppConfig.remoteSetting17 = jaa.getJSONObject(0).getString(StringTable.get(977));
                    com.util.AppConfig.remoteSetting18 = jaa.getJSONObject(0).getString(StringTable.get(978));

                    com.util.AppConfig.copyrightText = jaa.getJSONObject(0).getString(StringTable.get(979));
                    com.util.AppConfig.remoteSetting19 = jaa.getJSONObject(0).getString(StringTable.get(980));

                    com.util.AppConfig.remoteSetting20 = jaa.getJSONObject(0).getString(StringTable.get(981));
                    com.util.AppConfig.remoteSetting21 = jaa.getJSONObject(0).getString(StringTable.get(982));


                    com.util.AppConfig.remoteSetting22 = jaa.getJSONObject(0).getString(StringTable.get(983));

                    com.util.AppConfig.remoteSetting23 = jaa.getJSONObject(0).getString(StringTable.get(984));
                    com.util.AppConfig.remoteSetting24 = jaa.getJSONObject(0).getString(StringTable.get(985));
                    com.util.AppConfig.remoteSetting25 = jaa.getJSONObject(0).getString(StringTable.get(986));
                    com.util.AppConfig.remoteSetting26 = jaa.getJSONObject(0).getString(StringTable.get(987));

                    com.util.AppConfig.remoteSetting27 = jaa.getJSONObject(0).getString(StringTable.get(988));

                    com.util.AppConfig.remoteSetting28 = jaa.getJSONObject(0).getString(StringTable.get(989));
                    com.util.AppConfig.remoteSetting29 = jaa.getJSONObject(0).getString(StringTable.get(990));
                    com.util.AppConfig.remoteSetting30 = jaa.getJSONObject(0).getString(StringTable.get(991));

                    com.util.AppConfig.remoteSetting31 = jaa.getJSONObject(0).getString(StringTable.get(992));

                    com.util.AppConfig.remoteSetting32 = jaa.getJSONObject(0).getString(StringTable.get(993));
                    com.util.AppConfig.remoteSetting33 = jaa.getJSONObject(0).getString(StringTable.get(994));
                    com.util.AppConfig.remoteSetting34 = jaa.getJSONObject(0).getString(StringTable.get(995));
                    com.util.AppConfig.remoteSetting35 = jaa.getJSONObject(0).getString(StringTable.get(996));
                    com.util.AppConfig.remoteSetting36 = jaa.getJSONObject(0).getString(StringTable.get(997));
                    com.util.AppConfig.remoteSetting37 = jaa.getJSONObject(0).getString(StringTable.get(998));
                    com.util.AppConfig.remoteSetting38 = jaa.getJSONObject(0).getString(StringTable.get(999));

                    com.util.AppConfig.remoteSetting39 = jaa.getJSONObject(0).getString(StringTable.get(1000));

                    com.util.AppConfig.remoteSetting40 = jaa.getJSONObject(0).getString(StringTable.get(1001));
                    com.util.AppConfig.remoteSetting41 = jaa.getJSONObject(0).getString(StringTable.get(1002));

                    com.util.AppConfig.remoteSetting42 = jaa.getJSONObject(0).getString(StringTable.get(1003));
                    com.util.AppConfig.aboutText = jaa.getJSONObject(0).getString(StringTable.get(1004));

                    com.util.AppConfig.facebookUrl = jaa.getJSONObject(0).getString(StringTable.get(1005));
                    com.util.AppConfig.websiteUrl = jaa.getJSONObject(0).getString(StringTable.get(1006));
                    com.util.AppConfig.feedbackEmail = jaa.getJSONObject(0).getString(StringTable.get(1007));

                    com.util.AppConfig.policyTarget1 = jaa.getJSONObject(0).getString(StringTable.get(1008));
                    com.util.AppConfig.policyTarget2 = jaa.getJSONObject(0).getString(StringTable.get(1009));
                    com.util.AppConfig.policyTarget3 = jaa.getJSONObject(0).getString(StringTable.get(1010));
                    com.util.AppConfig.policyTarget4 = jaa.getJSONObject(0).getString(StringTable.get(1011));
                    com.util.AppConfig.policyTarget5 = jaa.getJSONObject(0).getString(StringTable.get(1012));
                    com.util.AppConfig.policyTarget6 = jaa.getJSONObject(0).getString(StringTable.get(1013));
                    com.util.AppConfig.policyTarget7 = jaa.getJSONObject(0).getString(StringTable.get(1014));
                    com.util.AppConfig.policyTarget8 = jaa.getJSONObject(0).getString(StringTable.get(1015));
                    com.util.AppConfig.policyTarget9 = jaa.getJSONObject(0).getString(StringTable.get(1016));
                    com.util.AppConfig.policyTarget10 = jaa.getJSONObject(0).getString(StringTable.get(1017));
                    com.util.AppConfig.remoteSetting43 = jaa.getJSONObject(0).getString(StringTable.get(1018));

                    SharedPreferences.Editor ed;
                    com.quabetra.PrefsEditorFactory editorFactory = new com.quabetra.PrefsEditorFactory(MainActivity.this);
                    ed = editorFactory.getEditor();
                    ed.putString(StringTable.get(1019), com.util.AppConfig.remoteSetting1);
                    ed.putString(StringTable.get(1020), com.util.AppConfig.remoteSetting2);
                    ed.putString(StringTable.get(1021), com.util.AppConfig.remoteSetting3);
                    ed.putString(StringTable.get(1022), com.util.AppConfig.remoteSetting4);
                    ed.putString(StringTable.get(1023), com.util.AppConfig.remoteSetting5);
                    ed.putString(StringTable.get(1024), com.util.AppConfig.remoteSetting6);
                    ed.putString(StringTable.get(1025), com.util.AppConfig.remoteSetting7);
                    ed.putString(StringTable.get(1026), com.util.AppConfig.remoteSetting8);
                    ed.putString(StringTable.get(1027), com.util.AppConfig.remoteSetting9);
                    ed.putString(StringTable.get(1028), com.util.AppConfig.remoteSetting10);
                    ed.putString(StringTable.get(1029), com.util.AppConfig.remoteSetting19);

                    ed.putString(StringTable.get(1030), com.util.AppConfig.remoteSetting13);
                    ed.putString(StringTable.get(1031), com.util.AppConfig.remoteSetting14);
                    ed.putString(StringTable.get(1032), com.util.AppConfig.remoteSetting15);
                    ed.putString(StringTable.get(1033), com.util.AppConfig.remoteSetting16);
                    ed.putString(StringTable.get(1034), com.util.AppConfig.remoteSetting17);
                    ed.putString(StringTable.get(1035), com.util.AppConfig.remoteSetting18);
                    ed.putString(StringTable.get(1036), com.util.AppConfig.remoteSetting20);
                    ed.putString(StringTable.get(1037), com.util.AppConfig.remoteSetting21);
                    ed.putString(StringTable.get(1038), com.util.AppConfig.remoteSetting22);
                    ed.putString(StringTable.get(1039), com.util.AppConfig.remoteSetting23);
                    ed.putString(StringTable.get(1040), com.util.AppConfig.remoteSetting24);
                    ed.putString(StringTable.get(1041), com.util.AppConfig.remoteSetting26);
                    ed.putString(StringTable.get(1042), com.util.AppConfig.remoteSetting27);
                    ed.putString(StringTable.get(1043), com.util.AppConfig.remoteSetting28);
                    ed.putString(StringTable.get(1044), com.util.AppConfig.remoteSetting29);
                    ed.putString(StringTable.get(1045), com.util.AppConfig.remoteSetting30);

                    ed.putString(StringTable.get(1046), com.util.AppConfig.remoteSetting31);

                    ed.putString(StringTable.get(1047), com.util.AppConfig.remoteSetting32);
                    ed.putString(StringTable.get(1048), com.util.AppConfig.remoteSetting33);
                    ed.putString(StringTable.get(1049), com.util.AppConfig.remoteSetting34);
                    ed.putString(StringTable.get(1050), com.util.AppConfig.remoteSetting35);
                    ed.putString(StringTable.get(1051), com.util.AppConfig.remoteSetting36);
                    ed.putString(StringTable.get(1052), com.util.AppConfig.remoteSetting37);
                    ed.putString(StringTable.get(1053), com.util.AppConfig.remoteSetting38);
                    ed.putString(StringTable.get(1054), com.util.AppConfig.remoteSetting39);

                    ed.putString(StringTable.get(1055), com.util.AppConfig.remoteSetting40);
                    ed.putString(StringTable.get(1056), com.util.AppConfig.remoteSetting41);
                    ed.putString(StringTable.get(1057), com.util.AppConfig.remoteSetting42);
                    ed.putString(StringTable.get(1058), com.util.AppConfig.aboutText);
                    ed.putString(StringTable.get(1059), com.util.AppConfig.facebookUrl);
                    ed.putString(StringTable.get(1060), com.util.AppConfig.websiteUrl);
                    ed.putString(StringTable.get(1061), com.util.AppConfig.feedbackEmail);
                    ed.putString(StringTable.get(1062), com.util.AppConfig.policyTarget1);
                    ed.putString(StringTable.get(1063), com.util.AppConfig.policyTarget2);
                    ed.putString(StringTable.get(1064), com.util.AppConfig.policyTarget3);
                    ed.putString(StringTable.get(1065), com.util.AppConfig.policyTarget4);
                    ed.putString(StringTable.get(1066), com.util.AppConfig.policyTarget5);
                    ed.putString(StringTable.get(1067), com.util.AppConfig.policyTarget6);
                    ed.putString(StringTable.get(1068), com.util.AppConfig.policyTarget7);
                    ed.putString(StringTable.get(1069), com.util.AppConfig.policyTarget8);
                    ed.putString(StringTable.get(1070), com.util.AppConfig.policyTarget9);
                    ed.putString(StringTable.get(1071), com.util.AppConfig.policyTarget10);

                    ed.putString(StringTable.get(1072), com.util.AppConfig.remoteSetting43);

                    ed.apply();

                    String currentVersion;
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                        currentVersion = pInfo.versionName;
                        Log.e(StringTable.get(1073), StringTable.get(1074) + com.util.AppConfig.latestVersion + StringTable.get(1075) + currentVersion);
                        // A plain case-insensitive string comparison, not a numeric one. "1.10"
                        // against "1.9" differs and shows the dialog, and so does a server version
                        // older than the installed one. Only an exact match such as "2.0" against
                        // "2.0" skips it.
                        if (!com.util.AppConfig.latestVersion.equalsIgnoreCase(currentVersion))
                            dialogHelper.showRateDialog(MainActivity.this, com.util.AppConfig.updateTitle, com.util.AppConfig.updateMessage);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    boolean accept = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(com.util.AppConfig.prefKeyHideFirstDialog, false);

                    // show the dialog only when it was not accepted yet and there is a text to show
                    if (!accept && !TextUtils.isEmpty(com.util.AppConfig.copyrightText))
                        dialogHelper.showPreferenceDialog(MainActivity.this, StringTable.get(1076), com.util.AppConfig.copyrightText);

                    // Independent of the first dialog check, so both dialogs can appear together
                    // and on top of a policy dialog shown below.
                    boolean isEnabled2 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(com.util.AppConfig.prefKeyHideSecondDialog, false);

                    if (!isEnabled2 && !TextUtils.isEmpty(com.util.AppConfig.aboutText))
                        dialogHelper.showDismissibleDialog(MainActivity.this, StringTable.get(1077), com.util.AppConfig.aboutText);

                    // show the dialog of the first policy that applies
                    if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget1)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);

                        builder.setTitle(StringTable.get(1078)).setMessage(StringTable.get(1079))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1080),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(936), Uri.parse(StringTable.get(937) + com.util.AppConfig.policyTarget1)));
                                                finish();

                                            }
                                        });
                        builder.show();

                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget2)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1081)).setMessage(StringTable.get(1082))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1083),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(938), Uri.parse(StringTable.get(939) + com.util.AppConfig.policyTarget2)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget3)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1084)).setMessage(StringTable.get(1085))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1086),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(940), Uri.parse(StringTable.get(941) + com.util.AppConfig.policyTarget3)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget4)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1087)).setMessage(StringTable.get(1088))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1089),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(942), Uri.parse(StringTable.get(943) + com.util.AppConfig.policyTarget4)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget5)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1090)).setMessage(StringTable.get(1091))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1092),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(944), Uri.parse(StringTable.get(945) + com.util.AppConfig.policyTarget5)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget6)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1093)).setMessage(StringTable.get(1094))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1095),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(946), Uri.parse(StringTable.get(947) + com.util.AppConfig.policyTarget6)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget7)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1096)).setMessage(StringTable.get(1097))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1098),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(948), Uri.parse(StringTable.get(949) + com.util.AppConfig.policyTarget7)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget8)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1099)).setMessage(StringTable.get(1100))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1101),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(950), Uri.parse(StringTable.get(951) + com.util.AppConfig.policyTarget8)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget9)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1102)).setMessage(StringTable.get(1103))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1104),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(926), Uri.parse(StringTable.get(927) + com.util.AppConfig.policyTarget9)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, com.util.AppConfig.policyTarget10)) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1105)).setMessage(StringTable.get(1106))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1107),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(928), Uri.parse(StringTable.get(929) + com.util.AppConfig.policyTarget10)));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, StringTable.get(1108))) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1109)).setMessage(StringTable.get(1110))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1111),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(930), Uri.parse(StringTable.get(931))));
                                                finish();
                                            }
                                        });
                        builder.show();
                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, StringTable.get(1112))) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1113)).setMessage(StringTable.get(1114))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1115),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(932), Uri.parse(StringTable.get(933))));
                                            }
                                        });

                        builder.show();


                    } else if (AppLauncher.isPackageInstalled(MainActivity.this, StringTable.get(1116))) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(StringTable.get(1117)).setMessage(StringTable.get(1118))
                                .setCancelable(false)
                                .setPositiveButton(StringTable.get(1119),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                startActivity(new Intent(StringTable.get(934), Uri.parse(StringTable.get(935))));


                                            }
                                        });
                        builder.show();
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the UI thread and casts the varargs array to String[]. Only the first element
         * is fetched, and the body is handed unchanged to onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchConfig((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, which lets applyConfig show dialogs and start
            // activities directly.
            applyConfig((String) result);

        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download starts. The dialog blocks touches until
            // applyConfig dismisses it.
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage(StringTable.get(952));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    /**
     * Finishes the activity it was given, whatever button index arrives in which. It backs the
     * single button of the notice and blocked-app dialogs.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;

        FinishClickListener(MainActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            activity.finish();
        }
    }


}
