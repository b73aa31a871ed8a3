/*
 * Fetches a list of live channels as JSON, shows them in a list and opens a player screen for the
 * tapped row. onCreateView builds empty lists and zero-length arrays, then starts
 * LiveCategoryFetchTask if a network is available; otherwise it shows a toast and a status dialog.
 * The task parses each JSON item into a MessageInfo in categories, then copies its fields into
 * parallel arrays whose index matches the list row. The click listener reads links and messages at
 * the row position to choose both the broadcast type and the target screen, so those arrays must
 * stay in the same order as categories.
 */
package com.mirefen.erionix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldeto.TitleSubtitleAdapter;
import com.app.browser.brkan;
import com.app.data.MessageInfo;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.draretec.erionix.R;
import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCategoryFragment extends Fragment {
    ProgressBar progressBar;
    ListView listView;
    /**
     * Backing data for the adapter. Row position n in the list is categories.get(n) and index n in
     * each parallel array below.
     */
    List<MessageInfo> categories;
    MessageInfo currentItem;
    DialogHelper dialogHelper = new DialogHelper();
    ArrayList<String> titleList, descList, messageList;
    ArrayList<String> urlList;
    ArrayList<String> idList, linkList;
    ArrayList<String> idStringList;
    /**
     * These start as zero-length arrays. Each step of the loop in parseCategories replaces them
     * through toArray, which allocates a new array when the list has grown past the old one.
     */
    String[] titles, idStrings, ids;
    String[] urls, links, descriptions, messages;
    TitleSubtitleAdapter adapter;
    GridView gridView;
    HttpUtils helper;

    /**
     * Called once after parsing. The adapter is given the categories list itself, so the rows show
     * whatever that list holds at that moment.
     */
    public void populateAdapter() {
        adapter = new TitleSubtitleAdapter(getActivity(), R.layout.list_live, categories);
        listView.setAdapter(adapter);


    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.category_live, container, false);


        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
        listView = (ListView) layout.findViewById(R.id.lsv_latest);
        urlList = new ArrayList<>();
        titleList = new ArrayList<>();
        idList = new ArrayList<>();
        idStringList = new ArrayList<>();
        messageList = new ArrayList<>();
        linkList = new ArrayList<>();
        descList = new ArrayList<>();

        // Each list is empty here, so these arrays have length zero until the fetch fills them.
        urls = new String[urlList.size()];
        titles = new String[titleList.size()];
        idStrings = new String[idStringList.size()];
        ids = new String[idList.size()];
        links = new String[linkList.size()];
        messages = new String[messageList.size()];
        descriptions = new String[descList.size()];

        helper = new HttpUtils(getActivity());
        categories = new ArrayList<>();

        if (HttpUtils.isNetworkConnected(getActivity())) {
            new LiveCategoryFetchTask().execute(new String[]{AppConfig.serverUrl + AppConfig.liveCategoriesPath});

        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showStatusDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every branch below overwrites this value, so the default type in practice comes
                // from the final else.
                String broadcastType = StringTable.get(1244);
                String channelUrl = links[position];

                // The checks run in order and the first marker found in the link wins. A link that
                // contains both the first and second markers gets the first type.
                if (links[position].contains(StringTable.get(1245))) {
                    broadcastType = StringTable.get(1246);
                } else if (links[position].contains(StringTable.get(1247))) {
                    broadcastType = StringTable.get(1248);
                } else if (links[position].contains(StringTable.get(1249))) {
                    broadcastType = StringTable.get(1250);
                } else {
                    broadcastType = StringTable.get(1244);
                }

                // Messages are lowercased before matching, so a table string containing uppercase
                // letters can never match. The first branch whose string is found decides the
                // target screen.
                if (messages[position].toLowerCase().contains(StringTable.get(1251))) {
                    Intent intent = new Intent(getActivity(), brkan.class);
                    // channelUrl equals links[position], so two of the three extras carry the same
                    // value under different keys.
                    intent.putExtra(StringTable.get(1252), links[position]);
                    intent.putExtra(StringTable.get(1253), broadcastType);
                    intent.putExtra(StringTable.get(1254), channelUrl);
                    startActivity(intent);
                } else if (messages[position].toLowerCase().contains(StringTable.get(1255))) {
                    Intent intent = new Intent(getActivity(), JavaScript.class);
                    intent.putExtra(StringTable.get(1256), links[position]);
                    intent.putExtra(StringTable.get(1257), broadcastType);
                    intent.putExtra(StringTable.get(1258), channelUrl);
                    startActivity(intent);
                } else if (messages[position].toLowerCase().contains(StringTable.get(1259))) {
                    // Stored in a static AppConfig field before the activity starts, so the value
                    // is shared app-wide and outlives this fragment.
                    AppConfig.selectedChannelName = categories.get(position).getMessage();
                    Intent intent = new Intent(getActivity(), AceStream.class);
                    intent.putExtra(StringTable.get(1260), links[position]);
                    intent.putExtra(StringTable.get(1261), broadcastType);
                    intent.putExtra(StringTable.get(1262), channelUrl);
                    startActivity(intent);
                } else if (messages[position].toLowerCase().contains(StringTable.get(1263))) {
                    Intent intent = new Intent(getActivity(), TvPlay.class);
                    intent.putExtra(StringTable.get(1264), links[position]);
                    intent.putExtra(StringTable.get(1265), broadcastType);
                    intent.putExtra(StringTable.get(1266), channelUrl);
                    startActivity(intent);
                } else if (messages[position].toLowerCase().contains(StringTable.get(1267))) {
                    Intent intent = new Intent(getActivity(), TvPlay.class);
                    intent.putExtra(StringTable.get(1268), links[position]);
                    intent.putExtra(StringTable.get(1269), broadcastType);
                    intent.putExtra(StringTable.get(1270), channelUrl);
                    startActivity(intent);
                } else {
                    // Fallback for rows that match none of the strings above. The row's id and
                    // message go into static AppConfig fields, and only the link travels as an
                    // extra.
                    currentItem = categories.get(position);
                    AppConfig.selectedChannelId = currentItem.getId();
                    AppConfig.selectedChannelMessage = currentItem.getMessage();

                    Intent intent = new Intent(getActivity(), TvPlay.class);
                    intent.putExtra(StringTable.get(1271), links[position]);
                    startActivity(intent);

                }
            }
        });


        return layout;
    }

    @SuppressLint("StaticFieldLeak")
    private class LiveCategoryFetchTask extends AsyncTask {


        /**
         * Runs off the main thread, and only the first URL is used.
         */
        protected String fetchCategories(String... urls) {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }

        protected void parseCategories(String result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran. getString and the views
            // need it attached, so in that case the result is dropped.
            if (!isAdded()) {
                return;
            }
            // Runs whatever the outcome, reversing what onPreExecute hid.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (null == result || result.length() == 0) {
                showToast(getString(R.string.nodata));
            } else {
                JSONObject mainObject;
                try {
                    // A missing key or a wrong type in any item throws and stops the loop. Items
                    // added before that stay in categories, and they are still shown along with
                    // the toast.
                    mainObject = new JSONObject(result);
                    JSONArray items = mainObject.getJSONArray(StringTable.get(1272));
                    JSONObject itemJson;
                    for (int i = 0; i < items.length(); i++) {
                        itemJson = items.getJSONObject(i);
                        MessageInfo item = new MessageInfo();
                        item.setId(itemJson.getInt(StringTable.get(1273)));
                        item.setMessage(itemJson.getString(StringTable.get(1274)));
                        item.setUrl(itemJson.getString(StringTable.get(1275)));
                        item.setLink(itemJson.getString(StringTable.get(1276)));
                        item.setTitle(itemJson.getString(StringTable.get(1277)));

                        categories.add(item);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.nodata));
                }

                // Runs even after a parse error, copying whatever items were parsed.
                for (int i = 0; i < categories.size(); i++) {
                    currentItem = categories.get(i);
                    urlList.add(currentItem.getUrl());
                    // Each toArray call reallocates when the list has outgrown the array. After
                    // the loop, every array has categories.size() entries in the same order; for
                    // example, with three items the arrays grow from 0 to 1, 2 and 3.
                    urls = urlList.toArray(urls);
                    titleList.add(currentItem.getMessage());
                    titles = titleList.toArray(titles);
                    idStringList.add(String.valueOf(currentItem.getId()));
                    idStrings = idStringList.toArray(idStrings);
                    idList.add(String.valueOf(currentItem.getId()));
                    ids = idList.toArray(ids);
                    // links takes each item's getTitle value and descriptions takes its getLink
                    // value. The click handler reads links, so the field set by setTitle is what
                    // reaches the player screens.
                    linkList.add(String.valueOf(currentItem.getTitle()));
                    links = linkList.toArray(links);
                    messageList.add(String.valueOf(currentItem.getMessage()));
                    messages = messageList.toArray(messages);
                    descList.add(currentItem.getLink());
                    descriptions = descList.toArray(descriptions);
                }

                populateAdapter();
            }

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchCategories((String[]) objects);
        }


        @Override
        protected void onPostExecute(Object object) {
            parseCategories((String) object);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list while loading; parseCategories shows it again and hides the bar.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private int x;

    int v = 0;
}
