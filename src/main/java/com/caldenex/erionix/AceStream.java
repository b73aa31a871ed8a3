/*
 * Sends a stream URL received in the launching intent to an external player activity, named by
 * explicit package and class, and waits for its result. onCreate reads three string extras into
 * streamUrl, channelName and sourceType, then builds an intent whose action, MIME type and extra
 * keys all come from StringTable, adding fixed flags and AppConfig.selectedName. If that target
 * cannot be resolved, isPackageInstalled decides whether to open a fallback URI before two toasts
 * are shown. onActivityResult closes this activity and logs what the player returned.
 */
package com.caldenex.erionix;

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
import com.draretec.erionix.R;

import io.strings.table.StringTable;

public class AceStream extends AppCompatActivity {

  public static final String STREAM_KEY = StringTable.get(292);
  public static final String STREAM_ID = StringTable.get(293);
  public static final String STREAM_NAME = StringTable.get(294);
  public static final String STREAM_SOURCE = StringTable.get(295);
  public static final String STREAM_TYPE = StringTable.get(296);
  private String streamUrl;
  private String channelName;
  private String sourceType;

  /**
   * getPackageInfo with flags 0 serves only as a presence test: it throws NameNotFoundException
   * for a package that is not installed, and that case becomes false.
   */
  private boolean isPackageInstalled(String packageName) {
    try {
      getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * finish() comes before the result checks, so this activity closes on every result. The log
   * records the returned data URI, a byte extra and an int extra, each defaulting to 0 when
   * absent.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    finish();
    // Any code other than RESULT_OK, including a cancel, is logged and ignored, as is a success
    // that carries no data intent.
    if (resultCode != RESULT_OK || data == null) {
      Log.d(StringTable.get(253), StringTable.get(254));
      return;
    }
    Log.i(StringTable.get(255), StringTable.get(256) + data.getData() + StringTable.get(257) + data.getByteExtra(StringTable.get(258), (byte) 0) + StringTable.get(259) + data.getIntExtra(StringTable.get(260), 0));
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tvplay);
    SharedPreferences sharedPreferences = getSharedPreferences(StringTable.get(261), MODE_PRIVATE);
    sharedPreferences.getString(StringTable.get(262), StringTable.get(263));
    sharedPreferences.getString(StringTable.get(264), StringTable.get(265));
    getSharedPreferences(StringTable.get(266), MODE_PRIVATE).getString(StringTable.get(267), StringTable.get(268));
    // Callers must supply this extra, because Uri.parse and the log call below both dereference
    // streamUrl.
    streamUrl = getIntent().getStringExtra(StringTable.get(269));
    channelName = getIntent().getStringExtra(StringTable.get(270));
    sourceType = getIntent().getStringExtra(StringTable.get(271));

    Uri streamUri = Uri.parse(streamUrl);
    Intent intent = new Intent(StringTable.get(272));
    intent.setDataAndType(streamUri, StringTable.get(273));
    intent.putExtra(StringTable.get(274), (byte) 2);
    intent.putExtra(StringTable.get(275), true);
    intent.putExtra(StringTable.get(276), true);
    intent.putExtra(StringTable.get(277), AppConfig.selectedName);
    intent.putExtra(StringTable.get(278), true);
    Log.e(StringTable.get(279), streamUrl.toString());

    try {
      // setPackage and setClassName together pin the exact component. If it is absent,
      // startActivityForResult throws ActivityNotFoundException, which the catch below handles.
      // Request code 0 is not checked in onActivityResult.
      intent.setPackage(StringTable.get(280));
      intent.setClassName(StringTable.get(281), StringTable.get(282));
      startActivityForResult(intent, 0);
    } catch (ActivityNotFoundException unused) {
      // The fallback runs only when the checked package is missing. The first URI is tried with
      // one action, and if nothing can handle it, a second action and URI are used.
      if (!isPackageInstalled(StringTable.get(283))) {
        try {
          startActivity(new Intent(StringTable.get(284), Uri.parse(StringTable.get(285))));
        } catch (ActivityNotFoundException unused2) {
          startActivity(new Intent(StringTable.get(286), Uri.parse(StringTable.get(287))));
        }
      }
      // Both toasts show on every launch failure, even when the package was already installed.
      Toast.makeText(getApplicationContext(), StringTable.get(288), Toast.LENGTH_LONG).show();
      Toast.makeText(getApplicationContext(), StringTable.get(289), Toast.LENGTH_LONG).show();
      Log.e(StringTable.get(290), StringTable.get(291));
    }
  }
}
