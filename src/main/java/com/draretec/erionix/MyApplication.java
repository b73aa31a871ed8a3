/*
 * Application subclass that stores itself in a static field in onCreate, starts crash reporting
 * and OneSignal push handling, and lazily owns one Volley request queue shared through
 * getInstance(). A notification open is routed by NotificationOpenHandler, which reads one string
 * from the payload's additional data and starts one of four activities.
 */
package com.draretec.erionix;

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

import org.json.JSONObject;

import io.strings.table.StringTable;
import io.fabric.sdk.android.Fabric;
import com.caldenex.erionix.CategoryFragment;

public class MyApplication extends MultiDexApplication {
    /**
     * Default tag for queued requests, so cancelPendingRequests(requestTag) cancels every request
     * queued without its own tag.
     */
    public static final String requestTag = "MyApplication";
    /**
     * Set in onCreate; getInstance returns null before the application's onCreate has run.
     */
    private static MyApplication instance;
    public static String defaultLabel = StringTable.decode(1636);

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fabric.with(this, new Crashlytics());

//Settings to log more information during development to help with troubleshooting
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.WARN);

// InFocus display as Notification shows pushes in the system tray even while the app is in the
// foreground.
OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
	.setNotificationOpenedHandler(new NotificationOpenHandler())
	.init();

    }

    private RequestQueue requestQueue;

    public RequestQueue getRequestQueue() {
        // Created on first call with the application context; later calls return the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(requestTag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueueWithTag(Request<T> req, String tag) {// Uses the default tag when none is given
        // TextUtils.isEmpty treats both null and "" as missing.
        req.setTag(TextUtils.isEmpty(tag) ? requestTag : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // No-op when no request was ever queued; otherwise Volley cancels requests whose tag
        // equals the given object.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }


// This fires when a notification is opened by tapping on it
    public static class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                // optString with a null fallback returns null when the key is absent, which sends
                // the open to the final else branch.
                String fragment = data.optString(StringTable.decode(1624), null);

                // Opens the activity chosen by the notification's additional data
                Intent intent =null;
                if (fragment != null && fragment.equals(StringTable.decode(1625))) {
                    Log.i(StringTable.decode(1626), StringTable.decode(1627) + fragment);
                    intent = new Intent(MyApplication.getInstance(), CategoryFragment.class);
                    // NEW_TASK is needed to start an activity from the application context;
                    // CLEAR_TASK also removes the activities already in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.getInstance().startActivity(intent);
                } else if (fragment != null && fragment.equals(StringTable.decode(1628))) {
                    Log.i(StringTable.decode(1629), StringTable.decode(1630) + fragment);
                    intent = new Intent(MyApplication.getInstance(), CategoryFragment2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.getInstance().startActivity(intent);
                } else if (fragment != null && fragment.equals(StringTable.decode(1631))) {
                    Log.i(StringTable.decode(1632), StringTable.decode(1633) + fragment);
                    intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication.getInstance().startActivity(intent);
                } else {
                    // Fallback when the value matches none of the three keys; it adds only
                    // NEW_TASK, so the existing task is kept.
                    MyApplication.getInstance().startActivity(new Intent(MyApplication.getInstance(), Fillimi.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // Logged whether or not the payload had additional data; when it had none, no activity
            // is started.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i(StringTable.decode(1634), StringTable.decode(1635) + result.action.actionID);
            }
        }
    }
}
