/*
 * Fetches a remote JSON configuration on a background thread and copies its fields into static
 * AppConfig fields and into preferences. The constructor checks connectivity with the context cast
 * to Activity; when online it decrypts the request URL with AesCipher and starts ConfigFetchTask,
 * otherwise it shows a toast and an exit dialog. The task shows a non-cancelable progress dialog
 * in onPreExecute, downloads in doInBackground, and in onPostExecute dismisses the dialog and
 * reads the first object of a named JSON array. The host calls dismissProgress on destruction so
 * the spinner goes with its screen.
 */
package com.mirefen.erionix;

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

public class StreamLoader {
    /**
     * Must be an Activity: the constructor and isOnline cast it for the connectivity check, and
     * the progress dialog and preference editor are built from it.
     */
    private Context context;
    public DialogHelper helper = new DialogHelper();
    AesCipher decoder = new AesCipher();
    /**
     * Null when the device was offline at construction or construction threw before assignment;
     * dismissProgress checks for that.
     */
    private ConfigFetchTask task;

    /**
     * All work starts here, so constructing a StreamLoader is what triggers the fetch or the
     * offline exit dialog.
     */
    public StreamLoader(Context context) {
        this.context = context;
        // A context that is not an Activity throws a ClassCastException here, which is outside the
        // try block and escapes the constructor.
        if (HttpUtils.isNetworkConnected((Activity) this.context)) {

            // Any exception from decryption or from starting the task is printed and swallowed, so
            // no fetch runs and the user sees no message; the log line below still runs.
            try {
                task = new ConfigFetchTask();
                // The decrypted bytes become the single URL handed to doInBackground.
                task.execute(new String[]{new String(decoder.decrypt(StringTable.get(2037)))});
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(StringTable.get(2038), StringTable.get(2039));
            // Returning here skips the offline toast and exit dialog.
            return;
        }
        // Offline path: a toast followed by the helper's exit dialog, with no fetch attempted.
        showToast(StringTable.get(2040));
        helper.showExitDialog(this.context, StringTable.get(2041), StringTable.get(2042), false);
    }

    /**
     * The host calls this when it is destroyed, so a spinner still showing goes with its screen
     * instead of leaking its window.
     */
    public void dismissProgress() {
        // task is null when offline, and progressDialog is null if the task was never started;
        // both checks avoid a NullPointerException.
        if (task != null && task.progressDialog != null) task.progressDialog.dismiss();
    }

    /**
     * Unlike the constructor, any exception here, including a failed Activity cast, is turned into
     * false.
     */
    public boolean isOnline() {
        try {
            return HttpUtils.isNetworkConnected((Activity) this.context);
        } catch (Exception e) {
            return false;
        }
    }

    public void showToast(String toast) {
        Toast.makeText(this.context, toast, Toast.LENGTH_LONG).show();
    }

    // Downloads the remote configuration and caches it in AppConfig and the preferences.
    @SuppressLint("StaticFieldLeak")
    private class ConfigFetchTask extends AsyncTask<String, String, String> {
        /**
         * Package-visible so dismissProgress in the outer class can reach it; set in onPreExecute.
         */
        ProgressDialog progressDialog;

        protected String doInBackground(String... urls) {
            // Only the first URL is fetched; whatever HttpUtils.fetchUrl returns is handed to
            // onPostExecute on the main thread.
            return HttpUtils.fetchUrl(urls[0]);
        }

        /**
         * The dialog is not cancelable, so the user cannot dismiss it while the fetch runs.
         * onPostExecute always dismisses it first, even when parsing then fails, and the host's
         * dismissProgress does when the screen is destroyed.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the outer class's context, so the dialog belongs to that Activity's window.
            progressDialog = new ProgressDialog(StreamLoader.this.context);
            progressDialog.setMessage(StringTable.get(1920));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the main thread after doInBackground, which makes writing AppConfig fields and
         * showing or dismissing dialogs here possible without extra threading.
         */
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // isShowing guards against a second dismissal when dismissProgress already closed the
            // dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                // The response must be a JSON object containing the named array; a missing key or
                // malformed text throws JSONException, caught below, leaving AppConfig and
                // preferences unchanged.
                JSONArray configArray = new JSONObject(result).getJSONArray(StringTable.get(1921));
                if (configArray != null) {
                    // An empty array leaves every AppConfig field and preference as it was.
                    if (configArray.length() > 0) {
                        // All values come from the first array element, each read with getString,
                        // which throws when its key is missing; because fields are assigned in
                        // order, a key missing partway leaves earlier fields updated, later ones
                        // unchanged and nothing written to preferences.
                        AppConfig.configValue1 = configArray.getJSONObject(0).getString(StringTable.get(1922));
                        AppConfig.configValue2 = configArray.getJSONObject(0).getString(StringTable.get(1923));
                        AppConfig.configValue3 = configArray.getJSONObject(0).getString(StringTable.get(1924));
                        AppConfig.configValue4 = configArray.getJSONObject(0).getString(StringTable.get(1925));
                        AppConfig.configValue5 = configArray.getJSONObject(0).getString(StringTable.get(1926));
                        AppConfig.configValue6 = configArray.getJSONObject(0).getString(StringTable.get(1927));
                        AppConfig.configValue7 = configArray.getJSONObject(0).getString(StringTable.get(1928));
                        AppConfig.configValue8 = configArray.getJSONObject(0).getString(StringTable.get(1929));
                        AppConfig.configValue9 = configArray.getJSONObject(0).getString(StringTable.get(1930));
                        AppConfig.configValue10 = configArray.getJSONObject(0).getString(StringTable.get(1931));
                        AppConfig.configValue11 = configArray.getJSONObject(0).getString(StringTable.get(1932));
                        AppConfig.configValue12 = configArray.getJSONObject(0).getString(StringTable.get(1933));
                        // marketUrl and positiveButtonText are read from the same first object as
                        // the numbered fields around them.
                        AppConfig.marketUrl = configArray.getJSONObject(0).getString(StringTable.get(1934));
                        AppConfig.configValue14 = configArray.getJSONObject(0).getString(StringTable.get(1935));
                        AppConfig.positiveButtonText = configArray.getJSONObject(0).getString(StringTable.get(1936));
                        AppConfig.configValue16 = configArray.getJSONObject(0).getString(StringTable.get(1937));
                        AppConfig.configValue17 = configArray.getJSONObject(0).getString(StringTable.get(1938));
                        AppConfig.configValue18 = configArray.getJSONObject(0).getString(StringTable.get(1939));
                        AppConfig.configValue19 = configArray.getJSONObject(0).getString(StringTable.get(1940));
                        AppConfig.configValue20 = configArray.getJSONObject(0).getString(StringTable.get(1941));
                        AppConfig.configValue21 = configArray.getJSONObject(0).getString(StringTable.get(1942));
                        AppConfig.configValue22 = configArray.getJSONObject(0).getString(StringTable.get(1943));
                        AppConfig.configValue23 = configArray.getJSONObject(0).getString(StringTable.get(1944));
                        AppConfig.configValue24 = configArray.getJSONObject(0).getString(StringTable.get(1945));
                        AppConfig.configValue25 = configArray.getJSONObject(0).getString(StringTable.get(1946));
                        AppConfig.configValue26 = configArray.getJSONObject(0).getString(StringTable.get(1947));
                        AppConfig.configValue27 = configArray.getJSONObject(0).getString(StringTable.get(1948));
                        AppConfig.configValue28 = configArray.getJSONObject(0).getString(StringTable.get(1949));
                        AppConfig.configValue29 = configArray.getJSONObject(0).getString(StringTable.get(1950));
                        AppConfig.configValue30 = configArray.getJSONObject(0).getString(StringTable.get(1951));
                        AppConfig.configValue31 = configArray.getJSONObject(0).getString(StringTable.get(1952));
                        AppConfig.configValue32 = configArray.getJSONObject(0).getString(StringTable.get(1953));
                        AppConfig.configValue33 = configArray.getJSONObject(0).getString(StringTable.get(1954));
                        AppConfig.configValue34 = configArray.getJSONObject(0).getString(StringTable.get(1955));
                        AppConfig.configValue35 = configArray.getJSONObject(0).getString(StringTable.get(1956));
                        AppConfig.configValue36 = configArray.getJSONObject(0).getString(StringTable.get(1957));
                        AppConfig.configValue37 = configArray.getJSONObject(0).getString(StringTable.get(1958));
                        AppConfig.configValue38 = configArray.getJSONObject(0).getString(StringTable.get(1959));
                        AppConfig.configValue39 = configArray.getJSONObject(0).getString(StringTable.get(1960));
                        AppConfig.configValue40 = configArray.getJSONObject(0).getString(StringTable.get(1961));
                        AppConfig.configValue41 = configArray.getJSONObject(0).getString(StringTable.get(1962));
                        AppConfig.configValue42 = configArray.getJSONObject(0).getString(StringTable.get(1963));
                        AppConfig.configValue43 = configArray.getJSONObject(0).getString(StringTable.get(1964));
                        AppConfig.configValue44 = configArray.getJSONObject(0).getString(StringTable.get(1965));
                        AppConfig.configValue45 = configArray.getJSONObject(0).getString(StringTable.get(1966));
                        AppConfig.configValue46 = configArray.getJSONObject(0).getString(StringTable.get(1967));
                        AppConfig.configValue47 = configArray.getJSONObject(0).getString(StringTable.get(1968));
                        AppConfig.configValue48 = configArray.getJSONObject(0).getString(StringTable.get(1969));
                        AppConfig.configValue49 = configArray.getJSONObject(0).getString(StringTable.get(1970));
                        AppConfig.configValue50 = configArray.getJSONObject(0).getString(StringTable.get(1971));
                        AppConfig.configValue51 = configArray.getJSONObject(0).getString(StringTable.get(1972));
                        AppConfig.configValue52 = configArray.getJSONObject(0).getString(StringTable.get(1973));
                        AppConfig.configValue53 = configArray.getJSONObject(0).getString(StringTable.get(1974));
                        AppConfig.configValue54 = configArray.getJSONObject(0).getString(StringTable.get(1975));
                        AppConfig.configValue55 = configArray.getJSONObject(0).getString(StringTable.get(1976));
                        AppConfig.configValue56 = configArray.getJSONObject(0).getString(StringTable.get(1977));
                        AppConfig.configValue57 = configArray.getJSONObject(0).getString(StringTable.get(1978));
                        AppConfig.configValue58 = configArray.getJSONObject(0).getString(StringTable.get(1979));
                        AppConfig.configValue59 = configArray.getJSONObject(0).getString(StringTable.get(1980));
                        AppConfig.configValue60 = configArray.getJSONObject(0).getString(StringTable.get(1981));
                        AppConfig.configValue61 = configArray.getJSONObject(0).getString(StringTable.get(1982));
                        // Preferences are written only after every AppConfig assignment above
                        // succeeded, through an editor built from the outer context.
                        final PrefsEditorFactory.PrefsEditor editor = new PrefsEditorFactory(context).edit();
                        // Only 54 of the 61 fetched values are saved: configValue11,
                        // configValue12, marketUrl, configValue14, positiveButtonText,
                        // configValue22 and configValue29 stay in AppConfig only, and
                        // configValue23 is stored between configValue10 and configValue16.
                        editor.putString(StringTable.get(1983), AppConfig.configValue1);
                        editor.putString(StringTable.get(1984), AppConfig.configValue2);
                        editor.putString(StringTable.get(1985), AppConfig.configValue3);
                        editor.putString(StringTable.get(1986), AppConfig.configValue4);
                        editor.putString(StringTable.get(1987), AppConfig.configValue5);
                        editor.putString(StringTable.get(1988), AppConfig.configValue6);
                        editor.putString(StringTable.get(1989), AppConfig.configValue7);
                        editor.putString(StringTable.get(1990), AppConfig.configValue8);
                        editor.putString(StringTable.get(1991), AppConfig.configValue9);
                        editor.putString(StringTable.get(1992), AppConfig.configValue10);
                        editor.putString(StringTable.get(1993), AppConfig.configValue23);
                        editor.putString(StringTable.get(1994), AppConfig.configValue16);
                        editor.putString(StringTable.get(1995), AppConfig.configValue17);
                        editor.putString(StringTable.get(1996), AppConfig.configValue18);
                        editor.putString(StringTable.get(1997), AppConfig.configValue19);
                        editor.putString(StringTable.get(1998), AppConfig.configValue20);
                        editor.putString(StringTable.get(1999), AppConfig.configValue21);
                        editor.putString(StringTable.get(2000), AppConfig.configValue24);
                        editor.putString(StringTable.get(2001), AppConfig.configValue25);
                        editor.putString(StringTable.get(2002), AppConfig.configValue26);
                        editor.putString(StringTable.get(2003), AppConfig.configValue27);
                        editor.putString(StringTable.get(2004), AppConfig.configValue28);
                        editor.putString(StringTable.get(2005), AppConfig.configValue30);
                        editor.putString(StringTable.get(2006), AppConfig.configValue31);
                        editor.putString(StringTable.get(2007), AppConfig.configValue32);
                        editor.putString(StringTable.get(2008), AppConfig.configValue33);
                        editor.putString(StringTable.get(2009), AppConfig.configValue34);
                        editor.putString(StringTable.get(2010), AppConfig.configValue35);
                        editor.putString(StringTable.get(2011), AppConfig.configValue36);
                        editor.putString(StringTable.get(2012), AppConfig.configValue37);
                        editor.putString(StringTable.get(2013), AppConfig.configValue38);
                        editor.putString(StringTable.get(2014), AppConfig.configValue39);
                        editor.putString(StringTable.get(2015), AppConfig.configValue40);
                        editor.putString(StringTable.get(2016), AppConfig.configValue41);
                        editor.putString(StringTable.get(2017), AppConfig.configValue42);
                        editor.putString(StringTable.get(2018), AppConfig.configValue43);
                        editor.putString(StringTable.get(2019), AppConfig.configValue44);
                        editor.putString(StringTable.get(2020), AppConfig.configValue45);
                        editor.putString(StringTable.get(2021), AppConfig.configValue46);
                        editor.putString(StringTable.get(2022), AppConfig.configValue47);
                        editor.putString(StringTable.get(2023), AppConfig.configValue48);
                        editor.putString(StringTable.get(2024), AppConfig.configValue49);
                        editor.putString(StringTable.get(2025), AppConfig.configValue50);
                        editor.putString(StringTable.get(2026), AppConfig.configValue51);
                        editor.putString(StringTable.get(2027), AppConfig.configValue52);
                        editor.putString(StringTable.get(2028), AppConfig.configValue53);
                        editor.putString(StringTable.get(2029), AppConfig.configValue54);
                        editor.putString(StringTable.get(2030), AppConfig.configValue55);
                        editor.putString(StringTable.get(2031), AppConfig.configValue56);
                        editor.putString(StringTable.get(2032), AppConfig.configValue57);
                        editor.putString(StringTable.get(2033), AppConfig.configValue58);
                        editor.putString(StringTable.get(2034), AppConfig.configValue59);
                        editor.putString(StringTable.get(2035), AppConfig.configValue60);
                        editor.putString(StringTable.get(2036), AppConfig.configValue61);
                        // The AppConfig fields already hold the new values; apply then writes the
                        // preference copy without blocking the main thread.
                        editor.apply();
                    }
                }
            } catch (JSONException e) {
                // A parse failure is printed only; the progress dialog was already dismissed
                // above, so the screen is not left blocked.
                e.printStackTrace();
            }
        }
    }
}
