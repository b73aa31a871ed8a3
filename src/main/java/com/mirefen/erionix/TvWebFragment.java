/*
 * Shows one web page in a WebView and routes each navigation from it: links that pass either of
 * two URL tests go to the TvPlayTi player, and everything else loads in the same WebView.
 * onCreateView enables JavaScript, installs HostWebClient, checks connectivity, and loads the
 * start page with two extra request headers. BackKeyListener steps back in history from seven
 * fixed pages and asks for confirmation before finishing the activity on an eighth.
 */
package com.mirefen.erionix;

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
import com.caldenex.erionix.TvPlayTi;

import io.strings.table.StringTable;

import java.util.HashMap;
import java.util.Map;

public class TvWebFragment extends Fragment {

    /**
     * Shared by onCreateView, BackKeyListener and HostWebClient; assigned in onCreateView before
     * either listener can fire.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favourite_fragmentti, container, false);

        webView = (WebView) view.findViewById(R.id.webViewtibo);
        String url = StringTable.get(564);
        
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Installed before loadUrl, so links tapped on the first page already pass through
        // shouldOverrideUrlLoading.
        webView.setWebViewClient(new HostWebClient());
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(StringTable.get(565));

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The check only logs and sets visibility: with no connected network the WebView is
        // hidden, but the load below still runs.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            Log.e(StringTable.get(568), StringTable.get(569));
        } else {
            Log.e(StringTable.get(566), StringTable.get(567));
            webView.setVisibility(View.GONE);
        }

        // These headers go with this first load only; later loads from HostWebClient call loadUrl
        // without them.
        final Map<String, String> headers = new HashMap<>(2);
        headers.put(StringTable.get(570), StringTable.get(571));
        headers.put(StringTable.get(572), StringTable.get(573));
        webView.loadUrl(url, headers);
        // When Hardware Back Button pressed (back previous page)
        view.setOnKeyListener(new BackKeyListener());
        return view;
    }
    /**
     * Attached to the fragment's root view; the result of onKey tells the caller whether the key
     * was consumed.
     */
    class BackKeyListener implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only the key-down of Back is examined, so the matching key-up and every other key
            // get default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // The tests are separate ifs with exact equals, so the current URL is compared
                    // with every entry, and a URL differing in any character, such as an added
                    // query string, matches none.
                    if (webView.getUrl().equals(StringTable.get(547))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(548))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(549))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(550))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(551))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(552))) {
                        webView.goBack();
                        handled = true;
                    }
                    if (webView.getUrl().equals(StringTable.get(553))) {
                        webView.goBack();
                        handled = true;
                    }
                    // On this page, instead of going back, a confirmation dialog is shown, and the
                    // press counts as handled.
                    if (webView.getUrl().equals(StringTable.get(554))) {

                        AlertDialog.Builder builder;
                        // From Lollipop on the dialog uses the Material light alert theme; older
                        // versions get the builder's default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(getActivity());
                        }
                        builder.setTitle(getString(R.string.app_name));
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setMessage(StringTable.get(555))
                                .setPositiveButton(StringTable.get(556), new ExitClickListener())
                                .setNegativeButton(StringTable.get(557), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The negative button only dismisses the dialog; the page
                                        // and its history stay as they were.
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                        handled = true;
                    }
                }
            }
            // A back press handled above is consumed; any other key or page gets default handling.
            return handled;
        }

        class ExitClickListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int id) {
                // The positive button finishes the host activity.
                getActivity().finish();
            }
        }
    }
    private class HostWebClient extends WebViewClient {
        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // A URL that contains StringTable entry 558, or ends with entry 559, goes to the
            // player, whatever its host.
            if( url.contains(StringTable.get(558)) || url.endsWith(StringTable.get(559)))
            {
                // The value ua comes from the private preferences file named by entry 560 under
                // key 561, falls back to entry 562 when unset, and is appended straight onto the
                // URL with no separator.
                SharedPreferences sp=getActivity().getSharedPreferences(StringTable.get(560),Context.MODE_PRIVATE);
                String ua=sp.getString(StringTable.get(561), StringTable.get(562));
                Intent playerIntent = new Intent(getActivity(), TvPlayTi.class);
                playerIntent.putExtra(StringTable.get(563), url + ua);
                startActivity(playerIntent);
            } else{
                // Every other URL loads in this same WebView.
                webView.loadUrl(url);
            }
            // Returning true in both branches stops the WebView from loading the URL itself, which
            // is why the else branch calls loadUrl explicitly.
            return true;
        }
    }
}
