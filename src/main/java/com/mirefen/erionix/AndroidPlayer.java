/*
 * Plays a URL taken from its intent in a VideoView under a smart banner ad, optionally sending
 * referrer and user-agent headers. onCreate loads the ad, reads the extras and calls playVideo.
 * playVideo binds the views, attaches the controller and the three listeners, picks how to pass
 * headers by API level, and shows the loading bar. Playback starts only in onPrepared, and onError
 * shows a message and then finishes.
 */
package com.mirefen.erionix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.util.AppConfig;
import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AndroidPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private ProgressBar bufferingBar;
    private VideoView videoView;
    private TextView emptyView;
    MediaController mediaController;
    LinearLayout adContainer;
    ProgressDialog progressDialog;
    private ProgressBar loadingBar;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.androidplay);


        // The same id is looked up again as loadingBar in playVideo, so both fields refer to one
        // view.
        bufferingBar = (ProgressBar) this.findViewById(R.id.load);
        bufferingBar.setVisibility(View.INVISIBLE);

        adContainer = (LinearLayout) this.findViewById(R.id.adViewLnr);
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        // Clearing first leaves this ad as the container's only child.
        adContainer.removeAllViews();
        adContainer.addView(adView);


        Intent intent = getIntent();
        // Either header extra may be missing. playVideo treats null, empty or a sentinel value as
        // absent.
        String url = intent.getStringExtra(StringTable.get(318));
        String refURL = intent.getStringExtra(StringTable.get(319));
        String asAgent = intent.getStringExtra(StringTable.get(320));

        playVideo(url, refURL, asAgent);

    }

    /**
     * Depends on loadingBar and emptyView, which are set only in playVideo, so it must run after
     * the lookups there.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void startPlayback(MediaPlayer mediaPlayer) {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * A null message keeps whatever text the empty view already shows.
     */
    private void showError(String message) {
        loadingBar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (message != null) {
            emptyView.setText(message);
        }
    }

    private void playVideo(String url, String refURL, String asAgent) {
        // The views are found here rather than in onCreate, so showLoading, startPlayback and
        // showError all need playVideo to have run first.
        loadingBar = (ProgressBar) findViewById(R.id.load);
        emptyView = (TextView) findViewById(R.id.empty);
        videoView = (VideoView) findViewById(R.id.videoview);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        Map<String, String> headers = new HashMap<String, String>();

        // The referrer is lowercased before the sentinel comparison, while the user-agent uses
        // equalsIgnoreCase. Example: with refURL null and asAgent set, only the user-agent header
        // is sent.
        if (refURL != null && !refURL.isEmpty() && !refURL.toLowerCase().equals(StringTable.get(321)))
            headers.put(StringTable.get(322), refURL);

        if (asAgent != null && !asAgent.isEmpty() && !asAgent.equalsIgnoreCase(StringTable.get(323)))
            headers.put(StringTable.get(324), asAgent);



        // An empty map takes the plain path. Otherwise API 21 and above use the public overload
        // with headers, and older versions use reflection.
        if(headers.size()>0){
            if (Build.VERSION.SDK_INT < 21){
                // older VideoView has no setVideoURI with headers, so the URI is set first and the
                // headers field after it by reflection (setVideoURI would clear it)
                videoView.setVideoURI(Uri.parse(url));
                try {
                    // The field name comes from the table. If the lookup or the set fails, the
                    // error is only logged and playback goes on without headers.
                    Field field = VideoView.class.getDeclaredField(StringTable.get(325));
                    field.setAccessible(true);
                    field.set(videoView, headers);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }else{
                videoView.setVideoURI(Uri.parse(url), headers);
            }
        }else {
            videoView.setVideoURI(Uri.parse(url));//play video without user-Agent or referrer-URL
        }

        videoView.requestFocus();
        showLoading();

    }

    /**
     * Returns true for every code, and only buffering start changes any visibility.
     */
    public boolean onBufferingInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                bufferingBar.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(StringTable.get(331), StringTable.get(332));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion. finish follows at once, so the error text is visible only briefly.
        Log.d(StringTable.get(328), StringTable.get(329));
        showError(StringTable.get(330));
        finish();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(StringTable.get(326), StringTable.get(327));
        startPlayback(mp);
    }

}
