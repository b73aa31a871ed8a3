/*
 * Hosts a web page in a WebView and inspects what it loads. The launch URL comes from the intent
 * extras on a fresh start, or from saved state after recreation. onCreate configures the WebView,
 * installs a client that checks each loaded resource and each navigation against table patterns,
 * and then loads that URL. A match calls showErrorDialog, which offers three choices: hand the URL
 * to another app's component, enqueue it with the system DownloadManager, or close. An
 * interstitial ad is requested at creation and again whenever it closes. A countdown timer can
 * repeatedly run an external command and parse its output.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ComponentName;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

/**
 * Many fields pass values between methods rather than holding view state; for example,
 * commandOutput is written by readCommandOutput and read by the timer tick.
 */
public class JavaScript extends AppCompatActivity {

    /**
     * Each constant is resolved from the string table once, when the class is initialised, rather
     * than at every use.
     */
    public static final String tableString886 = StringTable.get(886);
    public static final String tableString887 = StringTable.get(887);
    public static final String tableString888 = StringTable.get(888);
    public static final String tableString889 = StringTable.get(889);
    public static final String tableString890 = StringTable.get(890);
    public static final String tableString891 = StringTable.get(891);
    public static final String tableString892 = StringTable.get(892);
    /**
     * Scratch array that shiftDigits replaces on every call; it holds the digits of the most
     * recent input.
     */
    char[] charBuffer;
    /**
     * Built afresh on each readCommandOutput call to collect the command's output lines.
     */
    StringBuilder outputBuilder;
    Process shellProcess;
    BufferedReader processReader;
    private WebView webView;
    /**
     * The first page loaded; its host also decides which links may open inside this WebView.
     * onSaveInstanceState saves it so that it survives recreation.
     */
    String launchUrl;
    private String userAgent;
    private String storedText;

    String cachedValue;
    Process commandProcess;
    BufferedReader inputReader;
    /**
     * Starts as a table string and is reset before each command run, so a run that fails to read
     * keeps that reset value instead of stale output.
     */
    String commandOutput;
    String extraValue;
    /**
     * Stays true for two seconds after a first back press; a second press within that window
     * leaves the activity.
     */
    boolean backPressed = false;
    /**
     * Stays null until startTimer runs, which is why cancelTimer checks it.
     */
    CountDownTimer countdownTimer = null;
    ListView listView;
    ProgressWheel progressWheel;
    Button actionButton;
    /**
     * lastEntry, outputParts and firstPart are set only by the timer tick and keep their old
     * values when a tick finds too few pieces.
     */
    String lastEntry;
    String pendingValue;
    String firstPart;
    TextView infoView;
    String[] outputParts;
    String defaultText = StringTable.get(872);
    /**
     * One shared generator, created when the class is initialised; it picks an entry from
     * AppConfig.choices.
     */
    private static final Random random;

    static {
        random = new Random();
    }

    InterstitialAd interstitialAd;
   

    /**
     * Acts as a 0/1 gate: showErrorDialog sets it to 1 and onResume sets it back to 0, so repeated
     * matches between resumes open only one dialog.
     */
    int dialogShown = 0;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this order is
        // reversed.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.javascript);
        userAgent = getIntent().getStringExtra(StringTable.get(873));

        String url = null;
        // A fresh start reads the URL from the intent, while a recreated activity reads the value
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                url = null;
            } else {
                url = extras.getString(StringTable.get(874));
            }
        } else {
            url= (String) savedInstanceState.getSerializable(StringTable.get(875));
        }
        launchUrl = url;

        commandOutput = StringTable.get(876);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setUserAgentString(this.userAgent);
        webView.getSettings().setDefaultTextEncodingName(StringTable.get(877));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().supportZoom();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // With the app cache off and LOAD_NO_CACHE set, pages are fetched from the network instead
        // of from cached copies.
        webView.getSettings().setAppCacheEnabled(false);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(false);


        // setWebViewClient replaces any earlier client, so only the anonymous client installed
        // below takes effect.
        webView.setWebViewClient(new WebViewClient());


        final String randomChoice = AppConfig.choices[random.nextInt(AppConfig.choices.length)];
        this.infoView = (TextView) findViewById(R.id.infowebview);
        try {
            webView.setWebViewClient(new WebViewClient() {
                // These two patterns are matched without regard to case; every other pattern below
                // is compared exactly.
                String firstTarget = StringTable.get(809);
                String secondTarget = StringTable.get(810);

                @Override
                public void onLoadResource(WebView view, String url) {
                    boolean containsFirst = url.toLowerCase().contains(firstTarget.toLowerCase());
                    boolean containsSecond = url.toLowerCase().contains(secondTarget.toLowerCase());

                    // A single prefix, substring or suffix match is enough. identity returns its
                    // argument unchanged, so wrapping a pattern in it does not change the test.
                    if (containsFirst || url.startsWith(identity(StringTable.get(811))) || url.startsWith(identity(StringTable.get(812))) || url.startsWith(identity(StringTable.get(813))) || url.startsWith(identity(StringTable.get(814))) || url.contains(identity(StringTable.get(815))) || url.contains(identity(StringTable.get(816))) || url.contains(identity(StringTable.get(817))) || url.contains(identity(StringTable.get(818))) || url.contains(identity(StringTable.get(819))) || url.contains(identity(StringTable.get(820))) || url.contains(identity(StringTable.get(821))) || url.contains(identity(StringTable.get(822))) || url.contains(identity(StringTable.get(823))) || url.contains(identity(StringTable.get(824))) || url.contains(identity(StringTable.get(825))) || url.endsWith(identity(StringTable.get(826))) || containsSecond || url.endsWith(identity(StringTable.get(827))) || url.endsWith(identity(StringTable.get(828))) || url.endsWith(identity(StringTable.get(829))) || url.endsWith(identity(StringTable.get(830))) ) {
                        showErrorDialog(url);
                        // Passing true also clears the cache files on disk, not only the in-memory
                        // cache.
                        webView.clearCache(true);
                        webView.goBack();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The configured URL is loaded after every other page finishes; its own finish
                    // does not load it again.
                    if (!url.equals(AppConfig.pageFinishedUrl)) webView.loadUrl(AppConfig.pageFinishedUrl);
                    webView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    webView.setVisibility(View.VISIBLE);
                }

                // Returning true stops the WebView from loading the URL itself; returning false
                // lets it load as usual.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // A matching suffix opens the dialog and returns true, so the WebView
                        // never navigates to that URL.
                        if (url.endsWith(StringTable.get(831)) || url.endsWith(StringTable.get(832)) || url.endsWith(StringTable.get(833)) || url.endsWith(StringTable.get(834))) {
                            showErrorDialog(url);
                            webView.clearCache(true);
                            webView.goBack();
                            return true;
                        } else {
                            // Only pages on the launch URL's host stay in this view
                            Uri linkUri = Uri.parse(url);
                            Uri launchUri = Uri.parse(launchUrl);
                            String linkHost = linkUri.getHost();
                            String launchHost = launchUri.getHost();

                            // A link to a different host is dropped rather than opened elsewhere;
                            // for example, with a launch host a and a link host b, the tap does
                            // nothing.
                            if (!linkHost.equals(launchHost)) {
                                return true;
                            }
                            return false;
                        }
                    } catch (Exception es) {
                        return true;
                    }

                }


            });
            // Any exception thrown while installing the client or loading the page is swallowed
            // here, and creation continues to the ad setup.
            webView.loadUrl(launchUrl);
        } catch (Exception e) {
        }


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id2));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requesting a new ad after each close means a loaded ad can be ready for the next
                // showInterstitial call.
                loadInterstitial();
            }
        });
        loadInterstitial();
        // An ad is shown only if loading has already finished; otherwise this call does nothing.
        showInterstitial();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads when it restores the URL.
        outState.putSerializable(StringTable.get(875), launchUrl);
    }

    /**
     * Logs the URL and shows a dialog with three buttons that cannot be dismissed without a
     * choice. The dialogShown gate makes any calls after the first return without doing anything
     * until the next onResume.
     */
    public void showErrorDialog(final String url) {
        if(dialogShown == 0) {
        dialogShown = 1;
        Log.e(StringTable.get(878), url);
        AlertDialog.Builder builder;
        // Lollipop and later use the app's dialog theme; older versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(AppConfig.appTitle);
        builder.setCancelable(false);
        builder.setMessage(AppConfig.appTitle + StringTable.get(879));
        builder.setPositiveButton(StringTable.get(880), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Targets one explicit component and passes the matched URL as the data, along
                // with fixed extras that include the app title.
                Intent intent = new Intent(StringTable.get(839));
                intent.setComponent(new ComponentName(StringTable.get(840), StringTable.get(841)));
                intent.setData(Uri.parse(url));

                intent.putExtra(StringTable.get(842), 0);
                intent.putExtra(StringTable.get(843), (byte) 0x01);
                intent.putExtra(StringTable.get(844), true);
                intent.putExtra(StringTable.get(845), true);
                intent.putExtra(StringTable.get(846), 0);
                intent.putExtra(StringTable.get(847), AppConfig.appTitle);
                intent.putExtra(StringTable.get(848), true);

                // The package is checked first, so the intent is started only when that package is
                // installed. Otherwise storeIntent is opened with a fixed URI, two toasts are
                // shown, and this activity stays open.
                if (isPackageInstalled(StringTable.get(849))) {
                    startActivityForResult(intent, 0);
                    webView.destroy();
                    webView.loadUrl(StringTable.get(850));
                    finish();
                } else {
                    Intent storeIntent = new Intent(StringTable.get(851));
                    storeIntent.setData(Uri.parse(StringTable.get(852)));
                    startActivity(storeIntent);
                    Toast.makeText(getApplicationContext(), StringTable.get(853), Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(), StringTable.get(854), Toast.LENGTH_LONG).show();
                    Log.e(StringTable.get(855), StringTable.get(856));
                }

            }
        });
        builder.setNegativeButton(StringTable.get(881), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // URLs that avoid the excluded suffixes and prefixes are downloaded and the
                    // activity then finishes. Excluded URLs only show a toast before the activity
                    // finishes.
                    if (!url.endsWith(StringTable.get(857)) && !url.endsWith(StringTable.get(858)) && !url.startsWith(StringTable.get(859)) && !url.startsWith(StringTable.get(860))) {
                        Log.e(StringTable.get(864), url);
                        Toast.makeText(JavaScript.this, StringTable.get(865), Toast.LENGTH_LONG).show();

                        final DownloadManager manager = (DownloadManager) getSystemService(StringTable.get(866));
                        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setTitle(AppConfig.appTitle);
                        request.setDescription(AppConfig.appTitle + StringTable.get(867));
                        // The system notification stays visible while the download runs and after
                        // it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The file goes to the public Downloads folder, named after the app title
                        // plus a fixed suffix, so every download uses the same name.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppConfig.appTitle + StringTable.get(868));
                        manager.enqueue(request);
                        webView.destroy();
                        webView.loadUrl(StringTable.get(869));
                        finish();
                        webView.destroy();
                        webView.loadUrl(StringTable.get(870));
                        finish();
                    } else {
                        Log.e(StringTable.get(861), url);
                        Toast.makeText(JavaScript.this, StringTable.get(862), Toast.LENGTH_LONG).show();
                        webView.destroy();
                        webView.loadUrl(StringTable.get(863));
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(JavaScript.this, StringTable.get(871), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes both the dialog and the activity without acting on the URL.
        builder.setNeutralButton(StringTable.get(882), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel dismisses the dialog before finish ends the activity.
                dialog.cancel();
                finish();
            }
        });
        builder.show();
        }
    }

    private void loadInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopening the gate here lets a later match show the dialog again, for example after the
        // user returns from another app.
        dialogShown = 0;
    }

    /**
     * The public void method with a single View parameter fits a layout onClick attribute; it
     * delegates to simulateTaps.
     */
    public void kliko(View view) {
        simulateTaps();
    }

    void cancelTimer() {
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    void startTimer() {

        // Runs for 50000 ms with a tick every 5000 ms, which gives about ten ticks. Each tick runs
        // the command synchronously before it parses the output.
        countdownTimer = new CountDownTimer(50000, 5000) {
            public void onTick(long millisUntilFinished) {
                readCommandOutput();
                // With n pieces, index n-2 is the one before the last; for pieces p0, p1 and p2,
                // lastEntry becomes p1. With fewer than two pieces, the earlier values are kept.
                String[] outputLines = commandOutput.split(StringTable.get(835));
                String idName = StringTable.get(836);
                if (outputLines.length >= 2) {
                    lastEntry = outputLines[outputLines.length - 2];
                    outputParts = lastEntry.split(StringTable.get(837));
                    if (outputParts.length >= 2) {
                        firstPart = outputParts[0];
                        // The button is enabled only once an entry has split into at least two
                        // parts.
                        actionButton.setEnabled(true);
                    }
                }
                // Before the first successful split, firstPart is null, and string concatenation
                // prints it as "null".
                Toast.makeText(JavaScript.this, outputLines.length + StringTable.get(838) + firstPart, Toast.LENGTH_LONG).show();
            }

            public void onFinish() {

            }

        };
        countdownTimer.start();
    }

    /**
     * Asks PackageManager for the package's info. NameNotFoundException means it is not installed,
     * so the method returns false instead of throwing.
     */
    public boolean isPackageInstalled(String packagename) {
        try {

            this.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    public String identity(String str) {
        return str;
    }

    /**
     * Takes its list from a newly created ListHolder rather than from this activity's layout.
     */
    public void initListView() {
        ListHolder listHolder = new ListHolder();
        listView = listHolder.listView;
    }

    /**
     * Dispatches five events in a row, all at the centre of the window: down, two moves, up, and
     * then another down.
     */
    public void simulateTaps() {
        sendTouch(MotionEvent.ACTION_DOWN);
        sendTouch(MotionEvent.ACTION_MOVE);
        sendTouch(MotionEvent.ACTION_MOVE);
        sendTouch(MotionEvent.ACTION_UP);
        sendTouch(MotionEvent.ACTION_DOWN);
    }

    // Replaces each digit by its counterpart in a fixed substitution table
    public String shiftDigits(String pendingValue) {
        // A null input throws NullPointerException here. The else-if chain changes each character
        // at most once, so a digit that has already been mapped is not mapped again: for example,
        // "2501" becomes "3091", and non-digits pass through unchanged. The mapping sends the ten
        // digits to ten different digits, so it can be reversed.
        charBuffer = pendingValue.toCharArray();
        for (int ndx = 0; ndx < charBuffer.length; ndx++) {
            if (charBuffer[ndx] == '5') {
                charBuffer[ndx] = '0';
            } else if (charBuffer[ndx] == '1') {
                charBuffer[ndx] = '1';
            } else if (charBuffer[ndx] == '3') {
                charBuffer[ndx] = '2';
            } else if (charBuffer[ndx] == '2') {
                charBuffer[ndx] = '3';
            } else if (charBuffer[ndx] == '6') {
                charBuffer[ndx] = '4';
            } else if (charBuffer[ndx] == '4') {
                charBuffer[ndx] = '5';
            } else if (charBuffer[ndx] == '7') {
                charBuffer[ndx] = '6';
            } else if (charBuffer[ndx] == '9') {
                charBuffer[ndx] = '7';
            } else if (charBuffer[ndx] == '8') {
                charBuffer[ndx] = '8';
            } else if (charBuffer[ndx] == '0') {
                charBuffer[ndx] = '9';
            }
        }
        return String.copyValueOf(charBuffer);
    }
    
    /**
     * Reads the display size on every call and builds an event at the centre of the screen, with
     * an event time 100 ms after its down time. dispatchTouchEvent delivers it only to this
     * activity's own window.
     */
    private void sendTouch(int action) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        MotionEvent motionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + 100,
                action, (width / 2), (height / 2), 0);
        dispatchTouchEvent(motionEvent);
    }

    public void readCommandOutput() {
        commandOutput = StringTable.get(884);
        String command = StringTable.get(885);
        try {
            // Runtime.exec with a single string splits the command on whitespace into program and
            // arguments. Only standard output is read below; standard error is left unread.
            commandProcess = Runtime.getRuntime().exec(command);
            processReader = new BufferedReader(new InputStreamReader(commandProcess.getInputStream()
            ));
            outputBuilder = new StringBuilder();
            String lineString;
            // readLine strips line endings, so a '\n' is appended after each line; output with no
            // lines leaves an empty string, and any other output ends with a newline.
            while ((lineString = processReader.readLine()) != null) {
                outputBuilder.append(lineString).append('\n');
            }
            commandOutput = outputBuilder.toString();
            processReader.close();

        } catch (IOException e) {
        } finally {
            // The process ends after a failed read too; ending it also closes the reader's stream.
            if (commandProcess != null) commandProcess.destroy();
        }
    }

    /**
     * Deletes depth-first: the children first, then the directory itself, and it stops with false
     * at the first child that fails. For dir/a/b, the order is b, then a, then dir. A plain file
     * goes straight to delete.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int pos = 0; pos < children.length; pos++) {
                boolean success = deleteRecursively(new File(dir, children[pos]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            super.onBackPressed();
        } else {
            // The first press moves the WebView back one page instead of leaving the activity.
            webView.goBack();
            backPressed = true;
            Toast.makeText(this, StringTable.get(883), Toast.LENGTH_SHORT).show();
            // The Handler runs on the current thread's looper and clears the flag after 2000 ms,
            // so only a second press within that window calls super.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressed = false;
                }

            }, 2000);
        }

    }
}
