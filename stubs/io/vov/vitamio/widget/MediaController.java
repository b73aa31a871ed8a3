package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Stand-in for Vitamio's MediaController, which no registry here serves. It draws no playback
 * controls; the app only creates one and hands it to VideoView.setMediaController.
 */
public class MediaController {

	public MediaController(Context context) {
	}
}
