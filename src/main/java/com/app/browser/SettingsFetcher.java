/*
 * Sends GET requests for remote JSON settings and copies selected string fields into local
 * storage. Each public method builds a JsonObjectRequest whose URL comes from StringTable and
 * attaches a success listener and an error listener. It then adds the request to the
 * application-wide queue from MyApplication, so the method returns at once and the work runs when
 * Volley delivers the response. Successful responses are logged, then written either to a private
 * SharedPreferences file through an editor or through PreferenceStore. A missing JSON field raises
 * JSONException, which is printed and shown to the user as a long toast.
 */
package com.app.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calveto.PreferenceStore;
import com.draretec.erionix.MyApplication;
import io.strings.table.StringTable;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFetcher {

    // ==================== Network Calls ====================

    public static void fetchAuthConfig(final Context context) {
        // The null body argument makes this a plain GET with no JSON payload.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, StringTable.get(220),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(StringTable.get(160), response.toString());
                        // The preferences file name comes from the table and is opened in
                        // MODE_PRIVATE, so only this app's own process can read it.
                        SharedPreferences.Editor editor =
                                context.getSharedPreferences(StringTable.get(161), Context.MODE_PRIVATE).edit();

                        try {
                            // Both fields are read before either is stored, so if either one is
                            // missing nothing is put and apply is never reached.
                            String paramA = response.getString(StringTable.get(162));
                            String paramB = response.getString(StringTable.get(163));
                            editor.putString(StringTable.get(164), paramA);
                            editor.putString(StringTable.get(165), paramB);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, without reporting a write failure.
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, StringTable.get(166), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new DefaultErrorListener());

        // The context is captured by the listener and used only later, when the response arrives.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public static void fetchUserProfile(final Context context) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, StringTable.get(221),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(StringTable.get(167), response.toString());
                        // A new PreferenceStore is built for each response. The four values below
                        // go through it, and the editor opened next receives no entries in this
                        // method.
                        PreferenceStore store = new PreferenceStore(context);
                        SharedPreferences.Editor editor =
                                context.getSharedPreferences(StringTable.get(168), Context.MODE_PRIVATE).edit();

                        // All four reads happen before any put, so a single missing key stores
                        // none of the four values.
                        try {
                            String valA = response.getString(StringTable.get(169));
                            String valB = response.getString(StringTable.get(170));
                            String valC = response.getString(StringTable.get(171));
                            String valD = response.getString(StringTable.get(172));

                            store.put(StringTable.get(173), valA);
                            store.put(StringTable.get(174), valB);
                            store.put(StringTable.get(175), valC);
                            store.put(StringTable.get(176), valD);
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The toast text is a table prefix followed by the JSONException
                            // message.
                            Toast.makeText(context, StringTable.get(177) + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new DefaultErrorListener());

        MyApplication.getInstance().addToRequestQueue(request);
    }

    public static void fetchAppSettings(final Context context) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, StringTable.get(222),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(StringTable.get(178), response.toString());
                        SharedPreferences.Editor editor =
                                context.getSharedPreferences(StringTable.get(179), Context.MODE_PRIVATE).edit();

                        // Fifteen pairs, each storing the JSON field named by an odd table index
                        // under the key at the preceding even index. Reads and puts interleave,
                        // but nothing takes effect until the final apply. A key missing midway
                        // therefore leaves the preferences file unchanged.
                        try {
                            editor.putString(StringTable.get(180), response.getString(StringTable.get(181)));
                            editor.putString(StringTable.get(182), response.getString(StringTable.get(183)));
                            editor.putString(StringTable.get(184), response.getString(StringTable.get(185)));
                            editor.putString(StringTable.get(186), response.getString(StringTable.get(187)));
                            editor.putString(StringTable.get(188), response.getString(StringTable.get(189)));
                            editor.putString(StringTable.get(190), response.getString(StringTable.get(191)));
                            editor.putString(StringTable.get(192), response.getString(StringTable.get(193)));
                            editor.putString(StringTable.get(194), response.getString(StringTable.get(195)));
                            editor.putString(StringTable.get(196), response.getString(StringTable.get(197)));
                            editor.putString(StringTable.get(198), response.getString(StringTable.get(199)));
                            editor.putString(StringTable.get(200), response.getString(StringTable.get(201)));
                            editor.putString(StringTable.get(202), response.getString(StringTable.get(203)));
                            editor.putString(StringTable.get(204), response.getString(StringTable.get(205)));
                            editor.putString(StringTable.get(206), response.getString(StringTable.get(207)));
                            editor.putString(StringTable.get(208), response.getString(StringTable.get(209)));
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, StringTable.get(210), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new DefaultErrorListener());

        MyApplication.getInstance().addToRequestQueue(request);
    }

    public static void fetchRandomNotice(final Context context) {
        // Created once per call and captured by the listener, so the random suffix is drawn only
        // when the response arrives.
        final Random random = new Random();

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, StringTable.get(224),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(StringTable.get(211), response.toString());
                        PreferenceStore store = new PreferenceStore(context);

                        // The nextInt bound is the length of a table string. With a length of 10,
                        // the suffix is one of 0 through 9, appended as decimal text.
                        try {
                            // Stored value gets a random number appended
                            store.put(StringTable.get(212), response.getString(StringTable.get(213))
                                    + random.nextInt(StringTable.get(214).length()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, StringTable.get(215) + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new FallbackErrorListener());

        MyApplication.getInstance().addToRequestQueue(request);
    }

    // ==================== Error Listeners ====================

    static class DefaultErrorListener implements Response.ErrorListener {
        /**
         * Only logs through VolleyLog with a table prefix and the error message. There is no toast
         * and no retry, so previously stored values stay as they were.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyLog.d(StringTable.get(216), StringTable.get(217) + error.getMessage());
        }
    }

    static class FallbackErrorListener implements Response.ErrorListener {
        /**
         * Same logging-only behaviour as DefaultErrorListener, but with its own table strings. Of
         * the methods here, only fetchRandomNotice uses it.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyLog.d(StringTable.get(218), StringTable.get(219) + error.getMessage());
        }
    }
}
