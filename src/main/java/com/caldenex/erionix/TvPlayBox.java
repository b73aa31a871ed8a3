package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fr.vincent.chann.screencast.AppCompatCastScreenActivity;

import io.strings.table.StringTable;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import com.app.data.MessageInfo;
import com.ads.AesCipher;
import com.meldeto.TitleSubtitleAdapter;
import com.app.browser.BrowserChecker;
import com.app.browser.SettingsFetcher;
import com.calveto.PreferenceStore;
import com.util.AppConfig;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.util.InterstitialAdHelper;
import com.draretec.erionix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvPlayBox extends AppCompatCastScreenActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private static final int HIDE_DELAY_MS=3000;
    private static final int MSG_HIDE_LIST=1;
    private static final int MSG_SHOW_LIST=2;
    private static final Random RANDOM=new Random();

    private String pendingUrl;
    private StartupChecker backupLoader;

    private Toolbar toolbar;
    HttpUtils connectivity;
    private Menu menu;
    private ProgressBar loadingIndicator;
    private TextView noDataView;
    private VideoView videoView;
    private ProgressBar loadProgress;
    private TextView progressText;
    private TextView progressInfo;
    private BrowserChecker appChecker;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    LinearLayout adContainer;
    Button backButton;
    String currentBaseUrl;
    String lastStatus;
    CountDownTimer hintTimer;
    int hintDelay;
    TextView hintView;
    ProgressBar listLoading;
    ListView channelList;
    List<MessageInfo> channels;
    TitleSubtitleAdapter channelAdapter;
    MessageInfo currentChannel;
    String[] numberArray;
    String[] descriptionArray;
    String[] tagArray;
    String[] idArray;
    String[] channelNameArray;
    String[] urlArray;
    String[] titleArray;
    ArrayList<String> titles;
    ArrayList<String> urls;
    ArrayList<String> tags;
    ArrayList<String> channelIds;
    ArrayList<String> channelNames;
    ArrayList<String> descriptions;
    ArrayList<String> numbers;
    DialogHelper dialogHelper = new DialogHelper();
    AesCipher decoder=new AesCipher();
    String userAgent=AppConfig.userAgents[RANDOM.nextInt(AppConfig.userAgents.length)];
    String channelInput=StringTable.get(2568);
    boolean hintShowing=false;

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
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

    private Activity getActivity(){
        return this;
    }

    public void updateChannelList(){
        channelAdapter=new TitleSubtitleAdapter(getActivity(),R.layout.list_box,channels);
        channelList.setAdapter(channelAdapter);
    }

    public void showChannelList(int milliseconds){
        handler.sendEmptyMessage(MSG_SHOW_LIST);

        if(milliseconds!=0){
            handler.removeMessages(MSG_HIDE_LIST);
            Message hideMessage=handler.obtainMessage(MSG_HIDE_LIST);
            handler.sendMessageDelayed(hideMessage,milliseconds);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int action=event.getAction();
        int keyCode=event.getKeyCode();
        if(action==KeyEvent.ACTION_DOWN){
            showChannelList(HIDE_DELAY_MS);
        }
        return super.dispatchKeyEvent(event);
    }

    public void scheduleListHide(){
        showChannelList(HIDE_DELAY_MS);
    }

   public void showHint(int showTime){
        hintView.setVisibility(View.VISIBLE);
        hintView.setBackgroundResource(R.drawable.textibackground);
        hintView.setAlpha(0.80f);
        hintView.setText(AppConfig.currentChannelMessage);
       hintView.postDelayed(new Runnable(){
           @Override
           public void run(){
               hintView.setVisibility(View.INVISIBLE);
           }
       },3000);
    }
    public void showToast(String text){
        Toast.makeText(getActivity(),text,Toast.LENGTH_LONG).show();
    }

    public void hideChannelList(){
        handler.removeMessages(MSG_SHOW_LIST);
        channelList.setVisibility(View.GONE);
    }

    public boolean onMediaInfo(io.vov.vitamio.MediaPlayer mp,int what,int extra){
        if(what==MediaPlayer.MEDIA_INFO_BUFFERING_START){
            loadProgress.setVisibility(View.INVISIBLE);
            progressInfo.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class PlaylistLoader extends AsyncTask{

        protected String fetchPlaylist(String... params){
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        protected void parsePlaylist(String jsonData){
            super.onPostExecute(jsonData);
            listLoading.setVisibility(View.INVISIBLE);
            channelList.setVisibility(View.VISIBLE);
            if(jsonData!=null&&jsonData.length()!=0){
                try{
                    JSONArray array=new JSONObject(jsonData).getJSONArray(StringTable.get(2558));
                    for(int i=0;i<array.length();i++){
                        JSONObject channelJson=array.getJSONObject(i);
                        MessageInfo channel=new MessageInfo();
                        channel.setId(channelJson.getInt(StringTable.get(2559)));
                        channel.setMessage(channelJson.getString(StringTable.get(2560)));
                        channel.setUrl(channelJson.getString(StringTable.get(2561)));
                        channel.setLink(channelJson.getString(StringTable.get(2562)));
                        channel.setTitle(channelJson.getString(StringTable.get(2563)));
                        channels.add(channel);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                for(int i=0;i<channels.size();i++){
                    currentChannel=channels.get(i);
                    titles.add(currentChannel.getUrl());
                    titleArray=titles.toArray(titleArray);
                    descriptions.add(currentChannel.getMessage());
                    descriptionArray=descriptions.toArray(descriptionArray);
                    channelIds.add(String.valueOf(currentChannel.getId()));
                    idArray=channelIds.toArray(idArray);
                    numbers.add(String.valueOf(currentChannel.getId()));
                    numberArray=numbers.toArray(numberArray);
                    urls.add(String.valueOf(currentChannel.getLink()));
                    urlArray=urls.toArray(urlArray);
                    channelNames.add(String.valueOf(currentChannel.getMessage()));
                    channelNameArray=channelNames.toArray(channelNameArray);
                    tags.add(currentChannel.getTitle());
                    tagArray=tags.toArray(tagArray);
                }
                updateChannelList();
            }else{
                showToast(getString(R.string.nodata));
            }
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            listLoading.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] objects){
            return fetchPlaylist((String[])objects);
        }

        @Override
        protected void onPostExecute(Object result){
            parsePlaylist((String)result);
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event){
        showChannelList(HIDE_DELAY_MS);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        showChannelList(HIDE_DELAY_MS);
        channelList.requestFocus();
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private class AltStreamTask extends AsyncTask{
        ProgressDialog progressDialog;
        protected String fetchAltStream(String... params){
            return HttpUtils.fetchUrlWithHeaders7(params[0]);
        }
        protected void handleAltStream(String result){
            super.onPostExecute(result);
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0){
                runFallbackLoader();
                showToast(StringTable.get(2565));
                return;
            }
            String decrypted = null;
            try{
                decrypted = new String(decoder.decrypt(result));
            }catch(Exception e){
                e.printStackTrace();
            }
            playUrl(currentBaseUrl+decrypted);
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.currentChannelMessage + StringTable.get(2564));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Object doInBackground(Object[] objects){
            return fetchAltStream((String[])objects);
        }
        @Override
        protected void onPostExecute(Object result){
            handleAltStream((String)result);
        }
    }

    public void runFallbackLoader(){
        try{
            backupLoader=new StartupChecker(this);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ChannelStreamTask extends AsyncTask{
        ProgressDialog progressDialog;
        protected String fetchChannelStream(String... params){
            return HttpUtils.fetchUrlWithHeaders8(params[0]);
        }
        protected void handleChannelStream(String result){
            super.onPostExecute(result);
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            if (result == null || result.length() == 0){
                runFallbackLoader();
                showToast(StringTable.get(2567));
                return;
            }
            String decrypted = null;
            try{
                decrypted = new String(decoder.decrypt(result));
            }catch(Exception e){
                e.printStackTrace();
            }
            playUrl(currentBaseUrl+decrypted);
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage(AppConfig.currentChannelMessage + StringTable.get(2566));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Object doInBackground(Object[] objects){
            return fetchChannelStream((String[])objects);
        }
        @Override
        protected void onPostExecute(Object result){
            handleChannelStream((String)result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tvplaybox);

        adContainer=(LinearLayout)findViewById(R.id.adViewLnr);
        bannerAd=new AdView(this);
        AdRequest adRequest=new AdRequest.Builder().build();
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(AppConfig.bannerAdUnitId);
        bannerAd.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);

        backButton=(Button)findViewById(R.id.back);
        loadProgress=(ProgressBar)findViewById(R.id.load);
        loadProgress.setVisibility(View.INVISIBLE);
        progressInfo=(TextView)findViewById(R.id.prog_texteri);
        progressInfo.setVisibility(View.INVISIBLE);
        progressText=(TextView)findViewById(R.id.prog_text);
        progressText.setText(StringTable.get(2569));
        progressText.setVisibility(View.INVISIBLE);
        appChecker=new BrowserChecker(this);
        channelList=(ListView)findViewById(R.id.lsv_latest);
        hintView=(TextView)findViewById(R.id.textViewnrkan);
        titles=new ArrayList<>();
        descriptions=new ArrayList<>();
        numbers=new ArrayList<>();
        channelIds=new ArrayList<>();
        channelNames=new ArrayList<>();
        urls=new ArrayList<>();
        tags=new ArrayList<>();
        titleArray=new String[titles.size()];
        descriptionArray=new String[descriptions.size()];
        idArray=new String[channelIds.size()];
        numberArray=new String[numbers.size()];
        urlArray=new String[urls.size()];
        channelNameArray=new String[channelNames.size()];
        tagArray=new String[tags.size()];
        connectivity=new HttpUtils(getActivity());
        listLoading=(ProgressBar)findViewById(R.id.progressBar1);
        channels=new ArrayList<>();
        final ClickCounter clickCounter=ClickCounter.getInstance(this);
        if(HttpUtils.isNetworkConnected(getActivity())){
            new PlaylistLoader().execute(new String[]{AppConfig.baseUrl+AppConfig.playlistPath});
        }else{
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),getString(R.string.conn_msg4),getString(R.string.conn_msg2),false);
        }

        if (AppConfig.popupMode.equals(StringTable.get(2570))){
            AdPopup.showAdPopup(this);
        }

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent,View view,final int position,long id){
                PreferenceStore preferenceStore = new PreferenceStore(TvPlayBox.this);
                preferenceStore.saveString(StringTable.get(2419), AppConfig.storeConfig);
                int clickThreshold = preferenceStore.getInt(StringTable.get(2420));
                SharedPreferences prefs=getSharedPreferences(StringTable.get(2421),MODE_PRIVATE);
                SharedPreferences.Editor prefEditor=prefs.edit();
                int clickCount=prefs.getInt(StringTable.get(2422),0);
                clickCount=clickCount+1;
                prefEditor.putInt(StringTable.get(2423),clickCount).apply();

                if (clickCount >= clickThreshold) {
                    if (clickCounter.getClicks() >= AppConfig.maxClicks) {
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        Toast.makeText(TvPlayBox.this,
                                StringTable.get(2424), Toast.LENGTH_LONG).show();
                    } else {
                        prefEditor.putInt(StringTable.get(2425), 0).apply();
                        InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
                        currentChannel = channels.get(position);
                        AppConfig.currentChannelId = currentChannel.getId();
                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                        currentBaseUrl = urlArray[position];
                        progressInfo.setText(channelNameArray[position]);
                        if (urlArray[position].contains(AppConfig.linkMarker)) {
                            new AltStreamTask().execute(new String[]{AppConfig.linkSourceUrl});
                        } else if (urlArray[position].contains(AppConfig.streamMarker)) {
                            new ChannelStreamTask().execute(new String[]{AppConfig.streamSourceUrl});
                        } else {
                            playUrl(String.valueOf(urlArray[position]));
                        }
                    }
                }else{
                        currentChannel = channels.get(position);
                        AppConfig.currentChannelId = currentChannel.getId();
                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                        currentBaseUrl = urlArray[position];
                        progressInfo.setText(channelNameArray[position]);
                        if (urlArray[position].contains(AppConfig.linkMarker)) {
                            new AltStreamTask().execute(new String[]{AppConfig.linkSourceUrl});
                        } else if (urlArray[position].contains(AppConfig.streamMarker)) {
                            new ChannelStreamTask().execute(new String[]{AppConfig.streamSourceUrl});
                        } else {
                            playUrl(String.valueOf(urlArray[position]));
                        }
                }
                hideChannelList();
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener(){
            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view,int scrollState){
                showChannelList(HIDE_DELAY_MS);
            }
            @Override
            public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount){
                if(lastFirstVisibleItem<firstVisibleItem){
                    showChannelList(HIDE_DELAY_MS);
                }
                if(lastFirstVisibleItem>firstVisibleItem){
                    showChannelList(HIDE_DELAY_MS);
                }
                lastFirstVisibleItem=firstVisibleItem;
            }
        });

        if (AppLauncher.isPackageInstalled(this,StringTable.get(2571))){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringTable.get(2572))
                    .setMessage(StringTable.get(2573)).setCancelable(false)
                    .setPositiveButton(StringTable.get(2574),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(StringTable.get(2535), Uri.parse(StringTable.get(2536)));
                                    startActivity(intent);
                                    finish();
                                }
                            });
            builder.show();
        } else if (AppLauncher.isPackageInstalled(this,StringTable.get(2575))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringTable.get(2576))
                    .setMessage(StringTable.get(2577)).setCancelable(false)
                    .setPositiveButton(StringTable.get(2578),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent browserIntent = new Intent(StringTable.get(2537), Uri.parse(StringTable.get(2538)));
                                    startActivity(browserIntent);

                                    final PreferenceStore p = new PreferenceStore(TvPlayBox.this);

                                    if (p.getString(StringTable.get(2539)).isEmpty() ||
                                            p.getString(StringTable.get(2540)).isEmpty() ||
                                            p.getString(StringTable.get(2541)).isEmpty()) {
                                        SettingsFetcher.fetchAuthConfig(TvPlayBox.this);
                                    }
                            String android_id = Settings.Secure.getString(getContentResolver(),StringTable.get(2543));

                                    Log.e(StringTable.get(2542), android_id);

                            String uuid = UUID.randomUUID().toString();

                                    Log.e(StringTable.get(2544), uuid);
                                    Log.i(StringTable.get(2545), StringTable.get(2546)+ Build.SERIAL);
                            Answers.getInstance().logCustom(new CustomEvent(StringTable.get(2547)+
                                    Build.SERIAL + StringTable.get(2548)+ p
                                            .getString(StringTable.get(2549)).replace(StringTable.get(2550), StringTable.get(2551))
                                            .toString()));

                                    finish();
                                }
                            });
            builder.show();
        }else if (AppLauncher.isPackageInstalled(this,StringTable.get(2579))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringTable.get(2580))
                    .setMessage(StringTable.get(2581)).setCancelable(false)
                    .setPositiveButton(StringTable.get(2582),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(StringTable.get(2552), Uri.parse(StringTable.get(2553)));
                                    startActivity(intent);
                                    finish();
                                }
                            });
            builder.show();
        }else if (AppLauncher.isPackageInstalled(this,StringTable.get(2583))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringTable.get(2584))
                    .setMessage(StringTable.get(2585)).setCancelable(false)
                    .setPositiveButton(StringTable.get(2586),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(StringTable.get(2554), Uri.parse(StringTable.get(2555)));
                                    startActivity(intent);
                                    finish();
                                }
                            });
            builder.show();
        }else if (AppLauncher.isPackageInstalled(this,StringTable.get(2587))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringTable.get(2588))
                    .setMessage(StringTable.get(2589)).setCancelable(false)
                    .setPositiveButton(StringTable.get(2590),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(StringTable.get(2556), Uri.parse(StringTable.get(2557)));
                                    startActivity(intent);
                                    finish();
                                }
                            });
            builder.show();
        }else{
            try{
                if(appChecker.hasInstalledBrowser()){
                    dialogHelper.showRateDialog(this,StringTable.get(2591),StringTable.get(2592));
                }else if(!HttpUtils.isNetworkConnected(getActivity())){
                    dialogHelper.showStatusDialog(getActivity(),StringTable.get(2593),StringTable.get(2594),false);
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
    }

    // Plays the stream in the built-in player or hands it to the player chosen in the preferences.
    public void playUrl(final String url){
        try{
        ClickCounter clickCounter=ClickCounter.getInstance(this);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        int choice=sharedPreferences.getInt(StringTable.get(2615),0);
        if (clickCounter.getClicks() >= AppConfig.maxClicks) {
            InterstitialAdHelper.showInterstitialAd(TvPlayBox.this);
            Toast.makeText(TvPlayBox.this,
                    StringTable.get(2616), Toast.LENGTH_LONG).show();
            hideChannelList();
        } else {
            if(choice==0){
                loadingIndicator=(ProgressBar)findViewById(R.id.load);
                noDataView=(TextView)findViewById(R.id.empty);
                videoView=(VideoView)findViewById(R.id.surface_view);
                videoView.setMediaController(new MediaController(this));
                videoView.requestFocus();
                videoView.setBufferSize(1500);
                videoView.setOnCompletionListener(this);
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                videoView.setVideoLayout(2,0);
                videoView.getHolder().setFormat(PixelFormat.RGBX_8888);
                Uri videoUri=Uri.parse(url);
                Map<String,String> headers=new HashMap<>();
                headers.put(StringTable.get(2617),StringTable.get(2618)+AppConfig.streamToken+StringTable.get(2619));
                headers.put(StringTable.get(2620),AppConfig.streamHeader);
                videoView.setVideoURI(videoUri,headers);
                videoView.requestFocus();
                showLoading();
            }else if(choice==1){
                interstitialAd=new InterstitialAd(this);
                AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                    @Override
                    public void onAdClosed(){
                        super.onAdClosed();
                        Log.e(StringTable.get(2438),StringTable.get(2439));
                        AppLauncher.startAndroidPlayer(TvPlayBox.this, StringTable.get(2440),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                        finish();
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode){
                        super.onAdFailedToLoad(errorCode);
                        Log.e(StringTable.get(2441),StringTable.get(2442));
                        AppLauncher.startAndroidPlayer(TvPlayBox.this, StringTable.get(2443),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                        finish();
                    }
                    @Override
                    public void onAdLeftApplication(){
                        super.onAdLeftApplication();
                        Log.e(StringTable.get(2444),StringTable.get(2445));
                        AppLauncher.startAndroidPlayer(TvPlayBox.this, StringTable.get(2446),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                        finish();
                    }
                    @Override
                    public void onAdLoaded(){
                        Log.e(StringTable.get(2436),StringTable.get(2437));
                        if(interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }
                    }
                });
            }else if(choice==2){
                if(AppLauncher.isWebFallbackAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2449),StringTable.get(2450));
                            AppLauncher.openUriInPackage(TvPlayBox.this, StringTable.get(2451),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2452),StringTable.get(2453));
                            AppLauncher.openUriInPackage(TvPlayBox.this, StringTable.get(2454),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2455),StringTable.get(2456));
                            AppLauncher.openUriInPackage(TvPlayBox.this, StringTable.get(2457),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2447),StringTable.get(2448));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showWebFallbackDialog(TvPlayBox.this);
                }
            }else if(choice==3){
                if(AppLauncher.isAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2460),StringTable.get(2461));
                            AppLauncher.sendTextToNamedClass(TvPlayBox.this, StringTable.get(2462),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2463),StringTable.get(2464));
                            AppLauncher.sendTextToNamedClass(TvPlayBox.this, StringTable.get(2465),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2466),StringTable.get(2467));
                            AppLauncher.sendTextToNamedClass(TvPlayBox.this, StringTable.get(2468),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2458),StringTable.get(2459));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showAppLinkDialog(TvPlayBox.this);
                }
            }else if(choice==4){
                if(AppLauncher.isAnyOtherAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2471),StringTable.get(2472));
                            AppLauncher.openUriWithExtras(TvPlayBox.this, StringTable.get(2473),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2474),StringTable.get(2475));
                            AppLauncher.openUriWithExtras(TvPlayBox.this, StringTable.get(2476),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2477),StringTable.get(2478));
                            AppLauncher.openUriWithExtras(TvPlayBox.this, StringTable.get(2479),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2469),StringTable.get(2470));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showSecondaryDialog(TvPlayBox.this);
                }
            }else if(choice==5){
                if(AppLauncher.hasEitherApp(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2482),StringTable.get(2483));
                            AppLauncher.sendTextToClass(TvPlayBox.this, StringTable.get(2484),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2485),StringTable.get(2486));
                            AppLauncher.sendTextToClass(TvPlayBox.this, StringTable.get(2487),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2488),StringTable.get(2489));
                            AppLauncher.sendTextToClass(TvPlayBox.this, StringTable.get(2490),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2480),StringTable.get(2481));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showRatePrompt(TvPlayBox.this);
                }
            }else if(choice==6){
                if(AppLauncher.isSecondaryStoreAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2493),StringTable.get(2494));
                            AppLauncher.openUriInWebApp(TvPlayBox.this, StringTable.get(2495),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2496),StringTable.get(2497));
                            AppLauncher.openUriInWebApp(TvPlayBox.this, StringTable.get(2498),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2499),StringTable.get(2500));
                            AppLauncher.openUriInWebApp(TvPlayBox.this, StringTable.get(2501),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2491),StringTable.get(2492));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showSecondaryStoreDialog(TvPlayBox.this);
                }
            }else if(choice==7){
                if(AppLauncher.isBrowserFallbackAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2504),StringTable.get(2505));
                            AppLauncher.openUriInSpecificApp(TvPlayBox.this, StringTable.get(2506),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2507),StringTable.get(2508));
                            AppLauncher.openUriInSpecificApp(TvPlayBox.this, StringTable.get(2509),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2510),StringTable.get(2511));
                            AppLauncher.openUriInSpecificApp(TvPlayBox.this, StringTable.get(2512),url.toString());
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2502),StringTable.get(2503));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showBrowserFallbackDialog(TvPlayBox.this);
                }
            }else if(choice==8){
                if(AppLauncher.isPrimaryStoreAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2515),StringTable.get(2516));
                            AppLauncher.sendWithEmailExtras(TvPlayBox.this, StringTable.get(2517),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2518),StringTable.get(2519));
                            AppLauncher.sendWithEmailExtras(TvPlayBox.this, StringTable.get(2520),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2521),StringTable.get(2522));
                            AppLauncher.sendWithEmailExtras(TvPlayBox.this, StringTable.get(2523),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2513),StringTable.get(2514));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showPrimaryStoreDialog(TvPlayBox.this);
                }
            }else if(choice==9){
                if(AppLauncher.isLinkAppInstalled(this)){
                    interstitialAd=new InterstitialAd(this);
                    AppUtils.loadInterstitial(interstitialAd,new AdListener(){
                        @Override
                        public void onAdClosed(){
                            super.onAdClosed();
                            Log.e(StringTable.get(2526),StringTable.get(2527));
                            AppLauncher.openUriWithTextExtras(TvPlayBox.this, StringTable.get(2528),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdFailedToLoad(int errorCode){
                            super.onAdFailedToLoad(errorCode);
                            Log.e(StringTable.get(2529),StringTable.get(2530));
                            AppLauncher.openUriWithTextExtras(TvPlayBox.this, StringTable.get(2531),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLeftApplication(){
                            super.onAdLeftApplication();
                            Log.e(StringTable.get(2532),StringTable.get(2533));
                            AppLauncher.openUriWithTextExtras(TvPlayBox.this, StringTable.get(2534),url.toString(),AppConfig.streamToken,AppConfig.streamHeader);
                            finish();
                        }
                        @Override
                        public void onAdLoaded(){
                            Log.e(StringTable.get(2524),StringTable.get(2525));
                            if(interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }
                        }
                    });
                }else{
                    AppLauncher.showLinkDialog(TvPlayBox.this);
                }
            }
        }
        }catch(Exception report){
            report.printStackTrace();
        }
    }

    @Override
    public boolean onError(io.vov.vitamio.MediaPlayer player,int what,int extra){
        Log.d(StringTable.get(2623),StringTable.get(2624));
        String message=AppConfig.currentChannelMessage + StringTable.get(2625);
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onCompletion(io.vov.vitamio.MediaPlayer player){
        Log.d(StringTable.get(2626),StringTable.get(2627));
    }

    @Override
    public void onPrepared(io.vov.vitamio.MediaPlayer player){
        Log.d(StringTable.get(2621),StringTable.get(2622));
        startPlayback(player);
    }

    private void startPlayback(io.vov.vitamio.MediaPlayer player){
        loadingIndicator.setVisibility(View.GONE);
        progressInfo.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        videoView.start();
        videoView.resume();
    }

    private void showError(String message){
        loadingIndicator.setVisibility(View.GONE);
        progressInfo.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        if(message!=null){
            noDataView.setText(message);
        }
    }

    private void showLoading(){
        loadingIndicator.setVisibility(View.VISIBLE);
        progressInfo.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    // Shows the typed channel number and, after a short pause, switches to the matching channel.
    public void submitChannelInput(){
        PreferenceStore preferenceStore = new PreferenceStore(TvPlayBox.this);
        preferenceStore.saveString(StringTable.get(2605),AppConfig.storeConfig);
        int clickThreshold = preferenceStore.getInt(StringTable.get(2606));
        SharedPreferences prefs = getSharedPreferences(StringTable.get(2607),MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        int clickCount = prefs.getInt(StringTable.get(2608),0);
        if (clickCount >= clickThreshold) {
            prefEditor.putInt(StringTable.get(2609),0).apply();
            InterstitialAdHelper.showInterstitialAd(this);
            if(hintShowing){
                hintView.setText(channelInput + StringTable.get(2610));
            }else{
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(channelInput + StringTable.get(2611));
                hintTimer=new CountDownTimer(2000,1000){
                    @Override
                    public void onTick(long millisUntilFinished){
                        hintShowing=true;
                    }

                    @Override
                    public void onFinish(){
                        hintShowing=false;
                        if(channelInput.equals(StringTable.get(2426))){
                        }else{
                            hintView.setVisibility(View.INVISIBLE);
                            if(Integer.parseInt(channelInput)<descriptions.size()){
                                for(int i=0;i<channels.size();i++){
                                    if (numberArray[i].equals(channelInput)){
                                        currentChannel=channels.get(i);
                                        AppConfig.currentChannelId=currentChannel.getId();
                                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                                        currentBaseUrl=urlArray[i];
                                        progressInfo.setText(channelNameArray[i]);
                                        if(urlArray[i].contains(AppConfig.linkMarker)){
                                            new AltStreamTask().execute(new String[]{AppConfig.linkSourceUrl});
                                        }else if(urlArray[i].contains(AppConfig.streamMarker)){
                                             new ChannelStreamTask().execute(new String[]{AppConfig.streamSourceUrl});
                                        }else{
                                          playUrl(String.valueOf(urlArray[i]));
                                        }
                                         showHint(hintDelay);
                                        channelInput=StringTable.get(2427);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            Toast toast=Toast.makeText(TvPlayBox.this,StringTable.get(2428)+channelInput +
                                            StringTable.get(2429),Toast.LENGTH_SHORT);
                            TextView toastText=(TextView)toast.getView().findViewById(android.R.id.message);
                            toastText.setTextSize(25);
                            toast.show();
                            channelInput=StringTable.get(2430);
                        }
                    }
                }.start();
            }
        } else {
            if(hintShowing){
                hintView.setText(channelInput + StringTable.get(2612));
            }else{
                hintView.setVisibility(View.VISIBLE);
                hintView.setBackgroundResource(R.drawable.textibackground);
                hintView.setText(channelInput + StringTable.get(2613));
                clickCount = clickCount + 1;
                prefEditor.putInt(StringTable.get(2614),clickCount).apply();
                hintTimer=new CountDownTimer(2000,1000){
                    @Override
                    public void onTick(long millisUntilFinished){
                        hintShowing=true;
                    }

                    @Override
                    public void onFinish(){
                        hintShowing=false;
                        if(channelInput.equals(StringTable.get(2431))){
                        }else{
                            hintView.setVisibility(View.INVISIBLE);
                            if(Integer.parseInt(channelInput)<descriptions.size()){
                                for(int i=0;i<channels.size();i++){
                                    if (numberArray[i].equals(channelInput)){
                                        currentChannel=channels.get(i);
                                        AppConfig.currentChannelId=currentChannel.getId();
                                        AppConfig.currentChannelMessage = currentChannel.getMessage();
                                        currentBaseUrl=urlArray[i];
                                        progressInfo.setText(channelNameArray[i]);
                                        if(urlArray[i].contains(AppConfig.linkMarker)){
                                            new AltStreamTask().execute(new String[]{AppConfig.linkSourceUrl});
                                        }else if(urlArray[i].contains(AppConfig.streamMarker)){
                                             new ChannelStreamTask().execute(new String[]{AppConfig.streamSourceUrl});
                                        }else{
                                          playUrl(String.valueOf(urlArray[i]));
                                        }
                                         showHint(hintDelay);
                                        channelInput=StringTable.get(2432);
                                        hideChannelList();
                                        return;
                                    }
                                }
                            }
                            Toast toast=Toast.makeText(TvPlayBox.this,StringTable.get(2433)+channelInput +
                                            StringTable.get(2434),Toast.LENGTH_SHORT);
                            TextView toastText=(TextView)toast.getView().findViewById(android.R.id.message);
                            toastText.setTextSize(25);
                            toast.show();
                            channelInput=StringTable.get(2435);
                        }
                    }
                }.start();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        switch(keyCode){
            case KeyEvent.KEYCODE_0:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2595);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_1:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2596);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_2:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2597);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_3:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2598);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_4:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2599);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_5:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2600);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_6:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2601);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_7:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2602);
               submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_8:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2603);
                submitChannelInput();
                return true;
            case KeyEvent.KEYCODE_9:
                hideChannelList();
                channelInput=channelInput+StringTable.get(2604);
                submitChannelInput();
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        if (backupLoader != null) backupLoader.dismissProgress();
        super.onDestroy();
    }

}
