package com.draretec.erionix;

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
import com.app.browser.BrowserChecker;
import com.app.browser.SettingsFetcher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ads.AesCipher;
import com.app.data.MessageInfo;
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
import com.util.InterstitialAdHelper;
import com.mirefen.erionix.AppActions;
import com.mirefen.erionix.ClickCounter;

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

public class TvPlayBox extends AppCompatCastScreenActivity implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    // ── Constants ─────────────────────────────────────────────────────────────

    private static final Random RANDOM = new Random();

    private static final int MSG_HIDE_LIST  = 1;
    private static final int MSG_SHOW_LIST  = 2;
    private static final int HIDE_DELAY_MS  = 3000;

    // ── AdMob ─────────────────────────────────────────────────────────────────

    private InterstitialAd interstitialAd;
    private AdView adView;

    // ── Playback state ────────────────────────────────────────────────────────

    private String selectedTitle;
    private String currentUrl;
    String currentBaseUrl;
    String userAgent = AppConfig.userAgents[RANDOM.nextInt(AppConfig.userAgents.length)];

    // ── Channel list state ────────────────────────────────────────────────────

    List<MessageInfo> channels;
    MessageInfo currentChannel;

    // Parallel arrays (parsed from JSON response)
    ArrayList<String> imageUrlList;     // image URLs
    ArrayList<String> titleStringList;  // display names
    ArrayList<String> channelIdList;    // channel IDs
    ArrayList<String> channelIdBuffer;  // channel IDs
    ArrayList<String> urlList;          // stream URLs
    ArrayList<String> titleBuffer;      // display names
    ArrayList<String> extraList;        // extra metadata

    String[] imageUrlArray;
    String[] titleArray;
    String[] idArray;
    String[] channelIdArray;
    String[] urlArray;
    String[] titleStrings;
    String[] extraArray;

    // ── Utilities ─────────────────────────────────────────────────────────────

    DialogHelper dialogHelper = new DialogHelper();
    HttpUtils netUtil;
    private ConfigLoader fallbackLoader;
    private ConfigLoader configLoader;
    private BrowserChecker updateChecker;
    AesCipher decoder = new AesCipher();

    // ── View references ───────────────────────────────────────────────────────

    Button backButton;
    private ProgressBar loadProgress;
    private TextView progressText;
    private TextView progressDetailText;
    private TextView emptyText;
    private Toolbar toolbar;
    private Menu menu;
    private VideoView videoView;

    // Channel list panel
    ListView channelList;
    ProgressBar listProgress;
    TitleSubtitleAdapter channelAdapter;

    // ── Channel number entry ──────────────────────────────────────────────────

    TextView hintView;
    CountDownTimer hintTimer;
    int hintDuration;
    boolean hintShowing = false;
    String digitBuffer = StringTable.decode(2960); // accumulates typed digits

    // ── Layout ────────────────────────────────────────────────────────────────

    LinearLayout adContainer;

    // ── Handler ───────────────────────────────────────────────────────────────

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_LIST:
                    hideChannelList();
                    break;
                case MSG_SHOW_LIST:
                    channelList.setVisibility(View.VISIBLE);
                    channelList.requestFocus();
                    break;
            }
        }
    };

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tvplaybox);

        // Banner ad
        adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Progress / label views
        backButton = (Button) findViewById(R.id.back);
        loadProgress = (ProgressBar) findViewById(R.id.load);
        loadProgress.setVisibility(View.INVISIBLE);

        progressDetailText = (TextView) findViewById(R.id.prog_texteri);
        progressDetailText.setVisibility(View.INVISIBLE);

        progressText = (TextView) findViewById(R.id.prog_text);
        progressText.setText(StringTable.decode(2961));
        progressText.setVisibility(View.INVISIBLE);

        updateChecker = new BrowserChecker(this);

        channelList = (ListView) findViewById(R.id.lsv_latest);
        hintView = (TextView) findViewById(R.id.textViewnrkan);

        // Init parallel arrays
        imageUrlList  = new ArrayList<>();
        titleStringList = new ArrayList<>();
        channelIdBuffer = new ArrayList<>();
        channelIdList = new ArrayList<>();
        titleBuffer   = new ArrayList<>();
        urlList       = new ArrayList<>();
        extraList     = new ArrayList<>();

        imageUrlArray  = new String[imageUrlList.size()];
        titleArray     = new String[titleStringList.size()];
        idArray        = new String[channelIdList.size()];
        channelIdArray = new String[channelIdBuffer.size()];
        urlArray       = new String[urlList.size()];
        titleStrings   = new String[titleBuffer.size()];
        extraArray     = new String[extraList.size()];

        netUtil = new HttpUtils(getActivity());
        listProgress = (ProgressBar) findViewById(R.id.progressBar1);
        channels = new ArrayList<>();

        ClickCounter counter = ClickCounter.getInstance(TvPlayBox.this);

        // Fetch channel list or show error
        if (HttpUtils.isNetworkConnected(getActivity())) {
            new ChannelListTask().execute(new String[]{AppConfig.baseUrl + AppConfig.channelListPath});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(
                    getActivity(),
                    getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2),
                    false);
        }

        if (AppConfig.streamLoaderMode.equals(StringTable.decode(2962))) {
            configLoader = new ConfigLoader(this);
        }

        // =========================================================================
        // Channel list item click
        // =========================================================================

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceStore prefs = new PreferenceStore(TvPlayBox.this);
                prefs.put(StringTable.decode(2809), AppConfig.thresholdConfig);
                int clickLimit = prefs.getInt(StringTable.decode(2810));
                SharedPreferences sp = getSharedPreferences(StringTable.decode(2811), MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                int clickCount = sp.getInt(StringTable.decode(2812), 0) + 1;
                editor.putInt(StringTable.decode(2813), clickCount).apply();

                if (clickCount >= clickLimit) {
                    if (counter.getClicks() >= AppConfig.maxClicks) {
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        Toast.makeText(TvPlayBox.this, StringTable.decode(2814), Toast.LENGTH_LONG).show();
                    } else {
                        editor.putInt(StringTable.decode(2815), 0).apply();
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        currentChannel = channels.get(position);
                        AppConfig.currentChannelId = currentChannel.getId();
                        AppConfig.currentChannelName = currentChannel.getName();
                        currentBaseUrl = urlArray[position];
                        progressDetailText.setText(titleStrings[position]);

                        if (urlArray[position].contains(AppConfig.playlistMarker)) {
                            new PlaylistLinkTask().execute(new String[]{AppConfig.playlistLinkUrl});
                        } else if (urlArray[position].contains(AppConfig.streamMarker)) {
                            new StreamLinkTask().execute(new String[]{AppConfig.streamLinkUrl});
                        } else {
                            playUrl(String.valueOf(urlArray[position]));
                        }
                    }
                } else {
                    currentChannel = channels.get(position);
                    AppConfig.currentChannelId = currentChannel.getId();
                    AppConfig.currentChannelName = currentChannel.getName();
                    currentBaseUrl = urlArray[position];
                    progressDetailText.setText(titleStrings[position]);

                    if (urlArray[position].contains(AppConfig.playlistMarker)) {
                        new PlaylistLinkTask().execute(new String[]{AppConfig.playlistLinkUrl});
                    } else if (urlArray[position].contains(AppConfig.streamMarker)) {
                        new StreamLinkTask().execute(new String[]{AppConfig.streamLinkUrl});
                    } else {
                        playUrl(String.valueOf(urlArray[position]));
                    }
                }

                hideChannelList();
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int previousFirstVisible;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount, int totalCount) {
                if (previousFirstVisible < firstVisibleItem) {
                    showChannelListTimed(HIDE_DELAY_MS);
                }
                if (previousFirstVisible > firstVisibleItem) {
                    showChannelListTimed(HIDE_DELAY_MS);
                }
                previousFirstVisible = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                showChannelListTimed(HIDE_DELAY_MS);
            }
        });

        // ── Setup flow ────────────────────────────────────────────────────────
        // Each branch shows a blocking dialog when the given package is installed.

        if (AppActions.isPackageInstalled(TvPlayBox.this, StringTable.decode(2963))) {
            new AlertDialog.Builder(TvPlayBox.this)
                    .setTitle(StringTable.decode(2964))
                    .setMessage(StringTable.decode(2965))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.decode(2966), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.decode(2925),
                                    Uri.parse(StringTable.decode(2926))));
                            finish();
                        }
                    })
                    .show();

        } else if (AppActions.isPackageInstalled(TvPlayBox.this, StringTable.decode(2967))) {
            new AlertDialog.Builder(TvPlayBox.this)
                    .setTitle(StringTable.decode(2968))
                    .setMessage(StringTable.decode(2969))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.decode(2970), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.decode(2927),
                                    Uri.parse(StringTable.decode(2928))));
                            PreferenceStore prefs = new PreferenceStore(TvPlayBox.this);
                            if (prefs.getString(StringTable.decode(2929)).isEmpty()
                                    || prefs.getString(StringTable.decode(2930)).isEmpty()
                                    || prefs.getString(StringTable.decode(2931)).isEmpty()) {
                                SettingsFetcher.fetchAuthConfig(TvPlayBox.this);
                            }
                            // Log device identifiers and report them to Answers
                            Log.e(StringTable.decode(2932),
                                    Settings.Secure.getString(getContentResolver(),
                                            StringTable.decode(2933)));
                            String token = UUID.randomUUID().toString();
                            Log.e(StringTable.decode(2934),
                                    token);
                            Log.i(StringTable.decode(2935),
                                    StringTable.decode(2936) + Build.SERIAL);
                            Answers.getInstance().logCustom(
                                    new CustomEvent(StringTable.decode(2937) +
                                            Build.SERIAL +
                                            StringTable.decode(2938) +
                                            prefs.getString(StringTable.decode(2939)).replace(
                                                    StringTable.decode(2940), StringTable.decode(2941)).toString()));
                            finish();
                        }
                    })
                    .show();

        } else if (AppActions.isPackageInstalled(TvPlayBox.this, StringTable.decode(2971))) {
            new AlertDialog.Builder(TvPlayBox.this)
                    .setTitle(StringTable.decode(2972))
                    .setMessage(StringTable.decode(2973))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.decode(2974), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.decode(2942),
                                    Uri.parse(StringTable.decode(2943))));
                            finish();
                        }
                    })
                    .show();

        } else if (AppActions.isPackageInstalled(TvPlayBox.this, StringTable.decode(2975))) {
            new AlertDialog.Builder(TvPlayBox.this)
                    .setTitle(StringTable.decode(2976))
                    .setMessage(StringTable.decode(2977))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.decode(2978), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.decode(2944),
                                    Uri.parse(StringTable.decode(2945))));
                            finish();
                        }
                    })
                    .show();

        } else if (AppActions.isPackageInstalled(TvPlayBox.this, StringTable.decode(2979))) {
            new AlertDialog.Builder(TvPlayBox.this)
                    .setTitle(StringTable.decode(2980))
                    .setMessage(StringTable.decode(2981))
                    .setCancelable(false)
                    .setPositiveButton(StringTable.decode(2982), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(StringTable.decode(2946),
                                    Uri.parse(StringTable.decode(2947))));
                            finish();
                        }
                    })
                    .show();

        } else {
            try {
                if (updateChecker.hasInstalledBrowser()) {
                    AlertDialog.Builder browserDialog = new AlertDialog.Builder(this);
                    browserDialog.setTitle(StringTable.decode(2983))
                            .setMessage(StringTable.decode(2984))
                            .setCancelable(false)
                            .setPositiveButton(StringTable.decode(2985),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                startActivity(new Intent(
                                                        StringTable.decode(2948),
                                                        Uri.parse(StringTable.decode(2949) +
                                                                updateChecker.findInstalledBrowser())));
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                            finish();
                                        }
                                    });
                    browserDialog.show();
                } else if (!HttpUtils.isNetworkConnected(getActivity())) {
                    dialogHelper.showStatusDialog(
                            getActivity(),
                            StringTable.decode(2986),
                            StringTable.decode(2987),
                            false);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // =========================================================================
    // Callbacks
    // =========================================================================

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(StringTable.decode(3019), StringTable.decode(3020));
    }

    public boolean onBufferingInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadProgress.setVisibility(View.INVISIBLE);
            progressDetailText.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(StringTable.decode(3016), StringTable.decode(3017));
        Toast.makeText(this, AppConfig.currentChannelName + StringTable.decode(3018), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            showChannelListTimed(HIDE_DELAY_MS);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Store digit input 0-9 (keyCodes 7-16)
            case KeyEvent.KEYCODE_0:
                hideChannelList();
                digitBuffer += StringTable.decode(2988);
                break;
            case KeyEvent.KEYCODE_1:
                hideChannelList();
                digitBuffer += StringTable.decode(2989);
                break;
            case KeyEvent.KEYCODE_2:
                hideChannelList();
                digitBuffer += StringTable.decode(2990);
                break;
            case KeyEvent.KEYCODE_3:
                hideChannelList();
                digitBuffer += StringTable.decode(2991);
                break;
            case KeyEvent.KEYCODE_4:
                hideChannelList();
                digitBuffer += StringTable.decode(2992);
                break;
            case KeyEvent.KEYCODE_5:
                hideChannelList();
                digitBuffer += StringTable.decode(2993);
                break;
            case KeyEvent.KEYCODE_6:
                hideChannelList();
                digitBuffer += StringTable.decode(2994);
                break;
            case KeyEvent.KEYCODE_7:
                hideChannelList();
                digitBuffer += StringTable.decode(2995);
                break;
            case KeyEvent.KEYCODE_8:
                hideChannelList();
                digitBuffer += StringTable.decode(2996);
                break;
            case KeyEvent.KEYCODE_9:
                hideChannelList();
                digitBuffer += StringTable.decode(2997);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        submitChannelNumber();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(StringTable.decode(3014), StringTable.decode(3015));
        onVideoReady(mediaPlayer);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (configLoader != null) configLoader.dismissProgress();
        if (fallbackLoader != null) fallbackLoader.dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        showChannelListTimed(HIDE_DELAY_MS);
        channelList.requestFocus();
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        showChannelListTimed(HIDE_DELAY_MS);
        return false;
    }

    // =========================================================================
    // Channel list helpers
    // =========================================================================

    /** Build the list adapter and attach it to the ListView. */
    public void populateList() {
        channelAdapter = new TitleSubtitleAdapter(getActivity(), R.layout.list_box, channels);
        channelList.setAdapter(channelAdapter);
    }

    /** Show the channel list and auto-hide it after {@code timeout} ms. */
    public void showChannelListTimed(int timeout) {
        uiHandler.sendEmptyMessage(MSG_SHOW_LIST);
        if (timeout != 0) {
            uiHandler.removeMessages(MSG_HIDE_LIST);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HIDE_LIST), timeout);
        }
    }

    /** Show the channel list with the default auto-hide delay. */
    public void showChannelList() {
        showChannelListTimed(HIDE_DELAY_MS);
    }

    // =========================================================================
    // Playback helpers
    // =========================================================================

    /**
     * Plays the given URL. When the click counter has reached AppConfig.maxClicks,
     * shows an interstitial ad instead and hides the channel list; otherwise the
     * stored player mode decides how the URL is opened.
     */
    public void playUrl(final String url) {
        try {
            ClickCounter clickCounter = ClickCounter.getInstance(TvPlayBox.this);
            int playerChoice = PreferenceManager.getDefaultSharedPreferences(this).getInt(StringTable.decode(3008), 0);

            if (clickCounter.getClicks() >= AppConfig.maxClicks) {
                InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                Toast.makeText(TvPlayBox.this, StringTable.decode(3009), Toast.LENGTH_LONG).show();
                hideChannelList();
                return;
            }

            if (playerChoice == 0) {
                // ── Option 0: embedded Vitamio player ─────────────────────────
                loadProgress = (ProgressBar) findViewById(R.id.load);
                emptyText = (TextView) findViewById(R.id.empty);
                videoView = (VideoView) findViewById(R.id.surface_view);
                MediaController mc = new MediaController(this);
                videoView.setMediaController(mc);
                videoView.requestFocus();
                videoView.setBufferSize(1500);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                videoView.setVideoLayout(2, 0.0f);
                videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                Uri videoUri = Uri.parse(url);
                Map<String, String> headers = new HashMap<>();
                headers.put(StringTable.decode(3010), StringTable.decode(3011) + AppConfig.streamHeaderPart + StringTable.decode(3012));
                headers.put(StringTable.decode(3013), AppConfig.streamHeaderValue);
                videoView.setVideoURI(videoUri, headers);
                videoView.requestFocus();
                showLoading();

            } else if (playerChoice == 1) {
                interstitialAd = new InterstitialAd(this);
                AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.e(StringTable.decode(2828), StringTable.decode(2829));
                        AppActions.openPlayerActivity(
                                TvPlayBox.this,
                                StringTable.decode(2830),
                                url.toString(),
                                AppConfig.streamHeaderPart,
                                AppConfig.streamHeaderValue);
                        finish();
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e(StringTable.decode(2831), StringTable.decode(2832));
                        AppActions.openPlayerActivity(
                                TvPlayBox.this,
                                StringTable.decode(2833),
                                url.toString(),
                                AppConfig.streamHeaderPart,
                                AppConfig.streamHeaderValue);
                        finish();
                    }
                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        Log.e(StringTable.decode(2834), StringTable.decode(2835));
                        AppActions.openPlayerActivity(
                                TvPlayBox.this,
                                StringTable.decode(2836),
                                url.toString(),
                                AppConfig.streamHeaderPart,
                                AppConfig.streamHeaderValue);
                        finish();
                    }
                    @Override
                    public void onAdLoaded() {
                        Log.e(StringTable.decode(2826), StringTable.decode(2827));
                        if (interstitialAd.isLoaded()) interstitialAd.show();
                    }
                });

            } else if (playerChoice == 2) {
                if (AppActions.isFifthPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2839), StringTable.decode(2840));
                            AppActions.shareText(TvPlayBox.this, StringTable.decode(2841), url.toString());
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2842), StringTable.decode(2843));
                            AppActions.shareText(TvPlayBox.this, StringTable.decode(2844), url.toString());
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2845), StringTable.decode(2846));
                            AppActions.shareText(TvPlayBox.this, StringTable.decode(2847), url.toString());
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2837), StringTable.decode(2838));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showFeedbackDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 3) {
                if (AppActions.isThirdPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2850), StringTable.decode(2851));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.decode(2852), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2853), StringTable.decode(2854));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.decode(2855), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2856), StringTable.decode(2857));
                            AppActions.openActivityWithText(TvPlayBox.this, StringTable.decode(2858), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2848), StringTable.decode(2849));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showUpdateDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 4) {
                if (AppActions.isSecondaryPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2861), StringTable.decode(2862));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.decode(2863), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2864), StringTable.decode(2865));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.decode(2866), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2867), StringTable.decode(2868));
                            AppActions.openUriWithExtras(TvPlayBox.this, StringTable.decode(2869), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2859), StringTable.decode(2860));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showStoreDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 5) {
                if (AppActions.isAnyPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2872), StringTable.decode(2873));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.decode(2874), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2875), StringTable.decode(2876));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.decode(2877), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2878), StringTable.decode(2879));
                            AppActions.openActivityWithMessage(TvPlayBox.this, StringTable.decode(2880), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2870), StringTable.decode(2871));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showRateDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 6) {
                if (AppActions.isSixthPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2883), StringTable.decode(2884));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.decode(2885), url.toString());
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2886), StringTable.decode(2887));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.decode(2888), url.toString());
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2889), StringTable.decode(2890));
                            AppActions.viewUriInPackage(TvPlayBox.this, StringTable.decode(2891), url.toString());
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2881), StringTable.decode(2882));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showShareDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 7) {
                if (AppActions.isSeventhPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2894), StringTable.decode(2895));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.decode(2896), url.toString());
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2897), StringTable.decode(2898));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.decode(2899), url.toString());
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2900), StringTable.decode(2901));
                            AppActions.viewUriInOtherPackage(TvPlayBox.this, StringTable.decode(2902), url.toString());
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2892), StringTable.decode(2893));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showDonateDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 8) {
                if (AppActions.isNinthPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2905), StringTable.decode(2906));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.decode(2907), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2908), StringTable.decode(2909));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.decode(2910), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2911), StringTable.decode(2912));
                            AppActions.sendMailWithAttachments(TvPlayBox.this, StringTable.decode(2913), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2903), StringTable.decode(2904));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showRemoveAdsDialog(TvPlayBox.this);
                }

            } else if (playerChoice == 9) {
                if (AppActions.isFourthPackageInstalled(TvPlayBox.this)) {
                    interstitialAd = new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd, new AdListener() {
                        @Override public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(StringTable.decode(2916), StringTable.decode(2917));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.decode(2918), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(StringTable.decode(2919), StringTable.decode(2920));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.decode(2921), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(StringTable.decode(2922), StringTable.decode(2923));
                            AppActions.openTypedUri(TvPlayBox.this, StringTable.decode(2924), url.toString(), AppConfig.streamHeaderPart, AppConfig.streamHeaderValue);
                            finish();
                        }
                        @Override public void onAdLoaded() {
                            Log.e(StringTable.decode(2914), StringTable.decode(2915));
                            if (interstitialAd.isLoaded()) interstitialAd.show();
                        }
                    });
                } else {
                    AppActions.showSupportDialog(TvPlayBox.this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Transition the UI from loading state to playing state. */
    private void onVideoReady(MediaPlayer mp) {
        loadProgress.setVisibility(View.GONE);
        progressDetailText.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        videoView.start();
        videoView.resume();
    }

    /** Show a buffering spinner and message. */
    private void showLoading() {
        loadProgress.setVisibility(View.VISIBLE);
        progressDetailText.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /** Show an error message overlay. */
    private void showError(String message) {
        loadProgress.setVisibility(View.GONE);
        progressDetailText.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (message != null) emptyText.setText(message);
    }

    // =========================================================================
    // Utility
    // =========================================================================

    private Activity getActivity() {
        return this;
    }

    /** Show the channel name hint for 3 seconds. */
    public void showHint(int duration) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setBackgroundResource(R.drawable.textibackground);
        hintView.setAlpha(0.8f);
        hintView.setText(AppConfig.currentChannelName);
        hintView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hintView.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void hideChannelList() {
        uiHandler.removeMessages(MSG_SHOW_LIST);
        channelList.setVisibility(View.GONE);
    }

    public void startFallbackLoader() {
        fallbackLoader = new ConfigLoader(TvPlayBox.this);
        try {
            fallbackLoader.isOnline();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void submitChannelNumber() {
        PreferenceStore prefs = new PreferenceStore(TvPlayBox.this);
        prefs.put(StringTable.decode(2998), AppConfig.thresholdConfig);
        int threshold = prefs.getInt(StringTable.decode(2999));

        SharedPreferences sp = getSharedPreferences(StringTable.decode(3000), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        int keyCount = sp.getInt(StringTable.decode(3001), 0);

        if (keyCount >= threshold) {
            editor.putInt(StringTable.decode(3002), 0).apply();
            InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);

            if (hintShowing) {
                hintView.setText(digitBuffer + StringTable.decode(3003));
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(digitBuffer + StringTable.decode(3004));

                hintTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        hintShowing = true;
                    }
                    @Override
                    public void onFinish() {
                        hintShowing = false;
                        if (!digitBuffer.equals(StringTable.decode(2816))) {
                            hintView.setVisibility(View.INVISIBLE);
                            if (Integer.parseInt(digitBuffer) < titleStringList.size()) {
                                for (int i = 0; i < channels.size(); i++) {
                                    if (channelIdArray[i].equals(digitBuffer)) {
                                        currentChannel = channels.get(i);
                                        AppConfig.currentChannelId = currentChannel.getId();
                                        AppConfig.currentChannelName = currentChannel.getName();
                                        currentBaseUrl = urlArray[i];
                                        progressDetailText.setText(titleStrings[i]);
                                        if (urlArray[i].contains(AppConfig.playlistMarker)) {
                                            new PlaylistLinkTask().execute(new String[]{AppConfig.playlistLinkUrl});
                                        } else if (urlArray[i].contains(AppConfig.streamMarker)) {
                                            new StreamLinkTask().execute(new String[]{AppConfig.streamLinkUrl});
                                        } else {
                                            playUrl(String.valueOf(urlArray[i]));
                                        }
                                        showHint(hintDuration);
                                        digitBuffer = StringTable.decode(2817);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            Toast errorToast = Toast.makeText(
                                    TvPlayBox.this,
                                    StringTable.decode(2818) + digitBuffer + StringTable.decode(2819),
                                    Toast.LENGTH_SHORT);
                            ((TextView) errorToast.getView().findViewById(android.R.id.message))
                                    .setTextSize(25);
                            errorToast.show();
                            digitBuffer = StringTable.decode(2820);
                        }
                    }
                }.start();
            }

        } else {
            if (hintShowing) {
                hintView.setText(digitBuffer + StringTable.decode(3005));
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(digitBuffer + StringTable.decode(3006));
                keyCount++;
                editor.putInt(StringTable.decode(3007), keyCount).apply();

                hintTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        hintShowing = true;
                    }
                    @Override
                    public void onFinish() {
                        hintShowing = false;
                        if (!digitBuffer.equals(StringTable.decode(2821))) {
                            hintView.setVisibility(View.INVISIBLE);
                            if (Integer.parseInt(digitBuffer) < titleStringList.size()) {
                                for (int i = 0; i < channels.size(); i++) {
                                    if (channelIdArray[i].equals(digitBuffer)) {
                                        currentChannel = channels.get(i);
                                        AppConfig.currentChannelId = currentChannel.getId();
                                        AppConfig.currentChannelName = currentChannel.getName();
                                        currentBaseUrl = urlArray[i];
                                        progressDetailText.setText(titleStrings[i]);
                                        if (urlArray[i].contains(AppConfig.playlistMarker)) {
                                            new PlaylistLinkTask().execute(new String[]{AppConfig.playlistLinkUrl});
                                        } else if (urlArray[i].contains(AppConfig.streamMarker)) {
                                            new StreamLinkTask().execute(new String[]{AppConfig.streamLinkUrl});
                                        } else {
                                            playUrl(String.valueOf(urlArray[i]));
                                        }
                                        showHint(hintDuration);
                                        digitBuffer = StringTable.decode(2822);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            Toast errorToast = Toast.makeText(
                                    TvPlayBox.this,
                                    StringTable.decode(2823) + digitBuffer + StringTable.decode(2824),
                                    Toast.LENGTH_SHORT);
                            ((TextView) errorToast.getView().findViewById(android.R.id.message))
                                    .setTextSize(25);
                            errorToast.show();
                            digitBuffer = StringTable.decode(2825);
                        }
                    }
                }.start();
            }
        }
    }

    // =========================================================================
    // Async tasks
    // =========================================================================

    /**
     * Fetches the channel list from the server and populates the parallel arrays
     * and the displayed list. Shows a toast when no data arrives.
     */
    @SuppressLint("StaticFieldLeak")
    private class ChannelListTask extends AsyncTask {

        protected String fetchChannelJson(String... args) {
            return HttpUtils.fetchUrlSafe(args[0]);
        }

        protected void parseChannelList(String result) {
            super.onPostExecute(result);
            listProgress.setVisibility(View.INVISIBLE);
            channelList.setVisibility(View.VISIBLE);

            if (result == null || result.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            try {
                JSONObject root = new JSONObject(result);
                JSONArray messages = root.getJSONArray(StringTable.decode(2950));

                for (int i = 0; i < messages.length(); i++) {
                    JSONObject item = messages.getJSONObject(i);
                    MessageInfo ch = new MessageInfo();
                    ch.setId(item.getInt(StringTable.decode(2951)));
                    ch.setMessage(item.getString(StringTable.decode(2952)));
                    ch.setUrl(item.getString(StringTable.decode(2953)));
                    ch.setLink(item.getString(StringTable.decode(2954)));
                    ch.setTitle(item.getString(StringTable.decode(2955)));
                    channels.add(ch);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < channels.size(); i++) {
                currentChannel = channels.get(i);
                imageUrlList.add(currentChannel.getUrl());
                imageUrlArray = imageUrlList.toArray(imageUrlArray);
                titleStringList.add(currentChannel.getName());
                titleArray = titleStringList.toArray(titleArray);
                channelIdList.add(String.valueOf(currentChannel.getId()));
                idArray = channelIdList.toArray(idArray);
                channelIdBuffer.add(String.valueOf(currentChannel.getId()));
                channelIdArray = channelIdBuffer.toArray(channelIdArray);
                urlList.add(String.valueOf(currentChannel.getStreamUrl()));
                urlArray = urlList.toArray(urlArray);
                titleBuffer.add(String.valueOf(currentChannel.getName()));
                titleStrings = titleBuffer.toArray(titleStrings);
                extraList.add(currentChannel.getExtra());
                extraArray = extraList.toArray(extraArray);
            }

            populateList();
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return fetchChannelJson((String[]) args);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listProgress.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseChannelList((String) result);
        }
    }

    /**
     * Fetches an encrypted value from the given URL, decrypts it, appends it to
     * currentBaseUrl and passes the result to playUrl().
     */
    @SuppressLint("StaticFieldLeak")
    private class StreamLinkTask extends AsyncTask {
        ProgressDialog progressDialog;

        protected String fetchStreamLink(String... args) {
            return HttpUtils.fetchUrlWithHeaders8(args[0]);
        }

        protected void onStreamLinkResult(String encrypted) {
            super.onPostExecute(encrypted);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (encrypted == null || encrypted.length() == 0) {
                startFallbackLoader();
                showToast(StringTable.decode(2959));
                return;
            }
            String decrypted = null;
            try {
                decrypted = new String(decoder.decrypt(encrypted));
            } catch (Exception e) {
                e.printStackTrace();
            }
            playUrl(currentBaseUrl + decrypted);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return fetchStreamLink((String[]) args);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TvPlayBox.this.getActivity());
            progressDialog.setMessage(AppConfig.currentChannelName + StringTable.decode(2958));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onStreamLinkResult((String) result);
        }
    }

    /**
     * Fetches an encrypted value from the given URL, decrypts it, appends it to
     * currentBaseUrl and passes the result to playUrl().
     */
    @SuppressLint("StaticFieldLeak")
    private class PlaylistLinkTask extends AsyncTask {
        ProgressDialog progressDialog;

        protected String fetchPlaylistLink(String... args) {
            return HttpUtils.fetchUrlWithHeaders7(args[0]);
        }

        protected void onPlaylistLinkResult(String encrypted) {
            super.onPostExecute(encrypted);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (encrypted == null || encrypted.length() == 0) {
                startFallbackLoader();
                showToast(StringTable.decode(2957));
                return;
            }
            String decrypted = null;
            try {
                decrypted = new String(decoder.decrypt(encrypted));
            } catch (Exception e) {
                e.printStackTrace();
            }
            playUrl(currentBaseUrl + decrypted);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return fetchPlaylistLink((String[]) args);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TvPlayBox.this.getActivity());
            progressDialog.setMessage(AppConfig.currentChannelName + StringTable.decode(2956));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            onPlaylistLinkResult((String) result);
        }
    }
}
