/*
 * Shows a fullscreen grid of channels downloaded as JSON, with a banner ad and a rewarded video
 * ad, and opens a player screen for the tapped item. onCreate starts LoadChannelsTask when a
 * network is available. The task fills the channels list and the parallel string arrays, then
 * calls verifyLicense, whose callback binds the grid adapter. A tap picks a target activity from
 * the item's type string, and untyped items may first pass through an interstitial or the rewarded
 * ad. The ad callbacks, showAdThenContinue and launchNextIntent share next, waitingForAd and
 * adRetries, so next must be set before any rewarded ad can finish.
 */
package com.caldenex.erionix;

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

import com.app.browser.SettingsFetcher;
import com.app.browser.brkan;
import com.mirefen.erionix.TvPlay;
import com.draretec.erionix.ReportChannelActivity;
import com.meldeto.ImageTitleSubtitleAltAdapter;
import com.app.data.CategoryItem;
import com.app.data.MessageInfo;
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
 * Implements RewardedVideoAdListener so the activity itself receives the rewarded ad callbacks;
 * both places that obtain the rewarded ad instance register this as its listener.
 */
public class CategoryItemActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    Snackbar snackbar;

    CoordinatorLayout coordinatorLayout;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Intent held while a rewarded ad is pending; it is set in the video-ad branch of the item
     * click and started by launchNextIntent once the ad is rewarded or given up on.
     */
    Intent next;
    Button actionButton;
    private AdView adView;
    private boolean adShown;
    private InterstitialAd interstitialAd;
    int loadClick = 0;
    private int adCounter;

    ProgressBar progressBar;
    GridView latestGrid;

    /**
     * Channels in server order; index i here matches index i in every array below and in the grid
     * adapter, which the click handlers rely on when they index by position.
     */
    List<MessageInfo> channels;
    ImageTitleSubtitleAltAdapter adapter;
    MessageInfo selectedChannel;
    /**
     * Parallel per-item arrays rebuilt from the lists below after parsing. The grid has no adapter
     * until the license callback runs, so no click can index them while they are still empty.
     */
    String[] itemIdArray;
    String[] nameArray;
    String[] typeArray;
    String[] keyArray;
    String[] labelArray;
    String[] urlArray;
    String[] logoArray;
    /**
     * Growing lists that back the arrays above; each is appended once per channel in
     * handleResponse and then copied into its array.
     */
    ArrayList<String> itemIds;
    ArrayList<String> nameList;
    ArrayList<String> typeList;
    ArrayList<String> keyList;
    ArrayList<String> labelList;
    ArrayList<String> urlList;
    ArrayList<String> logoList;
    TextView detailsView;
    TextView channelNameView;
    HttpUtils networkUtil;
    /**
     * Link of the channel left in selectedChannel when the license callback runs; it is also sent
     * to the report screen on long press.
     */
    String details;
    String channelName;

    List<CategoryItem> categoryList;
    GridView categoryGrid;
    String title;
    String subtitle;
    String summary;
    ProgressBar loadingBar;


    private AdView bannerAd;
    LinearLayout adContainer;
    TextView messageView;
    private RewardedVideoAd rewardedVideoAd;
    CountDownTimer countDownTimer;
    int timerCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_categoryitem);


        // Create and set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.appTitle);
        setSupportActionBar(toolbar);
        // The ad SDK is initialized before the rewarded ad instance is requested below.
        MobileAds.initialize(this, StringTable.get(519));

        // Initialize Video Ad
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // adLoading starts false, so the first rewarded ad load starts here, well before any tap
        // needs it; this load also counts as the first attempt in adRetries.
        if (!adLoading)
            loadRewardedAd();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Initialize Banner Ad
        adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        messageView = (TextView) findViewById(R.id.textViewnrkan);
        bannerAd = new AdView(this);

        // Logs the banner ad unit id at error level under a fixed tag.
        Log.e(StringTable.get(520), StringTable.get(521) + AppConfig.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAd.loadAd(adRequest);
        // Clearing first leaves the new banner as the container's only child.
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);


        // Initialize loading ProgressBar
        loadingBar = (ProgressBar) findViewById(R.id.loadingProgress);

        categoryGrid = (GridView) findViewById(R.id.gv_cat_item);

        channels = new ArrayList<>();

        logoList = new ArrayList<>();
        nameList = new ArrayList<>();
        itemIds = new ArrayList<>();
        keyList = new ArrayList<>();
        labelList = new ArrayList<>();
        urlList = new ArrayList<>();
        typeList = new ArrayList<>();

        // Each array starts with length zero; toArray in handleResponse allocates a correctly
        // sized array whenever its list outgrows it.
        logoArray = new String[logoList.size()];
        nameArray = new String[nameList.size()];
        keyArray = new String[keyList.size()];
        itemIdArray = new String[itemIds.size()];
        urlArray = new String[urlList.size()];
        labelArray = new String[labelList.size()];
        typeArray = new String[typeList.size()];

        networkUtil = new HttpUtils(getApplicationContext());
        detailsView = (TextView) findViewById(R.id.txt_details);
        channelNameView = (TextView) findViewById(R.id.txt_channelname);
        // Obtained once here and read later by the interstitial branch of the item click handler.
        ClickCounter counter = ClickCounter.getInstance(this);

        // The ad popup is shown only when the configured mode matches one fixed value.
        if (AppConfig.mode.equals(StringTable.get(522))) AdPopup2.showAdPopup(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        latestGrid = (GridView) findViewById(R.id.lsv_latest);
        channels = new ArrayList<>();
        // Formatted once here, so the date sent with a report is the time this screen was created,
        // not the time of the long press.
        String date = new SimpleDateFormat(StringTable.get(523)).format(Calendar.getInstance().getTime());
        date.toString();

        // With no connection nothing is loaded; the user gets a toast and an exit dialog instead.
        if (HttpUtils.isNetworkConnected(CategoryItemActivity3.this)) {
            // The URL is passed as a one-element String[]. Since a String[] is already an
            // Object[], it becomes the task's varargs array itself, and the cast in doInBackground
            // succeeds.
            new LoadChannelsTask().execute(new String[]{AppConfig.baseUrl + AppConfig.endpoint + AppConfig.path});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(CategoryItemActivity3.this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }


        latestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // prefValue is read fresh on every tap and forwarded to most of the typed targets.
                PreferenceStore store = new PreferenceStore(CategoryItemActivity3.this);
                String prefValue = store.getString(StringTable.get(424));
                String urlOption = StringTable.get(425);
                String streamData = urlArray[position]; // Keep original stream data

                // urlOption keeps its default unless the item's URL value contains one of three
                // markers; they are tested in order and the first match wins.
                if (urlArray[position].contains(StringTable.get(426))) {
                    urlOption = StringTable.get(427);

                } else if (urlArray[position].contains(StringTable.get(428))) {
                    urlOption = StringTable.get(429);

                } else if (urlArray[position].contains(StringTable.get(430))) {
                    urlOption = StringTable.get(431);

                }

                // Type matching is case-insensitive and by substring, and the first branch that
                // matches decides the target. The order of these tests therefore matters when one
                // type string contains several markers.
                if (typeArray[position].toLowerCase().contains(StringTable.get(432))) {
                    selectedChannel = channels.get(position);
                    // Each branch stores the chosen item's id and message in static AppConfig
                    // fields before starting its target activity.
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, brkan.class);
                    intent.putExtra(StringTable.get(433),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(434),
                            prefValue);
                    intent.putExtra(StringTable.get(435),
                            urlOption);
                    intent.putExtra(StringTable.get(436), streamData);
                    startActivity(intent);

                } else if (typeArray[position].toLowerCase().contains(StringTable.get(437))) {
                    selectedChannel = channels.get(position);
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, JavaScript.class);
                    intent.putExtra(StringTable.get(438),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(439),
                            prefValue);
                    intent.putExtra(StringTable.get(440),
                            urlOption);
                    intent.putExtra(StringTable.get(441), streamData);
                    startActivity(intent);

                } else if (typeArray[position].toLowerCase().contains(StringTable.get(442))) {
                    selectedChannel = channels.get(position);
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    // This branch and the type-matched TvPlay branch pass no preference value,
                    // unlike the brkan, JavaScript and brfilma branches.
                    Intent intent = new Intent(CategoryItemActivity3.this, AceStream.class);
                    intent.putExtra(StringTable.get(443),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(444),
                            urlOption);
                    intent.putExtra(StringTable.get(445), streamData);
                    startActivity(intent);

                } else if (typeArray[position].toLowerCase().contains(StringTable.get(446))) {
                    // This branch and the next both open brfilma with the same extras; only the
                    // matched type marker differs.
                    selectedChannel = channels.get(position);
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, brfilma.class);
                    intent.putExtra(StringTable.get(447),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(448),
                            prefValue);
                    intent.putExtra(StringTable.get(449),
                            urlOption);
                    intent.putExtra(StringTable.get(450), streamData);
                    startActivity(intent);

                } else if (typeArray[position].toLowerCase().contains(StringTable.get(451))) {
                    selectedChannel = channels.get(position);
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, brfilma.class);
                    intent.putExtra(StringTable.get(452),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(453),
                            prefValue);
                    intent.putExtra(StringTable.get(454),
                            urlOption);
                    intent.putExtra(StringTable.get(455), streamData);
                    startActivity(intent);

                } else if (typeArray[position].toLowerCase().contains(StringTable.get(456))) {
                    selectedChannel = channels.get(position);
                    AppConfig.selectedId = selectedChannel.getId();
                    AppConfig.selectedName = selectedChannel.getMessage();
                    Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                    intent.putExtra(StringTable.get(457),
                            urlArray[position]);
                    intent.putExtra(StringTable.get(458),
                            urlOption);
                    intent.putExtra(StringTable.get(459), streamData);
                    startActivity(intent);

                } else {
                    // Items with no recognized type land here. Two configured defaults are written
                    // first, then the two thresholds that gate ads are read back through
                    // PreferenceStore.
                    PreferenceStore prefStore = new PreferenceStore(CategoryItemActivity3.this);
                    prefStore.putString(StringTable.get(460), AppConfig.defaultValueA);
                    prefStore.putString(StringTable.get(461), AppConfig.defaultValueB);

                    int adThreshold = prefStore.getInt(StringTable.get(462));

                    int clickThreshold = prefStore.getInt(StringTable.get(463));

                    // Track both separately
                    SharedPreferences tracker = getSharedPreferences(StringTable.get(464), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = tracker.edit();

                    // Each new count is the stored value plus one, starting from 0 when nothing is
                    // stored. On a first-ever untyped tap both counts are therefore 1.
                    int adCount = tracker.getInt(StringTable.get(465), 0) + 1;
                    int clickCount = tracker.getInt(StringTable.get(466), 0) + 1;

                    editor.putInt(StringTable.get(467), adCount).apply();
                    editor.putInt(StringTable.get(468), clickCount).apply();

                    // Priority: Interstitial > Video Ad > Direct
                    if (clickCount >= clickThreshold) {
                        // Show Interstitial
                        if (counter.getClicks() >= AppConfig.clickLimit) {
                            // When the click counter has reached clickLimit, only the interstitial
                            // helper and a toast run, and the tap ends without opening the item.
                            InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);
                            Toast.makeText(CategoryItemActivity3.this, StringTable.get(469), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Below clickLimit, one stored counter is reset to 0 and the interstitial
                        // helper is called. TvPlay then starts right away without waiting on the
                        // ad.
                        editor.putInt(StringTable.get(470), 0).apply();
                        InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);

                        selectedChannel = channels.get(position);
                        AppConfig.selectedId = selectedChannel.getId();
                        AppConfig.selectedName = selectedChannel.getMessage();

                        Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        intent.putExtra(StringTable.get(471), urlArray[position]);
                        startActivity(intent);

                    } else if (adCount >= adThreshold) {
                        // Show Video Ad
                        MobileAds.initialize(CategoryItemActivity3.this, StringTable.get(472));
                        // The SDK is initialized again and a rewarded ad instance is obtained
                        // again, with this activity as listener, before the intent is queued in
                        // next.
                        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(CategoryItemActivity3.this);
                        rewardedVideoAd.setRewardedVideoAdListener(CategoryItemActivity3.this);

                        selectedChannel = channels.get(position);
                        AppConfig.selectedId = selectedChannel.getId();
                        AppConfig.selectedName = selectedChannel.getMessage();

                        // Unlike the other branches, the intent is stored instead of started;
                        // showAdThenContinue or a rewarded ad callback launches it later.
                        next = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        next.putExtra(StringTable.get(473), urlArray[position]);

                        showAdThenContinue();

                    } else {
                        // Direct navigation
                        selectedChannel = channels.get(position);
                        AppConfig.selectedId = selectedChannel.getId();
                        AppConfig.selectedName = selectedChannel.getMessage();

                        // Taps below both thresholds open TvPlay with only the URL value as extra.
                        Intent intent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        intent.putExtra(StringTable.get(474), urlArray[position]);
                        startActivity(intent);
                    }
                }

            }
        });
        latestGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Long press opens the report screen. It returns true so the press is consumed and
                // no item click follows.
                Intent intent = new Intent(CategoryItemActivity3.this, ReportChannelActivity.class);
                // The whole key array is sent under this extra, while the logo and label are those
                // of the pressed position.
                intent.putExtra(StringTable.get(475), keyArray);
                intent.putExtra(StringTable.get(476), details);
                intent.putExtra(StringTable.get(477), logoArray[position]);
                intent.putExtra(StringTable.get(478), labelArray[position]);
                intent.putExtra(StringTable.get(479), StringTable.get(480));
                intent.putExtra(StringTable.get(481), StringTable.get(482));
                // These extras join fixed prefixes with the shown details text, the item label and
                // the creation date.
                intent.putExtra(StringTable.get(483), StringTable.get(484) + detailsView.getText().toString());
                intent.putExtra(StringTable.get(485), StringTable.get(486) + labelArray[position]);
                intent.putExtra(StringTable.get(487), StringTable.get(488) + date);
                startActivity(intent);

                return true;
            }
        });

        final SharedPreferences savedPrefs = getSharedPreferences(StringTable.get(524), MODE_PRIVATE);
        String savedValue = savedPrefs.getString(StringTable.get(525), StringTable.get(526));

        String configA = AppConfig.configA;
        String configB = AppConfig.configB;
        String configC = AppConfig.configC;
        String configD = AppConfig.configD;
        StringTable.get(527);
        StringTable.get(528);
        StringTable.get(529);

    }

    @Override
    public void onDestroy() {
        // Lifecycle events are forwarded to the rewarded ad, so it is destroyed, paused and
        // resumed together with the activity.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses the rewarded ad with the activity; onResume resumes it the same way.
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


    public void showToast(String message) {
        Toast.makeText(CategoryItemActivity3.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewarded(RewardItem reward) {


        // When the ad is rewarded, one stored counter is reset to 0 and the ad is destroyed and
        // detached from this listener. The queued intent is then started.
        getSharedPreferences(StringTable.get(531), MODE_PRIVATE)
                .edit().putInt(StringTable.get(532), 0).apply();


        // Only showAdThenContinue, or the loaded callback while waitingForAd is set, shows the ad.
        // Both run after the video-ad branch filled next, so next is set on this path.
        rewardedVideoAd.destroy(this);
        rewardedVideoAd.setRewardedVideoAdListener(null);
        launchNextIntent();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the ad shows the watch-ad prompt, clears the waiting flag and retry count, then
        // preloads another ad. If no reward came, next is not started and the user stays on this
        // grid.
        showWatchAdSnackbar();
        adRetries = 0;
        waitingForAd = false;
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // The error code is passed as the first argument of Crashlytics.log, the priority,
        // together with a fixed tag and message.
        Crashlytics.log(errorCode, StringTable.get(533), StringTable.get(534));

        // loadRewardedAd raises adRetries on each attempt. After a reset to 0, the loads go 1, 2,
        // 3, so the third failure in a row ends the wait and opens next. With nobody waiting,
        // every failure simply triggers another load.
        if (adRetries > 2 && waitingForAd) {

            getSharedPreferences(StringTable.get(535), MODE_PRIVATE)
                    .edit().putInt(StringTable.get(536), 0).apply();

            loadingBar.setVisibility(View.GONE);
            rewardedVideoAd.destroy(this);
            launchNextIntent();

        } else {
            loadRewardedAd();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The spinner is hidden on every load, but the ad is shown only if a tap is waiting for
        // it; otherwise it stays loaded for a later showAdThenContinue.
        loadingBar.setVisibility(View.GONE);
        if (waitingForAd) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {

        // Shows a short toast when the video has played to the end.
        Toast.makeText(CategoryItemActivity3.this, StringTable.get(538), Toast.LENGTH_SHORT).show();
    }

    private void launchNextIntent() {
        // Starts whatever intent is in next; each caller reaches this only after the video-ad
        // branch has filled it.
        startActivity(next);
    }


    private void loadRewardedAd() {


        // Every load request counts as one attempt in adRetries, which
        // onRewardedVideoAdFailedToLoad compares against its limit.
        adRetries++;
        rewardedVideoAd.loadAd(StringTable.get(537), new AdRequest.Builder().build());
    }

    public void verifyLicense() {
        // Runs after the channel arrays are filled. Depending on which callback is invoked, the
        // grid is bound or the result is only reported.
        new PiracyChecker(CategoryItemActivity3.this)
                .b(StringTable.get(530))
                .c().a(new PiracyCheckerCallback() {
            @Override
            public void a() {
                // This is the only place the grid adapter is set, so the grid stays empty until it
                // runs. The header then shows the link and message of selectedChannel, which after
                // the parse loop is the last channel in the list.
                adapter = new ImageTitleSubtitleAltAdapter(CategoryItemActivity3.this, R.layout.list_row,
                        channels);
                latestGrid.setAdapter(adapter);
                details = selectedChannel.getLink();
                detailsView.setText(details);
                channelName = selectedChannel.getMessage();
                channelNameView.setText(channelName);
            }

            @Override
            public void a(@NonNull PiracyCheckerError error) {
                // This callback only logs a custom analytics event and shows a short toast; the
                // grid stays unbound.
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(507)));
                Toast.makeText(CategoryItemActivity3.this, StringTable.get(508), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(@NonNull PiracyCheckerError piracyCheckerError, @Nullable PirateApp pirateApp) {
                AlertDialog.Builder alertDialog;
                // Uses the Material alert theme on Lollipop and newer and the default dialog theme
                // before that.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new AlertDialog.Builder(CategoryItemActivity3.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    alertDialog = new AlertDialog.Builder(CategoryItemActivity3.this);
                }
                alertDialog.setTitle(StringTable.get(491));
                alertDialog.setIcon(R.drawable.ic_launcher);
                // The dialog cannot be cancelled and has a single button, which starts an intent
                // for a fixed URI and then finishes the activity.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(StringTable.get(492));
                alertDialog.setPositiveButton(StringTable.get(493), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent = new Intent(StringTable.get(489), Uri.parse(StringTable.get(490)));
                        startActivity(browserIntent);
                        finish();
                    }
                });

                alertDialog.show();
                PreferenceStore store = new PreferenceStore(CategoryItemActivity3.this);

                // If any of the three stored values is empty, SettingsFetcher is asked to fetch
                // the auth configuration.
                if (store.getString(StringTable.get(494)).isEmpty() || store.getString(StringTable.get(495)).isEmpty() || store.getString(StringTable.get(496)).isEmpty()) {
                    SettingsFetcher.fetchAuthConfig(CategoryItemActivity3.this);
                }
                // Logs a Settings.Secure value, a freshly generated random UUID that differs on
                // every call, and Build.SERIAL. It then sends the serial and a rewritten stored
                // value in one custom analytics event.
                String secureValue = Settings.Secure.getString(CategoryItemActivity3.this.getContentResolver(),
                        StringTable.get(498));
                Log.e(StringTable.get(497), secureValue);
                String uuid = UUID.randomUUID().toString();
                Log.e(StringTable.get(499), uuid);
                String serial = Build.SERIAL;
                Log.i(StringTable.get(500), StringTable.get(501) + serial);
                Answers.getInstance().logCustom(new CustomEvent(StringTable.get(502) + serial + StringTable.get(503) + store.getString(StringTable.get(504)).replace(StringTable.get(505), StringTable.get(506)).toString()));
            }
        }).f();
    }


    /**
     * waitingForAd is set only past the early return, so an ad that finishes loading after this
     * click already navigated is only kept.
     */
    public void showAdThenContinue() {

        // A stored count below 9 skips the ad and opens next at once. For example, a count of 8
        // navigates directly, while 9 or more waits for the ad.
        SharedPreferences prefs = getSharedPreferences(StringTable.get(539), MODE_PRIVATE);
        int currentClicks = prefs.getInt(StringTable.get(540), 0);

        if (currentClicks < 9) {
            launchNextIntent();
            return;
        }
        waitingForAd = true;


        // A loaded ad is shown now. Otherwise the spinner appears, and onRewardedVideoAdLoaded
        // shows the ad when a pending load completes, since waitingForAd is now true.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            // Counting this wait as an attempt brings the give-up in onRewardedVideoAdFailedToLoad
            // one failure closer.
            adRetries++;
        }
    }

    public void showWatchAdSnackbar() {

        // The snackbar's action opens a dialog explaining why ads are shown; its OK button has an
        // empty handler and only dismisses it.
        snackbar = Snackbar
                .make(coordinatorLayout, R.string.ads_watch_to_continue, Snackbar.LENGTH_LONG)
                .setAction(R.string.ads_why_short, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(CategoryItemActivity3.this);

                        builder.setMessage(R.string.why_ads)
                                .setTitle(R.string.ads_why)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setCancelable(true);

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));

        View sbView = snackbar.getView();
        // Looks up the support library's snackbar text view to force white message text.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        // The duration set here, 8000 ms, replaces the LENGTH_LONG passed to make.
        snackbar.setDuration(8000);
        snackbar.show();
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadChannelsTask extends AsyncTask {
        ProgressDialog dialog;

        protected String downloadJson(String... urls) {
            // Only the first URL is fetched; handleResponse treats a null or empty result as no
            // data.
            return HttpUtils.fetchUrlSafe(urls[0]);
        }

        protected void handleResponse(String response) {
            // This calls AsyncTask's own onPostExecute, not this class's override, so there is no
            // recursion back into handleResponse.
            super.onPostExecute(response);
            // Dismisses the progress dialog opened in onPreExecute if it is still showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (response != null && response.length() != 0) {
                try {
                    // Each element needs all five fields. A missing or mistyped field throws
                    // JSONException, which stops the loop and keeps only the channels added before
                    // it.
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray channelArray = responseObject.getJSONArray(StringTable.get(510));
                    for (int i = 0; i < channelArray.length(); i++) {
                        JSONObject channelObj = channelArray.getJSONObject(i);
                        MessageInfo channel = new MessageInfo();
                        channel.setId(channelObj.getInt(StringTable.get(511)));
                        channel.setMessage(channelObj.getString(StringTable.get(512)));
                        channel.setUrl(channelObj.getString(StringTable.get(513)));
                        channel.setLink(channelObj.getString(StringTable.get(514)));
                        channel.setTitle(channelObj.getString(StringTable.get(515)));

                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }


                // Each channel adds one entry to every list, so all seven arrays keep equal
                // length. Logos come from url, the URL array from title and the type array from
                // link. Name and label both come from message, and key and item id both come from
                // id.
                for (int i = 0; i < channels.size(); i++) {
                    selectedChannel = channels.get(i);
                    logoList.add(selectedChannel.getUrl());
                    // toArray reuses the given array only when it is large enough. Since each list
                    // grows by one per pass, a new array of the exact size is returned every time.
                    logoArray = logoList.toArray(logoArray);
                    nameList.add(selectedChannel.getMessage());
                    nameArray = nameList.toArray(nameArray);
                    keyList.add(String.valueOf(selectedChannel.getId()));
                    keyArray = keyList.toArray(keyArray);
                    itemIds.add(String.valueOf(selectedChannel.getId()));
                    itemIdArray = itemIds.toArray(itemIdArray);
                    urlList.add(String.valueOf(selectedChannel.getTitle()));
                    urlArray = urlList.toArray(urlArray);
                    labelList.add(String.valueOf(selectedChannel.getMessage()));
                    labelArray = labelList.toArray(labelArray);
                    typeList.add(selectedChannel.getLink());
                    typeArray = typeList.toArray(typeArray);
                }
                // Runs whenever the response was non-empty, even if parsing stopped early or
                // produced no channels.
                verifyLicense();

            } else {
                showToast(getString(R.string.nodata));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog that back cannot cancel; handleResponse dismisses it.
            dialog = new ProgressDialog(CategoryItemActivity3.this);
            dialog.setMessage(StringTable.get(509));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }
    }

    /**
     * Load attempts since the ad was last closed; raised by loadRewardedAd and showAdThenContinue,
     * reset in onRewardedVideoAdClosed.
     */
    private int adRetries = 0;
    /**
     * Checked once in onCreate before the first load.
     */
    private boolean adLoading = false;
    /**
     * True while a tap is waiting on the rewarded ad; it is set in showAdThenContinue and cleared
     * when the ad is closed.
     */
    private boolean waitingForAd = false;

    String presetValue = StringTable.get(518);

    boolean finished = false;

    /**
     * Dialog button handler that finishes the activity passed to its constructor.
     */
    class FinishActivityListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;

        FinishActivityListener(CategoryItemActivity3 activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

    /**
     * Dialog button handler that starts an intent for a fixed URI and then finishes the given
     * activity. The startActivity call goes through the enclosing activity, while finish goes to
     * the stored one.
     */
    class OpenLinkAndFinishListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;

        OpenLinkAndFinishListener(CategoryItemActivity3 activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            Intent browserIntent = new Intent(StringTable.get(516), android.net.Uri.parse(StringTable.get(517)));
            startActivity(browserIntent);
            activity.finish();
        }
    }
}
