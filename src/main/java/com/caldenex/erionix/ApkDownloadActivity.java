/*
 * Shows a download page in a WebView and, when shkarko is triggered, downloads an APK from
 * AppConfig.apkUrl into the app's external files directory, then hands it to the system installer.
 * The download runs in an AsyncTask. doInBackground streams the bytes to disk while adding to the
 * activity's downloadedBytes field. onProgressUpdate copies that field into the progress bar and
 * text, and onPostExecute either shows the returned error string or fires the install intent. From
 * Android 6.0 up, a runtime permission is checked before the download starts.
 */
package com.caldenex.erionix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.util.AppConfig;
import com.draretec.erionix.R;
import io.strings.table.StringTable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloadActivity extends AppCompatActivity {
	public static final int ZERO = 0;
	private ProgressBar progressBar;
	private TextView progressText;
	private Handler handler = new Handler();
	/**
	 * This running byte total is written by the background loop and read by onProgressUpdate on
	 * the UI thread.
	 */
	private long downloadedBytes;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shkarkoapk);

		// circular progress bar
		Drawable progressDrawable = getResources().getDrawable(R.drawable.circular_progress_bar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgressDrawable(progressDrawable);
			

		//progress
		progressText = (TextView) findViewById(R.id.txtProgress);

		//Web view
		webView = (WebView) findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().supportZoom();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setClickable(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLightTouchEnabled(true);
		// With LOAD_NO_CACHE set, the page is fetched from the network on every load.
		webView.loadUrl(AppConfig.downloadPageUrl);
	}

	@SuppressLint("NewApi")
	public void shkarko(View view) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			// Build.VERSION.SDK holds the API level as a string, so it is parsed here. If parsing
			// fails, the catch below starts the download anyway.
			if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.M) {
				new ApkDownloadTask().execute(AppConfig.apkUrl);
			} else {
				int permissionCheck = checkSelfPermission(StringTable.get(1548));
				if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{StringTable.get(1549)},1);
					Toast.makeText(this, StringTable.get(1550), Toast.LENGTH_LONG).show();
				} else {
					new ApkDownloadTask().execute(AppConfig.apkUrl);
				}
			}
		} catch (Exception e) { new ApkDownloadTask().execute(AppConfig.apkUrl); }
	}

	@SuppressLint("StaticFieldLeak")
	class ApkDownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			return downloadFile(urls);
		}
		
		/**
		 * Returns null on success or the exception's string on any failure. onPostExecute treats
		 * null as the success signal.
		 */
		protected String downloadFile(String... params) {
		try {
			URL url = new URL(params[0]);
			URLConnection connection = url.openConnection();
			// This connection only supplies the content length; the bytes themselves are read
			// through a second stream opened on the same URL.
			connection.connect();
			final int fileLength = connection.getContentLength();

			InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
			OutputStream outputStream = new FileOutputStream(getExternalFilesDir(null) + StringTable.get(1536));

			byte data[] = new byte[1024];
			int count;

			while ((count = inputStream.read(data)) != -1) {
				downloadedBytes += count;
				// The multiplication is done in long before dividing. For example, 512000 of
				// 1024000 bytes gives 50.
				int progress = (int) (downloadedBytes * 100 / fileLength);

				// Every chunk of up to 1 KB publishes an update before it is written to the file.
				publishProgress(StringTable.get(1537) + progress);
				outputStream.write(data, 0, count);
			}

			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			Log.e(StringTable.get(1538), String.valueOf(e.getMessage()));
			return String.valueOf(e);
		}
		return null;
	}

		/**
		 * Runs on the UI thread and shows downloadedBytes against a fixed maximum; the published
		 * strings in values are not read.
		 */
		protected void onProgressUpdate(String... values) {
			progressBar.setIndeterminate(false);
			progressBar.setMax(21403391);
			progressBar.setProgress((int) downloadedBytes);
			progressText.setText(StringTable.get(1539) + downloadedBytes + StringTable.get(1540));
		}

		@Override
		protected void onPostExecute(String error) {
			openDownloadedApk(error);
		}
		
		protected void openDownloadedApk(String error) {
			try {
				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				// A failed download hands back its error: that is shown, and no installer is started.
				if (error != null) {
					Toast.makeText(ApkDownloadActivity.this, error, Toast.LENGTH_LONG).show();
					return;
				}

				Toast.makeText(ApkDownloadActivity.this, StringTable.get(1541), Toast.LENGTH_LONG).show();

				Intent promptInstall;

				// From API 24 a file URI cannot be handed to another app, so a FileProvider
				// content URI is used, together with a read grant.
				if (Build.VERSION.SDK_INT >= 24) {
					File file = new File(getExternalFilesDir(null) + StringTable.get(1542));
					Uri fileUri = FileProvider.getUriForFile(ApkDownloadActivity.this, StringTable.get(1543), file);
					promptInstall = new Intent(StringTable.get(1544));
					promptInstall.setData(fileUri);
					promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					// On older releases, the plain file URI is passed with an explicit MIME type
					// and the new-task flag.
					File file = new File(getExternalFilesDir(null) + StringTable.get(1545));
					promptInstall = new Intent(StringTable.get(1546))
							.setDataAndType(Uri.fromFile(file), StringTable.get(1547))
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} startActivity(promptInstall); 
			} catch (Exception e) { }
		}
	}
}
