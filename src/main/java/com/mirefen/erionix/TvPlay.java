package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.browser.BrowserChecker;
import com.app.browser.SettingsFetcher;
import com.ads.AesCipher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.draretec.erionix.R;

import fr.vincent.chann.screencast.AppCompatCastScreenActivity;

import io.strings.table.StringTable;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/**
 * Full-screen player for one stream link. It either plays the link in the built-in Vitamio view or
 * hands it to another app, picked by a stored player type. Many links are first completed by a
 * background task that appends server-fetched text to the intent link.
 */
public class TvPlay extends AppCompatCastScreenActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Shared across instances, so the toolbar title changes from one launch to the next.
     */
    private static final Random RANDOM = new Random();
    /**
     * The two message codes for the handler. MSG_SHOW_CONTROLS shows the toolbar at once, and
     * MSG_HIDE_CONTROLS hides it later.
     */
    private static final int MSG_HIDE_CONTROLS = 1, MSG_SHOW_CONTROLS = 2;
    /**
     * Delay in milliseconds before the toolbar hides after the last touch or trackball event.
     */
    private static final int HIDE_DELAY_MS = 3000;
    private VideoView videoView;
    private ProgressBar bufferProgress, loadProgress;
    String url;
    private String sourceUrl;
    private TextView emptyText, progressText, progressSubText;
    private InterstitialAd interstitialAd;
    private BrowserChecker accessChecker;
    private StreamLoader cachedLoader;
    private Toolbar toolbar;
    private Menu menu;
    private AdView adView;
    LinearLayout adContainer;
    Button backButton;

    AesCipher decoder = new AesCipher();
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Picked once per instance from AppConfig.titles. This throws if that array is empty.
     */
    String title = AppConfig.titles[RANDOM.nextInt(AppConfig.titles.length)];

    /**
     * Runs from onPrepared. It clears every loading and empty-state view before starting, so none
     * of them stay over the video.
     */
    private void startPlayback(MediaPlayer player) {
        loadProgress.setVisibility(View.GONE);
        progressSubText.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // resume() follows start() on the same view, and both run every time the player reports it
        // is prepared.
        videoView.start();
        videoView.resume();
    }

    /**
     * Hides the video and shows the empty-state text. A null message keeps the text already in the
     * view.
     */
    private void showError(String message) {
        // loadProgress and emptyText are only looked up in the built-in branch of playUrl, so
        // calling this before that branch runs throws a NullPointerException.
        loadProgress.setVisibility(View.GONE);
        progressSubText.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (message != null) {
            emptyText.setText(message);
        }
    }


    /**
     * Lets the anonymous listeners and inner tasks reach the activity without writing TvPlay.this
     * each time.
     */
    private Activity getActivity() {
        return TvPlay.this;
    }

    /**
     * Like showError, this needs playUrl's built-in branch to have run first, because loadProgress
     * and emptyText are null until then.
     */
    private void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        progressSubText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * The handler is an inner class, so it holds the activity. A delayed hide message still queued
     * after finish() keeps the activity alive until it fires.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The delayed half of showControls.
                case MSG_HIDE_CONTROLS:
                    hideControls();
                    break;
                // Sent with no delay by showControls.
                case MSG_SHOW_CONTROLS:
                    toolbar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Shows the toolbar now and hides it after HIDE_DELAY_MS.
     */
    public void scheduleHide() {
        showControls(HIDE_DELAY_MS);
    }

    public void hideControls() {
        // Drops a show message that has not run yet, so a queued show cannot bring the toolbar
        // back right after it is hidden.
        handler.removeMessages(MSG_SHOW_CONTROLS);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * A delay of 0 only shows the toolbar and leaves any hide already scheduled in place. A
     * non-zero delay replaces the pending hide, so each new touch restarts the countdown.
     */
    public void showControls(int delay) {
        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        if (delay != 0) {
            // Removing the old hide first keeps only one hide pending. Without this, an earlier
            // touch would hide the toolbar early.
            handler.removeMessages(MSG_HIDE_CONTROLS);
            final Message msg = handler.obtainMessage(MSG_HIDE_CONTROLS);
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Only logs. When playback ends the activity stays open on the last frame.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(StringTable.get(2244), StringTable.get(2245));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Vitamio is queried before any VideoView is used. Its result is not checked, so playback
        // goes ahead either way.
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        // Full-screen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tvplay1);

        // The banner is built in code and added to the container. removeAllViews first makes sure
        // only one banner is ever in the container.
        adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        backButton = (Button) findViewById(R.id.back);
        bufferProgress = (ProgressBar) findViewById(R.id.load);
        // The buffering and progress views start INVISIBLE, not GONE, so they keep their space in
        // the layout when they appear.
        bufferProgress.setVisibility(View.INVISIBLE);
        progressSubText = (TextView) findViewById(R.id.prog_texteri);
        progressSubText.setText(AppConfig.loadingText);
        progressSubText.setVisibility(View.INVISIBLE);
        progressText = (TextView) findViewById(R.id.prog_text);
        progressText.setText(StringTable.get(2206));
        progressText.setVisibility(View.INVISIBLE);

        accessChecker = new BrowserChecker(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);


        // Read once here to choose the link task. playUrl reads a preference again later under its
        // own key.
        int playerType = PreferenceManager.getDefaultSharedPreferences(TvPlay.this).getInt(StringTable.get(2207), 0);
        // Can be null when the intent has no such extra. The contains() calls below would then
        // throw, and the catch-all would swallow it, leaving a blank screen.
        sourceUrl = getIntent().getStringExtra(StringTable.get(2208));

        // The package checks run in order and only the first match shows a dialog. Each dialog
        // cannot be cancelled, and its button leaves this screen, so playback never starts while
        // one of these packages is installed.
        if (AppActions.isPackageInstalled(this, StringTable.get(2209))) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(StringTable.get(2210))
                    .setMessage(StringTable.get(2211))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.get(2212), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(StringTable.get(2043), Uri.parse(StringTable.get(2044))));
                            finish();
                        }
                    })
                    .show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2213))) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(StringTable.get(2214))
                    .setMessage(StringTable.get(2215))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.get(2216), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(StringTable.get(2133), Uri.parse(StringTable.get(2134))));
                            // If any of the three stored values is empty, auth config is fetched
                            // again before this screen closes.
                            PreferenceStore preferenceStore = new PreferenceStore(getActivity());
                            if (preferenceStore.getString(StringTable.get(2135)).isEmpty()
                                    || preferenceStore.getString(StringTable.get(2136)).isEmpty()
                                    || preferenceStore.getString(StringTable.get(2137)).isEmpty()) {
                                SettingsFetcher.fetchAuthConfig(getActivity());
                            }
                            Log.e(StringTable.get(2138), Settings.Secure.getString(getActivity().getContentResolver(), StringTable.get(2139)));
                            String instanceId = UUID.randomUUID().toString();
                            Log.e(StringTable.get(2140), instanceId);
                            Log.i(StringTable.get(2141), StringTable.get(2142) + Build.SERIAL);
                            // Sends an analytics event built from the device serial and a stored
                            // value with one substring replaced.
                            Answers.getInstance().logCustom(new CustomEvent(StringTable.get(2143)
                                    + Build.SERIAL + StringTable.get(2144)
                                    + preferenceStore.getString(StringTable.get(2145)).replace(StringTable.get(2146), StringTable.get(2147)).toString()));
                            // finish() runs after the intent is started and the event is sent, so
                            // the screen always closes once the button is pressed.
                            finish();
                        }
                    })
                    .show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2217))) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(StringTable.get(2218))
                    .setMessage(StringTable.get(2219))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.get(2220), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(StringTable.get(2148), Uri.parse(StringTable.get(2149))));
                            finish();
                        }
                    })
                    .show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2221))) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(StringTable.get(2222))
                    .setMessage(StringTable.get(2223))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.get(2224), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(StringTable.get(2150), Uri.parse(StringTable.get(2151))));
                            finish();
                        }
                    })
                    .show();
        } else if (AppActions.isPackageInstalled(this, StringTable.get(2225))) {
            new android.app.AlertDialog.Builder(this)
                    .setTitle(StringTable.get(2226))
                    .setMessage(StringTable.get(2227))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.get(2228), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(StringTable.get(2152), Uri.parse(StringTable.get(2153))));
                            finish();
                        }
                    })
                    .show();
        } else {
            // Everything below runs inside a catch-all, so any failure here, including a null
            // sourceUrl, only prints a stack trace and leaves the screen with no player and no
            // message.
            try {
                // When this check passes, a dialog is shown instead of playback and no link task
                // starts.
                if (accessChecker.hasInstalledBrowser()) {
                    dialogHelper.showRateDialog(TvPlay.this, StringTable.get(2229), StringTable.get(2230));
                } else {
                    // Order matters: the direct markers are checked first, then player type 8,
                    // then the other markers. A link that matches several markers goes to the
                    // first branch it reaches. Player type 8 takes priority over every marker
                    // except the direct ones.
                    if (sourceUrl.contains(AppConfig.directMarker) || sourceUrl.contains(AppConfig.directAltMarker)) {
                        new DirectLinkTask().execute(AppConfig.directSourceUrl);
                    } else if (playerType == 8) {
                        new EncryptedLinkTask().execute(AppConfig.linkSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.simpleMarker)) {
                        new SimpleLinkTask().execute(AppConfig.linkSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.strippedMarker)) {
                        new StrippedLinkTask().execute(AppConfig.strippedSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.rawMarker)) {
                        new RawLinkTask().execute(AppConfig.rawSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.thirdEncryptedMarker)) {
                        new ThirdEncryptedLinkTask().execute(AppConfig.thirdEncryptedSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.secondEncryptedMarker)) {
                        new SecondEncryptedLinkTask().execute(AppConfig.secondEncryptedSourceUrl);
                    } else if (sourceUrl.contains(AppConfig.substringMarker)) {
                        new SubstringLinkTask().execute(AppConfig.substringSourceUrl);
                    } else if (!sourceUrl.contains(StringTable.get(2231))) {
                        playUrl(sourceUrl);
                    } else if (!HttpUtils.isNetworkConnected(getActivity())) {
                        dialogHelper.showStatusDialog(getActivity(), StringTable.get(2232), StringTable.get(2233), false);
                    } else {
                        playUrl(sourceUrl);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The listener is set on every path, including those where a blocking dialog was shown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // The menu is kept so onResume can rebuild it.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Any playback error shows a short toast and closes the screen. There is no retry. Returning
     * true stops Vitamio from also calling onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(StringTable.get(2241), StringTable.get(2242));
        Toast.makeText(TvPlay.this, StringTable.get(2243), Toast.LENGTH_SHORT).show();
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Both cast items are handled here and consume the event. Any other item goes to the
            // parent.
            case R.id.screencast: {
                startChromeCast();
                break;
            }
            case R.id.stop: {
                stopChromeCast();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Playback starts only once the view reports it is prepared, after setVideoURI in playUrl.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(StringTable.get(2239), StringTable.get(2240));
        startPlayback(mp);
    }

    /**
     * Clears and re-inflates the menu on return, so the cast items show their current state. It is
     * skipped until onCreateOptionsMenu has run once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (menu != null) {
            menu.clear();
            onCreateOptionsMenu(menu);
        }
    }

    @Override
    protected void onDestroy() {
        if (cachedLoader != null) cachedLoader.dismissProgress();
        super.onDestroy();
    }

    /**
     * Any touch shows the toolbar and restarts the hide timer. Returning true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showControls(HIDE_DELAY_MS);
        return true;
    }

    /**
     * Returns false so the trackball event still reaches the default handling.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        showControls(HIDE_DELAY_MS);
        return false;
    }

    /**
     * This is not registered as an info listener anywhere in this class, so it only runs if it is
     * called directly. When buffering starts it hides the buffering views instead of showing them.
     */
    public boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferProgress.setVisibility(View.INVISIBLE);
                progressSubText.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    // The stored player type picks the built-in player (0) or an external app shown after an interstitial.
    public void playUrl(String link) {

        try {
            // Uses the default of 0 when the preference is unset, so the built-in player is used.
            // Values above 9 match no branch and do nothing.
            int playerType = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(StringTable.get(2234), 0);

            if (playerType == 0) {
                // Shows the toolbar and hides it after HIDE_DELAY_MS.
                showControls(HIDE_DELAY_MS);
                // These views are only looked up here, so the player helpers need this branch to
                // have run first.
                loadProgress = (ProgressBar) findViewById(R.id.load);
                emptyText = (TextView) findViewById(R.id.empty);
                videoView = (VideoView) findViewById(R.id.surface_view);
                videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                // The buffer size is passed to Vitamio as 1500.
                videoView.setBufferSize(1500);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                // Vitamio layout mode 2 with an aspect ratio of 0 lets the player choose the
                // ratio.
                videoView.setVideoLayout(2, 0);
                // The surface is set to RGBX_8888 before the URI is set, so decoding uses that
                // pixel format.
                videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                Uri videoUri = Uri.parse(link);
                HashMap<String, String> headers = new HashMap<>();
                // Every request made by the built-in player carries these two headers, built from
                // AppConfig values.
                headers.put(StringTable.get(2235), StringTable.get(2236) + AppConfig.headerToken + StringTable.get(2237));
                headers.put(StringTable.get(2238), AppConfig.headerValue);
                videoView.setVideoURI(videoUri, headers);
                videoView.requestFocus();
                // The loading views show until onPrepared calls startPlayback, or until onError
                // closes the screen.
                showLoading();
            } else {
                // Each external branch follows the same pattern. It loads an interstitial, and on
                // close, load failure or leaving the app it hands the link to another app and
                // finishes. A loaded ad is only shown, so the hand-off waits for the ad to close.
                if (playerType == 1) {
                    interstitialAd = new InterstitialAd(getActivity());
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2156), StringTable.get(2157));
                            AppActions.openPlayerActivity(getActivity(),
                                    StringTable.get(2158), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2159), StringTable.get(2160));
                            AppActions.openPlayerActivity(getActivity(),
                                    StringTable.get(2161), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                            finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2162), StringTable.get(2163));
                            AppActions.openPlayerActivity(getActivity(),
                                    StringTable.get(2164), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                            finish();
                        }

                        // This only shows the ad. The hand-off happens in onAdClosed.
                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2154), StringTable.get(2155));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });
                } else if (playerType == 2) {
                    // When the needed app is missing, a dialog is shown and the screen stays open
                    // with nothing playing. The same holds for types 3 to 9.
                    if (AppActions.isSecondaryPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2167), StringTable.get(2168));
                                AppActions.shareText(getActivity(),
                                        StringTable.get(2169), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2170), StringTable.get(2171));
                                AppActions.shareText(getActivity(),
                                        StringTable.get(2172), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2173), StringTable.get(2174));
                                AppActions.shareText(getActivity(),
                                        StringTable.get(2175), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2165), StringTable.get(2166));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showFeedbackDialog(getActivity());
                    }
                } else if (playerType == 3) {
                    if (AppActions.isThirdPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2047), StringTable.get(2048));
                                AppActions.openActivityWithText(getActivity(),
                                        StringTable.get(2049), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2050), StringTable.get(2051));
                                AppActions.openActivityWithText(getActivity(),
                                        StringTable.get(2052), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2053), StringTable.get(2054));
                                AppActions.openActivityWithText(getActivity(),
                                        StringTable.get(2055), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2045), StringTable.get(2046));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showUpdateDialog(getActivity());
                    }
                } else if (playerType == 4) {
                    if (AppActions.isSecondaryPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2058), StringTable.get(2059));
                                AppActions.openUriWithExtras(getActivity(),
                                        StringTable.get(2060), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2061), StringTable.get(2062));
                                AppActions.openUriWithExtras(getActivity(),
                                        StringTable.get(2063), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2064), StringTable.get(2065));
                                AppActions.openUriWithExtras(getActivity(),
                                        StringTable.get(2066), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2056), StringTable.get(2057));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showStoreDialog(getActivity());
                    }
                } else if (playerType == 5) {
                    if (AppActions.isAnyPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2069), StringTable.get(2070));
                                AppActions.openActivityWithMessage(getActivity(),
                                        StringTable.get(2071), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2072), StringTable.get(2073));
                                AppActions.openActivityWithMessage(getActivity(),
                                        StringTable.get(2074), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2075), StringTable.get(2076));
                                AppActions.openActivityWithMessage(getActivity(),
                                        StringTable.get(2077), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2067), StringTable.get(2068));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showRateDialog(getActivity());
                    }
                } else if (playerType == 6) {
                    if (AppActions.isSixthPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2080), StringTable.get(2081));
                                AppActions.viewUriInPackage(getActivity(),
                                        StringTable.get(2082), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2083), StringTable.get(2084));
                                AppActions.viewUriInPackage(getActivity(),
                                        StringTable.get(2085), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2086), StringTable.get(2087));
                                AppActions.viewUriInPackage(getActivity(),
                                        StringTable.get(2088), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2078), StringTable.get(2079));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showShareDialog(getActivity());
                    }
                } else if (playerType == 7) {
                    if (AppActions.isSeventhPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2091), StringTable.get(2092));
                                AppActions.viewUriInOtherPackage(getActivity(),
                                        StringTable.get(2093), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2094), StringTable.get(2095));
                                AppActions.viewUriInOtherPackage(getActivity(),
                                        StringTable.get(2096), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2097), StringTable.get(2098));
                                AppActions.viewUriInOtherPackage(getActivity(),
                                        StringTable.get(2099), link.toString());
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2089), StringTable.get(2090));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showDonateDialog(getActivity());
                    }
                } else if (playerType == 8) {
                    if (AppActions.isNinthPackageInstalled(getActivity())) {
                        // Links from the two encrypted sources get one AppConfig substring
                        // replaced before the hand-off. Other links are passed on unchanged.
                        if (sourceUrl.contains(AppConfig.thirdEncryptedMarker) || sourceUrl.contains(AppConfig.secondEncryptedMarker)) {
                            // The result is final so the listener callbacks below can read it.
                            final String replaced = link.replace(AppConfig.replaceTarget, AppConfig.replacement);
                            interstitialAd = new InterstitialAd(getActivity());
                            AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Log.e(StringTable.get(2102), StringTable.get(2103));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2104), replaced, AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e(StringTable.get(2105), StringTable.get(2106));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2107), replaced, AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    Log.e(StringTable.get(2108), StringTable.get(2109));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2110), replaced, AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded() {
                                    Log.e(StringTable.get(2100), StringTable.get(2101));
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }
                                }
                            });
                        } else {
                            interstitialAd = new InterstitialAd(getActivity());
                            AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    Log.e(StringTable.get(2113), StringTable.get(2114));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2115), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    Log.e(StringTable.get(2116), StringTable.get(2117));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2118), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdLeftApplication() {
                                    super.onAdLeftApplication();
                                    Log.e(StringTable.get(2119), StringTable.get(2120));
                                    AppActions.sendMailWithAttachments(getActivity(),
                                            StringTable.get(2121), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                    finish();
                                }

                                @Override
                                public void onAdLoaded() {
                                    Log.e(StringTable.get(2111), StringTable.get(2112));
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }
                                }
                            });
                        }
                    } else {
                        AppActions.showRemoveAdsDialog(getActivity());
                    }
                } else if (playerType == 9) {
                    if (AppActions.isFourthPackageInstalled(getActivity())) {
                        interstitialAd = new InterstitialAd(getActivity());
                        AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Log.e(StringTable.get(2124), StringTable.get(2125));
                                AppActions.openTypedUri(getActivity(),
                                        StringTable.get(2126), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                Log.e(StringTable.get(2127), StringTable.get(2128));
                                AppActions.openTypedUri(getActivity(),
                                        StringTable.get(2129), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Log.e(StringTable.get(2130), StringTable.get(2131));
                                AppActions.openTypedUri(getActivity(),
                                        StringTable.get(2132), link.toString(), AppConfig.headerToken, AppConfig.headerValue);
                                finish();
                            }

                            @Override
                            public void onAdLoaded() {
                                Log.e(StringTable.get(2122), StringTable.get(2123));
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        });
                    } else {
                        AppActions.showSupportDialog(getActivity());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The shared pattern for every link task: fetch text in the background with a modal dialog
     * that cannot be cancelled, then append the result to sourceUrl and pass it to playUrl. An
     * empty or null result shows an error instead.
     */
    @SuppressLint("StaticFieldLeak")
    private class HashLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders4(args[0]);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2184));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                showToast(StringTable.get(2185));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2186), StringTable.get(2187), false);
            } else {
                StringBuilder builder = new StringBuilder(result);
                int count = 0;
                // Drops the characters at fixed offsets counted from the end
                for (int i = result.length() - 1; i >= 0; i--) {
                    if (count == 10 || count == 22 || count == 34 || count == 46 || count == 58) {
                        builder.deleteCharAt(i);
                    }
                    count++;
                }
                playUrl(sourceUrl + builder.toString());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class EncryptedLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithAgent(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2196));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                // On an empty result, a config loader starts before the screen closes, so the user
                // goes back after a toast and not to a dialog.
                startLoader();
                showToast(StringTable.get(2197));
                finish();
            } else {
                String decryptedString = null;
                try {
                    // The bytes are turned into a String with the platform default charset.
                    decryptedString = new String(decoder.decrypt(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    startLoader();
                    showToast(StringTable.get(2197));
                    finish();
                    return;
                }
                playUrl(sourceUrl + decryptedString);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SecondEncryptedLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders8(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2200));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                startLoader();
                showToast(StringTable.get(2201));
                finish();
            } else {
                String decryptedString = null;
                try {
                    decryptedString = new String(decoder.decrypt(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    startLoader();
                    showToast(StringTable.get(2201));
                    finish();
                    return;
                }
                playUrl(sourceUrl + decryptedString);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ThirdEncryptedLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders7(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2198));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                startLoader();
                showToast(StringTable.get(2199));
                finish();
            } else {
                String decryptedString = null;
                try {
                    decryptedString = new String(decoder.decrypt(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    startLoader();
                    showToast(StringTable.get(2199));
                    finish();
                    return;
                }
                playUrl(sourceUrl + decryptedString);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SimpleLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithAgent(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2188));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                showToast(StringTable.get(2189));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2190), StringTable.get(2191), false);
            } else {
                playUrl(sourceUrl + result);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class StrippedLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders3(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2180));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                showToast(StringTable.get(2181));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2182), StringTable.get(2183), false);
            } else {
                // Same trimming as described in HashLinkTask: five characters are removed at fixed
                // offsets counted from the end.
                StringBuilder builder = new StringBuilder(result);
                int count = 0;
                for (int i = result.length() - 1; i >= 0; i--) {
                    if (count == 10 || count == 22 || count == 34 || count == 46 || count == 58) {
                        builder.deleteCharAt(i);
                    }
                    count++;
                }
                playUrl(sourceUrl + builder.toString());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SubstringLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders4(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2192));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() < 13) {
                showToast(StringTable.get(2193));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2194), StringTable.get(2195), false);
            } else {
                // The first 13 characters are dropped before trimming; a shorter result is
                // reported as a failure above.
                String substring = result.substring(13, result.length());
                StringBuilder builder = new StringBuilder(substring);
                int count = 0;
                // The offsets are counted on the shortened string. For example, with a
                // 73-character result, 60 characters remain, and indexes 49, 37, 25, 13 and 1 of
                // that string are removed.
                for (int i = substring.length() - 1; i >= 0; i--) {
                    if (count == 10 || count == 22 || count == 34 || count == 46 || count == 58) {
                        builder.deleteCharAt(i);
                    }
                    count++;
                }
                playUrl(sourceUrl + builder.toString());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class RawLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders6(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2202));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                showToast(StringTable.get(2203));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2204), StringTable.get(2205), false);
            } else {
                playUrl(sourceUrl + result);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DirectLinkTask extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        protected String doInBackground(String... args) {
            return HttpUtils.fetchUrlWithHeaders5(args[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.loadingText + StringTable.get(2176));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                showToast(StringTable.get(2177));
                dialogHelper.showStatusDialog(getActivity(), StringTable.get(2178), StringTable.get(2179), false);
            } else {
                playUrl(sourceUrl + result);
            }
        }
    }

    /**
     * Used only after a failed fetch or decryption in the encrypted tasks, right before finish().
     * Any error from the online check is printed and ignored.
     */
    public void startLoader() {
        cachedLoader = new StreamLoader(this);
        try {
            cachedLoader.isOnline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
