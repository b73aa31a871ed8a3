package com.draretec.erionix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.util.AppConfig;

import io.strings.table.StringTable;

/**
 * Reports the channel a long press in CategoryItemActivity3 picked: composes the feedback mail to
 * AppConfig.feedbackEmail as MainActivity's menu does, carrying the channel's extras, and closes.
 */
public class ReportChannelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent emailIntent = new Intent(StringTable.get(1303));
        emailIntent.setType(StringTable.get(1304));
        emailIntent.putExtra(StringTable.get(1306), StringTable.get(1307));
        // All extras of the starting intent are copied, so the picked channel's details go into
        // the mail.
        emailIntent.putExtras(getIntent());
        // This is set after putExtras, so a caller's extra under the same key cannot replace the
        // recipient.
        emailIntent.putExtra(StringTable.get(1305), new String[]{AppConfig.feedbackEmail});
        startActivity(Intent.createChooser(emailIntent, StringTable.get(1308)));
        // The screen finishes at once, so it shows nothing of its own while the chooser runs.
        finish();
    }
}
