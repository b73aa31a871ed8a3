/*
 * Fills a ListView with channels read as JSON from AppConfig.homeBaseUrl plus channelPath.
 * onCreateView resets the lists and arrays, starts HomeLoadTask when HttpUtils reports a
 * connection, and sets the click handler. The task downloads off the main thread and adds a
 * MessageInfo per entry to channels. It then copies the fields into parallel arrays in the same
 * order and binds the adapter. Without a connection only a toast and an exit dialog appear.
 */
package com.caldenex.erionix;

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

import com.draretec.erionix.R;
import com.mirefen.erionix.TvPlay;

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

/**
 * List of channels from the home URL. Tapping one stores its id and message in AppConfig and opens
 * TvPlay with the channel name.
 */
public class HomeFragment extends Fragment {

    DialogHelper dialogHelper = new DialogHelper();

    ImageTitleSubtitleAdapter adapter;
    List<MessageInfo> channels;
    MessageInfo selectedChannel;
    HttpUtils netUtil;
    private int retryCount;

    ProgressBar progressBar;
    /**
     * The adapter and the click handler both work on this ListView.
     */
    ListView listView;
    int offset = 0;
    GridView gridView;
    /**
     * Each starts at length zero and is replaced on every pass of the copy loop. Of these arrays,
     * the click handler reads channelNames.
     */
    String[] titles, links, ids, idKeys, channelNames;
    String[] linkKeys, images;

    ArrayList<String> idKeyList ,linkList, imageList, idList, linkKeyList;
    ArrayList<String> nameList;
    ArrayList<String> titleList;

    public HomeFragment() {

    }

    public void bindAdapter() {
        adapter = new ImageTitleSubtitleAdapter(getActivity(), R.layout.list_row, channels);
        listView.setAdapter(adapter);
    }
    public void showToast (String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        listView = (ListView) rootView.findViewById(R.id.lsv_latest);
        gridView = (GridView) rootView.findViewById(R.id.gv_latest);

        titleList = new ArrayList<>();
        linkList = new ArrayList<>();
        idKeyList = new ArrayList<>();
        idList = new ArrayList<>();
        linkKeyList = new ArrayList<>();
        nameList = new ArrayList<>();
        imageList = new ArrayList<>();
        // Zero-length seeds: toArray returns a new array of the list's size whenever the list
        // holds any entry.
        titles = new String[titleList.size()];
        links = new String[linkList.size()];
        ids = new String[idList.size()];
        idKeys = new String[idKeyList.size()];
        channelNames = new String[nameList.size()];
        linkKeys = new String[linkKeyList.size()];
        images = new String[imageList.size()];

        netUtil = new HttpUtils(getActivity());
        channels = new ArrayList<>();
        if (HttpUtils.isNetworkConnected(getActivity())){
            // The host comes from homeBaseUrl, and the path is the same channelPath the channel
            // list uses.
            new HomeLoadTask().execute(new String[]{AppConfig.homeBaseUrl+AppConfig.channelPath});
        }else{
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),getString(R.string.conn_msg4),getString(R.string.conn_msg2), false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes channels and channelNames alike, because both are filled in
                // the same order before the adapter is bound.
                selectedChannel = channels.get(position);
                AppConfig.selectedChannelId = selectedChannel.getId();
                AppConfig.selectedChannelMessage = selectedChannel.getMessage();
                Intent activityIntent = new Intent(getActivity(), TvPlay.class);
                activityIntent.putExtra(StringTable.get(782), channelNames[position]);
                startActivity(activityIntent);
            }
        });

        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private class HomeLoadTask extends AsyncTask {

        protected String request(String... urls) {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }
        protected void parseResponse(String response){
            super.onPostExecute(response);
            // Skipped when the fragment is no longer added, because the view and string lookups
            // below need the host activity.
            if (!isAdded()) {
                return;
            }
            // The progress bar is hidden whether or not data arrived, so a failed load does not
            // leave it showing.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(StringTable.get(783));
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject channelJson = jsonArray.getJSONObject(i);
                        MessageInfo channel = new MessageInfo();
                        channel.setId(channelJson.getInt(StringTable.get(784)));
                        channel.setTitle(channelJson.getString(StringTable.get(785)));
                        channel.setName(channelJson.getString(StringTable.get(786)));
                        channel.setMessage(channelJson.getString(StringTable.get(787)));
                        channel.setImage(channelJson.getString(StringTable.get(788)));
                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each array is rebuilt from its list on every pass. For n channels, the last pass
                // leaves every array with n entries.
                for(int j=0; j<channels.size(); j++) {
                    selectedChannel = channels.get(j);
                    titleList.add(selectedChannel.getTitle());
                    titles = titleList.toArray(titles);
                    linkList.add(selectedChannel.getMessage());
                    links = linkList.toArray(links);
                    idList.add(String.valueOf(selectedChannel.getId()));
                    ids = idList.toArray(ids);
                    idKeyList.add(String.valueOf(selectedChannel.getId()));
                    idKeys = idKeyList.toArray(idKeys);
                    // String.valueOf turns a null name into the text null, so the extra sent to
                    // TvPlay is never null for a parsed channel.
                    nameList.add(String.valueOf(selectedChannel.getName()));
                    channelNames = nameList.toArray(channelNames);
                    linkKeyList.add(String.valueOf(selectedChannel.getMessage()));
                    linkKeys = linkKeyList.toArray(linkKeys);
                    imageList.add(selectedChannel.getImage());
                    images = imageList.toArray(images);
                }
                bindAdapter();
            } else {
                // With null or empty text no adapter is set, so the list stays empty under the
                // toast.
                showToast(getString(R.string.nodata));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute received the String[] itself as its varargs array.
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseResponse((String) result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden with GONE while loading, and parseResponse makes it visible
            // again.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
