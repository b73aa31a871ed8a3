/*
 * Builds and shows AlertDialogs from a caller's Context, title and body, with button labels looked
 * up in StringTable by index. Two dialogs record a boolean flag in the default SharedPreferences
 * when their button is pressed, using keys from AppConfig. One dialog starts an activity and then
 * ends the process. The rate dialog swaps its button listener after showing, so clicks do not
 * close it. The class holds no state, so each method stands alone.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.draretec.erionix.R;
import io.strings.table.StringTable;

public class DialogHelper {

	public void showPreferenceDialog(Context context, String customTitle, String customBody) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(customTitle);
		alertDialog.setMessage(customBody);
		// Not cancelable, so the back key cannot close it; the only way out is the button, which
		// records the flag.
		alertDialog.setCancelable(false);
		alertDialog.setButton(StringTable.getString(267), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(AppConfig.prefKeyHideFirstDialog, true);
				// commit() writes synchronously, so the flag is stored before the click handler
				// returns.
				editor.commit();
			}
		});
		alertDialog.show();
	}

	public void showExitDialog(final Context context, String customTitle, String customBody, Boolean boolExit) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(customTitle);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(customBody);
		// A null leaves the dialog without an icon; true picks the success drawable and false the
		// fail drawable.
		if (boolExit != null)
			alertDialog.setIcon(boolExit ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(StringTable.getString(265), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent startMain = new Intent(StringTable.getString(260));
				startMain.addCategory(StringTable.getString(261));
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startMain);
				// Ends the whole process right after the start request, so nothing after this
				// click runs.
				System.exit(0);
			}
		});
		alertDialog.show();
	}

	public void showDismissibleDialog(Context context, String customTitle, String customBody) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(customTitle);
		alertDialog.setMessage(customBody);
		alertDialog.setCancelable(false);
		alertDialog.setButton(StringTable.getString(268), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = settings.edit();
				// Uses a different key from showPreferenceDialog, so the two flags are set
				// independently.
				editor.putBoolean(AppConfig.prefKeyHideSecondDialog, true);
				editor.commit();
			}
		});
		alertDialog.show();
	}

	public void showStatusDialog(Context context, String customTitle, String customBody, Boolean boolStatus) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(customTitle);
		alertDialog.setMessage(customBody);
		// Unlike the other dialogs, this one stays cancelable (the builder default).
		if (boolStatus != null) alertDialog.setIcon(boolStatus ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(StringTable.getString(266), new DialogInterface.OnClickListener() {
			// Empty on purpose: AlertDialog dismisses itself after any button click.
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		alertDialog.show();
	}

	public void showRateDialog(final Context context, String customTitle, String customBody) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(customTitle);
		builder.setMessage(customBody);
		builder.setCancelable(false);
		builder.setPositiveButton(AppConfig.positiveButtonText,
			new DialogInterface.OnClickListener() {
				// Placeholder only; it is replaced after show().
				public void onClick(DialogInterface dialog, int which) {}
			});
		AlertDialog customDialog = builder.create();
		// show() must come before getButton(), which returns null until the dialog's views exist.
		customDialog.show();
		// Replaces the default listener so the dialog stays open after the click
		Button positiveButton = customDialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the dialog stays open, each further click starts another activity.
				Intent intent = new Intent(StringTable.getString(262));
				intent.setData(Uri.parse(AppConfig.marketUrl));
				context.startActivity(intent);
			}
		});
	}

	public Dialog showUpdateDialog(final Context context, String customTitle, String customBody) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(customTitle);
		alertDialog.setMessage(customBody);
		alertDialog.setButton(StringTable.getString(269), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent browserIntent = new Intent(StringTable.getString(263));
					// Casts context to Activity; a non-Activity context throws ClassCastException,
					// which the catch below handles along with any failure to start.
					browserIntent.setData(Uri.parse(StringTable.getString(264) + ((Activity)context).getPackageName()));
					((Activity)context).startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.show();
		// The dialog is returned so the caller can keep it and dismiss it later.
		return alertDialog;
	}

}
