/*
 * Loads a JSON list of channels and shows it in a ListView; tapping a row opens TvPlay for that
 * channel. onCreateView resets the item list and the parallel string lists and arrays, then starts
 * LoadChannelsTask only when a network is connected; otherwise it shows a toast and an exit
 * dialog. The task parses each entry into a MessageInfo, copies its fields into the lists and
 * arrays in item order, then sets the adapter. The click handler reads items and titles at the
 * tapped position, so it relies on that copy having run.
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

import com.app.data.MessageInfo;
import com.meldeto.ImageTitleSubtitleAdapter;
import com.util.AppConfig;
import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List of channels fetched as JSON; a tap hands the chosen channel to TvPlay.
 */
public class HomeFragment extends Fragment {

    ListView listView;
    GridView gridLatest;
    List<MessageInfo> items;
    ImageTitleSubtitleAdapter adapter;
    ProgressBar progressBar;
    com.util.DialogHelper dialogHelper = new com.util.DialogHelper();
    MessageInfo selectedItem;
    com.util.HttpUtils networkHelper;
    private int attemptCount;
    ArrayList<String> urlList, nameList, idList, messageList, linkList, titleList, idStringList;
    // convert arraylist to string[]
    String[] urls, names, idStrings, ids, titles, messages, links;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Binds the rows to listView, not gridLatest; called once, after parsing has filled items.
     */
    public void setUpAdapter() {
        adapter = new ImageTitleSubtitleAdapter(getActivity(),
                R.layout.list_row, items);
        listView.setAdapter(adapter);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        listView = (ListView) view.findViewById(R.id.lsv_latest);
        gridLatest = (GridView) view.findViewById(R.id.gv_latest);

        // The lists start empty on each view creation, so the copy loop fills them from index 0 in
        // step with items.
        urlList = new ArrayList<>();
        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        messageList = new ArrayList<>();
        linkList = new ArrayList<>();
        titleList = new ArrayList<>();
        idStringList = new ArrayList<>();

        // Every array starts with length 0; toArray then hands back a new array each time its list
        // has outgrown it.
        urls = new String[urlList.size()];
        names = new String[nameList.size()];
        idStrings = new String[idStringList.size()];
        ids = new String[idList.size()];
        titles = new String[titleList.size()];
        messages = new String[messageList.size()];
        links = new String[linkList.size()];


        networkHelper = new com.util.HttpUtils(getActivity());
        items = new ArrayList<>();
        // Without a connection no task runs, items stays empty and the list gets no adapter, so
        // there are no rows to tap.
        if (com.util.HttpUtils.isNetworkConnected(getActivity())) {
            new LoadChannelsTask().execute(AppConfig.channelsUrl
                    +AppConfig.listPath);
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),
                    getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2), false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // items and titles are filled in the same order, so one position selects matching
                // entries in both.
                selectedItem = items.get(position);
                // Both static fields are written before startActivity, so they are set when TvPlay
                // starts.
                AppConfig.selectedItemId = selectedItem.getId();
                AppConfig.selectedItemMessage = selectedItem.getMessage();
                Intent intent = new Intent(getActivity(),
                        TvPlay.class);
                // The item's title value is what is passed along here.
                intent.putExtra(StringTable.get(782),
                        titles[position]);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * An inner, non-static task keeps a reference to the fragment while it runs, which the lint
     * suppression covers; the fetch runs on a worker thread, the callbacks on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadChannelsTask extends AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... params) {
            return com.util.HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A result arriving after the fragment was detached is dropped, since getString would
            // have no host.
            if (!isAdded()) {
                return;
            }
            // The spinner is hidden and the list shown before the empty check, so a failed fetch
            // also clears the spinner.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (s == null || s.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            try {
                JSONObject response = new JSONObject(s);
                // If the array key is missing, getJSONArray throws before any entry is added, and
                // the adapter is later built over an empty list.
                JSONArray jsonArray = response.getJSONArray(StringTable.get(783));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    MessageInfo item = new MessageInfo();
                    // Each entry needs all five keys and a numeric id; a missing or mistyped value
                    // throws, ending the loop with the earlier entries kept.
                    item.setId((itemJson.getInt(StringTable.get(784))));
                    item.setMessage(itemJson.getString(StringTable.get(785)));
                    item.setUrl(itemJson.getString(StringTable.get(786)));
                    item.setLink(itemJson.getString(StringTable.get(787)));
                    item.setTitle(itemJson.getString(StringTable.get(788)));

                    items.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.nodata));
            }

            // copy the item fields into the lookup arrays
            for (int i = 0; i < items.size(); i++) {
                // selectedItem is reused as the loop cursor; with two entries every array ends
                // with length 2 and titles[1] belongs to items.get(1).
                selectedItem = items.get(i);
                urlList.add(selectedItem.getUrl());
                urls = urlList.toArray(urls);

                // nameList is filled from getMessage, not from the title.
                nameList.add(selectedItem.getMessage());
                names = nameList.toArray(names);

                idStringList.add(String.valueOf(selectedItem.getId()));
                idStrings = idStringList.toArray(idStrings);

                idList.add(String.valueOf(selectedItem.getId()));
                ids = idList.toArray(ids);

                // String.valueOf turns a null title into the text "null", so titles never holds a
                // null element.
                titleList.add(String.valueOf(selectedItem.getTitle()));
                titles = titleList.toArray(titles);

                messageList.add(String.valueOf(selectedItem.getMessage()));
                messages = messageList.toArray(messages);

                linkList.add(selectedItem.getLink());
                links = linkList.toArray(links);
            }
            // The adapter is set after a partial parse too, over whatever entries were added.
            setUpAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Until the result arrives the spinner shows and the list is GONE.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

}
