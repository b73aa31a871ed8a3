/*
 * Checks connectivity as soon as it is constructed and, if online, starts a background task that
 * fetches a configuration document from a URL obtained by decrypting a table entry. Back on the
 * main thread, the task takes the first object of a JSON array, copies its string values into
 * static AppConfig fields and writes most of them through a preferences editor. When offline it
 * shows a toast and an exit dialog instead. A progress spinner covers the fetch, and both the task
 * and the host's dismissProgress can close it.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ads.AesCipher;
import com.quabetra.PrefsEditorFactory;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import io.strings.table.StringTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor starts all the work, so creating an instance is what triggers the check and the
 * fetch.
 */
public class StartupChecker {

    /**
     * Used for the network check, dialogs, toasts and the preferences editor; it must be an
     * Activity, because each network check casts it.
     */
    private Context context;
    public DialogHelper messageDialog = new DialogHelper();

    /**
     * Used once, to turn a table entry into the request URL.
     */
    AesCipher decoder = new AesCipher();
    /**
     * Stays null on the offline path; kept so dismissProgress can reach the task's spinner.
     */
    private ConfigLoader loader;

    /**
     * The network check runs outside any try, so a context that is not an Activity fails here with
     * a cast error, unlike in isOnline.
     */
    public StartupChecker(Context context) {
        this.context = context;

        // Check network connectivity
        if (HttpUtils.isNetworkConnected((Activity) this.context)) {
            try {
                loader = new ConfigLoader();
                // If decrypting throws, the task has been created but never runs, no spinner
                // appears, and the catch only prints the trace.
                loader.execute(new String(decoder.decrypt(StringTable.get(2043))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This debug log is written whether or not starting the task succeeded.
            Log.d(StringTable.get(2044), StringTable.get(2045));
        } else {
            // Offline: the toast and the exit dialog stand in for the fetch, and loader stays
            // null.
            showToast(StringTable.get(2046));
            // The final false argument is handed to the exit dialog helper.
            messageDialog.showExitDialog(this.context,
                    StringTable.get(2047),
                    StringTable.get(2048),
                    false);
        }
    }

    /**
     * The host calls this when it is destroyed, so a spinner still showing goes with its screen
     * instead of leaking its window.
     */
    public void dismissProgress() {
        // The null checks cover the offline path, where no task exists, and a task that never
        // reached onPreExecute, where no spinner exists.
        if (loader != null && loader.progressDialog != null) loader.progressDialog.dismiss();
    }

    public void showToast(String message) {
        Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Same check as the constructor, but any exception, a failed cast included, counts as offline.
     */
    public boolean isOnline() {
        try {
            return HttpUtils.isNetworkConnected((Activity) this.context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-static inner task that holds the outer instance and its context, with the lint warning
     * about that suppressed. The types are the URL, a progress type that nothing here publishes,
     * and the response body.
     */
    @SuppressLint("StaticFieldLeak")
    private class ConfigLoader extends AsyncTask<String, String, String> {
        /**
         * Package-visible so the outer class's dismissProgress can close it.
         */
        ProgressDialog progressDialog;

        /**
         * Runs on the worker thread; only the first argument is used as the URL, and the fetched
         * body is returned unchanged.
         */
        protected String requestData(final String... params) {
            return HttpUtils.fetchUrl(params[0]);
        }

        /**
         * Reached from onPostExecute, so it runs on the main thread, and the static AppConfig
         * fields are written there.
         */
        protected void handleResponse(final String result) {
            super.onPostExecute(result);

            // Checked before dismissing because the host may already have closed it through
            // dismissProgress.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // Only JSONException is caught. A body that is not a JSON object, or one without
                // the array key, ends up there with the spinner already gone and nothing else
                // changed.
                JSONObject response = new JSONObject(result);
                JSONArray configArray = response.getJSONArray(StringTable.get(1927));

                // An empty array skips both parsing and saving, so AppConfig keeps its earlier
                // values.
                if (configArray != null && configArray.length() > 0) {
                    // Parse all 61 settings from the response
                    AppConfig.setting1 = configArray.getJSONObject(0).getString(StringTable.get(1928));
                    // Every value is read from element 0 again. A missing key throws partway
                    // through, so fields assigned before it keep their new values, later ones keep
                    // their old values, and nothing is saved.
                    AppConfig.setting2 = configArray.getJSONObject(0).getString(StringTable.get(1929));
                    AppConfig.setting3 = configArray.getJSONObject(0).getString(StringTable.get(1930));
                    AppConfig.setting4 = configArray.getJSONObject(0).getString(StringTable.get(1931));
                    AppConfig.setting5 = configArray.getJSONObject(0).getString(StringTable.get(1932));
                    AppConfig.setting6 = configArray.getJSONObject(0).getString(StringTable.get(1933));
                    AppConfig.setting7 = configArray.getJSONObject(0).getString(StringTable.get(1934));
                    AppConfig.setting8 = configArray.getJSONObject(0).getString(StringTable.get(1935));
                    AppConfig.setting9 = configArray.getJSONObject(0).getString(StringTable.get(1936));
                    AppConfig.setting10 = configArray.getJSONObject(0).getString(StringTable.get(1937));
                    AppConfig.setting11 = configArray.getJSONObject(0).getString(StringTable.get(1938));
                    AppConfig.setting12 = configArray.getJSONObject(0).getString(StringTable.get(1939));
                    AppConfig.marketUrl = configArray.getJSONObject(0).getString(StringTable.get(1940));
                    AppConfig.setting14 = configArray.getJSONObject(0).getString(StringTable.get(1941));
                    AppConfig.positiveButtonText = configArray.getJSONObject(0).getString(StringTable.get(1942));
                    AppConfig.setting16 = configArray.getJSONObject(0).getString(StringTable.get(1943));
                    AppConfig.setting17 = configArray.getJSONObject(0).getString(StringTable.get(1944));
                    AppConfig.setting18 = configArray.getJSONObject(0).getString(StringTable.get(1945));
                    AppConfig.setting19 = configArray.getJSONObject(0).getString(StringTable.get(1946));
                    AppConfig.setting20 = configArray.getJSONObject(0).getString(StringTable.get(1947));
                    AppConfig.setting21 = configArray.getJSONObject(0).getString(StringTable.get(1948));
                    AppConfig.setting22 = configArray.getJSONObject(0).getString(StringTable.get(1949));
                    AppConfig.setting23 = configArray.getJSONObject(0).getString(StringTable.get(1950));
                    AppConfig.setting24 = configArray.getJSONObject(0).getString(StringTable.get(1951));
                    AppConfig.setting25 = configArray.getJSONObject(0).getString(StringTable.get(1952));
                    AppConfig.setting26 = configArray.getJSONObject(0).getString(StringTable.get(1953));
                    AppConfig.setting27 = configArray.getJSONObject(0).getString(StringTable.get(1954));
                    AppConfig.setting28 = configArray.getJSONObject(0).getString(StringTable.get(1955));
                    AppConfig.setting29 = configArray.getJSONObject(0).getString(StringTable.get(1956));
                    AppConfig.setting30 = configArray.getJSONObject(0).getString(StringTable.get(1957));
                    AppConfig.setting31 = configArray.getJSONObject(0).getString(StringTable.get(1958));
                    AppConfig.setting32 = configArray.getJSONObject(0).getString(StringTable.get(1959));
                    AppConfig.setting33 = configArray.getJSONObject(0).getString(StringTable.get(1960));
                    AppConfig.setting34 = configArray.getJSONObject(0).getString(StringTable.get(1961));
                    AppConfig.setting35 = configArray.getJSONObject(0).getString(StringTable.get(1962));
                    AppConfig.setting36 = configArray.getJSONObject(0).getString(StringTable.get(1963));
                    AppConfig.setting37 = configArray.getJSONObject(0).getString(StringTable.get(1964));
                    AppConfig.setting38 = configArray.getJSONObject(0).getString(StringTable.get(1965));
                    AppConfig.setting39 = configArray.getJSONObject(0).getString(StringTable.get(1966));
                    AppConfig.setting40 = configArray.getJSONObject(0).getString(StringTable.get(1967));
                    AppConfig.setting41 = configArray.getJSONObject(0).getString(StringTable.get(1968));
                    AppConfig.setting42 = configArray.getJSONObject(0).getString(StringTable.get(1969));
                    AppConfig.setting43 = configArray.getJSONObject(0).getString(StringTable.get(1970));
                    AppConfig.setting44 = configArray.getJSONObject(0).getString(StringTable.get(1971));
                    AppConfig.setting45 = configArray.getJSONObject(0).getString(StringTable.get(1972));
                    AppConfig.setting46 = configArray.getJSONObject(0).getString(StringTable.get(1973));
                    AppConfig.setting47 = configArray.getJSONObject(0).getString(StringTable.get(1974));
                    AppConfig.setting48 = configArray.getJSONObject(0).getString(StringTable.get(1975));
                    AppConfig.setting49 = configArray.getJSONObject(0).getString(StringTable.get(1976));
                    AppConfig.setting50 = configArray.getJSONObject(0).getString(StringTable.get(1977));
                    AppConfig.setting51 = configArray.getJSONObject(0).getString(StringTable.get(1978));
                    AppConfig.setting52 = configArray.getJSONObject(0).getString(StringTable.get(1979));
                    AppConfig.setting53 = configArray.getJSONObject(0).getString(StringTable.get(1980));
                    AppConfig.setting54 = configArray.getJSONObject(0).getString(StringTable.get(1981));
                    AppConfig.setting55 = configArray.getJSONObject(0).getString(StringTable.get(1982));
                    AppConfig.setting56 = configArray.getJSONObject(0).getString(StringTable.get(1983));
                    AppConfig.setting57 = configArray.getJSONObject(0).getString(StringTable.get(1984));
                    AppConfig.setting58 = configArray.getJSONObject(0).getString(StringTable.get(1985));
                    AppConfig.setting59 = configArray.getJSONObject(0).getString(StringTable.get(1986));
                    AppConfig.setting60 = configArray.getJSONObject(0).getString(StringTable.get(1987));
                    AppConfig.setting61 = configArray.getJSONObject(0).getString(StringTable.get(1988));

                    // Save the settings
                    PrefsEditorFactory.PrefsEditor editor = new PrefsEditorFactory(context).create();
                    editor.putString(StringTable.get(1989), AppConfig.setting1);
                    editor.putString(StringTable.get(1990), AppConfig.setting2);
                    editor.putString(StringTable.get(1991), AppConfig.setting3);
                    editor.putString(StringTable.get(1992), AppConfig.setting4);
                    editor.putString(StringTable.get(1993), AppConfig.setting5);
                    editor.putString(StringTable.get(1994), AppConfig.setting6);
                    editor.putString(StringTable.get(1995), AppConfig.setting7);
                    editor.putString(StringTable.get(1996), AppConfig.setting8);
                    editor.putString(StringTable.get(1997), AppConfig.setting9);
                    editor.putString(StringTable.get(1998), AppConfig.setting10);
                    // setting23 is written here, between setting10 and setting16, under the entry
                    // that follows setting10's.
                    editor.putString(StringTable.get(1999), AppConfig.setting23);
                    editor.putString(StringTable.get(2000), AppConfig.setting16);
                    editor.putString(StringTable.get(2001), AppConfig.setting17);
                    editor.putString(StringTable.get(2002), AppConfig.setting18);
                    editor.putString(StringTable.get(2003), AppConfig.setting19);
                    editor.putString(StringTable.get(2004), AppConfig.setting20);
                    editor.putString(StringTable.get(2005), AppConfig.setting21);
                    editor.putString(StringTable.get(2006), AppConfig.setting24);
                    editor.putString(StringTable.get(2007), AppConfig.setting25);
                    editor.putString(StringTable.get(2008), AppConfig.setting26);
                    editor.putString(StringTable.get(2009), AppConfig.setting27);
                    editor.putString(StringTable.get(2010), AppConfig.setting28);
                    editor.putString(StringTable.get(2011), AppConfig.setting30);
                    editor.putString(StringTable.get(2012), AppConfig.setting31);
                    editor.putString(StringTable.get(2013), AppConfig.setting32);
                    editor.putString(StringTable.get(2014), AppConfig.setting33);
                    editor.putString(StringTable.get(2015), AppConfig.setting34);
                    editor.putString(StringTable.get(2016), AppConfig.setting35);
                    editor.putString(StringTable.get(2017), AppConfig.setting36);
                    editor.putString(StringTable.get(2018), AppConfig.setting37);
                    editor.putString(StringTable.get(2019), AppConfig.setting38);
                    editor.putString(StringTable.get(2020), AppConfig.setting39);
                    editor.putString(StringTable.get(2021), AppConfig.setting40);
                    editor.putString(StringTable.get(2022), AppConfig.setting41);
                    editor.putString(StringTable.get(2023), AppConfig.setting42);
                    editor.putString(StringTable.get(2024), AppConfig.setting43);
                    editor.putString(StringTable.get(2025), AppConfig.setting44);
                    editor.putString(StringTable.get(2026), AppConfig.setting45);
                    editor.putString(StringTable.get(2027), AppConfig.setting46);
                    editor.putString(StringTable.get(2028), AppConfig.setting47);
                    editor.putString(StringTable.get(2029), AppConfig.setting48);
                    editor.putString(StringTable.get(2030), AppConfig.setting49);
                    editor.putString(StringTable.get(2031), AppConfig.setting50);
                    editor.putString(StringTable.get(2032), AppConfig.setting51);
                    editor.putString(StringTable.get(2033), AppConfig.setting52);
                    editor.putString(StringTable.get(2034), AppConfig.setting53);
                    editor.putString(StringTable.get(2035), AppConfig.setting54);
                    editor.putString(StringTable.get(2036), AppConfig.setting55);
                    editor.putString(StringTable.get(2037), AppConfig.setting56);
                    editor.putString(StringTable.get(2038), AppConfig.setting57);
                    editor.putString(StringTable.get(2039), AppConfig.setting58);
                    editor.putString(StringTable.get(2040), AppConfig.setting59);
                    editor.putString(StringTable.get(2041), AppConfig.setting60);
                    editor.putString(StringTable.get(2042), AppConfig.setting61);

                    // A JSONException anywhere above skips this call.
                    editor.apply();
                }
            } catch (JSONException e) {
                // The error is only printed; no retry or message follows, and the app continues
                // with whatever AppConfig already held.
                e.printStackTrace();
            }
        }

        /**
         * Delegates so the fetch runs on the worker thread that AsyncTask provides.
         */
        @Override
        protected String doInBackground(String... params) {
            return requestData(params);
        }

        /**
         * Runs on the main thread with the value doInBackground returned.
         */
        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is created on the UI thread before doInBackground. It cannot be cancelled, so
            // only handleResponse or the host's dismissProgress closes it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(StringTable.get(1926));
            progressDialog.setCancelable(false);
            // Shown before the worker starts, so it covers the whole fetch.
            progressDialog.show();
        }
    }
}
