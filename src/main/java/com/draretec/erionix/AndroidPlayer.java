/*
 * Plays a stream URL in-process in a VideoView, optionally sending two request headers, below a
 * banner ad. onCreate hides the progress bar, loads the banner, then passes three intent extras to
 * playVideo. playVideo makes this activity the prepared, completion and error listener and sets
 * the source. The bar stays visible until onPrepared hides it and starts playback; onError shows a
 * message and finishes the activity.
 */
package com.draretec.erionix;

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

import io.strings.table.StringTable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AndroidPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private VideoView videoView;
    private TextView emptyText;
    /**
     * bufferingBar and loadingBar are both looked up from R.id.load, so they are the same view and
     * a visibility change through either affects that one bar.
     */
    private ProgressBar bufferingBar;
    private ProgressBar loadingBar;
    ProgressDialog progressDialog;
    private AdView adView;
    LinearLayout adContainer;

    MediaController mediaController;

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Reached from onPrepared; playback starts only here, once the source is ready.
     */
    private void showVideo(MediaPlayer mp) {
        loadingBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * Hides the bar and the video and shows the text view; its text is replaced only when error is
     * not null, so null keeps the earlier text.
     */
    private void showError(String error) {
        loadingBar.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (error != null) {
            emptyText.setText(error);
        }
    }

    /**
     * Views are looked up here rather than in onCreate, so this must run after setContentView. The
     * MediaController is anchored to the video view so its controls appear over it.
     */
    private void playVideo(String rawUrl, String userAgent, String referer) {
        loadingBar = (ProgressBar) findViewById(R.id.load);
        emptyText = (TextView) findViewById(R.id.empty);
        videoView = (VideoView) findViewById(R.id.videoview);
        mediaController = new MediaController(AndroidPlayer.this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        Map<String, String> headers = new HashMap<String, String>();
        // A header is added only for a non-null, non-empty value that differs from a fixed table
        // string; the user-agent check lowercases first, and the referer check ignores case. For
        // example, a null user agent and a set referer give one entry and take the header branches
        // below.
        if (userAgent != null && !userAgent.isEmpty() && !userAgent.toLowerCase().equals(StringTable.get(708))) {
            headers.put(StringTable.get(709), userAgent);
        }
        if (referer != null && !referer.isEmpty() && !referer.equalsIgnoreCase(StringTable.get(710))) {
            headers.put(StringTable.get(711), referer);
        }

        // With no headers the plain setter is used on every API level.
        if (headers.size() <= 0) {
            videoView.setVideoURI(Uri.parse(rawUrl));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older VideoView has no header overload: the URI is set first, as that clears the
            // private header map, which is then set directly
            videoView.setVideoURI(Uri.parse(rawUrl));
            try {
                // If reflection fails the error is printed and the URI plays without headers.
                Field mHeaders = VideoView.class.getDeclaredField(StringTable.get(712));
                mHeaders.setAccessible(true);
                mHeaders.set(videoView, headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // From API 21 the setter that takes a header map is called directly.
            videoView.setVideoURI(Uri.parse(rawUrl), headers);
        }

        // requestFocus lets the video view take key events; showLoading then keeps the bar visible
        // until onPrepared or onError changes the views.
        videoView.requestFocus();
        showLoading();
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what== MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            bufferingBar.setVisibility(ProgressBar.INVISIBLE);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(StringTable.get(718), StringTable.get(719));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.androidplay);

        // Hidden first; playVideo later shows this same view as its loading bar.
        bufferingBar = (ProgressBar)findViewById(R.id.load);
        // Buffering Bar
        bufferingBar.setVisibility(ProgressBar.INVISIBLE);

        // The container is cleared before the new AdView is added, so it holds only this banner;
        // SMART_BANNER sizes it to the screen width, and the unit id comes from the static
        // AppConfig.
        adContainer =  (LinearLayout) findViewById(R.id.adViewLnr);
        adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.loadAd(adRequest);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        Intent intent = getIntent();
        // The extras are the URL, then the two header values; either header extra may be absent,
        // since playVideo skips null values.
        playVideo(
                intent.getStringExtra(StringTable.get(705)),
                intent.getStringExtra(StringTable.get(706)),
                intent.getStringExtra(StringTable.get(707))
        );
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(StringTable.get(715), StringTable.get(716));
        showError(StringTable.get(717));
        finish();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(StringTable.get(713), StringTable.get(714));
        showVideo(mp);
    }
}
