/*
 * Hands the stream URL from its intent to an external player activity, adding fixed extras and the
 * channel name held in AppConfig, and waits for a result. If that activity cannot be started, it
 * checks whether a package is installed and, if it is missing, opens one of two install pages. It
 * then shows two toasts and stays open. When the player returns, the activity finishes and logs
 * the outcome.
 */
package com.mirefen.erionix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.util.AppConfig;
import com.draretec.erionix.R;

import io.strings.table.StringTable;

public class AceStream extends AppCompatActivity {

    public static final String constantOne = StringTable.get(292);
    public static final String constantTwo = StringTable.get(293);
    public static final String constantThree = StringTable.get(294);
    public static final String constantFour = StringTable.get(295);
    public static final String constantFive = StringTable.get(296);

    private String streamTitle;
    private String streamUrl;
    private String streamName;


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Flag 0 asks
     * for no extra details.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Finishes first on every result, so the activity closes whether or not playback
        // succeeded. The logging below still runs because finish does not end this method.
        finish();
        // An OK result with null data logs nothing, because the else branch handles only results
        // that are not OK.
        if (resultCode == RESULT_OK && data != null) {
            Log.i(StringTable.get(255), StringTable.get(256) + data.getData() + StringTable.get(257) + data.getByteExtra(StringTable.get(258), (byte) 0) + StringTable.get(259) + data.getIntExtra(StringTable.get(260), 0));
        } else if (resultCode != RESULT_OK) {
            Log.d(StringTable.get(253), StringTable.get(254));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvplay);

        SharedPreferences sharedPref = getSharedPreferences(StringTable.get(261), Context.MODE_PRIVATE);
        sharedPref.getString(StringTable.get(262), StringTable.get(263));
        sharedPref.getString(StringTable.get(264), StringTable.get(265));

        SharedPreferences sharedPref0 = getSharedPreferences(StringTable.get(266), Context.MODE_PRIVATE);
        sharedPref0.getString(StringTable.get(267), StringTable.get(268));

        // The intent must carry the URL extra. A null value fails at the toString call in the log
        // below.
        streamUrl = getIntent().getStringExtra(StringTable.get(269));
        streamName = getIntent().getStringExtra(StringTable.get(270));
        streamTitle = getIntent().getStringExtra(StringTable.get(271));

        Uri videoUri = Uri.parse(streamUrl);
        Intent intent = new Intent(StringTable.get(272));
        intent.setDataAndType(videoUri, StringTable.get(273));
        intent.putExtra(StringTable.get(274), (byte) 2);
        intent.putExtra(StringTable.get(275), true);
        intent.putExtra(StringTable.get(276), true);
        // Passes the message of the channel picked in a list, held in shared static config.
        intent.putExtra(StringTable.get(277), AppConfig.selectedChannelName);
        intent.putExtra(StringTable.get(278), true);

        Log.e(StringTable.get(279), streamUrl.toString());
        try {

            intent.setPackage(StringTable.get(280));
            // The explicit class name fixes the target component. If that activity does not exist,
            // startActivityForResult throws ActivityNotFoundException.
            intent.setClassName(StringTable.get(281), StringTable.get(282));
            startActivityForResult(intent, 0);

        } catch (ActivityNotFoundException activityNotFound) {


            // The install prompt opens only when the package is missing. If no app handles the
            // first URI, the second one is tried instead.
            if (!isPackageInstalled(StringTable.get(283))) {
                try {
                    startActivity(new Intent(StringTable.get(284), Uri.parse(StringTable.get(285))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(StringTable.get(286), Uri.parse(StringTable.get(287))));
                }
            }


            // These toasts appear whether or not an install page was opened. The activity does not
            // finish on this path.
            Toast.makeText(getApplicationContext(), StringTable.get(288), Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), StringTable.get(289), Toast.LENGTH_LONG).show();

            Log.e(StringTable.get(290), StringTable.get(291));

        }

    }

}
