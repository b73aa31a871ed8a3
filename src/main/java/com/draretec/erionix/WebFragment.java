/*
 * Hosts a JavaScript-enabled WebView that loads a fixed page with two extra request headers.
 * ExternalUrlClient decides every link followed from there: URLs matching either of two patterns
 * open TvPlayTi with the URL plus a suffix from shared preferences, and all others are loaded back
 * into the same WebView. BackKeyListener steps the WebView back on seven listed pages and, on one
 * more, asks before finishing the activity. The connectivity check only logs and hides the
 * WebView; the first page is requested either way.
 */
package com.draretec.erionix;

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

import io.strings.table.StringTable;
import com.caldenex.erionix.TvPlayTi;

import java.util.HashMap;
import java.util.Map;

public class WebFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favourite_fragmentti, container, false);

        webView = (WebView) view.findViewById(R.id.webViewtibo);

        String targetUrl = StringTable.get(950);

        // Applies to every page this WebView loads, including those the client below loads.
        webView.getSettings().setJavaScriptEnabled(true);



        // Set before the first load so the client handles every link followed from that page.
        webView.setWebViewClient(new ExternalUrlClient());

        // The service name comes from the string table, and the result is cast to
        // ConnectivityManager.
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(StringTable.get(951));

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, a null NetworkInfo, counts as not connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        if (isConnected) {
            Log.e(StringTable.get(954), StringTable.get(955));
        } else {
            Log.e(StringTable.get(952), StringTable.get(953));
            // With no network the WebView is hidden, but loadUrl below still runs.
            webView.setVisibility(View.GONE);
        }

        // Capacity 2 for the two headers added next; they go only with this first request, as the
        // client's loadUrl below sends none.
        Map<String, String> extraHeaders = new HashMap<>(2);
        extraHeaders.put(StringTable.get(956), StringTable.get(957));
        extraHeaders.put(StringTable.get(958), StringTable.get(959));
        webView.loadUrl(targetUrl,extraHeaders);

        // Back handling is attached to the root view returned below.
        view.setOnKeyListener(new BackKeyListener());

        return view;
    }

    /**
     * Consumes a Back press that it steps back for or that shows the dialog; on any other page it
     * returns false, so the press reaches other handlers.
     */
    class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down is handled, so each press acts once; key-up and other keys return
            // false.
            if( event.getAction() == KeyEvent.ACTION_DOWN) {
                if( keyCode == KeyEvent.KEYCODE_BACK) {
                    // The first check that matches the WebView's URL handles the press.
                    if (webView.getUrl().equals(StringTable.get(933))){
                        // For each of the seven listed pages, Back steps one entry back in the
                        // WebView history and consumes the press.
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(934))){
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(935))){
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(936))){
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(937))){
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(938))){
                        webView.goBack();
                        return true;
                    }
                    if (webView.getUrl().equals(StringTable.get(939))){
                        webView.goBack();
                        return true;
                    }
                    // On this page, ask before closing the activity
                    if (webView.getUrl().equals(StringTable.get(940))){

                        android.app.AlertDialog.Builder exitDialog;
                        // API 21 and later get the Material light alert theme; older versions use
                        // the builder's default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            exitDialog = new android.app.AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
                        } else {
                            exitDialog = new android.app.AlertDialog.Builder(getActivity());
                        }

                        exitDialog.setTitle(getString(R.string.app_name));
                        exitDialog.setIcon(R.drawable.ic_launcher);

                        exitDialog.setMessage(StringTable.get(941));
                        // Positive finishes the host activity through ExitClickListener; negative
                        // only dismisses the dialog.
                        exitDialog.setPositiveButton(StringTable.get(942), new ExitClickListener());

                        exitDialog.setNegativeButton(StringTable.get(943), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        exitDialog.show();
                        return true;
                    }

                    // Back on any other page is not consumed.
                    return false;
                }
            }
            return false;

        }

        /**
         * Finishes the activity hosting this fragment, ending the screen.
         */
        class ExitClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        }

    }

    /**
     * Returns true for every URL, so the WebView never navigates on its own and this client
     * decides each link.
     */
    private class ExternalUrlClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL matches if it contains one pattern or ends with the other. For a matching URL
            // U and stored suffix S, TvPlayTi gets the single string U followed by S; when nothing
            // is stored, a default from the table is used for S.
            if (url.contains(StringTable.get(944)) || url.endsWith(StringTable.get(945))) {

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(StringTable.get(946), Context.MODE_PRIVATE);
                String suffix = sharedPreferences.getString(StringTable.get(947), StringTable.get(948));

                Intent i = new Intent(getActivity(), TvPlayTi.class);
                i.putExtra(StringTable.get(949), url + suffix);
                startActivity(i);
            }
            else {
                // Other URLs load in the same WebView, without the extra headers sent with the
                // first page.
                webView.loadUrl(url);
            }
            return true;
        }

    }

}
