/*
 * Plays TV channels full-screen from a channel list loaded over HTTP. In onCreate,
 * PlaylistLoadTask fetches a JSON list, copies each entry's fields into parallel lists and arrays,
 * and shows them in a ListView that messageHandler shows and hides after a delay. A channel can be
 * picked by tapping it or by typing its number on the digit keys. The chosen channel either plays
 * directly or first runs LinkFetchTask or StreamFetchTask, which fetch an encrypted suffix,
 * decrypt it and add it after currentUrlPrefix. playUrl then plays in the VideoView with extra
 * headers, or, depending on a stored mode, loads an interstitial and passes the URL to an
 * AppActions handler. Counters kept in shared preferences decide when interstitials appear.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.TitleSubtitleAdapter;
import com.ads.AesCipher;
import com.app.data.MessageInfo;
import com.app.browser.BrowserChecker;
import com.app.browser.SettingsFetcher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.util.InterstitialAdHelper;
import com.draretec.erionix.R;

import fr.vincent.chann.screencast.AppCompatCastScreenActivity;

import io.strings.table.StringTable;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvPlayBox extends AppCompatCastScreenActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Shared random source, used only by the randomHost field initializer to pick one entry of
     * AppConfig.hosts with equal odds; Random.nextInt throws IllegalArgumentException when given
     * zero, so an empty hosts array fails while the activity is being constructed.
     */
    private static final Random RANDOM = new Random();
    /**
     * Message codes handled by messageHandler: scheduleListHide posts MSG_SHOW_LIST at once and
     * MSG_HIDE_LIST after a delay, and hideChannelList cancels a pending MSG_SHOW_LIST.
     */
    private static final int MSG_HIDE_LIST = 1;
    private static final int MSG_SHOW_LIST = 2;
    /**
     * Idle time before the channel list hides; each key press, touch, trackball event or scroll
     * passes it to scheduleListHide, which pushes the hide back by this amount.
     */
    private static final int HIDE_DELAY_MS = 3000;
    DialogHelper dialogHelper = new DialogHelper();
    Button backButton;
    ProgressBar listProgress;
    String pendingQuery;
    /**
     * Parsed playlist entries in JSON order; index i here matches index i in every channel* array
     * and the adapter position, so click positions can index all of them directly.
     */
    List<MessageInfo> channels;
    MessageInfo currentChannel;
    ListView channelList;
    TitleSubtitleAdapter channelAdapter;
    /**
     * These lists grow by one element per channel during parsing, and each is turned into its
     * matching array with toArray after every add.
     */
    ArrayList<String> nameListAll;
    ArrayList<String> nameList;
    ArrayList<String> numberList;
    ArrayList<String> idList;
    ArrayList<String> urlList;
    ArrayList<String> titleList;
    ArrayList<String> extraList;
    /**
     * Holds each channel id as a decimal string, as String.valueOf(int) produces; typed digit
     * strings are compared to these with equals, so a typed "07" never matches id 7.
     */
    String[] channelNumbers;
    String[] channelNames;
    String[] channelExtras;
    String[] channelIds;
    String[] channelTitles;
    /**
     * channelUrls[i] is filled from the channel's getTitle value; it serves both as the URL played
     * directly and as the prefix placed before a decrypted suffix.
     */
    String[] channelUrls;
    String[] channelNamesArray;
    HttpUtils networkHelper;
    LinearLayout adViewLayout;
    private AdView adView;
    private ProgressBar videoLoadingBar;
    private ProgressBar loadingView;
    private TextView progressTextInfo;
    private TextView progressText;
    private TextView emptyView;
    private StreamLoader streamLoader;
    private BrowserChecker updateChecker;
    private Toolbar toolbar;
    private Menu menu;
    AesCipher cipher = new AesCipher();
    /**
     * Chosen once for each activity instance, when the fields are initialized.
     */
    String randomHost = AppConfig.hosts[RANDOM.nextInt(AppConfig.hosts.length)];
    /**
     * Set to the chosen channel's channelUrls entry before a fetch task starts; LinkFetchTask and
     * StreamFetchTask read it after their network call, so the order matters: assign it first,
     * then execute.
     */
    String currentUrlPrefix;
    private InterstitialAd interstitialAd;
    private VideoView videoView;
    private String sourceKey;
    CountDownTimer hintTimer;
    TextView hintView;
    int hintDuration;

    /**
     * Digits typed so far. onKeyDown adds to it and the countdown's onFinish reads it, then resets
     * it to a table string after each lookup.
     */
    String keyBuffer = StringTable.get(2562);
    /**
     * True while a countdown started by handleKeyCounter is running (set on each tick, cleared in
     * onFinish). While it is true, further digits only change the hint text instead of starting
     * another countdown.
     */
    boolean hintShowing = false;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and can change views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                // Goes through hideChannelList so that a queued show message is removed as well.
                case MSG_HIDE_LIST:
                    hideChannelList();
                    break;
                case MSG_SHOW_LIST:
                    // Focus is requested so D-pad keys move inside the list as soon as it appears.
                    channelList.setVisibility(View.VISIBLE);
                    channelList.requestFocus();
                    break;
            }
        }
    };

    /**
     * Called from onPrepared when the stream is ready. It hides the loading and error views set up
     * by showLoading, then starts the video.
     */
    private void startPlayback(MediaPlayer mediaPlayer) {
        loadingView.setVisibility(View.GONE);
        progressTextInfo.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        videoView.start();
        videoView.resume();
    }

    /**
     * Swaps the video surface for the empty view; with a null message the empty view keeps
     * whatever text it already had.
     */
    private void showError(String message) {
        loadingView.setVisibility(View.GONE);
        progressTextInfo.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (message != null) {
            emptyView.setText(message);
        }
    }

    private Activity getActivityContext() {
        return this;
    }

    /**
     * Called by playUrl right after setVideoURI. The indicators stay visible until onPrepared
     * leads to startPlayback and hides them.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        progressTextInfo.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Wraps the channels list itself in a new adapter. It is called once parsing has filled the
     * parallel arrays, so every clickable position has matching array entries.
     */
    public void populateChannelList() {
        channelAdapter = new TitleSubtitleAdapter(getActivityContext(), R.layout.list_box, channels);
        channelList.setAdapter(channelAdapter);
    }

    /**
     * Shows the list at once through the handler queue. A non-zero delay replaces any pending
     * hide, so calls at 0 ms and 2000 ms with 3000 ms hide the list at 5000 ms. With zero, no new
     * hide is queued but an earlier pending hide still fires.
     */
    public void scheduleListHide(int delayMs) {
        messageHandler.sendEmptyMessage(MSG_SHOW_LIST);
        if (delayMs != 0) {
            messageHandler.removeMessages(MSG_HIDE_LIST);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_HIDE_LIST), delayMs);
        }
    }

    // The stored mode chooses between the built-in player and handing the URL to another app after an interstitial.
    public void playUrl(String url) {
        // Any exception while setting up a mode is printed and swallowed, so a failure leaves the
        // screen as it was and nothing plays.
        try {
            // The click limit is checked before the mode. Once getClicks reaches
            // AppConfig.maxClicks (for example 5 of 5), no mode runs: only an interstitial, a
            // toast and hiding the list.
            ClickCounter clickCounter = ClickCounter.getInstance(this);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The mode is read from the default shared preferences with default 0, so the built-in
            // player is used until a value is stored; values outside 0 to 9 match no branch and
            // nothing happens.
            int action = prefs.getInt(StringTable.get(2609), 0);
            if (clickCounter.getClicks() >= AppConfig.maxClicks) {
                InterstitialAdHelper.showInterstitialAd(this);
                Toast.makeText(this, StringTable.get(2610), Toast.LENGTH_LONG).show();
                hideChannelList();
            } else if (action == 0) {
                // loadingView, emptyView and videoView are assigned only here, so startPlayback,
                // showLoading and onPrepared rely on playUrl having run in mode 0 first;
                // loadingView and videoLoadingBar point to the same R.id.load view.
                loadingView = (ProgressBar) this.findViewById(R.id.load);
                emptyView = (TextView) this.findViewById(R.id.empty);
                videoView = (VideoView) this.findViewById(R.id.surface_view);
                // A new MediaController is attached on every call, so replaying a channel replaces
                // the previous controller.
                videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                videoView.setBufferSize(1500);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                videoView.setVideoLayout(2, 0.0F);
                // Sets the surface's pixel format to RGBX_8888 before the URI is set.
                videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                Uri uri = Uri.parse(url);
                // Two request headers go with the stream: one value wraps AppConfig.streamToken
                // between two table strings, the other is AppConfig.streamHeader as is.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put(StringTable.get(2611), StringTable.get(2612) + AppConfig.streamToken + StringTable.get(2613));
                headers.put(StringTable.get(2614), AppConfig.streamHeader);
                // setVideoURI with headers starts preparing the stream without blocking;
                // onPrepared, onError and onCompletion report the outcome to this activity.
                videoView.setVideoURI(uri, headers);
                videoView.requestFocus();
                showLoading();
            } else if (action == 1) {
                // Modes 1 to 9 share one pattern. A new interstitial is loaded and shown as soon
                // as it loads. The first of closed, failed to load or left application passes the
                // URL to an AppActions method and finishes, so the handoff happens whether or not
                // the ad is seen.
                interstitialAd = new InterstitialAd(this);
                AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(StringTable.get(2432), StringTable.get(2433));
                        // AppConfig.streamToken and AppConfig.streamHeader are passed on with the
                        // URL, so the receiving player gets the same values the built-in player
                        // sends as headers.
                        AppActions.openPlayerActivity(TvPlayBox.this, StringTable.get(2434), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(StringTable.get(2435), StringTable.get(2436));
                        AppActions.openPlayerActivity(TvPlayBox.this, StringTable.get(2437), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                        finish();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        Log.e(StringTable.get(2438), StringTable.get(2439));
                        AppActions.openPlayerActivity(TvPlayBox.this, StringTable.get(2440), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e(StringTable.get(2430), StringTable.get(2431));
                        // Checks isLoaded again before show, so a listener call that arrives
                        // without a ready ad does nothing.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            } else if (action == 2) {
                // Mode 2 needs the package checked by isFifthPackageInstalled. It shares only the
                // URL through shareText, without token or header, and falls back to
                // showFeedbackDialog, loading no ad, when the package is missing.
                if (AppActions.isFifthPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2443), StringTable.get(2444));
                            AppActions.shareText(TvPlayBox.this, StringTable.get(2445), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2446), StringTable.get(2447));
                            AppActions.shareText(TvPlayBox.this, StringTable.get(2448), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2449), StringTable.get(2450));
                            AppActions.shareText(TvPlayBox.this, StringTable.get(2451), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2441), StringTable.get(2442));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showFeedbackDialog(this);
                }
            } else if (action == 3) {
                // Mode 3 needs isThirdPackageInstalled. It passes URL, token and header through
                // openActivityWithText and otherwise shows showUpdateDialog without loading an ad.
                if (AppActions.isThirdPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2454), StringTable.get(2455));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.get(2456), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2457), StringTable.get(2458));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.get(2459), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2460), StringTable.get(2461));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.get(2462), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2452), StringTable.get(2453));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showUpdateDialog(this);
                }
            } else if (action == 4) {
                // Mode 4 needs isSecondaryPackageInstalled. It hands off with openUriWithExtras,
                // including token and header, and otherwise shows showStoreDialog.
                if (AppActions.isSecondaryPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2465), StringTable.get(2466));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.get(2467), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2468), StringTable.get(2469));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.get(2470), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2471), StringTable.get(2472));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.get(2473), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2463), StringTable.get(2464));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showStoreDialog(this);
                }
            } else if (action == 5) {
                // Mode 5 is gated on isAnyPackageInstalled. It hands off with
                // openActivityWithMessage plus token and header, and otherwise shows
                // showRateDialog.
                if (AppActions.isAnyPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2476), StringTable.get(2477));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.get(2478), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2479), StringTable.get(2480));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.get(2481), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2482), StringTable.get(2483));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.get(2484), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2474), StringTable.get(2475));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showRateDialog(this);
                }
            } else if (action == 6) {
                // Mode 6 needs isSixthPackageInstalled. It passes only the URL to viewUriInPackage
                // and otherwise shows showShareDialog.
                if (AppActions.isSixthPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2487), StringTable.get(2488));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.get(2489), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2490), StringTable.get(2491));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.get(2492), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2493), StringTable.get(2494));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.get(2495), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2485), StringTable.get(2486));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showShareDialog(this);
                }
            } else if (action == 7) {
                // Mode 7 needs isSeventhPackageInstalled. It passes only the URL to
                // viewUriInOtherPackage and otherwise shows showDonateDialog.
                if (AppActions.isSeventhPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2498), StringTable.get(2499));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.get(2500), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2501), StringTable.get(2502));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.get(2503), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2504), StringTable.get(2505));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.get(2506), url.toString());
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2496), StringTable.get(2497));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showDonateDialog(this);
                }
            } else if (action == 8) {
                // Mode 8 needs isNinthPackageInstalled. It passes URL, token and header to
                // sendMailWithAttachments and otherwise shows showRemoveAdsDialog.
                if (AppActions.isNinthPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2509), StringTable.get(2510));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.get(2511), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2512), StringTable.get(2513));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.get(2514), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2515), StringTable.get(2516));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.get(2517), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2507), StringTable.get(2508));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showRemoveAdsDialog(this);
                }
            } else if (action == 9) {
                // Mode 9 needs isFourthPackageInstalled. It passes URL, token and header to
                // openTypedUri and otherwise shows showSupportDialog.
                if (AppActions.isFourthPackageInstalled(this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2520), StringTable.get(2521));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.get(2522), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2523), StringTable.get(2524));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.get(2525), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2526), StringTable.get(2527));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.get(2528), url.toString(), AppConfig.streamToken, AppConfig.streamHeader);
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2518), StringTable.get(2519));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else {
                    AppActions.showSupportDialog(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only MEDIA_INFO_BUFFERING_START is handled. It makes the loading bar and both texts
     * INVISIBLE, which keeps their layout space. Every other code is ignored, and the method
     * returns true for all of them.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                videoLoadingBar.setVisibility(View.INVISIBLE);
                progressTextInfo.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    public void scheduleHintHide() {
        scheduleListHide(HIDE_DELAY_MS);
    }

    /**
     * Shows AppConfig.currentChannelMessage over the video at 0.8 opacity and hides it after a
     * fixed 3000 ms. Callers set that message just before calling, so it shows the newly chosen
     * channel.
     */
    public void showHint(int durationMs) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setBackgroundResource(R.drawable.textibackground);
        hintView.setAlpha(0.8f);
        hintView.setText(AppConfig.currentChannelMessage);
        hintView.postDelayed(new Runnable() {
            public void run() {
                hintView.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    public void showToast(String message) {
        Toast.makeText(getActivityContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Removing a queued MSG_SHOW_LIST keeps a show posted earlier in the same event from undoing
     * this hide; a pending MSG_HIDE_LIST stays queued and only hides the list again.
     */
    public void hideChannelList() {
        messageHandler.removeMessages(MSG_SHOW_LIST);
        channelList.setVisibility(View.GONE);
    }

    // Collects typed digits; two seconds after the last one the channel with that number is played.
    public void handleKeyCounter() {
        // Stores AppConfig.storeConfig under one key and then reads the threshold as an int under
        // another, so the store contents must be in place before the counter comparison below.
        PreferenceStore preferenceStore = new PreferenceStore(this);
        preferenceStore.put(StringTable.get(2599), AppConfig.storeConfig);
        int maxCount = preferenceStore.getInt(StringTable.get(2600));
        // The counter lives in its own private preferences file and is read with default 0.
        SharedPreferences keyCounterPrefs = this.getSharedPreferences(StringTable.get(2601), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = keyCounterPrefs.edit();
        int currentCount = keyCounterPrefs.getInt(StringTable.get(2602), 0);
        // The counter grows only when a new countdown starts, so it counts digit sequences, not
        // digits. With threshold 3, three sequences raise it to 3, and the next digit, even the
        // second one of the third sequence, resets it to 0 and shows an interstitial.
        if (currentCount >= maxCount) {
            editor.putInt(StringTable.get(2603), 0).apply();
            InterstitialAdHelper.showInterstitialAd(this);
            // A countdown is already running: only the displayed digits change, and the running
            // timer decides when the number is read.
            if (hintShowing) {
                hintView.setText(keyBuffer + StringTable.get(2604));
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(keyBuffer + StringTable.get(2605));
                // The 2-second countdown starts with the first digit of a sequence, and later
                // digits do not restart it. All digits must therefore arrive within about two
                // seconds of the first one.
                hintTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onFinish() {
                        hintShowing = false;
                        // When the buffer equals the table string, nothing is looked up or reset.
                        // Otherwise the typed number is resolved now.
                        if (!keyBuffer.equals(StringTable.get(2420))) {
                            hintView.setVisibility(View.INVISIBLE);
                            // The typed value must be below the channel count. With 12 channels,
                            // typing 15 skips the loop and shows the not-found toast, even when a
                            // channel has id 15.
                            if (Integer.parseInt(keyBuffer) < nameList.size()) {
                                for (int i = 0; i < channels.size(); i++) {
                                    if (channelNumbers[i].equals(keyBuffer)) {
                                        // Same selection steps as a tap: record the channel and
                                        // its id and message in AppConfig, store the prefix, and
                                        // show its title in the progress text.
                                        currentChannel = channels.get(i);
                                        AppConfig.currentChannelId = currentChannel.getId();
                                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                                        currentUrlPrefix = channelUrls[i];
                                        progressTextInfo.setText(channelTitles[i]);
                                        // linkMarker is tested first, so a string containing both
                                        // markers goes to LinkFetchTask. Strings with neither
                                        // marker are played directly.
                                        if (channelUrls[i].contains(AppConfig.linkMarker)) {
                                            LinkFetchTask linkTask = new LinkFetchTask();
                                            linkTask.execute(new String[]{AppConfig.linkSourceUrl});
                                        } else if (channelUrls[i].contains(AppConfig.streamMarker)) {
                                            StreamFetchTask streamTask = new StreamFetchTask();
                                            streamTask.execute(new String[]{AppConfig.streamSourceUrl});
                                        } else {
                                            playUrl(String.valueOf(channelUrls[i]));
                                        }
                                        // showHint reads AppConfig.currentChannelMessage, which
                                        // was just set above, so the hint names the channel just
                                        // chosen.
                                        showHint(hintDuration);
                                        // Resetting the buffer starts the next typed number fresh,
                                        // and return skips the not-found toast below.
                                        keyBuffer = StringTable.get(2421);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            // No channel matched: a short toast shows the typed number in 25 sp
                            // text, and the buffer is cleared for the next try.
                            Toast toast = Toast.makeText(TvPlayBox.this, StringTable.get(2422) + keyBuffer + StringTable.get(2423), Toast.LENGTH_SHORT);
                            TextView messageView = (TextView) (toast.getView().findViewById(android.R.id.message));
                            messageView.setTextSize(25);
                            toast.show();
                            keyBuffer = StringTable.get(2424);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        hintShowing = true;
                    }
                };
                hintTimer.start();
            }
        } else {
            // Below the threshold: the digit only changes the hint text while a countdown runs.
            // Otherwise a new sequence starts and raises the counter by one.
            if (hintShowing) {
                hintView.setText(keyBuffer + StringTable.get(2606));
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(keyBuffer + StringTable.get(2607));
                // The counter is increased and saved before the timer starts, so a sequence counts
                // even if no channel matches.
                currentCount = currentCount + 1;
                editor.putInt(StringTable.get(2608), currentCount).apply();
                hintTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onFinish() {
                        hintShowing = false;
                        // Same lookup as the threshold branch's onFinish: parse, check the range,
                        // match on channelNumbers, then either fetch or play the chosen channel.
                        if (!keyBuffer.equals(StringTable.get(2425))) {
                            hintView.setVisibility(View.INVISIBLE);
                            if (Integer.parseInt(keyBuffer) < nameList.size()) {
                                for (int i = 0; i < channels.size(); i++) {
                                    if (channelNumbers[i].equals(keyBuffer)) {
                                        currentChannel = channels.get(i);
                                        AppConfig.currentChannelId = currentChannel.getId();
                                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                                        currentUrlPrefix = channelUrls[i];
                                        progressTextInfo.setText(channelTitles[i]);
                                        if (channelUrls[i].contains(AppConfig.linkMarker)) {
                                            LinkFetchTask linkTask = new LinkFetchTask();
                                            linkTask.execute(new String[]{AppConfig.linkSourceUrl});
                                        } else if (channelUrls[i].contains(AppConfig.streamMarker)) {
                                            StreamFetchTask streamTask = new StreamFetchTask();
                                            streamTask.execute(new String[]{AppConfig.streamSourceUrl});
                                        } else {
                                            playUrl(String.valueOf(channelUrls[i]));
                                        }
                                        showHint(hintDuration);
                                        keyBuffer = StringTable.get(2426);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            // Not-found path for this branch: the toast shows the typed digits,
                            // and the buffer is reset so the next sequence starts empty.
                            Toast toast = Toast.makeText(TvPlayBox.this, StringTable.get(2427) + keyBuffer + StringTable.get(2428), Toast.LENGTH_SHORT);
                            TextView messageView = (TextView) (toast.getView().findViewById(android.R.id.message));
                            messageView.setTextSize(25);
                            toast.show();
                            keyBuffer = StringTable.get(2429);
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        hintShowing = true;
                    }
                };
                hintTimer.start();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();
        // Each key down queues a list show and pushes back the hide. For digit keys, onKeyDown
        // runs inside super.dispatchKeyEvent and calls hideChannelList, which removes the queued
        // show before it runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            scheduleListHide(HIDE_DELAY_MS);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called when a fetch task gets no usable result, just before the activity finishes. The
     * loader is kept in a field so onDestroy can dismiss its progress, and any Throwable from
     * isOnline is only printed.
     */
    public void startLoader() {
        streamLoader = new StreamLoader(this);
        try {
            streamLoader.isOnline();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reaching the end of a stream only logs; playback does not move to another channel.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(StringTable.get(2620), StringTable.get(2621));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vitamio is initialized and the window is set to full screen before setContentView
        // inflates the layout.
        Vitamio.isInitialized(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tvplaybox);

        adViewLayout = (LinearLayout) findViewById(R.id.adViewLnr);
        // The smart banner is created in code, loaded with a plain request, and placed as the only
        // child of adViewLayout.
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        adViewLayout.removeAllViews();
        adViewLayout.addView(adView);

        backButton = (Button) findViewById(R.id.back);
        // Same view as loadingView (R.id.load), hidden here until playUrl calls showLoading.
        videoLoadingBar = (ProgressBar) findViewById(R.id.load);
        videoLoadingBar.setVisibility(View.INVISIBLE);
        progressTextInfo = (TextView) findViewById(R.id.prog_texteri);
        progressTextInfo.setVisibility(View.INVISIBLE);
        progressText = (TextView) findViewById(R.id.prog_text);
        progressText.setText(StringTable.get(2563));
        progressText.setVisibility(View.INVISIBLE);
        updateChecker = new BrowserChecker(this);
        channelList = (ListView) findViewById(R.id.lsv_latest);
        hintView = (TextView) findViewById(R.id.textViewnrkan);
        // The lists start empty and the arrays start with length zero. List.toArray(T[]) allocates
        // a new array whenever the given one is too small, so parsing replaces each array as the
        // lists grow.
        nameListAll = new ArrayList<>();
        nameList = new ArrayList<>();
        numberList = new ArrayList<>();
        idList = new ArrayList<>();
        titleList = new ArrayList<>();
        urlList = new ArrayList<>();
        extraList = new ArrayList<>();
        channelNamesArray = new String[nameListAll.size()];
        channelNames = new String[nameList.size()];
        channelIds = new String[idList.size()];
        channelNumbers = new String[numberList.size()];
        channelUrls = new String[urlList.size()];
        channelTitles = new String[titleList.size()];
        channelExtras = new String[extraList.size()];
        networkHelper = new HttpUtils(getActivityContext());
        listProgress = (ProgressBar) findViewById(R.id.progressBar1);
        channels = new ArrayList<>();
        // Kept as a local so the item-click listener below can check the click limit.
        ClickCounter clickCounter = ClickCounter.getInstance(this);

        // The playlist is fetched only when a network is available; otherwise a toast and an exit
        // dialog are shown and the list stays empty.
        if (HttpUtils.isNetworkConnected(getActivityContext())) {
            PlaylistLoadTask task = new PlaylistLoadTask();
            task.execute(new String[]{AppConfig.baseUrl + AppConfig.playlistPath});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivityContext(),
                    getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2),
                    false);
        }

        // The ad popup appears only when AppConfig.popupMode equals a table string.
        if (AppConfig.popupMode.equals(StringTable.get(2564))) {
            AdPopup.showAdPopup(this);
        }

        // Unlike digit entry, every tap raises the counter before it is compared. With threshold
        // 3, taps one and two play, and tap three reaches 3 and takes the ad branch.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceStore preferenceStore = new PreferenceStore(TvPlayBox.this);
                preferenceStore.put(StringTable.get(2413), AppConfig.storeConfig);
                int maxCount = preferenceStore.getInt(StringTable.get(2414));
                SharedPreferences keyCounterPrefs = TvPlayBox.this.getSharedPreferences(StringTable.get(2415), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = keyCounterPrefs.edit();
                int currentCount = keyCounterPrefs.getInt(StringTable.get(2416), 0) + 1;
                editor.putInt(StringTable.get(2417), currentCount).apply();
                if (currentCount >= maxCount) {
                    // At the click limit, the tap plays nothing and the counter is not reset, so
                    // every later tap also lands here.
                    if (clickCounter.getClicks() >= AppConfig.maxClicks) {
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        Toast.makeText(TvPlayBox.this, StringTable.get(2418), Toast.LENGTH_LONG).show();
                        hideChannelList();
                    } else {
                        // Resets the counter and shows an interstitial, then plays the tapped
                        // channel just like the branch below.
                        editor.putInt(StringTable.get(2419), 0).apply();
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        // position indexes channels and the parallel arrays alike, because the
                        // adapter wraps the channels list.
                        currentChannel = channels.get(position);
                        AppConfig.currentChannelId = currentChannel.getId();
                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                        currentUrlPrefix = channelUrls[position];
                        progressTextInfo.setText(channelTitles[position]);
                        if (channelUrls[position].contains(AppConfig.linkMarker)) {
                            LinkFetchTask linkTask = new LinkFetchTask();
                            linkTask.execute(new String[]{AppConfig.linkSourceUrl});
                        } else if (channelUrls[position].contains(AppConfig.streamMarker)) {
                            StreamFetchTask streamTask = new StreamFetchTask();
                            streamTask.execute(new String[]{AppConfig.streamSourceUrl});
                        } else {
                            playUrl(String.valueOf(channelUrls[position]));
                        }
                        hideChannelList();
                    }
                } else {
                    // Below the threshold the channel is selected and played without an ad; the
                    // list is hidden afterwards in both branches.
                    currentChannel = channels.get(position);
                    AppConfig.currentChannelId = currentChannel.getId();
                    AppConfig.currentChannelMessage = currentChannel.getMessage();
                    currentUrlPrefix = channelUrls[position];
                    progressTextInfo.setText(channelTitles[position]);
                    if (channelUrls[position].contains(AppConfig.linkMarker)) {
                        LinkFetchTask linkTask = new LinkFetchTask();
                        linkTask.execute(new String[]{AppConfig.linkSourceUrl});
                    } else if (channelUrls[position].contains(AppConfig.streamMarker)) {
                        StreamFetchTask streamTask = new StreamFetchTask();
                        streamTask.execute(new String[]{AppConfig.streamSourceUrl});
                    } else {
                        playUrl(String.valueOf(channelUrls[position]));
                    }
                    hideChannelList();
                }
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Tracks the first visible row between callbacks, so onScroll reacts only when that
            // row changes.
            private int lastFirstVisibleItem;

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A change in either direction pushes back the auto-hide; a callback with the same
                // first row does nothing.
                if (this.lastFirstVisibleItem < firstVisibleItem) {
                    scheduleListHide(HIDE_DELAY_MS);
                }
                if (this.lastFirstVisibleItem > firstVisibleItem) {
                    scheduleListHide(HIDE_DELAY_MS);
                }
                this.lastFirstVisibleItem = firstVisibleItem;
            }

            // Any change of scroll state, including returning to idle, also pushes back the
            // auto-hide.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scheduleListHide(HIDE_DELAY_MS);
            }
        });

        // The package checks run in order and stop at the first package found. That match shows a
        // dialog that cannot be cancelled, whose button starts an intent built from table strings
        // and then finishes.
        if (AppActions.isPackageInstalled(this, StringTable.get(2565))) {
            AlertDialog.Builder installPrompt = new AlertDialog.Builder(this);
            installPrompt.setTitle(StringTable.get(2566)).setMessage(StringTable.get(2567))
                    .setCancelable(false).setPositiveButton(StringTable.get(2568), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.get(2529), Uri.parse(StringTable.get(2530))));
                            finish();
                        }
                    });
            installPrompt.show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2569))) {
            AlertDialog.Builder installPrompt = new AlertDialog.Builder(this);
            installPrompt.setTitle(StringTable.get(2570)).setMessage(StringTable.get(2571))
                    .setCancelable(false).setPositiveButton(StringTable.get(2572), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.get(2531), Uri.parse(StringTable.get(2532))));
                            // The second dialog's button also fetches auth settings when any of
                            // three stored strings is empty, logs a secure setting, a fresh UUID
                            // and Build.SERIAL, and sends an Answers custom event built from the
                            // serial and a stored string.
                            PreferenceStore store = new PreferenceStore(TvPlayBox.this);
                            if (store.getString(StringTable.get(2533)).isEmpty() || store.getString(StringTable.get(2534)).isEmpty() || store.getString(StringTable.get(2535)).isEmpty()) {
                                SettingsFetcher.fetchAuthConfig(TvPlayBox.this);
                            }
                            Log.e(StringTable.get(2536), Settings.Secure.getString(getContentResolver(), StringTable.get(2537)));
                            // The UUID is new on each click and is only written to the log.
                            String uuid = UUID.randomUUID().toString();
                            Log.e(StringTable.get(2538), uuid.toString());
                            String serial = Build.SERIAL;
                            Log.i(StringTable.get(2539), StringTable.get(2540) + serial);
                            Answers answers = Answers.getInstance();
                            CustomEvent event = new CustomEvent(StringTable.get(2541) + Build.SERIAL + StringTable.get(2542) + store.getString(StringTable.get(2543)).replace(StringTable.get(2544), StringTable.get(2545)).toString());
                            answers.logCustom(event);
                            finish();
                        }
                    });
            installPrompt.show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2573))) {
            AlertDialog.Builder installPrompt = new AlertDialog.Builder(this);
            installPrompt.setTitle(StringTable.get(2574)).setMessage(StringTable.get(2575))
                    .setCancelable(false).setPositiveButton(StringTable.get(2576), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.get(2546), Uri.parse(StringTable.get(2547))));
                            finish();
                        }
                    });
            installPrompt.show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2577))) {
            AlertDialog.Builder installPrompt = new AlertDialog.Builder(this);
            installPrompt.setTitle(StringTable.get(2578)).setMessage(StringTable.get(2579))
                    .setCancelable(false).setPositiveButton(StringTable.get(2580), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.get(2548), Uri.parse(StringTable.get(2549))));
                            finish();
                        }
                    });
            installPrompt.show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2581))) {
            AlertDialog.Builder installPrompt = new AlertDialog.Builder(this);
            installPrompt.setTitle(StringTable.get(2582)).setMessage(StringTable.get(2583))
                    .setCancelable(false).setPositiveButton(StringTable.get(2584), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.get(2550), Uri.parse(StringTable.get(2551))));
                            finish();
                        }
                    });
            installPrompt.show();
        } else {
            // Runs only when none of the checked packages is installed. If updateChecker reports
            // an installed browser, a rate dialog appears; otherwise a status dialog appears when
            // offline. A Throwable from the checks is printed.
            try {
                if (updateChecker.hasInstalledBrowser()) {
                    dialogHelper.showRateDialog(this, StringTable.get(2585), StringTable.get(2586));
                } else if (!HttpUtils.isNetworkConnected(getActivityContext())) {
                    dialogHelper.showStatusDialog(getActivityContext(),
                            StringTable.get(2587),
                            StringTable.get(2588),
                            false);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // The back button closes the activity directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(StringTable.get(2617), StringTable.get(2618));
        Toast.makeText(this, AppConfig.currentChannelMessage + StringTable.get(2619), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                hideChannelList();
                keyBuffer += StringTable.get(2589);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_1:
                hideChannelList();
                keyBuffer += StringTable.get(2590);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_2:
                hideChannelList();
                keyBuffer += StringTable.get(2591);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_3:
                hideChannelList();
                keyBuffer += StringTable.get(2592);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_4:
                hideChannelList();
                keyBuffer += StringTable.get(2593);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_5:
                hideChannelList();
                keyBuffer += StringTable.get(2594);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_6:
                hideChannelList();
                keyBuffer += StringTable.get(2595);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_7:
                hideChannelList();
                keyBuffer += StringTable.get(2596);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_8:
                hideChannelList();
                keyBuffer += StringTable.get(2597);
                handleKeyCounter();
                break;
            case KeyEvent.KEYCODE_9:
                hideChannelList();
                keyBuffer += StringTable.get(2598);
                handleKeyCounter();
                break;
            // Keys other than 0 to 9, such as back, get the default handling.
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(StringTable.get(2615), StringTable.get(2616));
        startPlayback(mp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (streamLoader != null) streamLoader.dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scheduleListHide(HIDE_DELAY_MS);
        channelList.requestFocus();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        scheduleListHide(HIDE_DELAY_MS);
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private class PlaylistLoadTask extends AsyncTask {
        /**
         * Runs on the background thread and returns the response body, or null, for the single URL
         * passed to execute.
         */
        protected String fetchPlaylist(String... params) {
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        /**
         * Runs on the UI thread. It hides the spinner and shows the list even when the response is
         * empty, in which case only a no-data toast appears and no adapter is set.
         */
        protected void onPlaylistLoaded(String response) {
            super.onPostExecute(response);
            listProgress.setVisibility(View.INVISIBLE);
            channelList.setVisibility(View.VISIBLE);
            if (response == null || response.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                try {
                    JSONObject data = new JSONObject(response);
                    int count;
                    // The channel array sits under a table key. Each entry needs one int and four
                    // strings. A missing field throws JSONException, which ends parsing there, so
                    // if the third entry lacks a field the first two are kept.
                    JSONArray channelArray = data.getJSONArray(StringTable.get(2552));
                    for (count = 0; count < channelArray.length(); count++) {
                        JSONObject channelJson = channelArray.getJSONObject(count);
                        MessageInfo info = new MessageInfo();
                        info.setId(channelJson.getInt(StringTable.get(2553)));
                        info.setMessage(channelJson.getString(StringTable.get(2554)));
                        info.setUrl(channelJson.getString(StringTable.get(2555)));
                        info.setLink(channelJson.getString(StringTable.get(2556)));
                        info.setTitle(channelJson.getString(StringTable.get(2557)));
                        channels.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a partial parse. ids feed both channelIds and channelNumbers,
                // getTitle feeds channelUrls, getMessage feeds channelNames and channelTitles,
                // getUrl feeds channelNamesArray and getLink feeds channelExtras. Each array ends
                // with channels.size() entries.
                for (int i = 0; i < channels.size(); i++) {
                    // Leaves currentChannel pointing at the last parsed entry until the user picks
                    // a channel.
                    currentChannel = channels.get(i);
                    nameListAll.add(currentChannel.getUrl());
                    channelNamesArray = nameListAll.toArray(channelNamesArray);
                    nameList.add(currentChannel.getMessage());
                    channelNames = nameList.toArray(channelNames);
                    idList.add(String.valueOf(currentChannel.getId()));
                    channelIds = idList.toArray(channelIds);
                    numberList.add(String.valueOf(currentChannel.getId()));
                    channelNumbers = numberList.toArray(channelNumbers);
                    urlList.add(String.valueOf(currentChannel.getTitle()));
                    channelUrls = urlList.toArray(channelUrls);
                    titleList.add(String.valueOf(currentChannel.getMessage()));
                    channelTitles = titleList.toArray(channelTitles);
                    extraList.add(currentChannel.getLink());
                    channelExtras = extraList.toArray(channelExtras);
                }
                // The adapter is attached only after every array is filled, so any position a
                // click can report has matching entries.
                populateChannelList();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs the fetch off the UI thread; onPostExecute passes the String result back to
            // onPlaylistLoaded.
            return fetchPlaylist((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPlaylistLoaded((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows and the list hides until onPlaylistLoaded runs.
            listProgress.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class StreamFetchTask extends AsyncTask {
        ProgressDialog loadingDialog;

        protected String fetchStream(String... params) {
            return HttpUtils.fetchUrlWithHeaders8(params[0]);
        }

        protected void onStreamFetched(String result) {
            super.onPostExecute(result);
            // The dialog cannot be cancelled, so it is dismissed first, before any branch that
            // might finish the activity.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null or empty response and a decryption failure end the same way: startLoader, an
            // error toast, and finish, with no retry.
            if (result == null || result.length() == 0) {
                startLoader();
                showToast(StringTable.get(2561));
                finish();
            } else {
                String decryptedUrl = null;
                try {
                    decryptedUrl = new String(cipher.decrypt(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    startLoader();
                    showToast(StringTable.get(2561));
                    finish();
                    return;
                }
                // currentUrlPrefix was set before execute by the code that started this task, and
                // nothing else writes it while the fetch runs.
                playUrl(currentUrlPrefix + decryptedUrl);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchStream((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onStreamFetched((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog text combines the channel's message with a table suffix, and it cannot be
            // cancelled, so back cannot dismiss it while the fetch runs.
            loadingDialog = new ProgressDialog(getActivityContext());
            loadingDialog.setMessage(AppConfig.currentChannelMessage + StringTable.get(2560));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LinkFetchTask extends AsyncTask {
        ProgressDialog loadingDialog;

        protected String fetchLink(String... params) {
            return HttpUtils.fetchUrlWithHeaders7(params[0]);
        }

        protected void onLinkFetched(String result) {
            super.onPostExecute(result);
            // Dismissed before the result is checked, so no dialog remains when the failure branch
            // finishes the activity.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // With no response or an undecryptable one, the activity shows its error toast and
            // closes instead of playing.
            if (result == null || result.length() == 0) {
                startLoader();
                showToast(StringTable.get(2559));
                finish();
            } else {
                String decryptedUrl = null;
                try {
                    decryptedUrl = new String(cipher.decrypt(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    startLoader();
                    showToast(StringTable.get(2559));
                    finish();
                    return;
                }
                // The decrypted suffix goes after the prefix stored when the channel was chosen,
                // and playUrl then applies the stored mode to the result.
                playUrl(currentUrlPrefix + decryptedUrl);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchLink((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLinkFetched((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(getActivityContext());
            // Built on the UI thread before doInBackground runs, so the dialog shows for the whole
            // fetch.
            loadingDialog.setMessage(AppConfig.currentChannelMessage + StringTable.get(2558));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }
}
