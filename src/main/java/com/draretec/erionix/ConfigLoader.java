/*
 * Fetches a remote JSON configuration once per construction and copies it into static AppConfig
 * fields and into preferences. The constructor checks connectivity, decrypts the URL held at
 * StringTable entry 2430 with AesCipher and starts ConfigTask; when offline it shows a toast and
 * an exit dialog instead. ConfigTask shows a spinner that cannot be cancelled and downloads the
 * response on a background thread through HttpUtils.fetchUrl. Back on the UI thread it dismisses
 * the spinner, reads the first object of an array in the response into 61 AppConfig fields, and
 * writes 54 of them through a single PrefsEditorFactory editor.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ads.AesCipher;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.quabetra.PrefsEditorFactory;
import io.strings.table.StringTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * Cast to Activity for the connectivity checks, and used as the host for toasts, the spinner,
     * the exit dialog and the preferences editor; it is held for the loader's whole life.
     */
    private Context context;
    public DialogHelper dialogHelper = new DialogHelper();
    /**
     * Used only in the constructor, to turn the stored URL entry into a plain string.
     */
    AesCipher decryptor = new AesCipher();
    /**
     * Stays null when the loader was built offline or when decryption or starting the task threw;
     * dismissProgress checks for this.
     */
    private ConfigTask task;

    public ConfigLoader (Context context) {
        this.context = context;
        // The cast is outside the try, so a context that is not an Activity makes the constructor
        // throw ClassCastException.
        if (HttpUtils.isNetworkConnected((Activity) this.context)) {
            try {
                task = new ConfigTask();
                // A new ConfigTask per loader keeps within AsyncTask's rule that an instance may
                // be executed only once; execute must be called from the UI thread.
                task.execute(new String(decryptor.decrypt(StringTable.get(2430))));
            } catch (Exception e) {
                // Any failure here is only printed: no spinner appears, AppConfig keeps its
                // current values and no retry is made.
                e.printStackTrace();
            }
            // Logged whether or not the task started.
            Log.d(StringTable.get(2431), StringTable.get(2432));
        } else {
            showToast(StringTable.get(2433));
            // Offline, no request is made and AppConfig keeps whatever values it already held.
            dialogHelper.showExitDialog(context, StringTable.get(2434), StringTable.get(2435), false);
        }
    }

    public void showToast(String message) {Toast.makeText(context, message, Toast.LENGTH_LONG).show();}

    /**
     * The host calls this when it is destroyed, so a spinner still showing goes with its screen
     * instead of leaking its window.
     */
    public void dismissProgress() {
        if (task != null && task.progressDialog != null) task.progressDialog.dismiss();
    }

    /**
     * Unlike the constructor's check, any exception here, including a context that is not an
     * Activity, gives false instead of being thrown.
     */
    public boolean isOnline () {
        try {
            return HttpUtils.isNetworkConnected((Activity) context);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * As an inner class, the task holds the loader and through it the context until onPostExecute
     * finishes; the annotation only silences the lint warning about that reference.
     */
    @SuppressLint ("StaticFieldLeak")
    private class ConfigTask extends AsyncTask<String, Void, String> {
        // Package-visible so the outer dismissProgress can reach it; it stays null until
        // onPreExecute runs on the UI thread.
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is not cancelable, so only onPostExecute or the host's dismissProgress
            // can remove it. The context must be able to host a dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(StringTable.get(2313));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread, and the returned string is handed unchanged to
            // onPostExecute, whatever fetchUrl produced for a failed request.
            return HttpUtils.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing before parsing ensures the spinner goes away even when the JSON below is
            // rejected. A spinner whose activity was closed or recreated meanwhile is no longer
            // attached to a window, and dismissing it would throw.
            if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow().getDecorView().getWindowToken() != null) {
                progressDialog.dismiss();
            }

            try {
                // JSONException is thrown when the text is not a JSON object or the key at entry
                // 2314 is missing or not an array; either way control goes to the catch below and
                // nothing is assigned.
                JSONArray jsonArray = new JSONObject(s).getJSONArray(StringTable.get(2314));

                // Copy the first entry into AppConfig, then persist most of the values
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Each getString throws JSONException when its key is missing, so fields are
                    // assigned in order up to the first missing key. Earlier assignments stay in
                    // AppConfig, while the editor below is never created and the preferences stay
                    // untouched. Non-string values such as numbers are returned as their text.
                    AppConfig.remoteValue2315 = jsonArray.getJSONObject(0).getString(StringTable.get(2315));
                    AppConfig.remoteValue2316 = jsonArray.getJSONObject(0).getString(StringTable.get(2316));
                    AppConfig.remoteValue2317 = jsonArray.getJSONObject(0).getString(StringTable.get(2317));
                    AppConfig.remoteValue2318 = jsonArray.getJSONObject(0).getString(StringTable.get(2318));
                    AppConfig.remoteValue2319 = jsonArray.getJSONObject(0).getString(StringTable.get(2319));
                    AppConfig.remoteValue2320 = jsonArray.getJSONObject(0).getString(StringTable.get(2320));
                    AppConfig.remoteValue2321 = jsonArray.getJSONObject(0).getString(StringTable.get(2321));
                    AppConfig.remoteValue2322 = jsonArray.getJSONObject(0).getString(StringTable.get(2322));
                    AppConfig.remoteValue2323 = jsonArray.getJSONObject(0).getString(StringTable.get(2323));
                    AppConfig.remoteValue2324 = jsonArray.getJSONObject(0).getString(StringTable.get(2324));
                    AppConfig.remoteValue2325 = jsonArray.getJSONObject(0).getString(StringTable.get(2325));
                    AppConfig.remoteValue2326 = jsonArray.getJSONObject(0).getString(StringTable.get(2326));
                    AppConfig.remoteValue2327 = jsonArray.getJSONObject(0).getString(StringTable.get(2327));
                    AppConfig.remoteValue2328 = jsonArray.getJSONObject(0).getString(StringTable.get(2328));
                    AppConfig.remoteValue2329 = jsonArray.getJSONObject(0).getString(StringTable.get(2329));
                    AppConfig.remoteValue2330 = jsonArray.getJSONObject(0).getString(StringTable.get(2330));
                    AppConfig.remoteValue2331 = jsonArray.getJSONObject(0).getString(StringTable.get(2331));
                    AppConfig.remoteValue2332 = jsonArray.getJSONObject(0).getString(StringTable.get(2332));
                    AppConfig.remoteValue2333 = jsonArray.getJSONObject(0).getString(StringTable.get(2333));
                    AppConfig.remoteValue2334 = jsonArray.getJSONObject(0).getString(StringTable.get(2334));
                    AppConfig.remoteValue2335 = jsonArray.getJSONObject(0).getString(StringTable.get(2335));
                    AppConfig.remoteValue2336 = jsonArray.getJSONObject(0).getString(StringTable.get(2336));
                    AppConfig.remoteValue2337 = jsonArray.getJSONObject(0).getString(StringTable.get(2337));
                    AppConfig.remoteValue2338 = jsonArray.getJSONObject(0).getString(StringTable.get(2338));
                    AppConfig.remoteValue2339 = jsonArray.getJSONObject(0).getString(StringTable.get(2339));
                    AppConfig.remoteValue2340 = jsonArray.getJSONObject(0).getString(StringTable.get(2340));
                    AppConfig.remoteValue2341 = jsonArray.getJSONObject(0).getString(StringTable.get(2341));
                    AppConfig.remoteValue2342 = jsonArray.getJSONObject(0).getString(StringTable.get(2342));
                    AppConfig.remoteValue2343 = jsonArray.getJSONObject(0).getString(StringTable.get(2343));
                    AppConfig.remoteValue2344 = jsonArray.getJSONObject(0).getString(StringTable.get(2344));
                    AppConfig.remoteValue2345 = jsonArray.getJSONObject(0).getString(StringTable.get(2345));
                    AppConfig.remoteValue2346 = jsonArray.getJSONObject(0).getString(StringTable.get(2346));
                    AppConfig.remoteValue2347 = jsonArray.getJSONObject(0).getString(StringTable.get(2347));
                    AppConfig.remoteValue2348 = jsonArray.getJSONObject(0).getString(StringTable.get(2348));
                    AppConfig.remoteValue2349 = jsonArray.getJSONObject(0).getString(StringTable.get(2349));
                    AppConfig.remoteValue2350 = jsonArray.getJSONObject(0).getString(StringTable.get(2350));
                    AppConfig.remoteValue2351 = jsonArray.getJSONObject(0).getString(StringTable.get(2351));
                    AppConfig.remoteValue2352 = jsonArray.getJSONObject(0).getString(StringTable.get(2352));
                    AppConfig.remoteValue2353 = jsonArray.getJSONObject(0).getString(StringTable.get(2353));
                    AppConfig.remoteValue2354 = jsonArray.getJSONObject(0).getString(StringTable.get(2354));
                    AppConfig.remoteValue2355 = jsonArray.getJSONObject(0).getString(StringTable.get(2355));
                    AppConfig.remoteValue2356 = jsonArray.getJSONObject(0).getString(StringTable.get(2356));
                    AppConfig.remoteValue2357 = jsonArray.getJSONObject(0).getString(StringTable.get(2357));
                    AppConfig.remoteValue2358 = jsonArray.getJSONObject(0).getString(StringTable.get(2358));
                    AppConfig.remoteValue2359 = jsonArray.getJSONObject(0).getString(StringTable.get(2359));
                    AppConfig.remoteValue2360 = jsonArray.getJSONObject(0).getString(StringTable.get(2360));
                    AppConfig.remoteValue2361 = jsonArray.getJSONObject(0).getString(StringTable.get(2361));
                    AppConfig.remoteValue2362 = jsonArray.getJSONObject(0).getString(StringTable.get(2362));
                    AppConfig.remoteValue2363 = jsonArray.getJSONObject(0).getString(StringTable.get(2363));
                    AppConfig.remoteValue2364 = jsonArray.getJSONObject(0).getString(StringTable.get(2364));
                    AppConfig.remoteValue2365 = jsonArray.getJSONObject(0).getString(StringTable.get(2365));
                    AppConfig.remoteValue2366 = jsonArray.getJSONObject(0).getString(StringTable.get(2366));
                    AppConfig.remoteValue2367 = jsonArray.getJSONObject(0).getString(StringTable.get(2367));
                    AppConfig.remoteValue2368 = jsonArray.getJSONObject(0).getString(StringTable.get(2368));
                    AppConfig.remoteValue2369 = jsonArray.getJSONObject(0).getString(StringTable.get(2369));
                    AppConfig.remoteValue2370 = jsonArray.getJSONObject(0).getString(StringTable.get(2370));
                    AppConfig.remoteValue2371 = jsonArray.getJSONObject(0).getString(StringTable.get(2371));
                    AppConfig.remoteValue2372 = jsonArray.getJSONObject(0).getString(StringTable.get(2372));
                    AppConfig.remoteValue2373 = jsonArray.getJSONObject(0).getString(StringTable.get(2373));
                    AppConfig.remoteValue2374 = jsonArray.getJSONObject(0).getString(StringTable.get(2374));
                    AppConfig.remoteValue2375 = jsonArray.getJSONObject(0).getString(StringTable.get(2375));
                    // Preference keys run from entry 2376 to 2429 but do not line up with the
                    // value numbers. The first ten store values 2315–2324, entry 2386 stores value
                    // 2337, entry 2387 stores 2330 and entry 2398 stores 2344. Values 2325–2329,
                    // 2336 and 2343 are not persisted at all.
                    PrefsEditorFactory.PrefsEditor editor = new PrefsEditorFactory(context).edit();
                    editor.putString(StringTable.get(2376), AppConfig.remoteValue2315);
                    editor.putString(StringTable.get(2377), AppConfig.remoteValue2316);
                    editor.putString(StringTable.get(2378), AppConfig.remoteValue2317);
                    editor.putString(StringTable.get(2379), AppConfig.remoteValue2318);
                    editor.putString(StringTable.get(2380), AppConfig.remoteValue2319);
                    editor.putString(StringTable.get(2381), AppConfig.remoteValue2320);
                    editor.putString(StringTable.get(2382), AppConfig.remoteValue2321);
                    editor.putString(StringTable.get(2383), AppConfig.remoteValue2322);
                    editor.putString(StringTable.get(2384), AppConfig.remoteValue2323);
                    editor.putString(StringTable.get(2385), AppConfig.remoteValue2324);
                    editor.putString(StringTable.get(2386), AppConfig.remoteValue2337);
                    editor.putString(StringTable.get(2387), AppConfig.remoteValue2330);
                    editor.putString(StringTable.get(2388), AppConfig.remoteValue2331);
                    editor.putString(StringTable.get(2389), AppConfig.remoteValue2332);
                    editor.putString(StringTable.get(2390), AppConfig.remoteValue2333);
                    editor.putString(StringTable.get(2391), AppConfig.remoteValue2334);
                    editor.putString(StringTable.get(2392), AppConfig.remoteValue2335);
                    editor.putString(StringTable.get(2393), AppConfig.remoteValue2338);
                    editor.putString(StringTable.get(2394), AppConfig.remoteValue2339);
                    editor.putString(StringTable.get(2395), AppConfig.remoteValue2340);
                    editor.putString(StringTable.get(2396), AppConfig.remoteValue2341);
                    editor.putString(StringTable.get(2397), AppConfig.remoteValue2342);
                    editor.putString(StringTable.get(2398), AppConfig.remoteValue2344);
                    editor.putString(StringTable.get(2399), AppConfig.remoteValue2345);
                    editor.putString(StringTable.get(2400), AppConfig.remoteValue2346);
                    editor.putString(StringTable.get(2401), AppConfig.remoteValue2347);
                    editor.putString(StringTable.get(2402), AppConfig.remoteValue2348);
                    editor.putString(StringTable.get(2403), AppConfig.remoteValue2349);
                    editor.putString(StringTable.get(2404), AppConfig.remoteValue2350);
                    editor.putString(StringTable.get(2405), AppConfig.remoteValue2351);
                    editor.putString(StringTable.get(2406), AppConfig.remoteValue2352);
                    editor.putString(StringTable.get(2407), AppConfig.remoteValue2353);
                    editor.putString(StringTable.get(2408), AppConfig.remoteValue2354);
                    editor.putString(StringTable.get(2409), AppConfig.remoteValue2355);
                    editor.putString(StringTable.get(2410), AppConfig.remoteValue2356);
                    editor.putString(StringTable.get(2411), AppConfig.remoteValue2357);
                    editor.putString(StringTable.get(2412), AppConfig.remoteValue2358);
                    editor.putString(StringTable.get(2413), AppConfig.remoteValue2359);
                    editor.putString(StringTable.get(2414), AppConfig.remoteValue2360);
                    editor.putString(StringTable.get(2415), AppConfig.remoteValue2361);
                    editor.putString(StringTable.get(2416), AppConfig.remoteValue2362);
                    editor.putString(StringTable.get(2417), AppConfig.remoteValue2363);
                    editor.putString(StringTable.get(2418), AppConfig.remoteValue2364);
                    editor.putString(StringTable.get(2419), AppConfig.remoteValue2365);
                    editor.putString(StringTable.get(2420), AppConfig.remoteValue2366);
                    editor.putString(StringTable.get(2421), AppConfig.remoteValue2367);
                    editor.putString(StringTable.get(2422), AppConfig.remoteValue2368);
                    editor.putString(StringTable.get(2423), AppConfig.remoteValue2369);
                    editor.putString(StringTable.get(2424), AppConfig.remoteValue2370);
                    editor.putString(StringTable.get(2425), AppConfig.remoteValue2371);
                    editor.putString(StringTable.get(2426), AppConfig.remoteValue2372);
                    editor.putString(StringTable.get(2427), AppConfig.remoteValue2373);
                    editor.putString(StringTable.get(2428), AppConfig.remoteValue2374);
                    editor.putString(StringTable.get(2429), AppConfig.remoteValue2375);
                    // One apply after all 54 puts, so the values are saved together only when
                    // every getString above succeeded.
                    editor.apply();
                }
            } catch (JSONException e) {
                // A malformed response is only printed: the spinner is already gone, no message is
                // shown, and AppConfig keeps any fields assigned before the failure.
                e.printStackTrace();
            }
        }
    }
}
