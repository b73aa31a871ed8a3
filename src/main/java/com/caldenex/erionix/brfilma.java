/*
 * Hosts a WebView that opens a start URL from the intent or from saved state, with a user agent
 * taken from the intent. Its WebViewClient checks every loaded resource and navigation against
 * string-table patterns and AppConfig blocked terms. A matching URL opens a dialog that plays it
 * in TvPlayTi, downloads it with DownloadManager, or cancels; the dialogShown flag limits this to
 * one dialog until the next onResume. FullscreenChromeClient swaps the WebView for a container
 * while a custom view such as fullscreen video is shown, and onStop undoes this. The activity also
 * loads interstitial ads, needs two back presses to exit, can send synthetic touches, and has a
 * countdown that runs a shell command and parses its output.
 */
package com.caldenex.erionix;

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
import android.view.Display;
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
import com.draretec.erionix.ListHolder;
import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class brfilma extends AppCompatActivity {

    /**
     * These are resolved from StringTable once, when the class loads.
     */
    public static final String downloadUrl = StringTable.get(399);
    public static final String secondaryUrl = StringTable.get(400);
    public static final String tertiaryUrl = StringTable.get(401);
    public static final String fallbackUrl = StringTable.get(402);
    public static final String errorUrl = StringTable.get(403);
    public static final String blankPageUrl = StringTable.get(404);
    public static final String homeUrl = StringTable.get(405);

    /**
     * A single shared generator, used in onCreate to pick an index into AppConfig.userAgents.
     */
    private static final Random random = new Random();
    String[] segments;
    BufferedReader inputReader;
    BufferedReader outputReader;

    private WebView webView;
    private String userAgent;
    private String savedText;
    ProgressWheel progressWheel;
    TextView infoTextView;
    Process process;
    char[] charBuffer;
    Process shellProcess;
    StringBuilder outputBuilder;
    String lastResult;
    String commandOutput;
    String secondLastSegment;
    String firstSegment;
    ListView listView;

    String pendingText;
    private FrameLayout customViewContainer;
    /**
     * A non-null customView means fullscreen mode is on; isCustomViewShowing and both
     * FullscreenChromeClient callbacks depend on this.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient chromeClient;
    String startUrl;
    String lastUrl;
    /**
     * Stays true for 2000 ms after a first back press; a second press inside that window exits.
     */
    boolean finishing = false;
    CountDownTimer timer = null;
    /**
     * 0 lets showExternalLinkDialog open, 1 blocks it, and onResume resets it to 0.
     */
    int dialogShown = 0;
    String defaultText =  StringTable.get(385);


    InterstitialAd interstitialAd;
    Button button;



    /**
     * Sends one event of the given action to the centre of the screen through the activity, so it
     * reaches whatever view lies there. On a 1080x1920 display the point is (540, 960), and the
     * event time is set 100 ms after the down time.
     */
    private void sendTouchAction(int eventAction) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        MotionEvent event = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                eventAction, width / 2, height / 2, 0);
        this.dispatchTouchEvent(event);
    }
    class FullscreenChromeClient extends WebChromeClient {

        private View progressView;
        private Bitmap placeholderBitmap;

        /**
         * The variant with an orientation ignores it and uses the same path as the two-argument
         * version.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // Only one custom view can be shown at a time; a second request is refused at once by
            // telling its callback it was hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first request and then reused for every later video load.
            if (progressView == null) {
                LayoutInflater inflater = LayoutInflater.from(brfilma.this);
                progressView = inflater.inflate(R.layout.video_progress, null);
            }
            return progressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // When nothing is shown, only the superclass call takes effect.
            if (customView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // The WebView is told the view is gone before the field is cleared, so
            // isCustomViewShowing turns false last.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }
    }
    /**
     * Builds a fresh request on each call; the listener in onCreate calls this again after an ad
     * is closed, so the next ad is preloaded.
     */
    private void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Deletes depth-first, removing a directory's children before the directory itself. It stops
     * and returns false at the first child that fails, and a plain file is deleted directly.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }

        return fileOrDirectory.delete();
    }
    /**
     * Replaces each digit through a fixed mapping and leaves other characters as they are; for
     * example "1234" becomes "1325". The work is done in the charBuffer field, which is
     * overwritten on each call.
     */
    public String remapDigits(String param) {
        charBuffer = param.toCharArray();
        int index = 0;

        while (index < charBuffer.length) {
            char charAt = charBuffer[index];
            if (charAt == '5') {
                charBuffer[index] = '0';
            } else if (charAt == '1') {
                charBuffer[index] = '1';
            } else if (charAt == '3') {
                charBuffer[index] = '2';
            } else if (charAt == '2') {
                charBuffer[index] = '3';
            } else if (charAt == '6') {
                charBuffer[index] = '4';
            } else if (charAt == '4') {
                charBuffer[index] = '5';
            } else if (charAt == '7') {
                charBuffer[index] = '6';
            } else if (charAt == '9') {
                charBuffer[index] = '7';
            } else if (charAt == '8') {
                charBuffer[index] = '8';
            } else if (charAt == '0') {
                charBuffer[index] = '9';
            }
            index++;
        }

        return String.copyValueOf(charBuffer);
    }
    /**
     * Shows nothing if no ad has finished loading yet, and does not retry.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    public void loadListView() {
        listView = new ListHolder().listView;
    }
    /**
     * Returns true only if the package manager has the package; NameNotFoundException gives false.
     */
    public boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Returns its argument unchanged; onLoadResource passes each of its patterns through it.
     */
    public String passThrough(String arg) {

        return arg;
    }
    /**
     * The dialog cannot be dismissed outside its buttons, and dialogShown stays 1 after any
     * choice, so later matching URLs are ignored until onResume.
     */
    public void showExternalLinkDialog(final String url){
        if(dialogShown==0) {
            dialogShown = 1;
            Log.e(StringTable.get(391),url);
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle(AppConfig.appName);
            builder.setCancelable(false);
            builder.setMessage(StringTable.get(392));

            builder.setPositiveButton(
                    StringTable.get(393),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The positive choice opens TvPlayTi with the URL, the app name and
                            // several flags, under keys from the string table, and this activity
                            // stays open.
                            final Intent intent = new Intent(brfilma.this, TvPlayTi.class);
                            intent.putExtra(StringTable.get(364), (byte) 1);
                            intent.putExtra(StringTable.get(365), true);
                            intent.putExtra(StringTable.get(366), true);
                            intent.putExtra(StringTable.get(367), url);
                            intent.putExtra(StringTable.get(368), AppConfig.appName);
                            intent.putExtra(StringTable.get(369), true);
                            startActivity(intent);

                        }
                    });
            builder.setNegativeButton(
                    StringTable.get(394),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            try {

                                // URLs with certain endings or prefixes are not downloaded; the
                                // activity just closes with a toast. All other URLs are saved to
                                // the public Downloads folder under the app name plus a suffix,
                                // and then the activity closes.
                                if(url.endsWith(StringTable.get(370))
                                        || url.endsWith(StringTable.get(371))
                                        || url.startsWith(StringTable.get(372))
                                        || url.startsWith(StringTable.get(373)))
                                {
                                    Log.e(StringTable.get(374),url);
                                    Toast.makeText(brfilma.this,StringTable.get(375), Toast.LENGTH_LONG).show();

                                    webView.destroy();
                                    webView.loadUrl(StringTable.get(376));
                                    finish();

                                }else
                                {

                                    Log.e(StringTable.get(377),url);
                                    Toast.makeText(brfilma.this, StringTable.get(378), Toast.LENGTH_LONG).show();
                                    String fileName = AppConfig.appName;
                                    DownloadManager manager;
                                    DownloadManager.Request request;
                                    Uri uri = Uri.parse(url);
                                    manager = (DownloadManager) getSystemService(StringTable.get(379));
                                    request = new DownloadManager.Request(uri);
                                    request.setTitle(AppConfig.appName);
                                    request.setDescription(AppConfig.appName + StringTable.get(380));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                            fileName + StringTable.get(381));

                                    manager.enqueue(request);
                                    webView.destroy();
                                    webView.loadUrl(StringTable.get(382));
                                    finish();

                                    webView.destroy();
                                    webView.loadUrl(StringTable.get(383));
                                    finish();


                                }

                            }catch (Exception e){
                                // Any failure in either branch only shows a short toast, and the
                                // activity stays open.
                                Toast.makeText(brfilma.this, StringTable.get(384), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            builder.setNeutralButton(StringTable.get(395),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog but leaves dialogShown at 1.
                            dialog.cancel();
                        }
                    });
            builder.show();



        }
    }
    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }
    /**
     * Sends down, two moves, up and down again, all at the screen centre; each event gets its own
     * fresh timestamps from sendTouchAction.
     */
    public void sendTouchSequence() {

        sendTouchAction(MotionEvent.ACTION_DOWN);
        sendTouchAction(MotionEvent.ACTION_MOVE);
        sendTouchAction(MotionEvent.ACTION_MOVE);
        sendTouchAction(MotionEvent.ACTION_UP);
        sendTouchAction(MotionEvent.ACTION_DOWN);
    }


    /**
     * Matches the signature of a View click handler and ignores the view it receives.
     */
    public void kliko(View view) {
        sendTouchSequence();
    }



    /**
     * The first press navigates the WebView back and arms finishing; a press within 2000 ms then
     * does the default back action. For example, presses at 0 s and 1.5 s exit, but presses at 0 s
     * and 2.5 s both navigate back.
     */
    @Override
    public void onBackPressed() {
        if (finishing) {
            super.onBackPressed();
        } else {
            webView.goBack();
            finishing = true;
            Toast.makeText(this, StringTable.get(396), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishing = false;

                }
            }, 2000);
        }
    }
    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_webbrowser);

        // A null or empty value makes the WebView fall back to its default user agent.
        userAgent = getIntent().getStringExtra(StringTable.get(386));


        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        chromeClient = new FullscreenChromeClient();

        // A fresh start reads the URL from the intent extras; a recreated activity reads the value
        // that onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            startUrl =  (bundle == null) ? null : bundle.getString(StringTable.get(387));
        }
        else
        {
            startUrl= (String) savedInstanceState.getSerializable(StringTable.get(388));
        }
        commandOutput =StringTable.get(389);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setDefaultTextEncodingName(StringTable.get(390));
        // Both of these clients are replaced further down, by chromeClient and by the custom
        // WebViewClient.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // JavaScript, DOM storage and zoom are turned on with the on-screen zoom controls hidden,
        // while caching and geolocation are turned off.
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
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setSaveFormData(true);
        webView.setWebChromeClient(chromeClient);

        // nextInt gives an index from 0 to length minus 1, so an empty AppConfig.userAgents array
        // would throw here.
        String chosenAgent = AppConfig.userAgents[random.nextInt(AppConfig.userAgents.length)];

        infoTextView=(TextView) findViewById(R.id.infowebview);
        // Any exception while setting the client or loading the page is swallowed, which leaves
        // the WebView blank.
        try {
            webView.setWebViewClient(new WebViewClient() {

                // Both markers are matched as lowercase substrings, so case in the URL does not
                // matter.
                String primaryMarker = StringTable.get(333);
                String secondaryMarker = StringTable.get(334);


                // Runs for every resource the page requests, not only for navigations. A URL
                // matching any marker, prefix, substring or suffix is sent to the gated dialog,
                // unless it contains one of the ten blocked terms, in which case it is only
                // logged.
                @Override
                public void onLoadResource(WebView view, String url) {

                    boolean isPrimaryMatch = url.toLowerCase().contains(primaryMarker.toLowerCase());

                    boolean isSecondaryMatch = url.toLowerCase().contains(secondaryMarker.toLowerCase());


                    if (isPrimaryMatch ||url.startsWith(passThrough(StringTable.get(335))) ||
                            url.startsWith(passThrough(StringTable.get(336))) ||
                            url.startsWith(passThrough(StringTable.get(337))) ||
                            url.startsWith(passThrough(StringTable.get(338))) ||
                            url.contains(passThrough(StringTable.get(339))) ||
                            url.contains(passThrough(StringTable.get(340))) ||
                            url.contains(passThrough(StringTable.get(341))) ||
                            url.contains(passThrough(StringTable.get(342))) ||
                            url.contains(passThrough(StringTable.get(343))) ||
                            url.contains(passThrough(StringTable.get(344))) ||
                            url.contains(passThrough(StringTable.get(345))) ||
                            url.contains(passThrough(StringTable.get(346))) ||
                            url.contains(passThrough(StringTable.get(347))) ||
                            url.contains(passThrough(StringTable.get(348))) ||
                            url.contains(passThrough(StringTable.get(349))) ||
                            url.endsWith(passThrough(StringTable.get(350))) ||
                            isSecondaryMatch ||
                            url.endsWith(passThrough(StringTable.get(351))) ||
                            url.endsWith(passThrough(StringTable.get(352)))  ||
                            url.endsWith(passThrough(StringTable.get(353)))  ||
                            url.endsWith(passThrough(StringTable.get(354))))
                    {

                        if(!url.contains(AppConfig.blockedTerm1)
                                && !url.contains(AppConfig.blockedTerm2)
                                && !url.contains(AppConfig.blockedTerm3)
                                && !url.contains(AppConfig.blockedTerm4)
                                && !url.contains(AppConfig.blockedTerm5)
                                && !url.contains(AppConfig.blockedTerm6)
                                && !url.contains(AppConfig.blockedTerm7)
                                && !url.contains(AppConfig.blockedTerm8)
                                && !url.contains(AppConfig.blockedTerm9)
                                && !url.contains(AppConfig.blockedTerm10)){

                            showExternalLinkDialog(url);
                        }else {
                            Log.e(StringTable.get(355),url);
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
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    try {

                        if(url.endsWith(StringTable.get(356)) || url.endsWith(StringTable.get(357))
                                || url.endsWith(StringTable.get(358)) || url.endsWith(StringTable.get(359))) {

                            showExternalLinkDialog(url);

                        } else {
                            // links to another host than the start page are not loaded
                            Uri uri = Uri.parse(url);
                            return !uri.getHost().equals(Uri.parse(startUrl).getHost());

                        }

                    } catch (Exception e) {

                    }
                    return true;
                }
            });
            webView.loadUrl(startUrl);

        }catch (Exception e){

        }

        // The ad unit id comes from resources, and the close listener keeps one ad request in
        // flight.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id2));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();
        // Runs right after the load request, so an ad appears only if isLoaded is already true at
        // this point.
        showInterstitial();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        // Reopening the activity allows the link dialog to appear again.
        dialogShown=0;
        webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fullscreen mode is left when the activity stops, so the WebView is visible again on
        // return.
        if (isCustomViewShowing()) {
            hideCustomView();
        }
    }
    void startCountdown() {



        // Ticks every 5000 ms over 50000 ms, about ten times, running the shell command on the
        // thread that created the timer. The output is split; with at least two pieces, the
        // second-last piece is split again, and at least two parts set firstSegment and enable
        // button. For example, four pieces use index 2.
        timer = new CountDownTimer(50000, 5000) {
            public void onTick(long millisUntilFinished) {
                runShellCommand();
                String[] items = commandOutput.split(StringTable.get(360));
                String appStartError = StringTable.get(361);
                if (items.length >= 2) {
                    secondLastSegment = items[items.length - 2];
                    segments = secondLastSegment.split(StringTable.get(362));
                    if (segments.length >= 2) {
                        firstSegment = segments[0];
                        button.setEnabled(true);
                    }
                }
                // The toast shows the piece count and firstSegment, which stays null until a tick
                // finds a match.
                Toast.makeText(brfilma.this, items.length + StringTable.get(363) + firstSegment, Toast.LENGTH_LONG).show();
            }

            public void onFinish() {

            }
        };

        timer.start();




    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads when the activity is recreated.
        outState.putSerializable(StringTable.get(388), startUrl);
    }

    public void runShellCommand(){
        // Reset first so that a failed run leaves this string-table value in commandOutput.
        commandOutput = StringTable.get(397);
        try {
            shellProcess = Runtime.getRuntime().exec(StringTable.get(398));
            outputReader = new BufferedReader(new InputStreamReader(shellProcess.getInputStream()));

            outputBuilder = new StringBuilder();
            String line = null;

            while ((line = outputReader.readLine()) != null) {
                // Each line is kept with a trailing newline, so lines "a" and "b" give "a\nb\n".
                outputBuilder.append(line).append('\n');
            }

            commandOutput = outputBuilder.toString();
            outputReader.close();

        }catch(IOException e){}
        finally {
            // The process ends after a failed read too; ending it also closes the reader's stream.
            if (shellProcess != null) shellProcess.destroy();
        }



    }
    /**
     * Does nothing if startCountdown was never called.
     */
    void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
