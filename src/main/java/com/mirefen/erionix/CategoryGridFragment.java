/*
 * Fetches a JSON list once per view creation and shows it in a grid of image, title and subtitle
 * cells. onCreateView resets the item list and the parallel string lists and arrays, then starts
 * LoadCategoriesTask only when a network is connected; otherwise it shows a toast and an exit
 * dialog. The task parses each entry into a MessageInfo, copies its fields into the lists and
 * arrays in item order, and only then installs the adapter. A grid tap reads titles and messages
 * at the tapped position, so the click handler relies on that copy having run first.
 */
package com.mirefen.erionix;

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

import com.app.data.MessageInfo;
import com.draretec.erionix.brfilma;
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
 * Grid of entries fetched as JSON; each tap opens either a script screen or a detail screen
 * depending on the entry's message text (held in messages).
 */
public class CategoryGridFragment extends Fragment {
    GridView gridView;
    List<MessageInfo> items;
    ImageTitleSubtitleAdapter adapter;
    ProgressBar progressBar;
    com.util.DialogHelper dialogHelper = new com.util.DialogHelper();
    CountDownTimer timer;
    TextView emptyText;
    private int attemptCount;
    MessageInfo selectedItem;
    String baseUrl = StringTable.get(781);
    int retryCount;
    com.util.HttpUtils networkHelper;
    ArrayList<String> urlList, nameList, idList, messageList, linkList, titleList, idStringList;
    // convert arraylist to string[]
    String[] urls, names, idStrings, ids, titles, messages, links;
    GridView secondaryGrid;

    public CategoryGridFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a new adapter over items on each call; onPostExecute calls it after parsing, when
     * items already holds every entry that parsed.
     */
    public void setUpAdapter() {
        adapter = new ImageTitleSubtitleAdapter(getActivity(),
                R.layout.list_row2, items);
        gridView.setAdapter(adapter);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    boolean isLoading = false;
    int offset = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.category_fragment, container,
                false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        gridView = (GridView) view.findViewById(R.id.lsv_latest);
        emptyText = (TextView) view.findViewById(R.id.textViewnrkan);

        // All seven lists start empty on each view creation, so the copy loop in onPostExecute
        // fills them from index 0 in step with items.
        urlList = new ArrayList<>();
        nameList = new ArrayList<>();
        idList = new ArrayList<>();
        messageList = new ArrayList<>();
        linkList = new ArrayList<>();
        titleList = new ArrayList<>();
        idStringList = new ArrayList<>();

        // Every array starts with length 0; each toArray call in the copy loop then returns a new
        // array sized to its list.
        urls = new String[urlList.size()];
        names = new String[nameList.size()];
        idStrings = new String[idStringList.size()];
        ids = new String[idList.size()];
        titles = new String[titleList.size()];
        messages = new String[messageList.size()];
        links = new String[linkList.size()];

        networkHelper = new com.util.HttpUtils(getActivity());
        items = new ArrayList<>();

        // Without a connection no task is started, items stays empty and no adapter is set, so the
        // grid has no cells to tap.
        if (com.util.HttpUtils.isNetworkConnected(getActivity())) {
            new LoadCategoriesTask().execute(AppConfig.filmsUrl
                    +AppConfig.listPath);
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),
                    getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2), false);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // type starts as StringTable entry 763 and is replaced by at most one of three
                // values; the title tests run in order, so a title matching more than one test
                // takes the value of the earliest.
                String type = StringTable.get(763);
                // titles and messages are filled only after a successful fetch, in the same order
                // as items, so position indexes all three alike.
                if (titles[position].contains(StringTable.get(764))) {
                    type = StringTable.get(765);
                } else if (titles[position].contains(
                        StringTable.get(766))) {
                    type = StringTable.get(767);
                } else if (titles[position].contains(StringTable.get(768))) {
                    type = StringTable.get(769);
                }

                // messages holds each item's message value; see the copy loop below.
                if (messages[position].toLowerCase().contains(StringTable.get(770))) {
                    // Reached when the lowercased message contains StringTable entry 770; only the
                    // message side is lowercased, the table value is used as it is. This path
                    // passes the title under two keys plus the chosen type, and touches neither
                    // items nor AppConfig.
                    Intent i = new Intent(getActivity(),
                            JavaScript.class);
                    i.putExtra(StringTable.get(771),
                            titles[position]);
                    i.putExtra(StringTable.get(772),
                            type);
                    i.putExtra(StringTable.get(773),
                            titles[position]);
                    startActivity(i);
                } else {

                    // The item's id and message go into static AppConfig fields before
                    // startActivity, so both are already set when brfilma starts; only the title
                    // travels as an extra.
                    selectedItem = items.get(position);
                    AppConfig.selectedItemId = selectedItem.getId();
                    AppConfig.selectedItemMessage = selectedItem.getMessage();
                    Intent intent = new Intent(getActivity(), brfilma.class);
                    intent.putExtra(StringTable.get(774),
                            titles[position]);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * An inner, non-static task keeps a reference to the fragment while it runs, which is what the
     * lint suppression covers; onPreExecute and onPostExecute run on the main thread,
     * doInBackground on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCategoriesTask extends
            AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... params) {
            // The body returned here goes to onPostExecute, which treats a null or empty result as
            // no data.
            return com.util.HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // If the fragment was detached while the fetch ran, getString has no host, so the
            // result is dropped before any view or resource is touched.
            if (!isAdded()) {
                return;
            }
            // The spinner is hidden and the grid shown before the empty check, so a failed fetch
            // also clears the spinner.
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            if (s == null || s.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            try {
                JSONObject response = new JSONObject(s);
                // If the array key is missing, getJSONArray throws before any entry is added, so
                // the copy loop runs zero times and the adapter is built over an empty list.
                JSONArray jsonArray = response.getJSONArray(StringTable.get(775));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    MessageInfo item = new MessageInfo();
                    // Each entry needs all five keys and a numeric id; a missing or mistyped value
                    // throws, stopping the loop with the earlier entries kept in items.
                    item.setId((itemJson.getInt(StringTable.get(776))));
                    item.setMessage(itemJson.getString(StringTable.get(777)));
                    item.setUrl(itemJson.getString(StringTable.get(778)));
                    item.setLink(itemJson.getString(StringTable.get(779)));
                    item.setTitle(itemJson.getString(StringTable.get(780)));

                    items.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.nodata));
            }

            // copy the item fields into the lookup arrays
            for (int i = 0; i < items.size(); i++) {
                // selectedItem doubles as the loop cursor, so after the loop it refers to the last
                // item until a tap on the detail path replaces it.
                selectedItem = items.get(i);
                // urlList takes getUrl and messageList takes getMessage; the click handler reads
                // titles and messages.
                urlList.add(selectedItem.getUrl());
                // toArray allocates a new array whenever the list has outgrown the one passed in;
                // with three entries urls is rebuilt at lengths 1, 2 and 3, ending the same length
                // as items, so titles[2] and messages[2] belong to items.get(2).
                urls = urlList.toArray(urls);

                // nameList is filled from getMessage, not from the title.
                nameList.add(selectedItem.getMessage());
                names = nameList.toArray(names);

                idStringList.add(String.valueOf(selectedItem.getId()));
                idStrings = idStringList.toArray(idStrings);

                idList.add(String.valueOf(selectedItem.getId()));
                ids = idList.toArray(ids);

                // String.valueOf turns a null title into the text "null", so titles never holds a
                // null element and the contains tests in the click handler always have a string to
                // test.
                titleList.add(String.valueOf(selectedItem.getTitle()));
                titles = titleList.toArray(titles);

                messageList.add(String.valueOf(selectedItem.getMessage()));
                messages = messageList.toArray(messages);

                linkList.add(selectedItem.getLink());
                links = linkList.toArray(links);
            }
            // The adapter is set even when parsing stopped part way, over whatever entries were
            // added before the failure.
            setUpAdapter();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Until onPostExecute runs, the spinner shows and the grid is GONE, taking no space in
            // the layout.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

}
