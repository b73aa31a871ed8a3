/*
 * Downloads a whitelist of device identifiers and checks this device against it. The constructor
 * starts WhitelistLoader when a network is connected. The loader shows a non-cancellable progress
 * dialog, fetches JSON and stores one string per row in the static allowedDevices, shared by all
 * instances. isDeviceAllowed can only return true once that download has filled the array, so it
 * must be called after the loader finishes.
 */
package com.draretec.erionix;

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
import io.strings.table.StringTable;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceChecker
{
    private Context context;
    private AppUtils helper;

    public static String[] allowedDevices;

    public DialogHelper alertHelper = new DialogHelper();

    public DeviceChecker(Context context)
    {
        this.context = context;
        helper = new AppUtils(this.context);

        // The context is cast to Activity here, so the constructor needs an Activity. Offline it
        // only shows a toast and a status dialog, and the whitelist stays unset.
        if (HttpUtils.isNetworkConnected((Activity) this.context))
        {
            new WhitelistLoader().execute(new String[]{StringTable.getString(1182)});
        }
        else
        {
            pesan(StringTable.getString(1183));
            alertHelper.showStatusDialog(context, StringTable.getString(1184), StringTable.getString(1185), false);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class WhitelistLoader extends AsyncTask
    {
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] urls)
        {
            return download((String[]) urls);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown before the download starts and dismissed in handleResult. It cannot be
            // cancelled, so it blocks the screen until the request returns.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(StringTable.getString(1176));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            handleResult((String) result);
        }

        protected String download(String... urls)
        {
            return HttpUtils.fetchUrlDebug(urls[0]);
        }

        protected void handleResult(String response)
        {
            super.onPostExecute(response);
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (response != null && response.length() != 0)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray contacts = jsonObj.getJSONArray(StringTable.getString(1178));

                    // The array is sized before the loop, so a JSONException on a later row leaves
                    // the remaining slots null.
                    allowedDevices = new String[contacts.length()];

                    for (int i = 0; i < contacts.length(); i++)
                    {
                        JSONObject c = contacts.getJSONObject(i);
                        allowedDevices[i] = c.getString(StringTable.getString(1179));
                        Log.d(StringTable.getString(1180), allowedDevices[i]);
                    }
                } catch (final JSONException e)
                {
                    e.printStackTrace();

                    Log.d(StringTable.getString(1181), e.getLocalizedMessage());
                }

            } else
            {
                // A null or empty response leaves allowedDevices as it was, which is null if no
                // earlier load succeeded.
                pesan(StringTable.getString(1177));
            }
        }
    }

    public void pesan(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }

    // Compares the device identifiers with the downloaded whitelist.
    public boolean isDeviceAllowed()
    {
        boolean allowed = false;

        try
        {
            PreferenceStore dataStore = new PreferenceStore(context);
            String phoneModel1 = dataStore.getValue(StringTable.getString(1186));

            String phoneModel2 = dataStore.getValue(StringTable.getString(1187));

            String phoneModel3 = dataStore.getValue(StringTable.getString(1188));

            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    StringTable.getString(1189));

            // A new random value is made on each call, so the value compared here differs every
            // time.
            String uuid = UUID.randomUUID().toString();

            Log.e(StringTable.getString(1190), uuid);

            Log.i(StringTable.getString(1191), StringTable.getString(1192) + Build.SERIAL);

            Log.d(StringTable.getString(1193), phoneModel1);
            Log.d(StringTable.getString(1194), phoneModel3);
            Log.d(StringTable.getString(1195), phoneModel2);

            // Null before a download completes. The loop then throws at once and the method
            // returns false.
            String[] deviceList = allowedDevices;

            for (String s : deviceList)
            {
                // The first stored value matches by substring and the others by case-insensitive
                // equality. The loop keeps going after a match. A null whitelist slot makes
                // contains throw, ending the check with the result so far.
                if ((phoneModel1.contains(s))
                        || (phoneModel2.equalsIgnoreCase(s))
                        || (phoneModel3.equalsIgnoreCase(s))
                        || (android_id.equalsIgnoreCase(s))
                        || (uuid.equalsIgnoreCase(s))
                        || (Build.SERIAL.equalsIgnoreCase(s)))
                {
                    allowed = true;
                }
            }
        }
        catch (Exception e)
        {
            // a failure keeps the result found so far
        }

        return allowed;
    }
}
