/*
 * Shows the channels of one category in a grid and routes each tap to a player activity, often
 * behind a banner, interstitial or rewarded ad. onCreate builds the UI, starts the banner and a
 * rewarded-ad preload, and runs LoadChannelsTask when a network is present. The task fetches JSON,
 * fills channelItems and a set of parallel String arrays indexed by grid position, then calls
 * checkLicense, whose success callback is what attaches the adapter to the grid. Taps on plain
 * channels go through stored click counters that choose between direct playback, an interstitial,
 * or a rewarded video. When a rewarded video is chosen, the intent waits in nextIntent until the
 * ad callbacks on this activity start it.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.browser.brkan;
import com.app.browser.SettingsFetcher;
import com.draretec.erionix.brfilma;
import com.draretec.erionix.ReportChannelActivity;
import com.app.data.CategoryItem;
import com.app.data.MessageInfo;
import com.meldeto.ImageTitleSubtitleAltAdapter;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.util.InterstitialAdHelper;
import com.draretec.erionix.R;
import io.strings.table.StringTable;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.github.javiersantos.piracychecker.PiracyChecker;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the rewarded-video listener, both in onCreate and again in the
 * primary-limit tap branch, so every load, show and failure of that ad lands in the callbacks near
 * the end of this class.
 */
public class CategoryItemActivity3 extends AppCompatActivity implements
        RewardedVideoAdListener {

    DialogHelper dialogHelper = new DialogHelper();

    ImageTitleSubtitleAltAdapter channelAdapter;
    List<MessageInfo> channelItems;
    List<CategoryItem> categoryItems;
    HttpUtils connectionChecker;

    /**
     * Shared scratch reference: parseChannels, the tap handlers and the license callback each
     * overwrite it. Its value at any moment depends on which of these ran last.
     */
    MessageInfo selectedChannel;

    GridView gridView;
    GridView latestGrid;

    /**
     * Parallel arrays indexed by grid position, rebuilt by parseChannels from the matching lists
     * below. The tap and long-tap handlers index them with the adapter position, so they must stay
     * the same length and order as channelItems.
     */
    String[] channelUrls;
    String[] channelTitles;
    String[] streamUrls;
    String[] channelNamesArray;
    String[] channelDetailsArray;
    String[] channelIdStrings;
    String[] channelIds;

    /**
     * Growable backing lists for the arrays above. parseChannels appends to them and converts them
     * to arrays after each append.
     */
    ArrayList<String> channelUrlList;
    ArrayList<String> titleList;
    ArrayList<String> urlList;
    ArrayList<String> nameList;
    ArrayList<String> detailsList;
    ArrayList<String> idStringList;
    ArrayList<String> idList;

    LinearLayout adContainer;
    CoordinatorLayout coordinatorLayout;
    TextView nrkanTextView;
    Snackbar snackbar;

    String channelName, channelDetails, extraValue, decodedLabel,
            extraValue2;
    TextView detailsView;
    TextView channelNameView;
    Button button;
    ProgressBar progressBar, loadingBar;
    private AdView secondaryAdView;
    private int adCounter;
    private AdView bannerAdView;
    /**
     * Counts rewarded-ad load requests since the last close. onRewardedVideoAdFailedToLoad uses it
     * to decide when to stop retrying, and onRewardedVideoAdClosed resets it to zero.
     */
    private int adLoadAttempts = 0;
    /**
     * Nothing shown sets this to true, so onCreate requests a rewarded ad each time it runs.
     */
    private boolean skipInitialAd = false;
    /**
     * True only while a tap is waiting on a rewarded video. It makes onRewardedVideoAdLoaded show
     * the ad as soon as it arrives, and it limits failure retries.
     */
    private boolean waitingForReward = false;
    private boolean adFlag;
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    String decodedLabelValue = StringTable.get(519);
    int pendingCount = 0;
    boolean flagValue = false;
    /**
     * Playback intent held back until the rewarded-ad flow ends. startPendingActivity launches it
     * from onRewarded, from the failure handler, or directly from tryShowRewardedAd.
     */
    Intent nextIntent;
    int counter;
    CountDownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before setContentView, so the layout is
        // inflated with it already in effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_categoryitem);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.selectedCategoryName);
        this.setSupportActionBar(toolbar);
        // The ads SDK is initialized before the rewarded instance is fetched and this activity is
        // registered as its listener. The preload that follows therefore reports through this
        // class's callbacks.
        MobileAds.initialize(CategoryItemActivity3.this, StringTable.get(520));
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        if (!skipInitialAd) {
            loadRewardedAd();
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        adContainer = (LinearLayout) this.findViewById(R.id.adViewLnr);
        coordinatorLayout = (CoordinatorLayout) this.findViewById(R.id.coordinatorLayout);
        nrkanTextView = (TextView) findViewById(R.id.textViewnrkan);
        // The banner is built in code and placed into adViewLnr. The container is cleared first,
        // so it holds only this one smart-size banner.
        bannerAdView = new AdView(this);
        Log.e(StringTable.get(521), StringTable.get(522)
                + AppConfig.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAdView.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        loadingBar = (ProgressBar) findViewById(R.id.loadingProgress);
        gridView = (GridView) findViewById(R.id.gv_cat_item);
        channelItems = new ArrayList<>();
        channelUrlList = new ArrayList<>();
        titleList = new ArrayList<>();
        idList = new ArrayList<>();
        idStringList = new ArrayList<>();
        nameList = new ArrayList<>();
        urlList = new ArrayList<>();
        detailsList = new ArrayList<>();
        // These arrays start with length zero because the lists are still empty. In parseChannels,
        // toArray finds them too small and returns new arrays sized to the lists. For example,
        // after three items each array has length 3.
        channelUrls = new String[channelUrlList.size()];
        channelTitles = new String[titleList.size()];
        channelIdStrings = new String[idStringList.size()];
        channelIds = new String[idList.size()];
        streamUrls = new String[urlList.size()];
        channelNamesArray = new String[nameList.size()];
        channelDetailsArray = new String[detailsList.size()];
        connectionChecker = new HttpUtils(getApplicationContext());

        this.detailsView = (TextView) findViewById(R.id.txt_details);
        this.channelNameView = (TextView) findViewById(R.id.txt_channelname);
        // Kept for the tap listener, whose interstitial branch compares its click total with
        // AppConfig.maxClicks.
        ClickCounter clickCounter = ClickCounter.getInstance(
                CategoryItemActivity3.this);

        // An extra ad dialog opens only when the configured mode matches this string-table entry.
        if (AppConfig.adDialogMode.equals(StringTable.get(523))) {
            com.draretec.erionix.AdPopup2.showAdDialog(this);
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        latestGrid = (GridView) findViewById(R.id.lsv_latest);
        channelItems = new ArrayList<>();
        // The timestamp is formatted once, when the activity is created. The long-tap listener
        // captures it, so every report sent from this screen carries the creation time, not the
        // time of the long tap.
        SimpleDateFormat formatDate = new SimpleDateFormat(StringTable.get(524));
        String timestamp = formatDate.format(Calendar.getInstance().getTime());
        timestamp.toString();
        // The channel request URL joins the base URL, the API path and the selected category id.
        // Without a network, the user gets a toast and an exit dialog instead, and the grid never
        // gets data.
        if (HttpUtils.isNetworkConnected(this)) {
            new LoadChannelsTask().execute(new String[]{AppConfig.baseUrl
                    + AppConfig.apiPath + AppConfig.selectedCategoryId});

        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(this,
                    getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2), false);
        }
        // A tap is routed by substrings of the item's lower-cased details (its link field), tested
        // in the order written. The first match picks the target activity. Items that match none
        // of them fall through to the ad-gated TvPlay path.
        latestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                PreferenceStore preferenceStore =
                        new PreferenceStore(CategoryItemActivity3.this);
                String countryPreference =
                        preferenceStore.getString(StringTable.get(425));
                // The bitrate label keeps its default unless the stream URL contains one of three
                // markers. The first marker found wins, so a URL containing both the first and
                // second marker gets the first marker's label.
                String bitrateStr = StringTable.get(426);
                String streamUrl = streamUrls[position];
                if (streamUrls[position]
                        .contains(StringTable.get(427))) {
                    bitrateStr = StringTable.get(428);
                } else if (streamUrls[position]
                        .contains(StringTable.get(429))) {
                    bitrateStr = StringTable.get(430);
                } else if (streamUrls[position]
                        .contains(StringTable.get(431))) {
                    bitrateStr = StringTable.get(432);
                }
                // Each matched branch copies the channel's id and message into AppConfig before
                // starting its activity. Some branches also pass the stored country preference,
                // and others pass only the URL and bitrate extras.
                if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(433))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();

                    Intent intent = new Intent(CategoryItemActivity3.this, brkan.class);
                    intent.putExtra(StringTable.get(434), streamUrls[position]);
                    intent.putExtra(StringTable.get(435), countryPreference);
                    intent.putExtra(StringTable.get(436), bitrateStr);
                    intent.putExtra(StringTable.get(437), streamUrl);
                    startActivity(intent);
                } else if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(438))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();

                    Intent intent = new Intent(CategoryItemActivity3.this, JavaScript.class);
                    intent.putExtra(StringTable.get(439), streamUrls[position]);
                    intent.putExtra(StringTable.get(440), countryPreference);
                    intent.putExtra(StringTable.get(441), bitrateStr);
                    intent.putExtra(StringTable.get(442), streamUrl);
                    startActivity(intent);
                } else if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(443))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();

                    Intent intent = new Intent(CategoryItemActivity3.this, AceStream.class);
                    intent.putExtra(StringTable.get(444), streamUrls[position]);
                    intent.putExtra(StringTable.get(445), bitrateStr);
                    intent.putExtra(StringTable.get(446), streamUrl);
                    startActivity(intent);
                } else if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(447))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, brfilma.class);
                    intent.putExtra(StringTable.get(448), streamUrls[position]);
                    intent.putExtra(StringTable.get(449), countryPreference);
                    intent.putExtra(StringTable.get(450), bitrateStr);
                    intent.putExtra(StringTable.get(451), streamUrl);
                    startActivity(intent);
                } else if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(452))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();

                    Intent intent = new Intent(CategoryItemActivity3.this, brfilma.class);
                    intent.putExtra(StringTable.get(453), streamUrls[position]);
                    intent.putExtra(StringTable.get(454), countryPreference);
                    intent.putExtra(StringTable.get(455), bitrateStr);
                    intent.putExtra(StringTable.get(456), streamUrl);
                    startActivity(intent);
                } else if (channelDetailsArray[position].toLowerCase().contains(
                        StringTable.get(457))) {
                    selectedChannel = channelItems.get(position);

                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelName = selectedChannel.getMessage();

                    Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                    intent.putExtra(StringTable.get(458), streamUrls[position]);
                    intent.putExtra(StringTable.get(459), bitrateStr);
                    intent.putExtra(StringTable.get(460), streamUrl);
                    startActivity(intent);
                } else {
                    // Click counters decide between interstitial, rewarded ad or direct playback
                    PreferenceStore limitStore =
                            new PreferenceStore(CategoryItemActivity3.this);
                    // The configured limits are written into the preference store and read
                    // straight back. Each tap therefore compares against the current AppConfig
                    // values, not older stored ones.
                    limitStore.putValue(StringTable.get(461), AppConfig.primaryClickLimit);
                    limitStore.putValue(StringTable.get(462), AppConfig.secondaryClickLimit);
                    int primaryClickLimit = limitStore.getInt(StringTable.get(463));
                    int secondaryClickLimit = limitStore.getInt(StringTable.get(464));
                    SharedPreferences prefs = getSharedPreferences(StringTable.get(465), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Both counters go up by one on every fall-through tap and are saved with
                    // apply, so they persist across launches until a branch below resets one of
                    // them.
                    int primaryClicks = prefs.getInt(StringTable.get(466), 0);
                    int secondaryClicks = prefs.getInt(StringTable.get(467), 0);
                    primaryClicks = primaryClicks + 1;
                    secondaryClicks = secondaryClicks + 1;
                    editor.putInt(StringTable.get(468), primaryClicks).apply();
                    editor.putInt(StringTable.get(469), secondaryClicks).apply();
                    // The secondaryClicks threshold is checked before primaryClicks. When both are
                    // reached, the interstitial path wins and no rewarded ad is offered.
                    if (secondaryClicks >= secondaryClickLimit) {
                        // Example with a secondary limit of 5: on the fifth fall-through tap an
                        // interstitial is shown. If the global click counter has reached
                        // AppConfig.maxClicks, only a toast follows and no playback starts.
                        // Otherwise a stored counter is zeroed and TvPlay opens.
                        if (clickCounter.getClicks() >= AppConfig.maxClicks) {
                            InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);
                            Toast.makeText(CategoryItemActivity3.this, StringTable.get(470), Toast.LENGTH_LONG).show();
                        } else {
                            editor.putInt(StringTable.get(471), 0).apply();
                            InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);
                            selectedChannel = channelItems.get(position);

                            AppConfig.selectedChannelId = selectedChannel.getId();
                            AppConfig.selectedChannelName = selectedChannel.getMessage();
                            Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                            intent.putExtra(StringTable.get(472), streamUrls[position]);
                            startActivity(intent);
                        }
                    } else if (primaryClicks >= primaryClickLimit) {
                        // The rewarded instance is fetched again and this activity is registered
                        // as its listener again. nextIntent must be set before tryShowRewardedAd,
                        // because the ad callbacks may start it later through
                        // startPendingActivity.
                        MobileAds.initialize(CategoryItemActivity3.this, StringTable.get(473));
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(CategoryItemActivity3.this);
                        rewardedVideoAd.setRewardedVideoAdListener(CategoryItemActivity3.this);
                        selectedChannel = channelItems.get(position);

                        AppConfig.selectedChannelId = selectedChannel.getId();
                        AppConfig.selectedChannelName = selectedChannel.getMessage();
                        nextIntent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        nextIntent.putExtra(StringTable.get(474), streamUrls[position]);
                        tryShowRewardedAd();
                    } else {
                        // Below both limits, the channel plays at once in TvPlay with no ad.
                        selectedChannel = channelItems.get(position);

                        AppConfig.selectedChannelId = selectedChannel.getId();
                        AppConfig.selectedChannelName = selectedChannel.getMessage();
                        Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        intent.putExtra(StringTable.get(475), streamUrls[position]);
                        startActivity(intent);
                    }
                }
            }
        });

        // A long tap opens the report screen. It passes the whole id array, the header details
        // text, and this item's URL and name, plus the creation-time timestamp. Returning true
        // consumes the event, so no normal tap follows.
        latestGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                Intent reportIntent = new Intent(CategoryItemActivity3.this, ReportChannelActivity.class);
                reportIntent.putExtra(StringTable.get(476),
                        channelIdStrings);
                reportIntent.putExtra(StringTable.get(477), channelDetails);
                reportIntent.putExtra(StringTable.get(478),
                        channelUrls[position]);
                reportIntent.putExtra(StringTable.get(479),
                        channelNamesArray[position]);
                reportIntent.putExtra(StringTable.get(480), StringTable.get(481));
                reportIntent.putExtra(StringTable.get(482), StringTable.get(483));
                reportIntent.putExtra(StringTable.get(484), StringTable.get(485) + detailsView.getText().toString());
                reportIntent.putExtra(StringTable.get(486), StringTable.get(487) + channelNamesArray[position]);
                reportIntent.putExtra(StringTable.get(488), StringTable.get(489) + timestamp);
                startActivity(reportIntent);
                return true;
            }
        });
        {
            SharedPreferences globalTimerPrefs = getSharedPreferences(
                    StringTable.get(525), Context.MODE_PRIVATE);
            String txtCountdown = globalTimerPrefs.getString(
                    StringTable.get(526), StringTable.get(527));
        }
        String userAgent = AppConfig.userAgent;
        String headerName = AppConfig.headerName;
        String headerValue = AppConfig.headerValue;
        String pageUrl = AppConfig.pageUrl;
        StringTable.get(528);
        StringTable.get(529);
        StringTable.get(530);
    }

    /**
     * Launches whatever nextIntent currently holds. Callers rely on the primary-limit tap branch
     * having set it first.
     */
    private void startPendingActivity() {
        startActivity(nextIntent);
    }

    /**
     * Each request increments adLoadAttempts. The failure handler compares that count with 2 to
     * decide whether to retry.
     */
    private void loadRewardedAd() {
        adLoadAttempts++;
        rewardedVideoAd.loadAd(StringTable.get(538), new AdRequest.Builder().build());
    }

    /**
     * Called at the end of parseChannels. The no-argument callback is the only path shown that
     * attaches the adapter to the grid, so the channel list appears only when that callback runs.
     */
    public void checkLicense() {
        PiracyChecker checker = new PiracyChecker(this);
        checker.b(StringTable.get(531))
                .c().a(new PiracyCheckerCallback() {
            @Override
            public void a() {
                // At this point selectedChannel is the last item parsed, so the header shows that
                // item's link and message until a tap overwrites it.
                channelAdapter = new ImageTitleSubtitleAltAdapter(CategoryItemActivity3.this, R.layout.list_row, channelItems);
                latestGrid.setAdapter(channelAdapter);
                channelDetails = selectedChannel.getLink();
                detailsView.setText(channelDetails);
                channelName = selectedChannel.getMessage();
                channelNameView.setText(channelName);
            }

            @Override
            public void a(@NonNull PiracyCheckerError piracyCheckerError) {
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(508)));
                Toast.makeText(CategoryItemActivity3.this,
                        StringTable.get(509),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(@NonNull PiracyCheckerError piracyCheckerError, @Nullable PirateApp pirateApp) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(CategoryItemActivity3.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(CategoryItemActivity3.this);
                }
                builder.setTitle(StringTable.get(492));
                builder.setIcon(io.vov.vitamio.R.drawable.ic_launcher);
                builder.setCancelable(false);
                builder.setMessage(StringTable.get(493));
                builder.setPositiveButton(StringTable.get(494), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(StringTable.get(490));
                        intent.setData(Uri.parse(StringTable.get(491)));
                        startActivity(intent);
                        finish();
                    }
                });
                builder.show();
                PreferenceStore preferenceStore = new PreferenceStore(CategoryItemActivity3.this);
                // The settings fetch runs only when at least one of three stored strings is empty.
                // If all three are already stored, no fetch is made.
                if (preferenceStore.getString(StringTable.get(495)).isEmpty() || preferenceStore.getString(StringTable.get(496)).isEmpty()
                        || preferenceStore.getString(StringTable.get(497)).isEmpty()) {
                    SettingsFetcher.fetchAuthConfig(CategoryItemActivity3.this);
                }
                // The Android ID, a fresh random UUID and the build serial are written to the log.
                // The serial and a stored value with a substring replaced are also sent as an
                // analytics event.
                String androidId = Settings.Secure.getString(getContentResolver(),
                        StringTable.get(499));
                Log.e(StringTable.get(498), androidId);
                String uuid = UUID.randomUUID().toString();
                Log.e(StringTable.get(500), uuid);
                Log.i(StringTable.get(501), StringTable.get(502)
                        + Build.SERIAL);
                Answers.getInstance().logCustom(new CustomEvent(
                        StringTable.get(503) + Build.SERIAL
                                + StringTable.get(504) + preferenceStore.getString(StringTable.get(505))
                                .replace(StringTable.get(506), StringTable.get(507)).toString()));
            }
        }).f();
    }

    public void showToast(String toastMsg) {
        Toast.makeText(CategoryItemActivity3.this, toastMsg,
                Toast.LENGTH_LONG).show();
    }

    /**
     * A stored count decides the path. For example, a count of 8 starts playback directly, while 9
     * or more goes through a rewarded video. Both the reward and the failure handlers write zero
     * under their own string-table keys.
     */
    public void tryShowRewardedAd() {
        SharedPreferences pendingCountPrefs = getSharedPreferences(StringTable.get(540), Context.MODE_PRIVATE);
        if (pendingCountPrefs.getInt(StringTable.get(541), 0) < 9) {
            startPendingActivity();
        } else {
            // The waiting flag is set before showing or loading, so a load that finishes later is
            // shown immediately by onRewardedVideoAdLoaded.
            waitingForReward = true;
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            } else {
                loadingBar.setVisibility(View.VISIBLE);
                // If no ad is loaded yet, one is requested; the spinner stays visible and playback
                // waits for onRewardedVideoAdLoaded or for the failure handler to give up.
                loadRewardedAd();
            }
        }
    }

    /**
     * Shown after every rewarded-video close. Its action opens a dialog explaining the ads, and
     * that dialog's OK button only dismisses it.
     */
    public void showAdsSnackbar() {
        snackbar = Snackbar.make(coordinatorLayout, R.string.ads_watch_to_continue, Snackbar.LENGTH_LONG)
                .setAction(R.string.ads_why_short, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder alertDialogBuilder = new
                                AlertDialog.Builder(CategoryItemActivity3.this);
                        alertDialogBuilder
                                .setMessage(R.string.why_ads)
                                .setTitle(R.string.ads_why)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).setCancelable(true);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(CategoryItemActivity3.this,
                R.color.colorAccent));
        View view = snackbar.getView();
        TextView snackbarTextView = (TextView) view.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        // The explicit 8000 ms duration replaces the LENGTH_LONG given to make, so the snackbar
        // stays up for eight seconds.
        snackbar.setDuration(8000);
        snackbar.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button behaves like the back button. Any other menu item goes to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // The lifecycle events are forwarded to the rewarded-ad instance before the superclass
        // call. The null checks cover an instance that was never created.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // On a reward, a stored count is zeroed, the ad is destroyed and its listener detached,
        // and the held-back intent is started.
        SharedPreferences countPrefs = getSharedPreferences(StringTable.get(532), MODE_PRIVATE);
        countPrefs.edit().putInt(StringTable.get(533), 0).apply();
        rewardedVideoAd.destroy(this);
        rewardedVideoAd.setRewardedVideoAdListener(null);
        startPendingActivity();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The close handler runs after every shown video, rewarded or not. It resets the attempt
        // counter and clears the waiting flag, so the next preloaded ad is not shown
        // automatically, then starts that preload.
        showAdsSnackbar();
        adLoadAttempts = 0;
        waitingForReward = false;
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
        Crashlytics.log(error, StringTable.get(534), StringTable.get(535));
        // Trace: the onCreate load makes the attempts count 1, and a failure retries (2). A second
        // failure retries (3). A third failure while waiting gives up: it zeroes a stored count,
        // hides the spinner and starts playback. While not waiting, failures keep retrying
        // whatever the count.
        if (adLoadAttempts <= 2 || !waitingForReward) {
            loadRewardedAd();
        } else {
            SharedPreferences countPrefs = getSharedPreferences(StringTable.get(536), MODE_PRIVATE);
            countPrefs.edit().putInt(StringTable.get(537), 0).apply();
            loadingBar.setVisibility(View.GONE);
            rewardedVideoAd.destroy(this);
            startPendingActivity();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Intentionally blank - required stub method
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The spinner is always hidden here, but the ad is shown only when a tap is waiting on it.
        // Otherwise it stays loaded for a later tryShowRewardedAd.
        loadingBar.setVisibility(View.GONE);
        if (waitingForReward) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Intentionally blank - required stub method
    }

    @Override
    public void onRewardedVideoCompleted() {
        // A short toast marks that the video played to the end. Playback itself is started from
        // onRewarded.
        Toast.makeText(CategoryItemActivity3.this, StringTable.get(539), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoStarted() {
        // Intentionally blank - required stub method
    }

    /**
     * Dialog button listener that finishes the activity it was given.
     */
    class FinishClickListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;

        FinishClickListener(CategoryItemActivity3 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            activity.finish();
        }
    }

    /**
     * Dialog button listener that starts an intent built from two string-table entries and then
     * finishes the given activity.
     */
    class StoreRedirectListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;

        StoreRedirectListener(CategoryItemActivity3 activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            startActivity(new Intent(StringTable.get(517), Uri.parse(StringTable.get(518))));
            activity.finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadChannelsTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the first URL in the params array is fetched.
            return fetchJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The body parses into the activity's lists, so it runs on the UI thread after the
            // fetch completes.
            parseChannels((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // parseChannels dismisses it.
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryItemActivity3.this);
            progressDialog.setMessage(StringTable.get(510));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String fetchJson(String... params) {
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        /**
         * The dialog is dismissed first, so it closes on every outcome, including empty data. A
         * null or empty response ends with a toast and returns before checkLicense, so the grid
         * never gets an adapter.
         */
        protected void parseChannels(String response) {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (response == null || response.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }
            // Each array element needs all five fields. A missing field or a wrong type throws on
            // that element and stops the loop, but the items added before it stay in channelItems
            // and still reach the arrays below.
            try {
                JSONObject root = new JSONObject(response);
                JSONArray items = root.getJSONArray(StringTable.get(511));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJson = items.getJSONObject(i);
                    MessageInfo item = new MessageInfo();
                    item.setId(itemJson.getInt(StringTable.get(512)));
                    item.setMessage(itemJson.getString(StringTable.get(513)));
                    item.setUrl(itemJson.getString(StringTable.get(514)));
                    item.setLink(itemJson.getString(StringTable.get(515)));
                    item.setTitle(itemJson.getString(StringTable.get(516)));
                    channelItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The loop appends one value per list for each item and re-converts every list after
            // each append. For example, with two items each array ends with length 2, and index i
            // matches channelItems.get(i).
            for (int i = 0; i < channelItems.size(); i++) {
                selectedChannel = channelItems.get(i);
                channelUrlList.add(selectedChannel.getUrl());
                channelUrls = channelUrlList.toArray(channelUrls);
                titleList.add(selectedChannel.getMessage());
                channelTitles = titleList.toArray(channelTitles);
                idStringList.add(String.valueOf(selectedChannel.getId()));
                channelIdStrings = idStringList.toArray(channelIdStrings);
                idList.add(String.valueOf(selectedChannel.getId()));
                channelIds = idList.toArray(channelIds);
                // streamUrls is filled from each item's title field, while channelUrls holds the
                // url field. The tap handlers read streamUrls and the long-tap report reads
                // channelUrls.
                urlList.add(String.valueOf(selectedChannel.getTitle()));
                streamUrls = urlList.toArray(streamUrls);
                nameList.add(String.valueOf(selectedChannel.getMessage()));
                channelNamesArray = nameList.toArray(channelNamesArray);
                detailsList.add(selectedChannel.getLink());
                channelDetailsArray = detailsList.toArray(channelDetailsArray);
            }
            // The license check runs after the arrays are built, so its success callback can
            // attach the adapter with every array already sized to match.
            checkLicense();
        }
    }
}
