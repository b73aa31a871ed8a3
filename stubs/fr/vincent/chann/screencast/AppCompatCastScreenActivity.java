package fr.vincent.chann.screencast;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the screencast library's AppCompatCastScreenActivity, which no registry here
 * serves: an AppCompatActivity whose cast controls change nothing, since casting the screen needs
 * a cast device.
 */
public class AppCompatCastScreenActivity extends AppCompatActivity {

	public void startChromeCast() {
	}

	public void stopChromeCast() {
	}
}
