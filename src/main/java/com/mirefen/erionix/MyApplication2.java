/*
 * Application subclass that exposes itself as a static singleton, owns one shared Volley request
 * queue, and sets up crash reporting and OneSignal push handling at startup. onCreate records the
 * instance, so getInstance returns null before it runs. Requests added through either add method
 * are tagged, so cancelPendingRequests can cancel them by tag. Tapping a push notification goes
 * through NotificationOpenHandler, which picks a screen from the payload and launches it through
 * the singleton.
 */
package com.mirefen.erionix;

import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldenex.erionix.CategoryFragment;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;
import io.strings.table.StringTable;

public class MyApplication2 extends MultiDexApplication {
	/**
	 * Default tag for queued requests. Pass it to cancelPendingRequests to cancel requests that
	 * were added without their own tag.
	 */
	public static final String TAG = "j";
	private static MyApplication2 instance;
	public static String apiBase = StringTable.get(1243);
	private RequestQueue requestQueue;
	public static synchronized MyApplication2 getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		request.setTag(TAG);
		getRequestQueue().add(request);
	}

	public <T> void addToRequestQueueWithTag(Request<T> request, String tag) {
		// TextUtils.isEmpty is also true for null, so both null and an empty tag fall back to TAG.
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(request);
	}

	public void cancelPendingRequests(Object tag) {
		// The queue is created lazily, so if nothing was ever queued there is nothing to cancel.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on the application context, so the queue is not tied to any one activity's
			// lifetime.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fabric.with(this, new Crashlytics());
		// The first level controls logcat output and the second controls on-screen alerts.
		OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.WARN);
		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.setNotificationOpenedHandler(new NotificationOpenHandler())
				.init();
	}


	public static class NotificationOpenHandler implements OneSignal.NotificationOpenedHandler {

		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			OSNotificationAction.ActionType actionType = result.action.type;
			JSONObject data = result.notification.payload.additionalData;

			// Without additional data nothing is launched, and only the action log below runs.
			if (data != null) {
				Intent intent;
				String screen;
				screen = data.optString(StringTable.get(1231), null);
				if (screen != null && screen.equals(StringTable.get(1232))) {
					Log.i(StringTable.get(1233), StringTable.get(1234) + screen);
					intent = new Intent(MyApplication2.getInstance(), CategoryFragment.class);
					// CLEAR_TASK together with NEW_TASK discards the existing task, so the target
					// becomes its only screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					MyApplication2.getInstance().startActivity(intent);

				} else if (screen != null && screen.equals(StringTable.get(1235))) {
					Log.i(StringTable.get(1236), StringTable.get(1237) + screen);
					intent = new Intent(MyApplication2.getInstance(), CategoryListFragment2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					MyApplication2.getInstance().startActivity(intent);

                } else if (screen != null && screen.equals(StringTable.get(1238))) {
                    Log.i(StringTable.get(1239), StringTable.get(1240) + screen);
                    intent = new Intent(MyApplication2.getInstance(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApplication2.getInstance().startActivity(intent);
                } else {
					// Any other screen value, or none, ends up here. Only NEW_TASK is set, so the
					// existing back stack is kept.
					Intent intent1 = new Intent(MyApplication2.getInstance(), Fillimi.class);
					// Started from the application context, so a new task is required
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication2.getInstance().startActivity(intent1);
				}
			}


			// Logged only when an action button was pressed, not for a plain open.
			if (actionType == OSNotificationAction.ActionType.ActionTaken)
				Log.i(StringTable.get(1241), StringTable.get(1242) + result.action.actionID);

		}
	}
}
