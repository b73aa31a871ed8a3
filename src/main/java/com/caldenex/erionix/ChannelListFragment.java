/*
 * Shows a grid of channels read as JSON from AppConfig.channelBaseUrl plus channelPath, and sends
 * a tap to one of two activities. ChannelLoadTask downloads off the main thread and parses each
 * entry into a MessageInfo in channels. It then copies the fields into parallel string lists and
 * arrays in the same order. The click handler reads channelNames and linkKeys by position, and the
 * adapter is bound only after those arrays are complete. Entries whose message contains a
 * StringTable value open JavaScript with a chosen URL; the others store id and message in
 * AppConfig and open brfilma.
 */
package com.caldenex.erionix;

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

import com.draretec.erionix.R;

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

public class ChannelListFragment extends Fragment {

    DialogHelper dialogHelper = new DialogHelper();
    ImageTitleSubtitleAdapter adapter;
    /**
     * Source for the adapter and for click lookups. Each parallel array below is built from it,
     * index for index.
     */
    List<MessageInfo> channels;
    MessageInfo selectedChannel;
    HttpUtils netUtil;
    private int retryCount;

    ProgressBar progressBar;
    GridView listView;

    String pendingUrl = StringTable.get(781);

    TextView infoText;
    int position;

    CountDownTimer countDownTimer;

    boolean loading=false;
    int offset = 0;

    GridView gridView;
    /**
     * Each starts at length zero and is replaced by a copy sized to its list. After parsing, each
     * holds channels.size() entries.
     */
    String[] titles, links, ids, idKeys, channelNames;
    String[] linkKeys, images;

    ArrayList<String> idKeyList ,linkList, imageList, idList, linkKeyList;
    ArrayList<String> nameList;
    ArrayList<String> titleList;

    public ChannelListFragment() {

    }

    public void bindAdapter() {
        adapter = new ImageTitleSubtitleAdapter(getActivity(), R.layout.list_row2, channels);
        listView.setAdapter(adapter);
    }
    public void showToast (String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        listView = (GridView) rootView.findViewById(R.id.lsv_latest);
        infoText = (TextView) rootView.findViewById(R.id.textViewnrkan);

        titleList = new ArrayList<>();
        linkList = new ArrayList<>();
        idKeyList = new ArrayList<>();
        idList = new ArrayList<>();
        linkKeyList = new ArrayList<>();
        nameList = new ArrayList<>();
        imageList = new ArrayList<>();
        // A zero-length array is too small for any filled list, so toArray returns a new array of
        // the exact size. These only seed that element type.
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
            new ChannelLoadTask().execute(new String[]{AppConfig.channelBaseUrl+AppConfig.channelPath});
        }else{
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),getString(R.string.conn_msg4),getString(R.string.conn_msg2), false);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL starts from a default and the title is always the channel name. The
                // first of the three name checks that matches replaces the URL, and the later
                // checks are skipped.
                String sportUrl = StringTable.get(763),
                        sportTitle = channelNames[position];
                if (channelNames[position].contains(StringTable.get(764))) {
                    sportUrl = StringTable.get(765);
                } else if (channelNames[position].contains(StringTable.get(766))) {
                    sportUrl = StringTable.get(767);
                } else if (channelNames[position].contains(StringTable.get(768))) {
                    sportUrl = StringTable.get(769);
                }
                // Some links are opened through the JavaScript activity instead of the player
                if (linkKeys[position].toLowerCase().contains(StringTable.get(770))){
                    // The test above reads linkKeys, which was built with String.valueOf. A null
                    // message is therefore the text null, and toLowerCase does not throw.
                    Intent activityIntent = new Intent(getActivity(), JavaScript.class);
                    activityIntent.putExtra(StringTable.get(771), channelNames[position]);
                    activityIntent.putExtra(StringTable.get(772), sportUrl);
                    activityIntent.putExtra(StringTable.get(773), sportTitle);
                    startActivity(activityIntent);
                } else {
                    // On this branch the choice is passed through the static AppConfig fields, and
                    // the name is passed as an extra.
                    selectedChannel = channels.get(position);
                    AppConfig.selectedChannelId = selectedChannel.getId();
                    AppConfig.selectedChannelMessage = selectedChannel.getMessage();
                    Intent activityIntent = new Intent(getActivity(), brfilma.class);
                    activityIntent.putExtra(StringTable.get(774), channelNames[position]);
                    startActivity(activityIntent);
                }
            }
        });

        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private class ChannelLoadTask extends AsyncTask {

        protected String request(String... urls) {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }
        protected void parseResponse(String response){
            // AsyncTask's own onPostExecute has an empty body, so this call adds no behaviour.
            super.onPostExecute(response);
            // Skipped when the fragment is no longer added, because getString and getActivity
            // below need the host activity.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(StringTable.get(775));
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject channelJson = jsonArray.getJSONObject(i);
                        MessageInfo channel = new MessageInfo();
                        channel.setId(channelJson.getInt(StringTable.get(776)));
                        channel.setTitle(channelJson.getString(StringTable.get(777)));
                        channel.setName(channelJson.getString(StringTable.get(778)));
                        channel.setMessage(channelJson.getString(StringTable.get(779)));
                        channel.setImage(channelJson.getString(StringTable.get(780)));
                        channels.add(channel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For two channels, j=0 gives each array length 1 and j=1 gives it length 2.
                // channelNames[1] is then the second channel's name, which matches grid position
                // 1.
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
                    // String.valueOf turns a null name into the text null, so channelNames holds
                    // no null for a parsed channel.
                    nameList.add(String.valueOf(selectedChannel.getName()));
                    channelNames = nameList.toArray(channelNames);
                    linkKeyList.add(String.valueOf(selectedChannel.getMessage()));
                    linkKeys = linkKeyList.toArray(linkKeys);
                    imageList.add(selectedChannel.getImage());
                    images = imageList.toArray(images);
                }
                // Bound only after the arrays are complete, so a tap cannot reach an index they
                // lack.
                bindAdapter();
            } else {
                // When fetchUrlSafe returns null or empty text, the grid gets no adapter and only
                // this toast appears.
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
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
