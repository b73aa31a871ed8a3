/*
 * Hosts a WebView that opens a URL taken from the launching intent, with a user agent also taken
 * from the intent, and watches both resource loads and navigations for URLs matching fixed
 * patterns from the string table. A matching URL goes to showDownloadDialog, which offers three
 * choices: pass the URL to another installed app through an explicit intent, queue it with the
 * system DownloadManager, or close. The dialogShown flag lets at most one such dialog open until
 * onResume clears it, and most dialog actions end the activity. The activity also loads and tries
 * to show an interstitial ad at creation. A countdown timer can poll the output of a shell
 * command, and a synthetic touch sequence can be sent to the screen centre.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.util.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

import io.strings.table.StringTable;

public class JavaScript extends AppCompatActivity {
	
	
	/**
	 * Shared generator, used in onCreate to pick one entry of AppConfig.randomTexts.
	 */
	private static final Random RANDOM = new Random();
	private String userAgent;
	private String extraString;
	private WebView webView;
	public static final String TAG = StringTable.decode(1273);
	public static final String TAG2 = StringTable.decode(1274);
	public static final String TAG3 = StringTable.decode(1275);
	public static final String TAG4 = StringTable.decode(1276);
	public static final String TAG5 = StringTable.decode(1277);
	public static final String TAG6 = StringTable.decode(1278);
	public static final String TAG7 = StringTable.decode(1279);
ListView listView;
/**
 * Scratch buffer that every swapDigits call overwrites.
 */
char[]chars;	   
	
	 BufferedReader inputReader,processReader;

	Button actionButton; 
/**
 * Filled by readProcessOutput and by the timer's tick, which keeps the last parsed values between
 * ticks.
 */
String segment,processOutput,spareText,firstPart;
 String parts[];
StringBuilder outputBuilder; 
Process process;
/**
 * 0 lets showDownloadDialog open a dialog and 1 blocks it; only showDownloadDialog sets 1 and only
 * onResume sets 0 again.
 */
int dialogShown = 0;
   

	  String startUrl;
	 Process shellProcess;
	String noteText,labelText;
	
	  InterstitialAd interstitialAd;
  	ProgressWheel progressWheel;
	/**
	 * Builds a fresh default request on each call; it runs once in onCreate and again after each
	 * ad is closed, so a next ad is requested.
	 */
	private void loadInterstitial() {
	AdRequest adrequest = new AdRequest.Builder().build();
	interstitialAd.loadAd(adrequest);
	}
	
	// Info
	TextView infoView;
	  
	 
	/**
	 * Set by the first back press and cleared by a Runnable posted 2000 ms later.
	 */
	boolean backPressedOnce = false;
	CountDownTimer countDownTimer = null;	   
	String initialText = StringTable.decode(1259);
	  /**
	   * Deletes children depth-first before the directory itself, because File.delete removes only
	   * empty directories. The first child that fails makes it return false at once, leaving the
	   * remaining entries in place; a plain file skips the loop and is deleted directly.
	   */
	  public static boolean deleteRecursive(File file) {  
	if (file != null && file.isDirectory()) {
	    String[] children = file.list();
	    for (String child : children) {
	        boolean success = deleteRecursive(new File(file, child));
	        if (!success) {
	            return false;
	        }
	    }
	}

	// The directory is now empty so delete it
	return file.delete();
	}
	
	// Replaces each digit with its substitute digit
	public String swapDigits(String text) {
       
       	  chars = text.toCharArray();
      // The if/else chain replaces each character at most once, so a swapped digit is never mapped
      // again; non-digits pass unchanged. The mapping is one-to-one, and for example "1250"
      // becomes "1309" (1→1, 2→3, 5→0, 0→9).
      for (int index = 0; index < chars.length; index++) {
    	    if (chars[index] == '5') {
          chars[index] = '0';
          } else if (chars[index] == '1')
          {
          chars[index] = '1';
}else if (chars[index] == '3')
          {
          chars[index] = '2';
}else if (chars[index] == '2')
          {
          chars[index] = '3';
	}else if (chars[index] == '6')
          {
          chars[index] = '4';
	}else if (chars[index] == '4')
          {
          chars[index] = '5';
	}else if (chars[index] == '7')
          {
          chars[index] = '6';
	}else if (chars[index] == '9')
          {
          chars[index] = '7';
	}else if (chars[index] == '8')
          {
          chars[index] = '8';
	}else if (chars[index] == '0')
          {
          chars[index] = '9';
          }
          }
          return String.copyValueOf(chars);

   }
	   
	   	/**
	   	 * Does nothing when no ad has finished loading; this method never retries.
	   	 */
	   	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {interstitialAd.show();}
		}//ad
		
	public void bindListView() {
			listView = new ListHolder().listView;
		}
   
		  /**
		   * The builder only runs when dialogShown is 0, and it sets the flag to 1 first, so later
		   * matching URLs are ignored until onResume.
		   */
		  public void showDownloadDialog(final String url){
		          if (dialogShown == 0){
            dialogShown = 1;
			Log.e(StringTable.decode(1265), url);
		          AlertDialog.Builder build;
	   
		// The themed builder is used only on Lollipop and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		build = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
		} else {
		    build = new AlertDialog.Builder(this);
		}
		build.setTitle(AppConfig.appName);
		// Not cancelable, so back or an outside touch cannot dismiss it; one of the three buttons
		// must be pressed.
		build.setCancelable(false);
		build.setMessage(AppConfig.appName + StringTable.decode(1266));
	    
		build.setPositiveButton(StringTable.decode(1267), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
                                // Explicit intent to one fixed component, carrying the URL as data
                                // plus fixed extras and the app name.
                                Intent intent = new Intent(StringTable.decode(1226));
                                intent.setComponent(new ComponentName(StringTable.decode(1227), StringTable.decode(1228)));
                                intent.setData(Uri.parse(url));
                                intent.putExtra(StringTable.decode(1229),0);
                                intent.putExtra(StringTable.decode(1230),(byte) 1); 
                                intent.putExtra(StringTable.decode(1231),true); 
                                intent.putExtra(StringTable.decode(1232),true); 
                                intent.putExtra(StringTable.decode(1233),0);
                                intent.putExtra(StringTable.decode(1234),AppConfig.appName);
                                intent.putExtra(StringTable.decode(1235),true); 
								
	// When the target package is installed, the activity starts it and finishes. Otherwise it
	// opens a store intent and shows two toasts but stays open with dialogShown still 1, until
	// returning from the store resumes it.
	if (isPackageInstalled(StringTable.decode(1236))) {
	    startActivityForResult(intent, 0);
		webView.destroy();
		webView.loadUrl(StringTable.decode(1237));
					finish();
	} else {
	Intent playStore = new Intent(StringTable.decode(1238));
	playStore.setData(Uri.parse(StringTable.decode(1239)));
	startActivity(playStore);
	Toast.makeText(JavaScript.this.getApplicationContext(),StringTable.decode(1240), Toast.LENGTH_LONG).show();
	Toast.makeText(JavaScript.this.getApplicationContext(),StringTable.decode(1241), Toast.LENGTH_LONG).show();
	Log.e(StringTable.decode(1242),StringTable.decode(1243));
	}
	    }
	});
		build.setNegativeButton(StringTable.decode(1268), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
        try{
    // URLs matching these suffix or prefix patterns are refused with a toast and the activity
    // finishes. Any other URL is queued with DownloadManager.
    if(url.endsWith(StringTable.decode(1244)) || url.endsWith(StringTable.decode(1245)) || url.startsWith(StringTable.decode(1246))||url.startsWith(StringTable.decode(1247))){
		Log.e(StringTable.decode(1248),url);
		            Toast.makeText(JavaScript.this, StringTable.decode(1249), Toast.LENGTH_LONG).show();
			 webView.destroy();
			 webView.loadUrl(StringTable.decode(1250));
			 finish();
		}else{
		   Log.e(StringTable.decode(1251),url); 
		            Toast.makeText(JavaScript.this, StringTable.decode(1252), Toast.LENGTH_LONG).show();
						
						 		 String serviceString = StringTable.decode(1253);
DownloadManager downloadmanager;
downloadmanager = (DownloadManager) JavaScript.this.getSystemService(serviceString);
Uri uri = Uri.parse(url);
// DownloadManager.Request rejects URIs that are not http or https with IllegalArgumentException;
// that, like any failure up to enqueue, lands in the catch below and leaves the activity open.
DownloadManager.Request request = new DownloadManager.Request(uri);
request.setTitle(AppConfig.appName);
request.setDescription(AppConfig.appName + StringTable.decode(1254));
// The notification stays visible while downloading and after completion, and the file goes to the
// public Downloads folder under the app name plus a fixed suffix.
request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,AppConfig.appName + StringTable.decode(1255));
downloadmanager.enqueue(request);
webView.destroy();
   			webView.loadUrl(StringTable.decode(1256));
			finish();
			webView.destroy();
			webView.loadUrl(StringTable.decode(1257)); 
			 finish();
		}
						}
                        catch  (Exception ex){
                          Toast.makeText(JavaScript.this, StringTable.decode(1258), Toast.LENGTH_SHORT).show();	
                        }
		}
	});
		// Closes the dialog and the activity without downloading.
		build.setNeutralButton(StringTable.decode(1269), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		finish();
	   	}     
	});       
			build.show();
		   }
		  } 

	void startTimer() {
	   
// 50000 ms at 5000 ms steps gives about ten ticks; onFinish does nothing.
long millisInFuture = 50000;
long countDownInterval = 5000;
		countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Runs the shell command synchronously in each tick, so the tick's thread waits until
			// the command's output ends.
			readProcessOutput();
	String lines[] = processOutput.split(StringTable.decode(1222));
	StringTable.decode(1223);
if (lines.length >= 2)
{
// Takes the second-to-last line; for example, with three lines it uses index 1. Its first field is
// kept only when the split yields at least two fields.
segment = lines[lines.length - 2];
parts = segment.split(StringTable.decode(1224));
if (parts.length >= 2)
{
firstPart = parts[0];
actionButton.setEnabled(true);
}
}
// When a tick finds fewer than two lines or fields, firstPart keeps its earlier value, which
// starts as null.
Toast.makeText(JavaScript.this, lines.length + StringTable.decode(1225) + firstPart, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinish() {
	  }
		};
		countDownTimer.start();
	}
   
	
	public boolean isPackageInstalled(String packageName)
	{
	try {
	// getPackageInfo throws NameNotFoundException for an absent package; the returned info is not
	// used, only whether the call succeeds.
	getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
	return true;
	} catch (PackageManager.NameNotFoundException e) {
	return false;
	}
	}

  /**
   * Returns its argument unchanged, so each wrapped pattern below is compared as the decoded
   * string itself.
   */
  public	String passThrough(String value){
	
		return value;
	}
	
	void cancelTimer() {
		// The timer exists only after startTimer, hence the null check.
		if (countDownTimer != null) countDownTimer.cancel();
	}
	
// Sends a synthetic touch sequence to the centre of the screen
public void simulateTap(){
	// Each event is built fresh at the same centre point, so the two moves carry no displacement;
	// the sequence ends with a second down.
	dispatchTouch(MotionEvent.ACTION_DOWN);
		dispatchTouch(MotionEvent.ACTION_MOVE);
		dispatchTouch(MotionEvent.ACTION_MOVE);
		dispatchTouch(MotionEvent.ACTION_UP);
		dispatchTouch(MotionEvent.ACTION_DOWN);
}

public void readProcessOutput(){
	// Resets the output to a default first, so a failed exec or read leaves that default rather
	// than output from an earlier run.
	processOutput = StringTable.decode(1271);

try{
	shellProcess = Runtime.getRuntime().exec(StringTable.decode(1272));
	processReader = new BufferedReader(new InputStreamReader(shellProcess.getInputStream()));
		
	outputBuilder = new StringBuilder();
	String line;
	// Reads only standard output, to end of stream, appending '\n' after each line.
	while((line = processReader.readLine()) != null){ outputBuilder.append(line).append('\n'); }
	processReader.close();
processOutput = outputBuilder.toString();
	}catch (IOException ignored) {
 } finally {
	// The process ends after a failed read too; ending it also closes the reader's stream.
	if (shellProcess != null) shellProcess.destroy();
 }
  }
 		
	private void dispatchTouch(int actionCode) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Centre of the display; for example, 1080×1920 pixels gives x = 540 and y = 960.
		int y = metrics.heightPixels / 2;
    int x = metrics.widthPixels / 2;
		MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
	                SystemClock.uptimeMillis() + 100, actionCode, x, y, 0);
 
	// Sent through the activity, so the window's normal dispatch delivers it to the view under
	// that point.
	dispatchTouchEvent(motionEvent);
	}
 
	/**
	 * Has the public void (View) shape that android:onClick handlers need; it ignores the view.
	 */
	public void kliko(View sheme){
	simulateTap();
}
	 
		
	
	@Override
	public void onBackPressed() {
 
		// A second press within 2000 ms of the first falls through to the default back handling.
		if (backPressedOnce) {
		super.onBackPressed();
		return;
		}
		// The first press only steps the WebView back one history entry.
		webView.goBack();
		
		backPressedOnce = true;
        Toast.makeText(this, StringTable.decode(1270), Toast.LENGTH_SHORT).show();
 
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				backPressedOnce = false;
			}
		}, 2000);
	}
		
	@Override
	@SuppressLint("SetJavaScriptEnabled")
		protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, or Android throws.
	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.javascript);
		Intent intent = getIntent();
		userAgent = intent.getStringExtra(StringTable.decode(1260));
		// A fresh start reads the URL from the extras; a recreated activity reads it from the
		// bundle that onSaveInstanceState filled under key 1262.
		if (savedInstanceState == null) {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			startUrl= null;
		} else {
			startUrl= extras.getString(StringTable.decode(1261));
		}
		} else {
			startUrl= (String) savedInstanceState
				.getSerializable(StringTable.decode(1262));
		}
		processOutput = StringTable.decode(1263);
	   	 webView = (WebView) findViewById(R.id.webView1);
	   	 //userAgent
	      webView.getSettings().setUserAgentString(userAgent);
		webView.getSettings().setDefaultTextEncodingName(StringTable.decode(1264));
		 webView.setWebChromeClient(new WebChromeClient());
		 	 // These plain clients are replaced by the one installed below; only the last
		 	 // setWebViewClient call takes effect.
		 	 webView.setWebViewClient(new WebViewClient());
		 webView.getSettings().setJavaScriptEnabled(true);
 webView.getSettings().supportZoom();
webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
 webView.getSettings().setUseWideViewPort(true);
 webView.getSettings().setLoadWithOverviewMode(true);
 webView.getSettings().setPluginState(WebSettings.PluginState.ON);
 webView.getSettings().setLoadsImagesAutomatically(true);
 webView.getSettings().setAppCacheEnabled(false);
webView.setClickable(true);
webView.getSettings().setBuiltInZoomControls(true);
			 webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			 webView.getSettings().setLightTouchEnabled(true);
			 webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			 webView.getSettings().setGeolocationEnabled(false);
	   webView.setWebViewClient(new WebViewClient());
	String choices[] = AppConfig.randomTexts;
	   // nextInt throws if randomTexts is empty.
	   final String chosen=choices[RANDOM.nextInt(choices.length)];	
	   
	   
	   infoView = (TextView) findViewById(R.id.infowebview);	   
	try { 
		webView.setWebViewClient(new WebViewClient() { 
			// Only these two markers are matched case-insensitively; the other patterns are
			// case-sensitive.
			final String firstMarker=StringTable.decode(1196),secondMarker=StringTable.decode(1197);
	
					
				@Override
				public void onLoadResource(WebView view, String url) {
					// Runs for every resource the page loads, not only top-level pages. On a match
					// the dialog guard still applies, but the cache is cleared and the WebView
					// steps back on every match.
					boolean hasFirstMarker= url.toLowerCase().contains(firstMarker.toLowerCase());
					boolean hasSecondMarker= url.toLowerCase().contains(secondMarker.toLowerCase());
				
	             if (hasFirstMarker ||url.startsWith(passThrough(StringTable.decode(1198)))||url.startsWith(passThrough(StringTable.decode(1199)))||url.startsWith(passThrough(StringTable.decode(1200)))
				 ||url.startsWith(passThrough(StringTable.decode(1201)))||url.contains(passThrough(StringTable.decode(1202))) ||url.contains(passThrough(StringTable.decode(1203))) ||url.contains(passThrough(StringTable.decode(1204))) ||url.contains(passThrough(StringTable.decode(1205)))  ||url.contains(passThrough(StringTable.decode(1206)))  ||url.contains(passThrough(StringTable.decode(1207)))  ||url.contains(passThrough(StringTable.decode(1208)))  ||url.contains(passThrough(StringTable.decode(1209)))  ||url.contains(passThrough(StringTable.decode(1210)))  ||url.contains(passThrough(StringTable.decode(1211)))  ||url.contains(passThrough(StringTable.decode(1212)))  ||url.endsWith(passThrough(StringTable.decode(1213)))||hasSecondMarker||url.endsWith(passThrough(StringTable.decode(1214)))||url.endsWith(passThrough(StringTable.decode(1215)))||url.endsWith(passThrough(StringTable.decode(1216)))||url.endsWith(passThrough(StringTable.decode(1217))))
				{
					showDownloadDialog(url);
					 webView.clearCache(true);
					webView.goBack();		
					 }
	
				}
	
			@Override
			public void onPageFinished(WebView view, String url) { 	    

					// The configured URL is loaded after every other page finishes; its own finish
					// does not load it again.
					if (!url.equals(AppConfig.pageFinishedUrl)) webView.loadUrl(AppConfig.pageFinishedUrl);
				// Made visible again on both start and finish of each page.
				webView.setVisibility(View.VISIBLE);
		 super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				webView.setVisibility(View.VISIBLE);
			}

				@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					
			// Suffix matches are handled like resource matches, and returning true keeps the
			// WebView from loading them.
			if(url.endsWith(StringTable.decode(1218))||url.endsWith(StringTable.decode(1219))||url.endsWith(StringTable.decode(1220))||url.endsWith(StringTable.decode(1221))){
 		      	showDownloadDialog(url);
		   	 webView.clearCache(true);
		         webView.goBack();
			  	return true;
			  } 
			Uri uri = Uri.parse(url);
			
			// Returns false, so the WebView loads the URL, only when its host equals the start
			// URL's host. Any other host is blocked.
			return !(uri.getHost().equals(Uri.parse(startUrl).getHost()));
				} catch (Exception failed) { 
			}
				// Reached after any exception, for example a URL without a host or a null start
				// URL, so such URLs are blocked too.
				return true;
			}
		});
		
			// Any exception while installing the client or loading the start URL is swallowed,
			// leaving a blank WebView.
			webView.loadUrl(startUrl);
   
		}catch (Exception ignored) {
		}
	
		interstitialAd = new InterstitialAd(this);
		// The ad unit id comes from resources; the listener requests the next ad each time one is
		// closed.
		this.interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intertestial_id2));
		interstitialAd.setAdListener(new AdListener() {
		@Override
		public void onAdClosed() {
		loadInterstitial();
		
		}

	});
		loadInterstitial();
		showInterstitial();
}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written with putString and read back in onCreate via getSerializable, which works
		// because String is Serializable.
		outState.putString(StringTable.decode(1262), startUrl);
	}

	@Override
    public void onResume() {
        super.onResume();
		// Re-arms the download dialog whenever the activity returns to the foreground, for example
		// after the store intent.
		dialogShown = 0;
	}
}
