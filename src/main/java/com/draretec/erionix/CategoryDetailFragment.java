/*
 * Shows a grid of message items fetched as JSON and sends a tap to one of two activities.
 * onCreateView sets up empty lists and zero-length arrays, then starts LoadCategoriesTask if a
 * network is reported; otherwise it shows a toast and an exit dialog. The task fetches on a
 * background thread, parses each row of one JSON array into a MessageInfo, copies chosen fields
 * into parallel string arrays in item order, and binds the adapter. The click listener reads items
 * and those arrays by the same position, so it depends on the task having filled them together.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldeto.ImageTitleSubtitleAdapter;
import com.app.data.MessageInfo;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailFragment extends Fragment {
    ProgressBar progressBar;
    GridView gridView;
    GridView gridView2;
    TextView emptyText;
    private int counter;
    CountDownTimer timer;
    /**
     * Model list the adapter shows; a grid position is an index into it and into every parallel
     * array below.
     */
    List<MessageInfo> items;
    ImageTitleSubtitleAdapter adapter;
    MessageInfo selectedItem;
    /**
     * Each array is replaced by a fresh copy of its list after every append in onPostExecute, so
     * once loading ends its length equals items.size().
     */
    String[] ids;
    String[] names;
    String[] links;
    String[] idStrings;
    String[] types;
    String[] streamUrls;
    String[] imageUrls;
    /**
     * Growable lists behind the arrays above; values are appended here first and then copied out
     * with toArray.
     */
    ArrayList<String> idList;
    ArrayList<String> nameList;
    ArrayList<String> linkList;
    ArrayList<String> idStringList;
    ArrayList<String> typeList;
    ArrayList<String> streamUrlList;
    ArrayList<String> imageUrlList;
    HttpUtils connection;
    DialogHelper dialogHelper = new DialogHelper();

    String defaultText = StringTable.get(1168);
    boolean loading = false;
    int count = 0;
    int index;

    public CategoryDetailFragment() {}

    /**
     * Builds a new adapter over items on each call, so items must already be filled; the only call
     * is at the end of a non-empty response in onPostExecute.
     */
    public void bindAdapter() {
        adapter = new ImageTitleSubtitleAdapter(getActivity(), R.layout.list_row2, items);
        gridView.setAdapter(adapter);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        gridView = (GridView) rootView.findViewById(R.id.lsv_latest);
        emptyText = (TextView)rootView.findViewById(R.id.textViewnrkan);

        imageUrlList = new ArrayList<String>();
        nameList = new ArrayList<String>();
        idList = new ArrayList<String>();
        idStringList = new ArrayList<String>();
        typeList = new ArrayList<String>();
        streamUrlList = new ArrayList<String>();
        linkList = new ArrayList<String>();

        // Every list is still empty here, so each array starts at length 0. Example: after two
        // items, imageUrlList.toArray on the length-1 array returns a new length-2 array.
        imageUrls = new String[imageUrlList.size()];
        names = new String[nameList.size()];
        idStrings = new String[idStringList.size()];
        ids = new String[idList.size()];
        streamUrls = new String[streamUrlList.size()];
        types = new String[typeList.size()];
        links = new String[linkList.size()];

        connection = new HttpUtils(getActivity());

        items = new ArrayList<MessageInfo>();

        // The fetch starts only when a network is reported, and the views above must already be
        // found because the task's callbacks touch them.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            LoadCategoriesTask task = new LoadCategoriesTask();
            // Base URL and suffix from AppConfig, joined with no separator added here.
            String url = AppConfig.detailBaseUrl + AppConfig.apiSuffix;
            task.execute(url);
        }
        else {

            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        // Set before any data arrives; until an adapter is bound the grid has no rows, so a click
        // can only come after onPostExecute has filled the arrays.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Starts at a default entry and is replaced by the first of three substring tests
                // that matches; because they are chained with else-if, a title holding two of the
                // substrings takes the earlier one's value.
                String linkType = StringTable.get(1150);

                // streamUrls[position] holds the item's title field.
                String streamUrl = streamUrls[position];

                if (streamUrls[position].contains(StringTable.get(1151))) {
                    linkType = StringTable.get(1152);
                } else if (streamUrls[position].contains(StringTable.get(1153))) {
                    linkType = StringTable.get(1154);
                } else if (streamUrls[position].contains(StringTable.get(1155))) {
                    linkType = StringTable.get(1156);
                }

                // types holds each item's message text; this tests it case-insensitively.
                if (types[position].toLowerCase().contains(StringTable.get(1157))) {

                    // Extras 1158 and 1160 carry the same value, since streamUrl equals
                    // streamUrls[position].
                    Intent i = new Intent(getActivity(), JavaScript.class);
                    i.putExtra(StringTable.get(1158), streamUrls[position]);
                    // Carries the category chosen by the substring tests above.
                    i.putExtra(StringTable.get(1159), linkType);
                    i.putExtra(StringTable.get(1160), streamUrl);
                    startActivity(i);
                } else {

                    // Other items: the id and message go into AppConfig static fields, written
                    // before startActivity so they are set when the next activity starts; a later
                    // click overwrites them.
                    selectedItem = items.get(position);
                    AppConfig.selectedId = selectedItem.getId();
                    AppConfig.selectedMessage = selectedItem.getMessage();

                    Intent singleChannelIntent = new Intent(getActivity(), brfilma.class);
                    singleChannelIntent.putExtra(StringTable.get(1161), streamUrls[position]);
                    startActivity(singleChannelIntent);
                }
            }
        });
        return rootView;
    }

    /**
     * A non-static inner class that reads the fragment's views, items and lists directly; the lint
     * warning about that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread; whatever fetchUrlSafe returns, null and empty included, goes
            // to onPostExecute.
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On the UI thread before the fetch: the spinner shows and the grid leaves the layout
            // until a result arrives.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left or rotated while loading has no activity to show the grid in.
            if (!isAdded()) return;

            // Spinner becomes INVISIBLE, keeping its space, and the grid reappears whether or not
            // data came back.
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            if (result == null || result.length() == 0) {

                // No data: only a toast; items stays empty and no adapter is bound.
                showToast(getString(R.string.nodata));
            } else {

                try {

                    JSONObject mainObject = new JSONObject(result);
                    // The response must be an object with an array under this key; a missing key
                    // throws JSONException and nothing is added.
                    JSONArray jsonArray = mainObject.getJSONArray(StringTable.get(1162));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject row = jsonArray.getJSONObject(i);

                        MessageInfo item = new MessageInfo();

                        // Each row needs all five keys; getInt or getString throws on a missing
                        // one, which ends the loop at that row.
                        int id = row.getInt(StringTable.get(1163));
                        item.setId(id);

                        String message = row.getString(StringTable.get(1164));
                        item.setMessage(message);

                        String url = row.getString(StringTable.get(1165));
                        item.setUrl(url);

                        String link = row.getString(StringTable.get(1166));
                        item.setLink(link);

                        String title = row.getString(StringTable.get(1167));
                        item.setTitle(title);

                        items.add(item);

                    }

                } catch (JSONException e) {
                    // On a parse error, rows added before it stay in items and are still copied
                    // and shown below; later rows are dropped.
                    e.printStackTrace();
                }

                // After this loop, index i of every array matches items.get(i), which is what
                // onItemClick relies on. The mapping is: imageUrls gets url, names gets message,
                // idStrings and ids get the id, streamUrls gets title, types gets message, links
                // gets link.
                for (int i = 0; i < items.size(); i++) {

                    // selectedItem doubles as the loop variable, so after the loop it holds the
                    // last item until a click replaces it.
                    selectedItem = items.get(i);
                    imageUrlList.add(selectedItem.getUrl());
                    // toArray reuses the passed array only if it is big enough; here it is one
                    // short each time, so a new array of the list's size is returned.
                    imageUrls = imageUrlList.toArray(imageUrls);

                    nameList.add(selectedItem.getMessage());
                    names = nameList.toArray(names);

                    idStringList.add(String.valueOf(selectedItem.getId()));
                    idStrings = idStringList.toArray(idStrings);

                    idList.add(String.valueOf(selectedItem.getId()));
                    ids = idList.toArray(ids);

                    streamUrlList.add(String.valueOf(selectedItem.getTitle()));
                    streamUrls = streamUrlList.toArray(streamUrls);

                    typeList.add(String.valueOf(selectedItem.getMessage()));
                    types = typeList.toArray(types);

                    linkList.add(selectedItem.getLink());
                    links = linkList.toArray(links);

                }

                // Bound once, after every array is filled, so any click sees arrays as long as
                // items.
                bindAdapter();
            }
        }

    }


}
