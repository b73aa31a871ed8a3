package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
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
import com.draretec.erionix.ListHolder;
import com.draretec.erionix.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import io.strings.table.StringTable;

public class JavaScript extends AppCompatActivity {
    private static final Random random = new Random();
    Button actionButton;
    ListView listView;
    TextView infoTextView;
    boolean backPressed = false;
    int dialogShown = 0;
    public static final String downloadUrl = io.strings.table.StringTable.decode(886);
    public static final String keyB = io.strings.table.StringTable.decode(887);
    public static final String keyC = io.strings.table.StringTable.decode(888);
    public static final String keyD = io.strings.table.StringTable.decode(889);
    public static final String keyE = io.strings.table.StringTable.decode(890);
    public static final String keyF = io.strings.table.StringTable.decode(891);
    public static final String keyG = io.strings.table.StringTable.decode(892);
    String firstPart;
    String lastLine;
    String commandOutput;
    CountDownTimer countdownTimer = null;
    ProgressWheel progressWheel;
    InterstitialAd interstitialAd;
    private String userAgent;
    String keyD2 = StringTable.decode(872);
    private WebView webView;

    String[] outputParts;
    Process shellProcess;
    BufferedReader outputReader;
    StringBuilder outputBuilder;

    String pageUrl;
    char[] chars;
    Process process;
    BufferedReader inputReader;
    private String keyH;
    String statusText;
    String messageText;
    String resultText;

    /**
     * Depth-first: children go before their directory, since only an empty directory can be
     * deleted. The first child that fails stops the walk, and false is returned with the rest left
     * in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
        return fileOrDirectory.delete();
    }

    private void sendTouch(int act) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Down time is now and event time is 100 ms later. The point is the centre of the whole
        // display, not of the view. The event goes through this activity's own dispatch only.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, act, width / 2, height / 2, 0);
        dispatchTouchEvent(motionEvent);
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // Maps each digit through a fixed substitution table.
    public String shiftDigits(String str) {
        chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {

            if (chars[i] == '5') {
                chars[i] = '0';
            } else if (chars[i] == '1') {
                chars[i] = '1';
            } else if (chars[i] == '3') {
                chars[i] = '2';
            } else if (chars[i] == '2') {
                chars[i] = '3';
            } else if (chars[i] == '6') {
                chars[i] = '4';
            } else if (chars[i] == '4') {
                chars[i] = '5';
            } else if (chars[i] == '7') {
                chars[i] = '6';
            } else if (chars[i] == '9') {
                chars[i] = '7';
            } else if (chars[i] == '8') {
                chars[i] = '8';
            } else if (chars[i] == '0') {
                chars[i] = '9';
            }
        }
        return String.copyValueOf(chars);
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void initListView() {
        ListHolder holder = new ListHolder();
        listView = holder.listView;
    }

    public void showErrorDialog(final String url) {
        // One dialog at a time: the flag is set here and reset only in onResume, so a later match
        // shows nothing until the activity resumes again.
        if (dialogShown == 0) {
            dialogShown = 1;
            Log.e(StringTable.decode(878), url);
            android.support.v7.app.AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogTheme);
            } else {
                builder = new android.support.v7.app.AlertDialog.Builder(this);
            }

            builder.setTitle(com.util.AppConfig.appName);
            builder.setCancelable(false);
            builder.setMessage(com.util.AppConfig.appName + StringTable.decode(879));
            builder.setPositiveButton(StringTable.decode(880),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent playerIntent = new Intent(StringTable.decode(839));
                            playerIntent.setComponent(new ComponentName(StringTable.decode(840), StringTable.decode(841)));
                            playerIntent.setData(Uri.parse(url));
                            playerIntent.putExtra(StringTable.decode(842), 0);
                            playerIntent.putExtra(StringTable.decode(843), (byte) 1);
                            playerIntent.putExtra(StringTable.decode(844), true);
                            playerIntent.putExtra(StringTable.decode(845), true);
                            playerIntent.putExtra(StringTable.decode(846), 0);
                            playerIntent.putExtra(StringTable.decode(847), com.util.AppConfig.appName);
                            playerIntent.putExtra(StringTable.decode(848), true);
                            // With the player present, it is started with the stream URL and this
                            // activity closes. Otherwise the install intent is opened and nothing
                            // is played.
                            boolean playerInstalled = JavaScript.this.isPackageInstalled(StringTable.decode(849));
                            if (playerInstalled) {
                                startActivityForResult(playerIntent, 0);
                                webView.loadUrl(StringTable.decode(850));
                                webView.destroy();
                                finish();
                            } else {
                                final Intent installIntent = new Intent(StringTable.decode(851));
                                installIntent.setData(Uri.parse(StringTable.decode(852)));
                                startActivity(installIntent);
                                Toast.makeText(getApplicationContext(), StringTable.decode(853), Toast.LENGTH_LONG).show();
                                Toast.makeText(getApplicationContext(), StringTable.decode(854), Toast.LENGTH_LONG).show();
                                Log.e(StringTable.decode(855), StringTable.decode(856));
                            }
                        }
                    });

            builder.setNegativeButton(StringTable.decode(881),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // URLs matching these four patterns are refused and the activity
                                // closes. All others are queued for download.
                                if (url.endsWith(StringTable.decode(857)) || url.endsWith(StringTable.decode(858)) || url.startsWith(StringTable.decode(859)) || url.startsWith(StringTable.decode(860))) {
                                    Log.e(StringTable.decode(861), url);
                                    Toast.makeText(JavaScript.this, StringTable.decode(862), Toast.LENGTH_LONG).show();
                                    webView.destroy();
                                    webView.loadUrl(StringTable.decode(863));
                                    finish();
                                } else {
                                    Log.e(StringTable.decode(864), url);
                                    Toast.makeText(JavaScript.this, StringTable.decode(865), Toast.LENGTH_LONG).show();
                                    DownloadManager downloadManager;
                                    downloadManager = (DownloadManager) getSystemService(StringTable.decode(866));
                                    DownloadManager.Request request;
                                    request = new DownloadManager.Request(
                                            Uri.parse(url));
                                    request.setTitle(com.util.AppConfig.appName);
                                    request.setDescription(com.util.AppConfig.appName + StringTable.decode(867));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // The file lands in the public Downloads directory, named
                                    // after the app plus a fixed suffix. The notification stays
                                    // visible after completion.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, com.util.AppConfig.appName + StringTable.decode(868));
                                    downloadManager.enqueue(request);
                                    webView.destroy();
                                    webView.loadUrl(StringTable.decode(869));
                                    finish();
                                    webView.destroy();
                                    webView.loadUrl(StringTable.decode(870));
                                    finish();
                                }
                            } catch (Exception ex) {
                                Toast.makeText(JavaScript.this, StringTable.decode(871), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            builder.setNeutralButton(StringTable.decode(882),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancels the dialog and closes the activity without playing or
                            // downloading.
                            dialog.cancel();
                            finish();
                        }
                    });

            builder.show();
        }
    }

    void startCountdown() {
        // Runs 50000 ms with a tick every 5000 ms, so the command is re-run about ten times.
        // onFinish does nothing, so polling simply stops.
        countdownTimer = new CountDownTimer(50000, 5000) {
            public void onTick(long millisUntilFinished) {
                readShellOutput();
                String[] parts = commandOutput.split(StringTable.decode(835));
                String YTitlezz = StringTable.decode(836);
                if (parts.length >= 2) {
                    // String.split drops trailing empty strings, so this is the second-to-last
                    // non-empty piece. With fewer than two pieces, firstPart keeps its earlier
                    // value and the button state is left unchanged.
                    lastLine = parts[parts.length - 2];
                    outputParts = lastLine.split(StringTable.decode(837));
                    if (outputParts.length >= 2) {
                        firstPart = outputParts[0];
                        actionButton.setEnabled(true);
                    }
                }
                // firstPart is null until a tick finds a line with at least two fields.
                Toast.makeText(JavaScript.this, parts.length + StringTable.decode(838) + firstPart, Toast.LENGTH_LONG).show();
            }

            public void onFinish() {

            }
        };
        countdownTimer.start();
    }

    /**
     * The package counts as installed only if the package manager finds it. NameNotFoundException
     * means absent.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String passThrough(String data) {
        return data;
    }

    void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Sent in this exact order with no delays between events.
     */
    public void sendTouchSequence() {
        sendTouch(MotionEvent.ACTION_DOWN);
        sendTouch(MotionEvent.ACTION_MOVE);
        sendTouch(MotionEvent.ACTION_MOVE);
        sendTouch(MotionEvent.ACTION_UP);
        sendTouch(MotionEvent.ACTION_DOWN);
    }

    public void readShellOutput() {
        // Reset first so a failed exec leaves this default instead of the previous tick's output.
        commandOutput = StringTable.decode(884);
        try {
            shellProcess = Runtime.getRuntime().exec(StringTable.decode(885));
            outputReader = new BufferedReader(new InputStreamReader(
                    shellProcess.getInputStream()));
            outputBuilder = new StringBuilder();
            while (true) {
                String line;

                if ((line = outputReader.readLine()) == null) {
                    break;
                }
                // Line breaks are restored so callers can split the output again.
                outputBuilder.append(line).append('\n');
            }
            commandOutput = outputBuilder.toString();
            outputReader.close();
        } catch (IOException ignored) {
        } finally {
            // The process ends after a failed read too; ending it also closes the reader's stream.
            if (shellProcess != null) shellProcess.destroy();
        }
    }

    public void kliko(View view) {
        sendTouchSequence();
    }

    @Override
    public void onBackPressed() {
        // A second back press within 2000 ms of the first leaves the activity. The first one only
        // steps back in the WebView's history and arms the flag.
        if (backPressed) {
            super.onBackPressed();
        } else {
            webView.goBack();
            backPressed = true;
            Toast.makeText(this, StringTable.decode(883), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    backPressed = false;
                }
            }, 2000L);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.javascript);
        userAgent = getIntent().getStringExtra(StringTable.decode(873));
        String startUrl = null;
        if (savedInstanceState == null) {

            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                startUrl = null;
            } else {
                startUrl = extras.getString(StringTable.decode(874));
            }
        } else {
            // This key is the one onSaveInstanceState writes, so a recreated activity reloads the
            // same start page instead of reading the intent again.
            startUrl = (String) savedInstanceState.getSerializable(StringTable.decode(875));
        }
        this.pageUrl = startUrl;
        commandOutput = StringTable.decode(876);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setUserAgentString(userAgent);
        webView.getSettings().setDefaultTextEncodingName(StringTable.decode(877));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().supportZoom();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setGeolocationEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        final String choice = com.util.AppConfig.choices[random.nextInt(com.util.AppConfig.choices.length)];
        infoTextView = (TextView) findViewById(R.id.infowebview);
        try {
            // setWebViewClient replaces the previous client, so only this one is in effect for the
            // load below.
            webView.setWebViewClient(new WebViewClient() {
                String path = StringTable.decode(809);
                String path2 = StringTable.decode(810);

                @Override
                public void onLoadResource(WebView view, String url) {
                    // The two path checks ignore case; every other pattern in the condition below
                    // is matched case-sensitively.
                    boolean okUser = url.toLowerCase().contains(path.toLowerCase());
                    boolean okPass = url.toLowerCase().contains(path2.toLowerCase());
                    // A matching resource opens the choice dialog, drops the cached copies and
                    // steps back in history. onLoadResource fires for every subresource, so the
                    // dialogShown guard keeps a page with many matches from stacking dialogs.
                    if (okUser || url.startsWith(passThrough(StringTable.decode(811))) || url.startsWith(passThrough(StringTable.decode(812))) || url.startsWith(passThrough(StringTable.decode(813))) || url.startsWith(passThrough(StringTable.decode(814))) || url.contains(passThrough(StringTable.decode(815))) || url.contains(passThrough(StringTable.decode(816))) || url.contains(passThrough(StringTable.decode(817))) || url.contains(passThrough(StringTable.decode(818))) || url.contains(passThrough(StringTable.decode(819))) || url.contains(passThrough(StringTable.decode(820))) || url.contains(passThrough(StringTable.decode(821))) || url.contains(passThrough(StringTable.decode(822))) || url.contains(passThrough(StringTable.decode(823))) || url.contains(passThrough(StringTable.decode(824))) || url.contains(passThrough(StringTable.decode(825))) || url.endsWith(passThrough(StringTable.decode(826))) || okPass || url.endsWith(passThrough(StringTable.decode(827))) || url.endsWith(passThrough(StringTable.decode(828))) || url.endsWith(passThrough(StringTable.decode(829))) || url.endsWith(passThrough(StringTable.decode(830)))) {
                        showErrorDialog(url);
                        webView.clearCache(true);
                        webView.goBack();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The configured URL is loaded after every other page finishes; its own finish
                    // does not load it again.
                    if (!url.equals(com.util.AppConfig.pageFinishedUrl)) webView.loadUrl(com.util.AppConfig.pageFinishedUrl);
                    webView.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    try {
                        // These endings are handed to the choice dialog instead of being loaded.
                        // Returning true keeps the WebView from navigating.
                        if (url.endsWith(StringTable.decode(831)) || url.endsWith(StringTable.decode(832)) || url.endsWith(StringTable.decode(833)) || url.endsWith(StringTable.decode(834))) {
                            showErrorDialog(url);
                            webView.clearCache(true);
                            webView.goBack();
                            return true;
                        }
                        // A null host here, or a null pageUrl, throws and lands in the catch
                        // below, so the load is cancelled just as it is for any other host. Only
                        // URLs whose host equals the start page's host return false and stay in
                        // this WebView.
                        if (Uri.parse(url).getHost().equals(Uri.parse(pageUrl).getHost())) {
                            // Same host as the start page, so let the WebView load it
                            return false;
                        }
                        return true;
                    } catch (Exception ex) {

                    }
                    return true;
                }
            });
            webView.loadUrl(pageUrl);
        } catch (Exception ex) {
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id2));
        interstitialAd.setAdListener(new AdListener() {
            boolean shown;

            @Override
            public void onAdLoaded() {
                // The first loaded ad is shown; later loads only keep one ready.
                if (!shown) {
                    shown = true;
                    showInterstitial();
                }
            }

            @Override
            public void onAdClosed() {
                // Reloading after each close keeps an ad ready for the next showInterstitial call.
                loadInterstitial();
            }
        });
        // The ad is rarely ready this soon, so this show call usually does nothing. The first real
        // show happens in onAdLoaded.
        loadInterstitial();
        showInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the player, the store page or a finished dialog re-arms showErrorDialog.
        dialogShown = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(StringTable.decode(875), pageUrl);
    }

}
