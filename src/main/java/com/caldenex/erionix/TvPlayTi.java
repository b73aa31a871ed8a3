/*
 * Runs a full-screen player activity for one stream url taken from the launching intent, with a
 * banner ad, an auto-hiding toolbar and cast menu actions. onCreate builds the views. When a
 * particular package is installed, it shows a blocking dialog; otherwise, when a network is
 * available, it calls playVideo. playVideo reads a stored player choice and either plays the url
 * in the VideoView here, or loads an interstitial, hands the url to AppLauncher and finishes. The
 * VideoView callbacks onPrepared and onError end the loading state or close the activity, and
 * touch events go through uiHandler to show the toolbar and hide it again after a delay.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ads.AesCipher;
import com.app.browser.SettingsFetcher;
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

import java.util.Random;
import java.util.UUID;

public class TvPlayTi extends AppCompatCastScreenActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * The delay before the toolbar hides after a touch, in milliseconds, as passed to
     * sendMessageDelayed.
     */
    private static final int HIDE_DELAY_MS = 3000;
    /**
     * Message codes for uiHandler; they only need to differ from each other.
     */
    private static final int MSG_HIDE_CONTROLS = 1;
    private static final int MSG_SHOW_TOOLBAR = 2;
    private static final Random random = new Random();
    DialogHelper dialogHelper = new DialogHelper();
    AesCipher decoder = new AesCipher();
    Button backButton;
    String videoUrl;
    LinearLayout adContainer;
    /**
     * Picked at random once per instance and shown as the toolbar title in onCreate.
     */
    String title = AppConfig.titles[random.nextInt(AppConfig.titleChoices.length)];
    private VideoView videoView;
    private com.app.browser.BrowserChecker browserChecker;
    private ProgressBar loadingBar;
    private TextView emptyText;
    private Toolbar toolbar;
    private Menu menu;
    /**
     * Points at the same view as loadingBar (R.id.load). This field is set in onCreate and so
     * exists in every mode, while loadingBar is set only on the mode 0 path of playVideo.
     */
    private ProgressBar progressBar;
    private TextView progressTextInner;
    private TextView progressText;
    private String sourceUrl;
    private InterstitialAd interstitialAd;

    private AdView adView;

    /**
     * Created on the main thread while the activity is constructed, so both cases run there and
     * may touch the toolbar directly. Hiding goes through hideToolbar so that a pending show is
     * dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    hideToolbar();
                    break;
                case MSG_SHOW_TOOLBAR:
                    toolbar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Called from onPrepared once the stream can play. It clears every loading and error view and
     * starts playback.
     */
    private void onVideoReady(final MediaPlayer mp) {
        loadingBar.setVisibility(View.GONE);
        progressTextInner.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        videoView.start();
        videoView.resume();

    }

    private Activity activity() {
        return this;

    }

    /**
     * Switches to the error state by hiding the loading views and the video and showing emptyText.
     * A null error keeps whatever text emptyText already had.
     */
    private void showError(final String error) {

        loadingBar.setVisibility(View.GONE);
        progressTextInner.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);

        emptyText.setVisibility(View.VISIBLE);

        if (error != null) {
            emptyText.setText(error);
        }


    }


    /**
     * Relies on loadingBar, which only the mode 0 branch of playVideo assigns. playVideo calls
     * this after setting the uri, so the loading views stay up until onPrepared hides them.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        progressTextInner.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Same as showControls(HIDE_DELAY_MS).
     */
    public void hideControlsLater() {
        showControls(HIDE_DELAY_MS);
    }

    /**
     * Shows the toolbar at once through a message. For a nonzero delay it replaces any pending
     * hide with a new one, so touches at 0 ms and 2000 ms leave a single hide, at 5000 ms. With a
     * delay of 0 no hide is scheduled, and an earlier pending hide is kept.
     */
    public void showControls(final int delay) {
        uiHandler.sendEmptyMessage(MSG_SHOW_TOOLBAR);
        if (delay != 0) {
            uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HIDE_CONTROLS), delay);
        }
    }

    /**
     * Chooses what to do with the url from an int stored in default shared preferences. 0 plays
     * the stream in this screen. 4, 8 and 3 first load an interstitial, then hand the url to the
     * matching AppLauncher start call and finish this activity. Any other value, including a missing
     * key read as 0 only when absent, does nothing. The whole body sits in one try, so an
     * exception only prints its stack trace and leaves the screen as it was.
     */
    public void playVideo(final String url) {


        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TvPlayTi.this);

            // getInt throws ClassCastException if the key holds a value that is not an int. The
            // outer catch then prints it, and nothing plays.
            int playerChoice = prefs.getInt(StringTable.get(2684), 0);


            if (playerChoice == 0) {
                showControls(HIDE_DELAY_MS);

                // Views for this mode are looked up here, not in onCreate, so loadingBar and
                // emptyText stay null unless this branch has run.
                loadingBar = (ProgressBar) findViewById(R.id.load);
                emptyText = (TextView) findViewById(R.id.empty);
                videoView = (VideoView) findViewById(R.id.surface_view);
                final MediaController mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                videoView.requestFocus();
                videoView.setBufferSize(1500);
                // This activity registers itself for the completion, prepared and error callbacks,
                // so onPrepared and onError decide what follows.
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                videoView.setVideoLayout(2, 0);
                videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                final Uri uri = Uri.parse(url);
                // Setting the uri starts loading. The loading views shown next stay up until
                // onPrepared or onError.
                videoView.setVideoURI(uri);
                videoView.requestFocus();
                showLoading();
            } else if (playerChoice == 4) {
                // When mode 4 is not ready, no ad is loaded and the activity is not finished here.
                // What happens next is left to showSecondaryDialog.
                if (AppLauncher.isAnyOtherAppInstalled(TvPlayTi.this)) {
                    // Kept in a field because onAdLoaded reads it to check and show the ad.
                    interstitialAd = new InterstitialAd(this);
                    // Closing the ad, a failed load or leaving the application each open the url
                    // through openUriInApp and finish. onAdLoaded only shows the ad, so the
                    // hand-off waits until the user closes it or leaves.
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2645), StringTable.get(2646));
                            AppLauncher.openUriInApp(TvPlayTi.this, StringTable.get(2647), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2648), StringTable.get(2649));
                            AppLauncher.openUriInApp(TvPlayTi.this, StringTable.get(2650), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2651), StringTable.get(2652));
                            AppLauncher.openUriInApp(TvPlayTi.this, StringTable.get(2653), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2643), StringTable.get(2644));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }

                        }
                    });
                } else {
                    AppLauncher.showSecondaryDialog(TvPlayTi.this);
                }
            } else if (playerChoice == 8) {
                // Same flow as mode 4 but with openUriInMapApp. When the check fails,
                // showPrimaryStoreDialog runs and this activity is not finished here.
                if (AppLauncher.isPrimaryStoreAppInstalled(TvPlayTi.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2656), StringTable.get(2657));
                            AppLauncher.openUriInMapApp(TvPlayTi.this, StringTable.get(2658), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2659), StringTable.get(2660));
                            AppLauncher.openUriInMapApp(TvPlayTi.this, StringTable.get(2661), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2662), StringTable.get(2663));
                            AppLauncher.openUriInMapApp(TvPlayTi.this, StringTable.get(2664), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2654), StringTable.get(2655));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }

                        }
                    });
                } else {
                    AppLauncher.showPrimaryStoreDialog(TvPlayTi.this);
                }
            } else if (playerChoice == 3) {
                // Same flow again, with sendViaClassName as the hand-off and showAppLinkDialog
                // when the check fails.
                if (AppLauncher.isAppInstalled(TvPlayTi.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.get(2667), StringTable.get(2668));
                            AppLauncher.sendViaClassName(TvPlayTi.this, StringTable.get(2669), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2670), StringTable.get(2671));
                            AppLauncher.sendViaClassName(TvPlayTi.this, StringTable.get(2672), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2673), StringTable.get(2674));
                            AppLauncher.sendViaClassName(TvPlayTi.this, StringTable.get(2675), url.toString());

                            TvPlayTi.this.finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            Log.e(StringTable.get(2665), StringTable.get(2666));
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }

                        }
                    });
                } else {
                    AppLauncher.showAppLinkDialog(TvPlayTi.this);
                }

            }
        } catch (Exception e) {
            // Covers failures in any mode, such as a stored choice that is not an int or a failed
            // view cast. The screen stays in whatever state it had reached.
            e.printStackTrace();
        }

    }

    /**
     * On "buffering started" the buffering views are hidden instead of shown, and returning true
     * marks every info event as handled. progressBar and loadingBar both point at R.id.load, so
     * this hides the same bar onVideoReady hides.
     */
    public boolean onInfo(final MediaPlayer mediaPlayer, final int what, final int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            progressBar.setVisibility(View.INVISIBLE);
            progressTextInner.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }
        return true;
    }


    /**
     * Clears any queued show first, so a show sent before this hide cannot bring the toolbar back
     * after it.
     */
    public void hideToolbar() {
        uiHandler.removeMessages(MSG_SHOW_TOOLBAR);
        toolbar.setVisibility(View.GONE);
    }

    public void showToast(final String message) {
        Toast.makeText(activity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        // The end of playback is only logged; nothing else happens.
        Log.d(StringTable.get(2690), StringTable.get(2691));

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean result is not used.
        Vitamio.isInitialized(TvPlayTi.this);
        // Fullscreen is set before setContentView builds the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.tvplay1);
        adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();

        // A smart banner, using the unit id from AppConfig.
        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        // Clearing first keeps a single banner in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        backButton = (Button) findViewById(R.id.back);
        // Both progress views start invisible; showLoading makes them visible in mode 0.
        progressBar = (ProgressBar) findViewById(R.id.load);
        progressBar.setVisibility(View.INVISIBLE);

        progressTextInner = (TextView) findViewById(R.id.prog_texteri);
        progressTextInner.setText(AppConfig.loadingText);
        progressTextInner.setVisibility(View.INVISIBLE);


        progressText = (TextView) findViewById(R.id.prog_text);
        progressText.setText(StringTable.get(2676));
        progressText.setVisibility(View.INVISIBLE);
        browserChecker = new com.app.browser.BrowserChecker(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Null when the extra is absent; the value is passed unchanged to playVideo.
        sourceUrl = getIntent().getStringExtra(StringTable.get(2677));



        // When this package is installed, playback never starts. The dialog cannot be cancelled,
        // and its only button finishes the activity.
        if (AppLauncher.isPackageInstalled(TvPlayTi.this, StringTable.get(2678))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TvPlayTi.this);
            builder.setTitle(StringTable.get(2679)).setMessage(StringTable.get(2680)).setCancelable(false).setPositiveButton(StringTable.get(2681), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Opens a fixed uri with a fixed intent action, both taken from StringTable.
                    String url = StringTable.get(2629);
                    Intent i = new Intent(StringTable.get(2628));
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    PreferenceStore store = new PreferenceStore(TvPlayTi.this);
                    // Fetches the auth config only when any one of three stored values is empty.
                    if (store.getValue(StringTable.get(2630)).isEmpty() || store.getValue(StringTable.get(2631)).isEmpty() || store.getValue(StringTable.get(2632)).isEmpty()) {
                        SettingsFetcher.fetchAuthConfig(TvPlayTi.this);
                    }
                    // Logs a Settings.Secure value, then a UUID that is new on every click, then
                    // Build.SERIAL.
                    Log.e(StringTable.get(2633), Settings.Secure.getString(TvPlayTi.this.getContentResolver(), StringTable.get(2634)));
                    //show uuid
                    String uniqueID = UUID.randomUUID().toString();
                    Log.e(StringTable.get(2635), uniqueID);
                    //show sno. of build
                    Log.i(StringTable.get(2636), StringTable.get(2637) + Build.SERIAL);
                    // The event name joins Build.SERIAL with a stored value after a replace, so
                    // each device sends a differently named event. finish follows in the same
                    // click.
                    Answers.getInstance().logCustom(new CustomEvent(StringTable.get(2638) + Build.SERIAL + StringTable.get(2639) +
                            store.getValue(StringTable.get(2640)).replace(StringTable.get(2641), StringTable.get(2642)).toString()));
                    finish();
                }
            });
            builder.show();
        } else {
            // Reached only when the package is absent. Without a network, a status dialog is shown
            // instead of playback. Any Throwable from the check or from playVideo is printed, and
            // onCreate carries on to wire the back button.
            try {
                if (!HttpUtils.isNetworkConnected(activity())) {
                    dialogHelper.showStatusDialog(activity(), StringTable.get(2682), StringTable.get(2683), false);
                } else {
                    playVideo(sourceUrl);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }




        // Set after both branches, so the button works whether or not playback started.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Kept so that onResume can rebuild the menu.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        Log.d(StringTable.get(2687), StringTable.get(2688));
        Toast.makeText(TvPlayTi.this, StringTable.get(2689),Toast.LENGTH_LONG).show();
        TvPlayTi.this.finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The cast start and stop methods are inherited from AppCompatCastScreenActivity.
            case R.id.screencast:

                startChromeCast();

                return true;
            case R.id.stop:
                stopChromeCast();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        Log.d(StringTable.get(2685), StringTable.get(2686));

        // onVideoReady has no other caller in this class.
        onVideoReady(mp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // menu is null until onCreateOptionsMenu first runs. After that, each resume clears the
        // menu and inflates menu_details again, so its items are replaced rather than added twice.
        if (menu != null) {
            menu.clear();
            onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Any touch shows the toolbar and restarts the 3000 ms hide timer. Returning true consumes
        // the event.
        showControls(HIDE_DELAY_MS);
        return true;
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        // Same for trackball events, but returning false lets the default handling continue.
        showControls(HIDE_DELAY_MS);
        return false;

    }




}
