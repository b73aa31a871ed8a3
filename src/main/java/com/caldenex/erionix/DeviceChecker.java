/*
 * Checks whether this device appears in a list of identifiers downloaded from a server.
 * Constructing the class with an Activity context starts the download when a network is available,
 * or shows a toast and an exit dialog otherwise. The background task fills the shared static
 * deviceIDs array when the JSON response arrives, and isDeviceBlocked compares local identifiers
 * against that array, so it can only report a match after the download has finished.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.calveto.PreferenceStore;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceChecker
{
    private Context context;
    private AppUtils pref;
    public DialogHelper alphaDialog = new DialogHelper();
    public static String[] deviceIDs;

    public DeviceChecker(Context context) {
        this.context = context;
        this.pref = new AppUtils(this.context);

        // The context is cast to Activity here, so constructing with any other kind of context
        // throws ClassCastException.
        if (HttpUtils.isNetworkConnected((Activity) this.context)) {
            ServerListLoader ServerList = new ServerListLoader();
            ServerList.execute(io.strings.table.StringTable.get(795));
        } else {
            showToast(io.strings.table.StringTable.get(796));
            this.alphaDialog.showExitDialog(this.context, io.strings.table.StringTable.get(797), io.strings.table.StringTable.get(798), Boolean.valueOf(false));
        }
    }


    /**
     * A non-static inner task that uses the outer context for its dialog; the lint warning about
     * that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class ServerListLoader extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(io.strings.table.StringTable.get(789));
            // Not cancelable, so the user cannot dismiss the dialog while the request runs.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }


        @Override
        protected String doInBackground(String... url) {
            // Only the first argument is used; a null or empty result is treated by onPostExecute
            // as no data.
            return HttpUtils.fetchUrlDebug(url[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Dismissed before any other check, so an empty or unparseable response never leaves
            // the dialog on screen.
            if (this.progressDialog != null && this.progressDialog.isShowing()) this.progressDialog.dismiss();
            if (json == null || json.length() == 0) {
                showToast(io.strings.table.StringTable.get(790));
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                JSONArray devices = response.getJSONArray(io.strings.table.StringTable.get(791));
                // Replaces the static array on each load, so when several checkers run, the last
                // response to finish wins.
                deviceIDs = new String[devices.length()];
                for (int i = 0; i < devices.length(); i++) {
                    deviceIDs[i] = devices.getJSONObject(i).getString(io.strings.table.StringTable.get(792));
                    Log.d(io.strings.table.StringTable.get(793), deviceIDs[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(io.strings.table.StringTable.get(794), e.getLocalizedMessage());
            }
        }
    }
    
    
    /**
     * Returns true when any downloaded ID matches one of the identifiers read here. Any exception,
     * such as a NullPointerException when deviceIDs has not been loaded yet, is swallowed, and the
     * method then returns whatever was found before the failure, usually false.
     */
    public boolean isDeviceBlocked() {
        boolean isBlocked = false;
        try {
        	PreferenceStore Serial = new PreferenceStore(context);
            String deviceUID1 = Serial.getString(io.strings.table.StringTable.get(799));
            String deviceUID2 = Serial.getString(io.strings.table.StringTable.get(800));
            String deviceUID  = Serial.getString(io.strings.table.StringTable.get(801));
            String deviceUID3 = Settings.Secure.getString(context.getContentResolver(), io.strings.table.StringTable.get(802));
            String uuid = UUID.randomUUID().toString();
        	Log.e(io.strings.table.StringTable.get(803),uuid);
        	Log.i(io.strings.table.StringTable.get(804),io.strings.table.StringTable.get(805)+Build.SERIAL);
        	Log.d(io.strings.table.StringTable.get(806), deviceUID1); 
        	Log.d(io.strings.table.StringTable.get(807), deviceUID);
        	Log.d(io.strings.table.StringTable.get(808), deviceUID2);
        	// The loop does not stop at the first match, but the result only ever flips from false
        	// to true. The first stored value is matched by substring, so an entry "AB" matches a
        	// stored "XABY", while the other values need a case-insensitive exact match.
        	for (String dID : deviceIDs) {
        		if (deviceUID1.contains(dID) || deviceUID2.equalsIgnoreCase(dID) || deviceUID.equalsIgnoreCase(dID) || deviceUID3.equalsIgnoreCase(dID) || uuid.equalsIgnoreCase(dID) || Build.SERIAL.equalsIgnoreCase(dID)) {
        			isBlocked = true;
        		}
        	}
        } catch(Exception ignored) {
        }
        return isBlocked;
    }

    /**
     * Shows a long toast on the checker's context; it is used for the offline and empty-response
     * messages.
     */
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
