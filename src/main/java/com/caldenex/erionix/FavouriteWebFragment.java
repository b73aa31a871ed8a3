/*
 * Shows a web page inside a fragment and sends some of its links to a player activity.
 * onCreateView sets up the WebView with JavaScript and TvWebViewClient, loads a fixed URL with two
 * extra request headers, and attaches BackKeyListener to the root view. TvWebViewClient decides
 * for each navigation whether the link stays in the WebView or opens TvPlayTi with a stored
 * suffix. BackKeyListener turns the back key into goBack on listed pages and into an exit prompt
 * on the start page. Both inner classes use the webView field set here.
 */
package com.caldenex.erionix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.util.HashMap;
import java.util.Map;

public class FavouriteWebFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favourite_fragmentti, container, false);

        webView = (WebView) rootView.findViewById(R.id.webViewtibo);
        String url = StringTable.get(563);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl, so navigations started from the first page pass through
        // TvWebViewClient.
        webView.setWebViewClient(new TvWebViewClient());

        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(StringTable.get(564));

        // getActiveNetworkInfo returns null when there is no active network, and the null check
        // counts that as offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            Log.e(StringTable.get(567), StringTable.get(568));
        } else {
            Log.e(StringTable.get(565), StringTable.get(566));
            // When offline, the code only logs and hides the WebView. The loadUrl below still
            // runs.
            webView.setVisibility(View.GONE);
        }
        // These two headers go only with this first request. Later loads in TvWebViewClient call
        // loadUrl without any headers.
        Map<String, String> headers = new HashMap<>(2);
        headers.put(StringTable.get(569), StringTable.get(570));
        headers.put(StringTable.get(571), StringTable.get(572));
        webView.loadUrl(url, headers);

        rootView.setOnKeyListener(new BackKeyListener());

        return rootView;
    }
    private class TvWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching links open in the player with the stored suffix appended
            if (url.contains(StringTable.get(557)) || url.endsWith(StringTable.get(558))){
                // The suffix is read from private preferences on each matching link. When nothing
                // is stored under the key, the default from entry 561 is used.
                SharedPreferences prefs = getActivity().getSharedPreferences(StringTable.get(559),
                        Context.MODE_PRIVATE);
                String cookieString = prefs.getString(StringTable.get(560), StringTable.get(561));
                Intent intent = new Intent (getActivity(), TvPlayTi.class);
                intent.putExtra(StringTable.get(562), url + cookieString);
                startActivity(intent);
            } else {
                webView.loadUrl(url);
            }
            // Returning true for every URL means the WebView never navigates on its own. Links
            // that do not match are loaded again through loadUrl.
            return true;
        }
    }

    class BackKeyListener implements View.OnKeyListener
    {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event)
        {
            // Only ACTION_DOWN is handled, so a single press is handled once, not again on release.
            // A WebView that has not committed its first page yet has no URL.
            if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK && webView.getUrl() != null) {
                // Seven listed pages each step back one entry in the WebView history. Any other
                // page, except the start page below, falls through to return false.
                if(webView.getUrl().equals(StringTable.get(546))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(547))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(548))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(549))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(550))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(551))) {
                    webView.goBack();
                    return true;
                }
                if(webView.getUrl().equals(StringTable.get(552))) {
                    webView.goBack();
                    return true;
                }
                // On the start page, back asks whether to leave the app
                if(webView.getUrl().equals(StringTable.get(553))) {
                    AlertDialog.Builder builder;
                    // The Material dialog theme is only used from API 21 on. Older versions get
                    // the default builder.
                    if(Build.VERSION.SDK_INT >= 21) {
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(getActivity());
                    }
                    builder.setTitle(getString(R.string.app_name));
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setMessage(StringTable.get(554));
                    builder.setPositiveButton(StringTable.get(555), new ExitClickListener());
                    builder.setNegativeButton(StringTable.get(556), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    return true;
                }
            }
            // A back press handled above is consumed. Other keys and pages go on to the default
            // handling.
            return false;
        }
        /**
         * Closes the host activity, and this fragment with it, when the user confirms leaving.
         */
        class ExitClickListener implements DialogInterface.OnClickListener
        {
            public void onClick(DialogInterface dialog, int which)
            {
                getActivity().finish();
            }
        }
    }
}
