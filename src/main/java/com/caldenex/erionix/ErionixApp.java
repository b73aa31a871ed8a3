/*
 * Sets up the application: a process-wide instance, a lazily created Volley request queue, crash
 * reporting and push notification handling. onCreate stores the instance before starting the
 * libraries, so getInstance returns null before that point. Requests added through the helper
 * methods are tagged, so cancelAll can later cancel them as a group. Opening a notification starts
 * one of several screens, chosen by a string in its additional data.
 */
package com.caldenex.erionix;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.draretec.erionix.Fillimi;
import io.strings.table.StringTable;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class ErionixApp extends MultiDexApplication {

    /**
     * Assigned in onCreate; the static accessor depends on the application being created before
     * any component asks for it.
     */
    private static ErionixApp mInstance;

    /**
     * Default tag for queued requests, so cancelAll(TAG) cancels every request added without an
     * explicit tag.
     */
    public static final String TAG = "j";


    private RequestQueue mRequestQueue;
    public static String defaultText = StringTable.get(1249);

    public static synchronized ErionixApp getInstance() {
        return mInstance;
    }

    /**
     * Overwrites any tag already set on the request before queueing it.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so passing "" tags the request as "j".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no queue was ever created, which avoids building one only to cancel.
     */
    public void cancelAll(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Created on first use with the application context, so the queue is not tied to any
     * activity's lifetime.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Fabric.with(this, new Crashlytics());

        // The first level controls logcat output and the second the on-screen alerts, so only
        // warnings and above are shown visually.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.WARN);
        // Notifications received while the app is in the foreground are still shown as system
        // notifications, and taps are delivered to NotificationOpenHandler.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenHandler())
                .init();
    }

    public static class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Opens the screen selected by the notification's additional data.
         *
         * @param result The message and any custom data that was sent.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            Intent intent;
            // Without additional data no screen is started; only the action logging below runs.
            if (data != null) {
                // A null default makes a missing key yield null, which falls through to the final
                // branch that opens Fillimi.
                String route = data.optString(StringTable.get(1237), null);
                if (route != null && route.equals(StringTable.get(1238))) {
                    Log.i(StringTable.get(1239), StringTable.get(1240) + route);
                    intent = new Intent(ErionixApp.getInstance(), CategoryFragment.class);
                    // NEW_TASK is needed to start an activity from the application context, and
                    // CLEAR_TASK removes the existing task, so the target becomes the only screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ErionixApp.getInstance().startActivity(intent);
                } else if (route != null && route.equals(StringTable.get(1241))) {
                    Log.i(StringTable.get(1242), StringTable.get(1243) + route);
                    intent = new Intent(ErionixApp.getInstance(), CategoryFragment2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ErionixApp.getInstance().startActivity(intent);
                } else if (route != null && route.equals(StringTable.get(1244))) {
                    Log.i(StringTable.get(1245), StringTable.get(1246) + route);
                    intent = new Intent(ErionixApp.getInstance(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ErionixApp.getInstance().startActivity(intent);
                } else {
                    // Unlike the routed cases this keeps the existing task, because only NEW_TASK
                    // is set.
                    ErionixApp.getInstance().startActivity(new Intent(ErionixApp.getInstance(), Fillimi.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            // ActionTaken means a notification button was pressed rather than the body, and that
            // button's id is logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i(StringTable.get(1247), StringTable.get(1248) + result.action.actionID);
            }
        }
    }
}
