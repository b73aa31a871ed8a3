package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for Vitamio's MediaPlayer, which no registry here serves. It decodes nothing (the
 * stand-in VideoView plays through the framework's android.media.MediaPlayer); it is the player
 * handed to the listeners, with the info constant and listener interfaces the app uses.
 */
public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;

	public MediaPlayer(Context context) {
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}
}
