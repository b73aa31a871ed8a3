/*
 * Shows a web page in a WebView and watches what it loads, offering to play or download matching
 * media. The start URL and user agent come from intent extras. Every resource URL that fits the
 * pattern list and none of the AppConfig exclusions opens a dialog, and dialogFlag allows only one
 * dialog until the next onResume. Links stay in the WebView only on the start page's host, and
 * others are blocked. VideoChromeClient swaps the WebView for a container while a page plays
 * fullscreen video, and an interstitial ad is requested on creation and again after each close. A
 * separate timer can run a shell command every five seconds and parse its output.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.util.AppConfig;

import io.strings.table.StringTable;
import com.caldenex.erionix.TvPlayTi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class brfilma extends AppCompatActivity {
    public static final String streamUrl = StringTable.get(786);
    /**
     * Shared generator that picks one entry of AppConfig.randomValues in onCreate.
     */
    private static final Random RANDOM = new Random();
    public static final String valueB = StringTable.get(787);
    public static final String valueC = StringTable.get(788);
    public static final String valueD = StringTable.get(789);
    public static final String valueE = StringTable.get(790);
    public static final String valueF = StringTable.get(791);
    public static final String valueG = StringTable.get(792);
    private WebView webView;

    ProgressWheel pw;
    /**
     * Set by a first back press and cleared by a delayed task 2000 ms later; a second press in
     * between closes the screen.
     */
    boolean backPressedOnce = false;
    ListView listView;
    TextView infoview;
    String[] parts;
    String shellOutput;
    String redirectUrl;
    String log5;
    Process process;
    Process shellProcess;
    InterstitialAd mInterstitialAd;
    String uaString;
    char[] charr;
    Button chatbtn;
    String firstElement;
    BufferedReader outputReader;
    BufferedReader br2;

    StringBuilder output;

    @Override
    public void onBackPressed() {
        // A first press steps the page back and only arms the flag. For example, a press at 0 s
        // goes back, one at 1.5 s finishes the activity, and one at 2.5 s counts as a first press
        // again.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        } else {
            webView.goBack();
            this.backPressedOnce = true;
            Toast.makeText(this, StringTable.get(783), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);

        }
    }

    CountDownTimer countDownTimer = null;
    /**
     * 0 lets showRedirectDialog open a dialog and 1 blocks it. Only onResume sets it back to 0, so
     * cancelling a dialog does not allow another until the screen is resumed.
     */
    int dialogFlag = 0;
    String onrefresh = StringTable.get(772);

    private String webUrl;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private VideoChromeClient videoChromeClient;

    private String userAgent;
    String selectedToken;
    private String headerValue;

    /**
     * Builds one event at the screen centre from the display metrics, with an event time 100 ms
     * after its down time. It feeds the event through dispatchTouchEvent so views receive it as a
     * touch; on a 1080 by 1920 display it lands at 540, 960.
     */
    private void simulateTouch(int action) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int x = width / 2;
        int y = height / 2;

        dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, action, x, y, 0));
    }

    /**
     * Deletes children depth first before the directory itself. The first failure returns false at
     * once and leaves the remaining entries in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {

                    return false;
                }

            }

        return fileOrDirectory.delete();
    }

    /**
     * Starts a fresh ad request; loading is asynchronous, so isLoaded turns true only later.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Replaces each digit through a fixed one-to-one table and leaves other characters unchanged.
     * For example, 5310 becomes 0219, since 5 maps to 0, 3 to 2, 1 to 1 and 0 to 9.
     */
    public String decodeText(String text) {

        charr = text.toCharArray();
        for (int i = 0; i < charr.length; i++) {

            if (charr[i] == '5') {
                charr[i] = '0';
            } else if (charr[i] == '1') {
                charr[i] = '1';
            } else if (charr[i] == '3') {
                charr[i] = '2';
            } else if (charr[i] == '2') {
                charr[i] = '3';
            } else if (charr[i] == '6') {
                charr[i] = '4';
            } else if (charr[i] == '4') {
                charr[i] = '5';

            } else if (charr[i] == '7') {
                charr[i] = '6';
            } else if (charr[i] == '9') {
                charr[i] = '7';
            } else if (charr[i] == '8') {
                charr[i] = '8';
            } else if (charr[i] == '0') {
                charr[i] = '9';

            }
        }


        return String.copyValueOf(charr);
    }

    /**
     * Shows nothing unless a request has already finished loading.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void initListView() {

        ListHolder listHolder = new ListHolder();
        listView = listHolder.listView;

    }

    /**
     * Logs the URL and opens a dialog that tapping outside cannot dismiss, with three choices:
     * play, download or cancel.
     */
    public void showRedirectDialog(final String url) {
        if (dialogFlag == 0) {
            dialogFlag = 1;
            Log.e(StringTable.get(778), url);
            AlertDialog.Builder alertDialog;
            // The themed dialog is used only on Lollipop and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(brfilma.this, R.style.AlertDialogTheme);
            } else {

                alertDialog = new AlertDialog.Builder(brfilma.this);

            }
            alertDialog.setTitle(AppConfig.appTitle);
            alertDialog.setCancelable(false);

            alertDialog.setMessage(StringTable.get(779));
            alertDialog.setPositiveButton(StringTable.get(780), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Play hands the URL, the app title and fixed flags to TvPlayTi as extras;
                    // this screen stays open beneath it.
                    Intent i = new Intent(brfilma.this, TvPlayTi.class);
                    i.putExtra(StringTable.get(751), (byte) 1);
                    i.putExtra(StringTable.get(752), true);
                    i.putExtra(StringTable.get(753), true);
                    i.putExtra(StringTable.get(754), url);
                    i.putExtra(StringTable.get(755), AppConfig.appTitle);
                    i.putExtra(StringTable.get(756), true);
                    startActivity(i);


                }
            });

            alertDialog.setNegativeButton(StringTable.get(781), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {

                        // URLs that match these ending and starting patterns are not downloaded.
                        // Instead, the screen shows a toast, tears down its WebView and finishes.
                        if (url.endsWith(StringTable.get(757)) || url.endsWith(StringTable.get(758)) || url.startsWith(StringTable.get(759)) || url.startsWith(StringTable.get(760))) {

                            Log.e(StringTable.get(761), url);

                            Toast.makeText(brfilma.this, StringTable.get(762), Toast.LENGTH_LONG).show();

                            webView.destroy();
                            webView.loadUrl(StringTable.get(763));
                            finish();

                        } else {
                            Log.e(StringTable.get(764), url);
                            Toast.makeText(brfilma.this, StringTable.get(765), Toast.LENGTH_LONG).show();
                            // Any other URL is queued with the system DownloadManager, and the
                            // screen finishes. An exception anywhere in this branch only shows a
                            // short toast and keeps the screen open.
                            DownloadManager mgr = (DownloadManager) getSystemService(StringTable.get(766));

                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                            request.setTitle(AppConfig.appTitle);
                            request.setDescription(AppConfig.appTitle + StringTable.get(767));

                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);


                            // The file goes into the public Downloads directory, named by the app
                            // title plus a fixed suffix, with a notification that stays after the
                            // download completes.
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppConfig.appTitle + StringTable.get(768));

                            mgr.enqueue(request);
                            webView.destroy();
                            webView.loadUrl(StringTable.get(769));

                            finish();
                            webView.destroy();
                            webView.loadUrl(StringTable.get(770));

                            finish();

                        }
                    } catch (Exception e) {
                        Toast.makeText(brfilma.this, StringTable.get(771), Toast.LENGTH_SHORT).show();

                    }
                }
            });

            alertDialog.setNeutralButton(StringTable.get(782), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    // Cancel only closes the dialog; dialogFlag stays at 1.
                    dialog.cancel();

                }
            });
            alertDialog.create().show();
        }
    }

    void startPolling() {
        // Fires onTick about every 5000 ms over 50000 ms, so roughly ten runs. Each run calls
        // runShellCommand and waits for it on the timer's thread.
        countDownTimer = new CountDownTimer(50000, 5000) {

            public void onTick(long millisUntilFinished) {

                runShellCommand();
                // `shellOutput` is never null here, because runShellCommand sets it to a string
                // before trying the command.
                String[] tokens = shellOutput.split(StringTable.get(747));
                StringTable.get(748);
                int tokenCount = tokens.length;
                if (tokens.length >= 2) {
                    // Takes the next-to-last token: output split into a, b, c gives b. Only if
                    // that token splits into two or more parts does firstElement change and the
                    // chat button become enabled.
                    selectedToken = tokens[tokenCount - 2];


                    parts = selectedToken.split(StringTable.get(749));

                    if (parts.length >= 2) {

                        firstElement = parts[0];
                        chatbtn.setEnabled(true);

                    }


                }
                // firstElement keeps its value from an earlier tick, or null if no tick has
                // matched yet, so the toast can show a stale value.
                Toast.makeText(brfilma.this, tokenCount + StringTable.get(750) + firstElement, Toast.LENGTH_LONG).show();


            }


            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // A package that is not installed throws NameNotFoundException, which becomes false.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }


    }

    public String identity(String s) {
        // Returns its argument unchanged, so wrapping a pattern in it does not change any
        // comparison below.
        return s;
    }

    void stopPolling() {
        // Does nothing if startPolling never ran.
        if (countDownTimer != null) {

            countDownTimer.cancel();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView, which otherwise makes it throw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_webbrowser);
        Intent intent = getIntent();
        if (intent.hasExtra(StringTable.get(773))) {  //To make sure that the intent Extra ID actually exists.
            // Without this extra, userAgent stays null and WebSettings then uses its default user
            // agent.
            userAgent = intent.getStringExtra(StringTable.get(773));

        }
        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        videoChromeClient = new VideoChromeClient();

        //Web View setup
        String startUrl = null;

        // A fresh start reads the URL from the launching intent; a re-created screen reads it from
        // the saved bundle.
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                startUrl = null;
            } else {
                startUrl = extras.getString(StringTable.get(774));
            }

        } else {

            startUrl = (String) savedInstanceState.getSerializable(StringTable.get(775));
        }
        webUrl = startUrl;
        // Gives polling a non-null default before the shell command first runs.
        shellOutput = StringTable.get(776);
        webView = (WebView) findViewById(R.id.webView1);

        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setDefaultTextEncodingName(StringTable.get(777));
        // This chrome client and the plain WebViewClient below are later replaced by
        // videoChromeClient and by the client built in the try block; the last setter wins.
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pages are fetched from the network every time, and the app cache stays off.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(true);
        webView.setWebChromeClient(videoChromeClient);

        String secondBuild =AppConfig.randomValues[RANDOM.nextInt(AppConfig.randomValues.length)];
        infoview = (TextView) findViewById(R.id.infowebview);

        try {

            webView.setWebViewClient(new WebViewClient() {
                // These two markers are matched ignoring case; every other pattern below is
                // matched with case.
                String primaryMarker = StringTable.get(720);
                String secondaryMarker = StringTable.get(721);

                @Override
                public void onLoadResource(WebView view, final String url) {


                    boolean hasPrimaryMarker=url.toLowerCase().contains(primaryMarker.toLowerCase());
                    boolean hasSecondaryMarker=url.toLowerCase().contains(secondaryMarker.toLowerCase());
                    // Called for every resource the page requests, so one page can produce many
                    // matches; dialogFlag limits them to one dialog.
                    if (hasPrimaryMarker || url.startsWith(identity(StringTable.get(722))) || url.startsWith(identity(StringTable.get(723))) || url.startsWith(identity(StringTable.get(724)))
                            || url.startsWith(identity(StringTable.get(725))) || url.contains(identity(StringTable.get(726))) || url.contains(identity(StringTable.get(727)))
                            || url.contains(identity(StringTable.get(728))) || url.contains(identity(StringTable.get(729))) || url.contains(identity(StringTable.get(730)))
                            || url.contains(identity(StringTable.get(731))) || url.contains(identity(StringTable.get(732))) || url.contains(identity(StringTable.get(733)))
                            || url.contains(identity(StringTable.get(734))) || url.contains(identity(StringTable.get(735))) || url.contains(identity(StringTable.get(736)))
                            || url.endsWith(identity(StringTable.get(737))) || hasSecondaryMarker || url.endsWith(identity(StringTable.get(738)))
                            || url.endsWith(identity(StringTable.get(739)))

                            || url.endsWith(identity(StringTable.get(740)))
                            || url.endsWith(identity(StringTable.get(741)))) {

                            // A match that also holds any excluded part is only logged, never
                            // offered.
                            if (url.contains(AppConfig.excludedUrlPart1) || url.contains(AppConfig.excludedUrlPart2) || url.contains(AppConfig.excludedUrlPart3) || url.contains(AppConfig.excludedUrlPart4) || url.contains(AppConfig.excludedUrlPart5) || url.contains(AppConfig.excludedUrlPart6)
                                    || url.contains(AppConfig.excludedUrlPart7) || url.contains(AppConfig.excludedUrlPart8) || url.contains(AppConfig.excludedUrlPart9) || url.contains(AppConfig.excludedUrlPart10)) {


                                Log.e(StringTable.get(742), url);


                            } else {

                                showRedirectDialog(url);


                            }


                        }
                    }


                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                    try {

                        // Links ending in these patterns open the dialog and are blocked by the
                        // true return at the end.
                        if (url.endsWith(StringTable.get(743)) || url.endsWith(StringTable.get(744)) || url.endsWith(StringTable.get(745)) || url.endsWith(StringTable.get(746))) {

                            showRedirectDialog(url);

                        } else {
                            // Other links load in the WebView only when their host equals the
                            // start URL's host. A link to another page on the same host returns
                            // false and loads, while a link to a different host returns true and
                            // is dropped.
                            String linkHost = Uri.parse(url).getHost();
                            String startHost = Uri.parse(webUrl).getHost();
                            // A URL without a host makes linkHost null. The resulting exception is
                            // caught, and the load falls through to returning true, which blocks
                            // it.
                            return !linkHost.equals(startHost);
                        }

                    } catch (Exception e) {

                    }
                    return true;
                }
            });

            // A failure while setting up or loading is swallowed, and creation goes on to the ad
            // setup.
            webView.loadUrl(webUrl);


        } catch (Exception e) {


        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id2));

        // Reloading on close keeps an ad ready for the next showInterstitial.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                loadAd();
            }
        });

        loadAd();
        // This runs right after the request starts, so it shows an ad only if one is already
        // loaded.
        showInterstitial();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the screen is in the background.
        webView.onPause();
    }

    @Override
    public void onResume() {
        // Resetting here lets a new match open a new dialog after the user returns from TvPlayTi
        // or another app.
        dialogFlag = 0;
        super.onResume();
        webView.onResume();

    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        videoChromeClient.onHideCustomView();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaves fullscreen video when the screen stops, so the WebView is back in place on
        // return.
        if (isCustomViewShowing()) {
            hideCustomView();
        }


    }

    /**
     * Takes a View so a layout can bind it as an onClick handler.
     */
    public void kliko(View view) {
        simulateTap();
    }

    /**
     * Dispatches a touch sequence at the screen centre: a down, two moves, an up, then another
     * down.
     */
    public void simulateTap() {
        simulateTouch(MotionEvent.ACTION_DOWN);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_UP);
        simulateTouch(MotionEvent.ACTION_DOWN);
    }

    /**
     * Chrome client that shows fullscreen video in the custom view container.
     */
    class VideoChromeClient extends WebChromeClient {

        private Bitmap placeholderBitmap;
        private View loadingView;


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second fullscreen request while one is showing is refused by reporting it hidden
            // at once.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            // The callback is kept so onHideCustomView can tell the WebView that fullscreen has
            // ended.
            customViewCallback = callback;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

            // Ignores the requested orientation.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing needs undoing if no fullscreen view is showing.
            if (customView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();

            // Clearing the field makes isCustomViewShowing false and lets the next fullscreen
            // request through.
            customView = null;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first use and reused for every later video.
            if (loadingView == null) {
                loadingView = LayoutInflater.from(brfilma.this).inflate(R.layout.video_progress, null);
            }
            return loadingView;
        }
    }

    /**
     * Runs the command and reads its output to the end. On IOException, `shellOutput` keeps the
     * default set on the first line.
     */
    public void runShellCommand() {

        shellOutput = StringTable.get(784);
        try {
            // Only standard output is read. readLine blocks until the command closes it, so a
            // long-running command holds up the caller.
            shellProcess = Runtime.getRuntime().exec(StringTable.get(785));
            outputReader = new BufferedReader(new InputStreamReader(shellProcess.getInputStream()));
            output = new StringBuilder();
            // Collect the command's output, a line at a time, until it ends.
            String line;
            while ((line = outputReader.readLine()) != null) {
                output.append(line).append('\n');
            }
            outputReader.close();
            // Replaces the default only after the whole output has been read.
            shellOutput = output.toString();

        } catch (IOException e) {

        } finally {
            // The process ends after a failed read too; ending it also closes the reader's stream.
            if (shellProcess != null) shellProcess.destroy();
        }
    }

}
