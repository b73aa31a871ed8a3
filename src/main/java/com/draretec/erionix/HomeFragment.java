/*
 * Shows a list of message items fetched as JSON and opens TvPlay for the tapped row. onCreateView
 * finds the views, sets up empty lists and zero-length arrays, and starts LoadHomeTask if a
 * network is reported; otherwise it shows a toast and an exit dialog. The task fetches off the UI
 * thread, parses each JSON row into a MessageInfo, copies fields into the parallel arrays in item
 * order, and binds the adapter to the list view. A click stores the item's id and message in
 * AppConfig static fields and sends its title as an intent extra.
 */
package com.draretec.erionix;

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

import com.meldeto.ImageTitleSubtitleAdapter;
import com.app.data.MessageInfo;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.mirefen.erionix.TvPlay;
import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads messages into a list view and keeps parallel string arrays indexed by row. A tap opens
 * TvPlay.
 */
public class HomeFragment extends Fragment {

    ProgressBar progressBar;
    ListView listView;
    /**
     * Positions in listView index into this list and into every parallel array.
     */
    List<MessageInfo> items;
    ImageTitleSubtitleAdapter adapter;
    MessageInfo selectedItem;
    /**
     * Each array is replaced by a fresh copy of its list after every append, so after loading its
     * length equals items.size().
     */
    String[] ids;
    String[] names;
    String[] links;
    String[] idStrings;
    String[] descriptions;
    String[] streamUrls;
    String[] imageUrls;
    ArrayList<String> idList;
    ArrayList<String> nameList;
    ArrayList<String> linkList;
    ArrayList<String> idStringList;
    ArrayList<String> descriptionList;
    ArrayList<String> streamUrlList;
    ArrayList<String> imageUrlList;
    /**
     * Looked up from the layout, but the adapter and click listener are set only on listView.
     */
    GridView gridView;
    HttpUtils connection;

    DialogHelper dialogHelper = new DialogHelper();

    private int index;
    int count = 0;


    public HomeFragment() {
    }

    /**
     * Builds a new adapter over items with the list_row layout; it runs only after parsing in
     * onPostExecute, so items is filled by then.
     */
    public void bindAdapter() {

        adapter = new ImageTitleSubtitleAdapter(getActivity(), R.layout.list_row, items);
        listView.setAdapter(adapter);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        listView = (ListView) rootView.findViewById(R.id.lsv_latest);

        gridView = (GridView) rootView.findViewById(R.id.gv_latest);

        imageUrlList = new ArrayList<String>();
        nameList = new ArrayList<String>();
        idList = new ArrayList<String>();
        idStringList = new ArrayList<String>();
        descriptionList = new ArrayList<String>();
        streamUrlList = new ArrayList<String>();
        linkList = new ArrayList<String>();

        // The lists are empty here, so every array starts at length 0. Example: with three items,
        // the last toArray call returns a new array of length 3.
        imageUrls = new String[imageUrlList.size()];
        names = new String[nameList.size()];
        idStrings = new String[idStringList.size()];
        ids = new String[idList.size()];
        streamUrls = new String[streamUrlList.size()];
        descriptions = new String[descriptionList.size()];
        links = new String[linkList.size()];

        connection = new HttpUtils(getActivity());

        items = new ArrayList<MessageInfo>();

        // The fetch starts only when a network is reported; the views above must be found first
        // because the task's callbacks use them.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            LoadHomeTask task = new LoadHomeTask();
            // Base URL and suffix from AppConfig, joined with no separator added here.
            String url = AppConfig.homeBaseUrl + AppConfig.apiSuffix;
            task.execute(url);
        }
        else {

            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // The position is valid for both items and streamUrls because both are filled in
                // the same order in onPostExecute.
                selectedItem = items.get(position);
                // Written before startActivity so TvPlay can read them when it starts; a later
                // click overwrites both fields.
                AppConfig.selectedId = selectedItem.getId();
                AppConfig.selectedMessage = selectedItem.getMessage();

                Intent singleChannelIntent = new Intent(getActivity(), TvPlay.class);
                // streamUrls holds each item's title field, so this extra is the item's title.
                singleChannelIntent.putExtra(StringTable.get(1169), streamUrls[position]);
                startActivity(singleChannelIntent);
            }
        });

        return rootView;

    }

    /**
     * A non-static inner class that reads the fragment's views, items and lists directly; the lint
     * warning for that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadHomeTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread; whatever fetchUrlSafe returns, null and empty included, goes
            // to onPostExecute.
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, the spinner shows and the list leaves the layout.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A screen left or rotated while loading has no activity to show the list in.
            if (!isAdded()) return;

            // Spinner becomes INVISIBLE, keeping its space, and the list reappears whether or not
            // data came back.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            if (result == null || result.length() == 0) {

                // No data: only a toast; items stays empty and no adapter is bound.
                showToast(getString(R.string.nodata));
            } else {

                try {

                    JSONObject mainObject = new JSONObject(result);
                    // The response must be an object with an array under this key; without it
                    // JSONException is thrown and nothing is added.
                    JSONArray jsonArray = mainObject.getJSONArray(StringTable.get(1170));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject row = jsonArray.getJSONObject(i);

                        MessageInfo item = new MessageInfo();

                        // Each row needs all five keys; a missing one throws and stops the loop at
                        // that row.
                        int id = row.getInt(StringTable.get(1171));
                        item.setId(id);

                        String message = row.getString(StringTable.get(1172));
                        item.setMessage(message);

                        String url = row.getString(StringTable.get(1173));
                        item.setUrl(url);

                        String link = row.getString(StringTable.get(1174));
                        item.setLink(link);

                        String title = row.getString(StringTable.get(1175));
                        item.setTitle(title);

                        items.add(item);

                    }

                } catch (JSONException e) {
                    // Rows parsed before an error stay in items and are still copied and shown
                    // below; later rows are dropped.
                    e.printStackTrace();
                }



                // This keeps every array aligned with items by index. The mapping is: imageUrls
                // gets url, names gets message, idStrings and ids get the id, streamUrls gets
                // title, descriptions gets message, links gets link.
                for (int i = 0; i < items.size(); i++) {

                    // selectedItem doubles as the loop variable, so after the loop it holds the
                    // last item until a click replaces it.
                    selectedItem = items.get(i);
                    imageUrlList.add(selectedItem.getUrl());
                    // The passed array is one slot short each time, so toArray returns a new array
                    // sized to the list.
                    imageUrls = imageUrlList.toArray(imageUrls);

                    nameList.add(selectedItem.getMessage());
                    names = nameList.toArray(names);

                    idStringList.add(String.valueOf(selectedItem.getId()));
                    idStrings = idStringList.toArray(idStrings);

                    idList.add(String.valueOf(selectedItem.getId()));
                    ids = idList.toArray(ids);

                    streamUrlList.add(String.valueOf(selectedItem.getTitle()));
                    streamUrls = streamUrlList.toArray(streamUrls);

                    descriptionList.add(String.valueOf(selectedItem.getMessage()));
                    descriptions = descriptionList.toArray(descriptions);

                    linkList.add(selectedItem.getLink());
                    links = linkList.toArray(links);
                }

                // Bound once, after all arrays are filled, so a click at any row finds a matching
                // array entry.
                bindAdapter();
            }
        }
    }
}
