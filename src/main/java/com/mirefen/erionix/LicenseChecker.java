/*
 * Downloads a device block list when constructed and lets callers check whether this device
 * appears on it. The constructor starts LicenseFetchTask when a network is available; otherwise it
 * shows a toast and a status dialog, and nothing is fetched. The task downloads from the first URL
 * on a background thread, then on the main thread closes its progress dialog and parses the JSON
 * reply into the static blockedList. isBlockedDevice reads that shared array, so it only gives a
 * meaningful answer after the task's onPostExecute has run.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calveto.PreferenceStore;
import com.util.AppUtils;
import com.util.DialogHelper;
import com.util.HttpUtils;
import io.strings.table.StringTable;

public class LicenseChecker {
    private Context context;
    private AppUtils storage;
    public DialogHelper alertHelper = new DialogHelper();
    /**
     * Static, so every instance and caller shares the list parsed last. It stays null until a
     * fetch succeeds, and each later parse replaces it with a new array.
     */
    public static String[] blockedList;

    /**
     * The context must be an Activity, because it is cast to one for the network check. The fetch
     * runs asynchronously, so the constructor returns before the list is loaded.
     */
    public LicenseChecker(Context context1) {
        this.context = context1;
        this.storage = new AppUtils(this.context);

        if (HttpUtils.isNetworkConnected((Activity) context)) {
            new LicenseFetchTask().execute(new String[]{StringTable.get(795)});
        } else {
            showToast(StringTable.get(796));
            alertHelper.showStatusDialog(context, StringTable.get(797), StringTable.get(798), false);
        }
    }


    public void showToast(String msg) {
        Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
    }


    // Compares the stored and device identifiers against the downloaded block list.
    public boolean isBlockedDevice() {
        // Stays false unless an entry matches, and is returned as it stands if anything below
        // throws.
        boolean isBlocked = false;
        try {
            PreferenceStore preferenceStore = new PreferenceStore(context);

            String softwareId = preferenceStore.getValue(StringTable.get(799));
            String storedId = preferenceStore.getValue(StringTable.get(800));
            String androidId = preferenceStore.getValue(StringTable.get(801));

            // Read live from the system secure settings, unlike the three values above, which come
            // from stored preferences.
            String settingId = Settings.Secure.getString(this.context.getContentResolver(), StringTable.get(802));
            String javaId = UUID.randomUUID().toString();

            Log.e(StringTable.get(803), javaId);
            Log.i(StringTable.get(804), StringTable.get(805) + Build.SERIAL);
            Log.d(StringTable.get(806), softwareId);
            Log.d(StringTable.get(807), androidId);
            Log.d(StringTable.get(808), storedId);

            // A null blockedList, or a null identifier at its first comparison, throws here. The
            // empty catch then returns the flag as it stood, which is false unless an earlier
            // entry already matched.
            for (String blocked : blockedList) {

                // The software id matches on a substring, the other five only on whole,
                // case-insensitive equality. For example, entry "AB" blocks a software id "xxABxx"
                // but not a serial "xAB". The loop does not break, so every entry is checked.
                if (softwareId.contains(blocked) || storedId.equalsIgnoreCase(blocked)
                        || androidId.equalsIgnoreCase(blocked)
                        || settingId.equalsIgnoreCase(blocked) || javaId.equalsIgnoreCase(blocked)
                        || Build.SERIAL.equalsIgnoreCase(blocked) ) {
                    isBlocked = true;
                }

            }
        } catch (Exception e) {
        }
        return isBlocked;
    }

    @SuppressLint("StaticFieldLeak")
    private class LicenseFetchTask extends AsyncTask {
        ProgressDialog progressDialog;

        /**
         * Runs on the background thread, and only the first URL passed to execute is used.
         */
        protected String fetchLicense(String... urls) {
            return HttpUtils.fetchUrlDebug(urls[0]);
        }

        /**
         * Runs on the main thread through onPostExecute. The dialog is dismissed first, so it
         * closes whether or not parsing succeeds.
         */
        protected void parseLicenses(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (null == result || result.length() == 0) {
                showToast(StringTable.get(790));
            } else {
                JSONObject jsonResponse;

                try {
                    jsonResponse = new JSONObject(result);
                    JSONArray jsonArray = jsonResponse.getJSONArray(StringTable.get(791));

                    // The array is sized before it is filled, so on a JSON error partway through,
                    // the entries already read are kept and the rest stay null.
                    blockedList = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        blockedList[i] = jsonObject.getString(StringTable.get(792));
                        Log.d(StringTable.get(793), blockedList[i]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(StringTable.get(794), e.getLocalizedMessage());
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchLicense((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            parseLicenses((String) object);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it; it stays up until parseLicenses runs.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(StringTable.get(789));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


}
