/*
 * Hands a stream link to another app's activity and closes once that activity returns. onCreate
 * reads three extras from the launching intent. It then builds an explicit intent with the link as
 * its data, fixed extras and the static AppConfig.selectedName, and starts it for a result. If no
 * activity matches, it may start one of two fallback intents and then shows two long toasts.
 * onActivityResult finishes the screen and, on success, logs what came back.
 */
package com.draretec.erionix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.util.AppConfig;

import io.strings.table.StringTable;

public class AceStream extends AppCompatActivity {

    /**
     * Resolved from the string table once, when the class is initialised.
     */
    public static final String ACE_KEY_PRIMARY = StringTable.get(679);
    public static final String ACE_KEY_SECONDARY = StringTable.get(680);
    public static final String ACE_KEY_TERTIARY = StringTable.get(681);
    public static final String ACE_KEY_QUATERNARY = StringTable.get(682);
    public static final String ACE_KEY_QUINARY = StringTable.get(683);

    /**
     * Set from the launching intent in onCreate; streamUrl must not be null, since onCreate both
     * parses and logs it.
     */
    private String streamUrl;
    private String sourceTitle;
    private String sourceName;
    /**
     * Asks the package manager for the package with no extra flags; NameNotFoundException means
     * absent, and any normal return means present.
     */
    private boolean isPackageInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // finish() only schedules the close, so the logging below still runs; the request code is
        // not checked, so any result closes the screen.
        finish();
        // A player may answer RESULT_OK without a data intent; there is nothing to log then.
        if (resultCode != RESULT_OK || resultData == null) {
            Log.d(StringTable.get(640), StringTable.get(641));
            return;
        }
        // Logs the returned data URI with a byte extra and an int extra, each read with 0 as the
        // default when the other app did not set it.
        Log.i(StringTable.get(642), StringTable.get(643) + resultData.getData() + StringTable.get(644) + resultData.getByteExtra(StringTable.get(645), (byte) 0) + StringTable.get(646) + resultData.getIntExtra(StringTable.get(647), 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvplay);
        final SharedPreferences settings = getSharedPreferences(StringTable.get(648), MODE_PRIVATE);
        String r_app_img =settings.getString(StringTable.get(649), StringTable.get(650));
        String r_app_link =settings.getString(StringTable.get(651), StringTable.get(652));

        final SharedPreferences app_app_setting = getSharedPreferences(StringTable.get(653), MODE_PRIVATE);
        String app_app_link =app_app_setting.getString(StringTable.get(654), StringTable.get(655));

        // A missing stream URL extra gives null, and Uri.parse below then throws a
        // NullPointerException.
        streamUrl = getIntent().getStringExtra(StringTable.get(656));
        sourceTitle = getIntent().getStringExtra(StringTable.get(657));
        sourceName = getIntent().getStringExtra(StringTable.get(658));

        Uri url = Uri.parse(streamUrl);
        // Action and MIME type come from the string table and the stream URL is the data; extra
        // 664 carries whatever the static AppConfig.selectedName holds at this moment.
        Intent intent = new Intent(StringTable.get(659));
        intent.setDataAndType(url, StringTable.get(660));
        intent.putExtra(StringTable.get(661), (byte) 2);
        intent.putExtra(StringTable.get(662), true);
        intent.putExtra(StringTable.get(663), true);
        intent.putExtra(StringTable.get(664), AppConfig.selectedName);
        intent.putExtra(StringTable.get(665), true);
        Log.e(StringTable.get(666), streamUrl.toString());
        try {
            intent.setPackage(StringTable.get(667));
            // setClassName names the exact component, so resolution cannot fall back to another
            // app; if it is not installed, startActivityForResult throws ActivityNotFoundException
            // and the catch block runs.
            intent.setClassName(StringTable.get(668), StringTable.get(669));
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // Player not available: send the user to get it, then tell them
            if (!isPackageInstalled(StringTable.get(670))) {
                // Only when the package is missing: the first fallback intent is tried, and if no
                // app handles it the second is started; an exception from the second is not
                // caught.
                try {
                    startActivity(new Intent(StringTable.get(671), Uri.parse(StringTable.get(672))));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(StringTable.get(673), Uri.parse(StringTable.get(674))));
                }
            }
            // Both toasts show even when the package is installed; Android queues them, so each
            // appears for the long duration in turn. The activity is not finished on this path.
            Toast.makeText(getApplicationContext(), StringTable.get(675),Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), StringTable.get(676),Toast.LENGTH_LONG).show();
            Log.e(StringTable.get(677), StringTable.get(678));
        }
    }
}
