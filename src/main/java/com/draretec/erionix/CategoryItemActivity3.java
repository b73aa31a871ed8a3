/*
 * Shows a grid of entries fetched as JSON from a configured endpoint, and opens a player or
 * browser screen for the tapped entry, with ads placed in front of some launches. onCreate sets up
 * a banner ad and a rewarded ad and starts CategoryLoadTask. That task fetches on a background
 * thread, parses the rows into items and into parallel arrays, then calls checkLicense. Only that
 * check's no-argument success callback attaches the grid adapter. The click listener reads
 * urlArray and typeArray by position, so they must stay aligned with items. For the rewarded path,
 * the click handler stores the target in nextIntent and showRewardedOrContinue sets
 * waitingForReward. The ad listener callbacks then show the ad once it loads, and launch
 * nextIntent after a reward or after repeated load failures.
 */
package com.draretec.erionix;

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
import com.app.data.CategoryItem;
import com.app.data.MessageInfo;
import com.meldeto.ImageTitleSubtitleAltAdapter;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.util.InterstitialAdHelper;
import com.mirefen.erionix.ClickCounter;
import com.mirefen.erionix.TvPlay;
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

public class CategoryItemActivity3 extends AppCompatActivity implements RewardedVideoAdListener {
    String label = StringTable.get(905);
    Button button;
    TextView infoTextView;
    Snackbar snackbar;
    CoordinatorLayout coordinatorLayout;

    List<MessageInfo> items;
    MessageInfo selectedItem;
    CountDownTimer countDownTimer;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Target screen that startNextActivity launches; the click handler's rewarded branch sets it
     * before calling showRewardedOrContinue.
     */
    Intent nextIntent;
    /**
     * Counts rewarded load requests since the last reset; loadRewardedAd increments it and
     * onRewardedVideoAdClosed sets it back to 0.
     */
    private int retryCount;
    private RewardedVideoAd rewardedAd;
    private boolean rewardedFlag;
    private int rewardAttempts = 0;
    private boolean adLoadPending = false;
    /**
     * True only while a tap is waiting on a rewarded ad; onRewardedVideoAdLoaded shows the ad only
     * when this is set, and the failure handler gives up only when it is set.
     */
    private boolean waitingForReward = false;
    private AdView bannerAdView;
    boolean flag = false;
    String infoText;
    LinearLayout adContainer;
    int position;
    GridView latestGrid;
    TextView detailsView;
    TextView channelNameView;
    String channelName;
    String channelDetails;
    String subText;
    String labelText;
    ProgressBar progressBar;
    ImageTitleSubtitleAltAdapter adapter;
    ProgressBar loadingBar;
    HttpUtils apiClient;
    int unusedCounter = 0;
    GridView gridView;
    List<CategoryItem> groupList;

    /**
     * Parallel arrays: after parsing, index i in each one describes items.get(i), and the grid
     * listeners index them by the tapped position.
     */
    String[] imageUrlArray, detailsArray, idArray, idCopyArray, urlArray, channelArray, typeArray;
    ArrayList<String> detailsList, idCopyList, imageUrlList, idStringList, channelList, urlList, typeList;

    DialogHelper dialogHelper = new DialogHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_categoryitem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.appTitle);
        setSupportActionBar(toolbar);

        // Registers this activity as the rewarded listener so the callbacks below fire, then
        // preloads an ad so one may already be ready when a tap needs it; adLoadPending is still
        // false here, so the preload always runs.
        MobileAds.initialize(this, StringTable.get(906));
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        if (!adLoadPending) loadRewardedAd();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        infoTextView = (TextView) findViewById(R.id.textViewnrkan);

        // The banner is built in code with a smart size, and the container is cleared first so it
        // holds only this banner.
        bannerAdView = new AdView(this);
        Log.e(StringTable.get(907), StringTable.get(908) + AppConfig.bannerAdUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdSize(AdSize.SMART_BANNER);
        bannerAdView.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAdView.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        loadingBar = (ProgressBar) findViewById(R.id.loadingProgress);
        gridView = (GridView) findViewById(R.id.gv_cat_item);
        items = new ArrayList<>();
        imageUrlList = new ArrayList<>();
        detailsList = new ArrayList<>();
        idCopyList = new ArrayList<>();
        idStringList = new ArrayList<>();
        channelList = new ArrayList<>();
        urlList = new ArrayList<>();
        typeList = new ArrayList<>();
        // The lists are still empty, so these arrays have length 0; they only supply the element
        // type, and each later toArray call returns a new, larger array when the given one is too
        // small.
        imageUrlArray = new String[imageUrlList.size()];
        detailsArray = new String[detailsList.size()];
        idArray = new String[idStringList.size()];
        idCopyArray = new String[idCopyList.size()];
        urlArray = new String[urlList.size()];
        channelArray = new String[channelList.size()];
        typeArray = new String[typeList.size()];

        apiClient = new HttpUtils(getApplicationContext());

        detailsView = (TextView) findViewById(R.id.txt_details);
        channelNameView = (TextView) findViewById(R.id.txt_channelname);

        // Declared final so the anonymous click listener can read it.
        final ClickCounter clickCounter = ClickCounter.getInstance(this);

        // In one configured app mode, an ad dialog opens as soon as the screen starts.
        if (AppConfig.appMode.equals(StringTable.get(909))) {
            AdPopup2.showAdDialog(this);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        latestGrid = (GridView) findViewById(R.id.lsv_latest);
        items = new ArrayList<>();
        // Formatted once, when the screen is created; the long-click listener later sends this
        // creation time, not the time of the long click.
        final String timestamp = new SimpleDateFormat(StringTable.get(910)).format(Calendar.getInstance().getTime());
        timestamp.toString();

        // The fetch runs only when a network is connected; otherwise a toast and an exit dialog
        // appear and the grid is never filled.
        if (HttpUtils.isNetworkConnected(this)) {
            new CategoryLoadTask()
                .execute(new String[]{AppConfig.baseUrl + AppConfig.apiPath + AppConfig.categoryPath});
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(this,
                            getString(R.string.conn_msg4),
                            getString(R.string.conn_msg2),
                            false);
        }

        // Chooses a user agent from substrings of the entry's URL, then sends the entry to a
        // screen chosen by its type, testing the branches in order so the first match wins. For
        // example, a type that contains the strings of both the first and second branches opens
        // only the brkan screen.
        latestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                PreferenceStore prefStore = new PreferenceStore(CategoryItemActivity3.this);
                String pageTitle = prefStore.getString(StringTable.get(811));
                String userAgent = StringTable.get(812);
                // The fallback is the same URL as the primary one.
                String fallbackUrl = urlArray[position];

                // Only the first URL substring that matches sets the agent; when none matches, the
                // default read from the table is kept.
                if (urlArray[position].contains(StringTable.get(813))) {
                    userAgent = StringTable.get(814);
                } else if (urlArray[position].contains(StringTable.get(815))) {
                    userAgent = StringTable.get(816);
                } else if (urlArray[position].contains(StringTable.get(817))) {
                    userAgent = StringTable.get(818);
                }

                String type = typeArray[position];

                // The type is lowercased before every contains check, so the feed's casing of the
                // type does not matter.
                if (type.toLowerCase().contains(StringTable.get(819))) {
                    // Each branch first publishes the chosen entry's id and name in AppConfig's
                    // static fields, then starts its screen; this relies on items and the arrays
                    // sharing the same order.
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent live = new Intent(CategoryItemActivity3.this, brkan.class);
                    live.putExtra(StringTable.get(820), urlArray[position]);
                    live.putExtra(StringTable.get(821), pageTitle);
                    live.putExtra(StringTable.get(822), userAgent);
                    live.putExtra(StringTable.get(823), fallbackUrl);
                    startActivity(live);

                } else if (type.toLowerCase().contains(StringTable.get(824))) {
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent js = new Intent(CategoryItemActivity3.this, JavaScript.class);
                    js.putExtra(StringTable.get(825), urlArray[position]);
                    js.putExtra(StringTable.get(826), pageTitle);
                    js.putExtra(StringTable.get(827), userAgent);
                    js.putExtra(StringTable.get(828), fallbackUrl);
                    startActivity(js);

                } else if (type.toLowerCase().contains(StringTable.get(829))) {
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent ace = new Intent(CategoryItemActivity3.this, AceStream.class);
                    ace.putExtra(StringTable.get(830), urlArray[position]);
                    ace.putExtra(StringTable.get(831), userAgent);
                    ace.putExtra(StringTable.get(832), fallbackUrl);
                    startActivity(ace);

                } else if (type.toLowerCase().contains(StringTable.get(833))) {
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent video = new Intent(CategoryItemActivity3.this, brfilma.class);
                    video.putExtra(StringTable.get(834), urlArray[position]);
                    video.putExtra(StringTable.get(835), pageTitle);
                    video.putExtra(StringTable.get(836), userAgent);
                    video.putExtra(StringTable.get(837), fallbackUrl);
                    startActivity(video);

                } else if (type.toLowerCase().contains(StringTable.get(838))) {
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent media = new Intent(CategoryItemActivity3.this, brfilma.class);
                    media.putExtra(StringTable.get(839), urlArray[position]);
                    media.putExtra(StringTable.get(840), pageTitle);
                    media.putExtra(StringTable.get(841), userAgent);
                    media.putExtra(StringTable.get(842), fallbackUrl);
                    startActivity(media);

                } else if (type.toLowerCase().contains(StringTable.get(843))) {
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedName = selectedItem.getMessage();
                    Intent vs = new Intent(CategoryItemActivity3.this, TvPlay.class);
                    vs.putExtra(StringTable.get(844), urlArray[position]);
                    vs.putExtra(StringTable.get(845), userAgent);
                    vs.putExtra(StringTable.get(846), fallbackUrl);
                    startActivity(vs);

                } else {
                    // Types that match no branch go through ad gating. Two AppConfig values are
                    // written to the store, then two limits are read back from it.
                    PreferenceStore store = new PreferenceStore(CategoryItemActivity3.this);
                    store.putString(StringTable.get(847), AppConfig.prefValueA);
                    store.putString(StringTable.get(848), AppConfig.prefValueB);
                    int adLimit = store.getInt(StringTable.get(849));
                    int lockLimit = store.getInt(StringTable.get(850));

                    // Two tap counters in a private preferences file are read with a default of 0,
                    // raised by one and saved. For example, on the first tap ever both go from 0
                    // to 1.
                    SharedPreferences prefs = getSharedPreferences(StringTable.get(851), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    int clickCount = prefs.getInt(StringTable.get(852), 0);
                    int viewCount = prefs.getInt(StringTable.get(853), 0);

                    clickCount++;
                    viewCount++;
                    editor.putInt(StringTable.get(854), clickCount).apply();
                    editor.putInt(StringTable.get(855), viewCount).apply();

                    // Once a stored limit is reached, an interstitial or a rewarded ad comes before playback
                    if (viewCount >= lockLimit) {
                        // The lock limit is checked first and takes precedence. When the shared
                        // click counter has reached its threshold, the user gets an interstitial
                        // and a toast but no playback. Otherwise a stored counter is reset to 0,
                        // an interstitial is shown and TvPlay starts. For example, with lockLimit
                        // 5, a fifth view takes this branch.
                        if (clickCounter.getClicks() >= AppConfig.clickThreshold) {
                            InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);
                            Toast.makeText(CategoryItemActivity3.this, StringTable.get(856), Toast.LENGTH_LONG).show();
                        } else {
                            editor.putInt(StringTable.get(857), 0).apply();
                            InterstitialAdHelper.showInterstitialAd(CategoryItemActivity3.this);
                            selectedItem = items.get(position);
                            AppConfig.selectedId = selectedItem.getId();
                            AppConfig.selectedName = selectedItem.getMessage();
                            Intent vod = new Intent(CategoryItemActivity3.this, TvPlay.class);
                            vod.putExtra(StringTable.get(858), urlArray[position]);
                            startActivity(vod);
                        }
                    } else if (clickCount >= adLimit) {
                        // The SDK is initialized again with another table key, and the rewarded
                        // instance and its listener are fetched again. This matters because
                        // onRewarded and the failure handler may have destroyed the earlier
                        // instance.
                        MobileAds.initialize(CategoryItemActivity3.this, StringTable.get(859));
                        rewardedAd = MobileAds.getRewardedVideoAdInstance(CategoryItemActivity3.this);
                        rewardedAd.setRewardedVideoAdListener(CategoryItemActivity3.this);
                        selectedItem = items.get(position);
                        AppConfig.selectedId = selectedItem.getId();
                        AppConfig.selectedName = selectedItem.getMessage();
                        nextIntent = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        nextIntent.putExtra(StringTable.get(860), urlArray[position]);
                        showRewardedOrContinue();
                    } else {
                        // Below both limits, playback starts at once.
                        selectedItem = items.get(position);
                        AppConfig.selectedId = selectedItem.getId();
                        AppConfig.selectedName = selectedItem.getMessage();
                        Intent vod = new Intent(CategoryItemActivity3.this, TvPlay.class);
                        vod.putExtra(StringTable.get(861), urlArray[position]);
                        startActivity(vod);
                    }
                }
            }
        });

        // Opens the report screen with the whole id array, the details text, and the tapped row's
        // image and channel name. Returning true consumes the long press so it is not handled as a
        // click.
        latestGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryItemActivity3.this, ReportChannelActivity.class);
                intent.putExtra(StringTable.get(862), idArray);
                intent.putExtra(StringTable.get(863), channelDetails);
                intent.putExtra(StringTable.get(864), imageUrlArray[position]);
                intent.putExtra(StringTable.get(865), channelArray[position]);
                intent.putExtra(StringTable.get(866), StringTable.get(867));
                intent.putExtra(StringTable.get(868), StringTable.get(869));
                intent.putExtra(StringTable.get(870), StringTable.get(871) + detailsView.getText().toString());
                intent.putExtra(StringTable.get(872), StringTable.get(873) + channelArray[position]);
                intent.putExtra(StringTable.get(874), StringTable.get(875) + timestamp);
                startActivity(intent);
                return true;
            }
        });

        SharedPreferences settings = getSharedPreferences(StringTable.get(911), MODE_PRIVATE);
        settings.getString(StringTable.get(912), StringTable.get(913));

        String recl = AppConfig.configA;
        String regl = AppConfig.configB;
        String uacl = AppConfig.configC;
        String refl = AppConfig.configD;

        StringTable.get(914);
        StringTable.get(915);
        StringTable.get(916);
    }

    /**
     * The toolbar's up button behaves like back; every other menu item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * The counter goes up before the request, so it includes the request whose result is still
     * pending.
     */
    private void loadRewardedAd() {
        rewardAttempts++;
        rewardedAd.loadAd(StringTable.get(924), new AdRequest.Builder().build());
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The fetch runs off the main thread, and the pre- and post-execute steps run on the main
     * thread. The lint suppression covers the inner class holding a reference to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask {
        ProgressDialog progressDialog;

        protected Object doInBackground(Object[] strings) {
            return this.fetchCategories((String[]) strings);
        }

        protected void onPostExecute(Object o) {
            this.parseCategories((String) o);
        }

        /**
         * Only the first URL is used; onCreate passes exactly one, built from AppConfig.
         */
        protected String fetchCategories(String... urls) {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }

        /**
         * A non-cancelable progress dialog blocks the screen until parsing dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoryItemActivity3.this);
            progressDialog.setMessage(StringTable.get(896));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * The dialog is dismissed before any checks, so it closes even when the data is empty or
         * bad. On null or empty data the method returns early and never calls checkLicense, so the
         * grid gets no adapter.
         */
        protected void parseCategories(String jsonData) {
            JSONArray array;
            super.onPostExecute(jsonData);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (jsonData == null || jsonData.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            // The response must be an object holding an array, and each row needs all five fields,
            // with a numeric id. A JSONException in any row ends the loop, but the rows already
            // added stay and are still processed below. For example, if the third row lacks a
            // field, items keeps the first two rows.
            try {
                array = new JSONObject(jsonData).getJSONArray(StringTable.get(897));
                int i = 0;

                while (i < array.length()) {
                    JSONObject row = array.getJSONObject(i);
                    MessageInfo post = new MessageInfo();

                    post.setId(row.getInt(StringTable.get(898)));
                    post.setMessage(row.getString(StringTable.get(899)));
                    post.setUrl(row.getString(StringTable.get(900)));
                    post.setLink(row.getString(StringTable.get(901)));
                    post.setTitle(row.getString(StringTable.get(902)));
                    items.add(post);
                    ++i;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This loop builds parallel lists from items. urlArray holds each item's title (the
            // stream URL), typeArray its link, imageUrlArray its url, and idCopyArray and idArray
            // both hold the id.
            for (int i = 0; i < items.size(); i++) {
                // After the loop, selectedItem is the last parsed entry, which the license success
                // callback reads for the header views.
                selectedItem = items.get(i);
                imageUrlList.add(selectedItem.getUrl());
                // Each toArray call follows an add, so the array grows by one per pass and ends
                // with the same length as items.
                imageUrlArray = imageUrlList.toArray(imageUrlArray);
                detailsList.add(selectedItem.getMessage());
                detailsArray = detailsList.toArray(detailsArray);
                idStringList.add(String.valueOf(selectedItem.getId()));
                idArray = idStringList.toArray(idArray);
                idCopyList.add(String.valueOf(selectedItem.getId()));
                idCopyArray = idCopyList.toArray(idCopyArray);
                urlList.add(String.valueOf(selectedItem.getTitle()));
                urlArray = urlList.toArray(urlArray);
                channelList.add(String.valueOf(selectedItem.getMessage()));
                channelArray = channelList.toArray(channelArray);
                typeList.add(selectedItem.getLink());
                typeArray = typeList.toArray(typeArray);
            }

            // The grid is filled only through the license check's callback, never directly here.
            checkLicense();
        }
    }

    public void onDestroy() {
        // The rewarded ad is destroyed, paused and resumed together with the activity, before the
        // superclass call in each case.
        if (rewardedAd != null) rewardedAd.destroy(this);
        super.onDestroy();
    }

    public void onPause() {
        if (rewardedAd != null) rewardedAd.pause(this);
        super.onPause();
    }

    public void onResume() {
        if (rewardedAd != null) rewardedAd.resume(this);
        super.onResume();
    }

    /**
     * A granted reward resets a stored counter to 0, destroys the ad, detaches this listener and
     * then launches nextIntent. Any later rewarded tap gets a fresh instance from the click
     * handler.
     */
    public void onRewarded(RewardItem reward) {
        SharedPreferences prefs = getSharedPreferences(StringTable.get(918), Context.MODE_PRIVATE);
        prefs.edit().putInt(StringTable.get(919), 0).apply();
        rewardedAd.destroy(this);
        rewardedAd.setRewardedVideoAdListener(null);
        startNextActivity();
    }

    /**
     * Closing the ad shows the explanation snackbar, clears the wait state, resets the attempt
     * count and preloads the next ad.
     */
    public void onRewardedVideoAdClosed() {
        showWatchSnackbar();
        rewardAttempts = 0;
        waitingForReward = false;
        loadRewardedAd();
    }

    /**
     * The failure is logged to Crashlytics. When more than two attempts have been made and a tap
     * is waiting, the handler stops trying: it resets a stored counter, hides the spinner,
     * destroys the ad and launches the target, so the user is not left blocked. Otherwise it
     * retries at once. For example, the preload makes the count 1 and the tap's load makes it 2.
     * The first failure (2) retries, making it 3, and the next failure (3 > 2) proceeds.
     */
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Crashlytics.log(errorCode, StringTable.get(920), StringTable.get(921));
        if (rewardAttempts > 2 && waitingForReward) {
            SharedPreferences prefs = getSharedPreferences(StringTable.get(922), Context.MODE_PRIVATE);
            prefs.edit().putInt(StringTable.get(923), 0).apply();
            loadingBar.setVisibility(View.GONE);
            rewardedAd.destroy(this);
            startNextActivity();
        } else {
            loadRewardedAd();
        }
    }

    public void onRewardedVideoAdLeftApplication() {}
    /**
     * Once loaded, the spinner hides. The ad is shown only if a tap is waiting; otherwise it is
     * kept for a later tap.
     */
    public void onRewardedVideoAdLoaded() {
        loadingBar.setVisibility(View.GONE);
        if (waitingForReward) rewardedAd.show();
    }
    public void onRewardedVideoAdOpened() {}
    /**
     * Shows a short toast when the video finishes.
     */
    public void onRewardedVideoCompleted() {
        Toast.makeText(this, StringTable.get(925), Toast.LENGTH_SHORT).show();
    }
    public void onRewardedVideoStarted() {}

    /**
     * Dialog button handler that closes the owning activity.
     */
    class FinishListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;
        FinishListener(CategoryItemActivity3 owner) { activity = owner; }
        public void onClick(DialogInterface dialogInterface, int i) {
            activity.finish();
        }
    }

    /**
     * Dialog button handler that starts an intent whose action and URI come from the table, then
     * closes the activity.
     */
    class MarketRedirectListener implements DialogInterface.OnClickListener {
        final CategoryItemActivity3 activity;
        MarketRedirectListener(CategoryItemActivity3 owner) { activity = owner; }
        public void onClick(DialogInterface dialogInterface, int i) {
            startActivity(new Intent(StringTable.get(903), Uri.parse(StringTable.get(904))));
            activity.finish();
        }
    }

    /**
     * Launches whatever nextIntent holds when it is called.
     */
    private void startNextActivity() {
        startActivity(nextIntent);
    }

    /**
     * Builds the checker from one table value and registers a callback with three outcomes. Only
     * the first outcome attaches the adapter, so on the other two the grid stays empty.
     */
    public void checkLicense() {
        PiracyChecker checker = new PiracyChecker(this)
            .b(StringTable.get(917))
            .c();

        checker.a(new PiracyCheckerCallback() {
            @Override
            public void a() {
                // The adapter is built over the full items list. The header views show the link
                // and message of selectedItem, which is the last parsed entry.
                adapter = new ImageTitleSubtitleAltAdapter(
                    CategoryItemActivity3.this, R.layout.list_row, items);
                latestGrid.setAdapter(adapter);
                channelDetails = selectedItem.getLink();
                detailsView.setText(channelDetails);
                channelName = selectedItem.getMessage();
                channelNameView.setText(channelName);
            }

            @Override
            public void a(@NonNull PiracyCheckerError error) {
                Answers.getInstance().logCustom(
                    new CustomEvent(StringTable.get(894)));
                Toast.makeText(CategoryItemActivity3.this, StringTable.get(895), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(@NonNull PiracyCheckerError error, @Nullable PirateApp pirateApp) {
                AlertDialog.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(
                        CategoryItemActivity3.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(CategoryItemActivity3.this);
                }

                builder.setTitle(StringTable.get(878));
                builder.setIcon(R.drawable.ic_launcher);
                builder.setCancelable(false);
                builder.setMessage(StringTable.get(879));
                builder.setPositiveButton(StringTable.get(880), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(StringTable.get(876));
                        intent.setData(Uri.parse(StringTable.get(877)));
                        startActivity(intent);
                        finish();
                    }
                });
                builder.show();

                // If any of three stored strings is empty, the auth settings are fetched again.
                PreferenceStore prefs = new PreferenceStore(CategoryItemActivity3.this);
                if (prefs.getString(StringTable.get(881)).isEmpty() || prefs.getString(StringTable.get(882)).isEmpty()
                        || prefs.getString(StringTable.get(883)).isEmpty()) {
                    SettingsFetcher.fetchAuthConfig(CategoryItemActivity3.this);
                }

                // Logs a secure system setting, a new random UUID (different on every call) and
                // the device serial.
                Log.e(StringTable.get(884), Settings.Secure.getString(
                    getContentResolver(), StringTable.get(885)));

                String uuid = UUID.randomUUID().toString();
                Log.e(StringTable.get(886), uuid);

                Log.i(StringTable.get(887), StringTable.get(888) + Build.SERIAL);

                // Sends a custom analytics event whose name joins the device serial with a stored
                // string, after a substring replacement on that string.
                Answers.getInstance().logCustom(
                    new CustomEvent(
                        StringTable.get(889) + Build.SERIAL + StringTable.get(890) +
                        prefs.getString(StringTable.get(891)).replace(StringTable.get(892), StringTable.get(893))
                    )
                );
            }
        });

        checker.f();
    }

    /**
     * Reads a stored counter, defaulting to 0. Below 9 the target starts at once, so an ad is
     * required only from 9 onward. For example, 8 launches directly and 9 goes on to the ad path.
     */
    public void showRewardedOrContinue() {
        SharedPreferences prefs = getSharedPreferences(StringTable.get(926), Context.MODE_PRIVATE);
        int clicks = prefs.getInt(StringTable.get(927), 0);

        if (clicks < 9) {
            startNextActivity();
            return;
        }
        // Set before showing or loading, so the load and failure callbacks know a tap is waiting.
        waitingForReward = true;

        // When the ad is not ready yet, the spinner stays up and a load is requested.
        // onRewardedVideoAdLoaded shows the ad later, because waitingForReward is already true.
        // loadRewardedAd bumps rewardAttempts, so the failure handler's limit counts this wait too.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
            loadRewardedAd();
        }
    }

    public void showWatchSnackbar() {
        // The snackbar's action opens a dialog that explains the ads; its OK button only dismisses
        // it.
        snackbar = Snackbar.make(coordinatorLayout,
                        R.string.ads_watch_to_continue,
                        Snackbar.LENGTH_LONG)
                .setAction(R.string.ads_why_short, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder b = new AlertDialog.Builder(CategoryItemActivity3.this);
                        b.setMessage(R.string.why_ads)
                         .setTitle(R.string.ads_why)
                         .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {}
                        })
                         .setCancelable(true);
                        b.create().show();
                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        View view = snackbar.getView();
        ((TextView) view.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        // The explicit 8000 ms duration replaces the LENGTH_LONG passed to make.
        snackbar.setDuration(8000);
        snackbar.show();
    }
}
