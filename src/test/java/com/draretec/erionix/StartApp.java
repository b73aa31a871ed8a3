package com.draretec.erionix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: it starts the app under Robolectric as a launcher does,
 * the manifest's launcher activity through the Application, lets it run a few seconds and prints
 * what the screen shows. It answers the system-service names that the code asks for by hidden entries,
 * as the host does. Kept out of the test run; it asserts nothing.
 * -Dstart="[activity class] [key=value ...]": a key that names an AppConfig field sets that field
 * before the start (a list URL pointed at a local server, say); any other key is a string extra.
 * -Dstart.seconds=N sets how long the app runs (5 by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Fillimi is the default; a bare word in -Dstart replaces it.
		String activity = Fillimi.class.getName();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// An empty property splits into one empty string, which the loop skips.
		for (String arg : System.getProperty("start", "").trim().split("\\s+")) {
			int eq = arg.indexOf('=');
			if (arg.isEmpty()) {
				continue;
			} else if (eq < 0) {
				activity = arg;
			} else if (!setConfig(arg.substring(0, eq), arg.substring(eq + 1))) {
				intent.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		intent.setClassName(RuntimeEnvironment.getApplication(), activity);
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent);
		// Services are attached before setup, so onCreate already finds them.
		Activity screen = DrarBase.services(controller.get());
		controller.setup();
		// The run length is in seconds: -Dstart.seconds=3 runs about 3000 ms.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 5);
		while (System.currentTimeMillis() < end) {
			// Sleeping between idles lets background threads post their results to the main
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== activity " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
		if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
			System.out.println("toolbar: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
		}
		print(screen.getWindow().getDecorView(), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView(), "");
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		// Drains every started intent in the order they were started.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			Bundle extras = started.getExtras();
			System.out.println("== started " + started.getAction() + " " + started.getComponent() + " "
					+ started.getDataString() + (extras == null ? "" : " " + extras));
		}
	}

	/**
	 * Only public fields are found. Int values go through Integer.valueOf, so a non-number throws.
	 * String[] values are split on commas, and any other type receives the string as is. The field
	 * is set with a null target, so it must be static.
	 */
	private static boolean setConfig(String name, String value) throws Exception {
		Field field;
		try {
			field = Class.forName("com.util.AppConfig").getField(name);
		} catch (NoSuchFieldException e) {
			return false;
		}
		Class<?> type = field.getType();
		field.set(null, type == int.class ? Integer.valueOf(value) : type == String[].class ? value.split(",") : value);
		return true;
	}

	/**
	 * Hidden views and all their children are skipped, and only non-empty text is printed. Adapter
	 * rows are built fresh through getView for printing.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int rows = adapter == null ? 0 : adapter.getCount();
			System.out.println(indent + "list: " + rows + " rows");
			for (int i = 0; i < rows; i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  row " + i + " ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
