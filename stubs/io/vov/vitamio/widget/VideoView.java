package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

/**
 * Stand-in for Vitamio's VideoView, which no registry here serves. A SurfaceView that hands the
 * URI and headers it is given on to the framework's android.media.MediaPlayer (setDataSource,
 * prepareAsync; start() once prepared) and keeps them, so a test can see what would play
 * (getUri(), getHeaders()). The framework player's prepared, completion and error reports reach
 * the Vitamio listeners set here; a source the framework player refuses is reported to the error
 * listener (posted, as a player reports). Vitamio's own decoding, buffer size, video layout and
 * media controller are not rebuilt: those calls keep nothing.
 */
public class VideoView extends SurfaceView {

	private Uri uri;
	private Map<String, String> headers;
	private android.media.MediaPlayer player;
	private boolean prepared;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (player != null) {
					player.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				if (player != null) {
					player.setDisplay(null);
				}
			}
		});
	}

	public Uri getUri() {
		return uri;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setMediaController(MediaController controller) {
	}

	/**
	 * Ignored here; Vitamio sizes its network buffer from it.
	 */
	public void setBufferSize(int bufferSize) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	public void setVideoURI(Uri uri, Map<String, String> headers) {
		this.uri = uri;
		this.headers = headers;
		openVideo();
	}

	/** Starts the framework player once it is prepared; before that there is nothing to start. */
	public void start() {
		// A start() before preparing is dropped here; Vitamio's VideoView remembers it and starts
		// once prepared.
		if (player != null && prepared) {
			player.start();
		}
	}

	/** Opens the video again when the view released its player on leaving the window. */
	public void resume() {
		if (player == null && uri != null) {
			openVideo();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
	}

	private void openVideo() {
		if (player != null) {
			player.release();
		}
		prepared = false;
		final MediaPlayer vitamioPlayer = new MediaPlayer(getContext());
		final android.media.MediaPlayer framework = new android.media.MediaPlayer();
		player = framework;
		framework.setOnPreparedListener(mp -> {
			prepared = true;
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(vitamioPlayer);
			}
		});
		framework.setOnCompletionListener(mp -> {
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(vitamioPlayer);
			}
		});
		framework.setOnErrorListener((mp, what, extra) ->
				onErrorListener != null && onErrorListener.onError(vitamioPlayer, what, extra));
		try {
			framework.setDataSource(getContext(), uri, headers);
			if (surfaceHolder != null) {
				framework.setDisplay(surfaceHolder);
			}
			framework.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (onErrorListener != null) {
					onErrorListener.onError(vitamioPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}
}
