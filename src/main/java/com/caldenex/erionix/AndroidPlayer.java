/*
 * Plays a video URL from the launching intent in a VideoView below a banner ad, optionally adding
 * request headers built from the cookies and userAgent arguments. onCreate loads the AdView first
 * and then passes three string extras to playVideo. playVideo registers this activity as the
 * completion, prepared and error listener and sets the video source. Control then comes back
 * through those callbacks: onPrepared hides the spinner and starts playback, while onError shows a
 * message and closes the activity. showLoading, startPlayback and showError use views that are
 * assigned only inside playVideo, so they depend on it having run.
 */
package com.caldenex.erionix;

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

  private VideoView videoView;
  private TextView messageView;
  private ProgressBar loadingBar;
  /**
   * Found with the same id, R.id.load, as loadingBar. Within this layout both fields therefore
   * refer to the first view that carries that id.
   */
  private ProgressBar mInProgress;

  ProgressDialog progressDialog;
  MediaController mediaController;

  LinearLayout adContainer;
  private AdView adView;

  /**
   * Called at the end of playVideo. The spinner stays visible until onPrepared or onError replaces
   * this state.
   */
  private void showLoading() {
    this.loadingBar.setVisibility(View.VISIBLE);
    this.messageView.setVisibility(View.GONE);
  }

  private void startPlayback(MediaPlayer mp) {
    this.loadingBar.setVisibility(View.GONE);
    this.messageView.setVisibility(View.GONE);
    this.videoView.start();
  }

  /**
   * A null msg leaves whatever text messageView already had, while still hiding the video and
   * showing the message view.
   */
  private void showError(String msg) {
    this.loadingBar.setVisibility(View.GONE);
    this.videoView.setVisibility(View.GONE);
    this.messageView.setVisibility(View.VISIBLE);
    if (msg != null) {
      this.messageView.setText(msg);
    }
  }

  @SuppressWarnings("deprecation")
  private void playVideo(String videoUrl, String cookies, String userAgent) {
    this.loadingBar = (ProgressBar) findViewById(R.id.load);
    this.messageView = (TextView) findViewById(R.id.empty);
    this.videoView = (VideoView) findViewById(R.id.videoview);
    this.mediaController = new MediaController(this);
    this.mediaController.setAnchorView(this.videoView);
    this.videoView.setMediaController(this.mediaController);
    this.videoView.setOnCompletionListener(this);
    this.videoView.setOnPreparedListener(this);
    this.videoView.setOnErrorListener(this);
    // A header is added only when its value is non-null, non-empty and not equal, ignoring case,
    // to a sentinel string from StringTable. For example, null cookies with a real userAgent give
    // a map with one entry, so the branches below take a header path.
    Map<String, String> extraHeaders = new HashMap<>();
    if (!(cookies == null || cookies.isEmpty() || cookies.toLowerCase().equals(StringTable.get(321)))) {
      extraHeaders.put(StringTable.get(322), cookies);
    }
    if (!(userAgent == null || userAgent.isEmpty() || userAgent.equalsIgnoreCase(StringTable.get(323)))) {
      extraHeaders.put(StringTable.get(324), userAgent);
    }
    // With an empty map the plain overload is used, so no headers are sent.
    if (extraHeaders.size() <= 0) {
      this.videoView.setVideoURI(Uri.parse(videoUrl));
    } else if (Build.VERSION.SDK_INT < 21) {
      // Older VideoView has no public way to pass headers, so the URI is given first (the video
      // opens once the surface exists) and then the headers field is set directly
      this.videoView.setVideoURI(Uri.parse(videoUrl));
      try {
        Field hdrs = VideoView.class.getDeclaredField(StringTable.get(325));
        hdrs.setAccessible(true);
        hdrs.set(this.videoView, extraHeaders);
      } catch (Exception e) {
        // If reflection fails, the trace is printed and playback continues without the headers.
        e.printStackTrace();
      }
    } else {
      // From API 21 on, this public overload of setVideoURI takes the header map directly.
      this.videoView.setVideoURI(Uri.parse(videoUrl), extraHeaders);
    }
    this.videoView.requestFocus();
    showLoading();
  }

  public boolean onBufferingInfo(MediaPlayer mp, int what, int extra) {
    // Returning true marks the info as handled.
    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
      // Any other info code leaves the progress bar's visibility unchanged.
      this.mInProgress.setVisibility(View.INVISIBLE);
    }
    return true;
  }

  public void onCompletion(MediaPlayer mp) {
    Log.d(StringTable.get(331), StringTable.get(332));
  }

  /**
   * The ad is built and attached before playVideo starts. removeAllViews makes the container hold
   * only this AdView.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.androidplay);
    this.mInProgress = (ProgressBar) findViewById(R.id.load);
    this.mInProgress.setVisibility(View.INVISIBLE);

    adContainer = (LinearLayout) findViewById(R.id.adViewLnr);
    adView = new AdView(this);

    AdRequest adRequest = new AdRequest.Builder()
      .build();

    adView.setAdSize(AdSize.SMART_BANNER);
    adView.setAdUnitId(AppConfig.bannerAdUnitId);

    adView.loadAd(adRequest);
    adContainer.removeAllViews();
    adContainer.addView(adView);

    Intent intent = getIntent();
    playVideo(intent.getStringExtra(StringTable.get(318)), intent.getStringExtra(StringTable.get(319)), intent.getStringExtra(StringTable.get(320)));
  }

  /**
   * Returning true tells MediaPlayer the error was handled, so the completion listener is not
   * called for it. Because finish() follows showError at once, the message is visible only until
   * the activity closes.
   */
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Log.d(StringTable.get(328), StringTable.get(329));
    showError(StringTable.get(330));
    finish();
    return true;
  }

  /**
   * Called once the source is ready. Playback starts only here, never directly from playVideo.
   */
  public void onPrepared(MediaPlayer mp) {
    Log.d(StringTable.get(326), StringTable.get(327));
    startPlayback(mp);
  }
}
