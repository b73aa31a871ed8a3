/*
 * Shows a web page from AppConfig.pageUrl and, when shkarko is called, downloads the file at
 * AppConfig.apkUrl into the app's external files directory, then hands it to an installer intent.
 * The inner AsyncTask reads the stream on a background thread and adds each chunk to the
 * activity's downloadedBytes field. Progress callbacks then show that total on the UI thread. On
 * completion the file is opened through a FileProvider content URI on Android N and later, or
 * through a file URI before that. On Android M and later, the download starts only if a permission
 * check passes; otherwise permission is requested and a toast is shown.
 */
package com.draretec.erionix;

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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import com.util.AppConfig;
import io.strings.table.StringTable;

public class shkarkoapk extends AppCompatActivity {
	private Handler handler = new Handler();
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * One byte total owned by the activity and shared by every DownloadTask it starts. It is
	 * written on the background thread and read on the UI thread.
	 */
	private long downloadedBytes;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shkarkoapk);
		Drawable drawable = getResources().getDrawable(R.drawable.circular_progress_bar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgressDrawable(drawable);

		progressText = (TextView) findViewById(R.id.txtProgress);
		webView = (WebView) findViewById(R.id.webView);
		
		webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());

    	WebSettings webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.supportZoom();
    	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	webSettings.setUseWideViewPort(true);
    	webSettings.setLoadWithOverviewMode(true);
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    	webSettings.setLoadsImagesAutomatically(true);
    	// LOAD_NO_CACHE makes each page load come from the network rather than the cache.
    	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	webView.setClickable(true);
    	webSettings.setPluginState(WebSettings.PluginState.ON);
    	webSettings.setLightTouchEnabled(true);
    	
    	webView.loadUrl(AppConfig.pageUrl);
		
	}

	@SuppressLint("NewApi")
	public void shkarko(View v) {
		try {
			progressBar.setVisibility(View.VISIBLE);
			// The legacy SDK string is parsed to an int. Below API 23 there are no runtime
			// permissions, so the download starts directly.
			if(Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.M) {
			new DownloadTask().execute(AppConfig.apkUrl);	
			} else {
			int permissionRequest = 1;
			if(checkSelfPermission(StringTable.get(1935)) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] {StringTable.get(1936)}, permissionRequest);
				// This path does not start the download. Calling shkarko again after the
				// permission is granted takes the else branch.
				Toast.makeText(this, StringTable.get(1937), Toast.LENGTH_LONG).show();
			} else {
			new DownloadTask().execute(AppConfig.apkUrl);
			}
			 }
				 } catch (Exception e) {
			// If anything in the check throws, the download is started anyway.
			new DownloadTask().execute(AppConfig.apkUrl);
		}
	}

	@SuppressLint("StaticFieldLeak")
	class DownloadTask extends AsyncTask < String, String, String > {
		@Override
		protected String doInBackground(String... params) {
			return downloadFile(params);
		}

		@Override
		protected void onPostExecute(String s) {
			openApk(s);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			updateProgress(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String downloadFile(String...urls) {
			try {
				URL url = new URL (urls[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				// The content length is used only as the divisor for the percentage string
				// published below.
				int lengthOfFile = connection.getContentLength();
				// A second stream comes from url.openStream with an 8192-byte buffer, and it is
				// read in 1024-byte chunks.
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				OutputStream output = new FileOutputStream(getExternalFilesDir(null) + StringTable.get(1923));
				byte data[] = new byte[1024];
				int count;
				while ((count = input.read(data)) != -1) {
					downloadedBytes += count;
					// Example percentage: 512000 bytes of 1024000 gives 51200000 / 1024000 = 50.
					// updateProgress ignores this string and reads downloadedBytes directly.
					publishProgress(StringTable.get(1924) + (int)((downloadedBytes * 100) / lengthOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// Returns the source URL only as a success marker. openApk tests it against null
				// and builds the local path itself.
				return urls[0];
			} catch (Exception e) {
				Log.e(StringTable.get(1925), String.valueOf(e.getMessage()));
			}
			// A failed download gives null, so no installer starts
			return null;
		}

	

		protected void updateProgress(String...progress) {
			progressBar.setIndeterminate(false);
			// The bar's maximum is fixed at 21403391, and its progress is the raw byte count, so
			// the fill is measured against that number.
			progressBar.setMax(21403391);
			progressBar.setProgress((int) downloadedBytes);
			progressText.setText(StringTable.get(1926) + downloadedBytes + StringTable.get(1927));
		}

		protected void openApk(String result) {
			try {
				progressBar.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				// The views are hidden before the null check, so a failed download also clears the
				// progress display.
				if (result == null) return;
				Toast.makeText(shkarkoapk.this, StringTable.get(1928), Toast.LENGTH_LONG).show();
				Intent intent;
				// From Android N, passing file URIs to other apps throws FileUriExposedException.
				// That is why this branch uses a FileProvider URI with a read grant.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					File file = new File(getExternalFilesDir(null) + StringTable.get(1929));
					Uri uri = FileProvider.getUriForFile(shkarkoapk.this, StringTable.get(1930), file);
					intent = new Intent(StringTable.get(1931));
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					File file = new File(getExternalFilesDir(null) + StringTable.get(1932));
					intent = new Intent(StringTable.get(1933));
					intent.setDataAndType(Uri.fromFile(file), StringTable.get(1934));
					// Adds FLAG_ACTIVITY_NEW_TASK to the intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				// Any exception from building or launching the intent is caught and dropped
				// without a message.
				startActivity(intent);

			} catch (Exception e) {
			}
		}

	}

	public static final int RESULT_NONE = 0;

	

}
