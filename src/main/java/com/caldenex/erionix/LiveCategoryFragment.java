/*
 * Shows a list of live channels fetched as JSON and opens a player screen chosen from each
 * channel's fields. onCreateView inflates the layout, creates empty lists and arrays, and starts
 * ChannelLoader when a network is available. The loader parses each entry into a MessageInfo,
 * appends it to messageList, and then copies its fields into parallel lists and arrays indexed by
 * list position. The click handler reads those arrays with the clicked position, so they must stay
 * aligned with messageList and the adapter rows.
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

import com.app.data.MessageInfo;
import com.app.browser.brkan;
import com.mirefen.erionix.TvPlay;
import com.meldeto.TitleSubtitleAdapter;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.draretec.erionix.R;
import io.strings.table.StringTable;
import com.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveCategoryFragment extends Fragment {
    ProgressBar progressBar;
    ListView listView;
    GridView gridView;
    HttpUtils netUtil;
    /**
     * Backing data for the adapter; index i here matches index i in every parallel array below.
     */
    List<MessageInfo> messageList;
    ArrayList<String> labelList;
    ArrayList<String> titleList;
    ArrayList<String> urlList;
    ArrayList<String> channelIdList;
    ArrayList<String> numberList;
    ArrayList<String> subtitleList;
    ArrayList<String> categoryList;
    /**
     * Parallel arrays rebuilt from the lists after loading; the click handler reads categories,
     * subtitles and messageList.
     */
    String[] labels;
    String[] titles;
    String[] urls;
    String[] channelIds;
    String[] channelNumbers;
    String[] subtitles;
    String[] categories;
    MessageInfo message;
    TitleSubtitleAdapter adapter;
    private int counter;
    int position=0;

    DialogHelper dialogHelper = new DialogHelper();


    /**
     * Builds a fresh adapter over messageList instead of notifying an existing one; it is called
     * once per completed load.
     */
    public void updateAdapter() {
        adapter = new TitleSubtitleAdapter(getActivity(), R.layout.list_live, messageList);
        listView.setAdapter(adapter);
    }




    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }




    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.category_live, container,false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        listView = (ListView) view.findViewById(R.id.lsv_latest);

        labelList = new ArrayList<>();
        titleList = new ArrayList<>();
        channelIdList = new ArrayList<>();
        numberList = new ArrayList<>();
        subtitleList = new ArrayList<>();
        categoryList = new ArrayList<>();
        urlList = new ArrayList<>();

        // Every array starts with length zero; toArray returns a new array of the list's size
        // whenever the list outgrows it.
        labels = new String[labelList.size()];
        titles = new String[titleList.size()];
        channelNumbers = new String[numberList.size()];
        channelIds = new String[channelIdList.size()];
        categories = new String[categoryList.size()];
        subtitles = new String[subtitleList.size()];
        urls = new String[urlList.size()];

        netUtil = new HttpUtils(getActivity());
        messageList = new ArrayList<MessageInfo>();

        // When offline, no loader runs, the list stays empty, and an exit dialog is shown.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            new ChannelLoader().execute(AppConfig.BASE_URL+AppConfig.LIVE_PATH);
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }






        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
                String player;
                // The default option is replaced by the first of three category substring checks
                // that matches, tested in order.
                String option = StringTable.get(1250);
                String channelName = categories[position];

                if (categories[position].contains(StringTable.get(1251)))
                {option = StringTable.get(1252);}
                else if (categories[position].contains(StringTable.get(1253)))
                {option = StringTable.get(1254);}
                else if (categories[position].contains(StringTable.get(1255)))
                {option = StringTable.get(1256);}

                // The lowercased subtitle selects the player, and the first substring hit wins, so
                // a subtitle matching two keys takes the earlier branch. Subtitles hold the
                // channel's message text.
                if (subtitles[position].toLowerCase().contains(StringTable.get(1257))) {
                    player = StringTable.get(1258);
                    // The category is passed under a key equal to the player string, together with
                    // the option and the channel name.
                    Intent intentStart = new Intent(getActivity(),brkan.class);
                    intentStart.putExtra(player,categories[position]);
                    intentStart.putExtra(StringTable.get(1259),option);
                    intentStart.putExtra(StringTable.get(1260),channelName);
                    startActivity(intentStart);
                } else if (subtitles[position].toLowerCase().contains(StringTable.get(1261))) {
                    player = StringTable.get(1262);
                    Intent intentStart = new Intent(getActivity(),JavaScript.class);
                    intentStart.putExtra(player,categories[position]);
                    intentStart.putExtra(StringTable.get(1263),option);
                    intentStart.putExtra(StringTable.get(1264),channelName);
                    startActivity(intentStart);
                } else if (subtitles[position].toLowerCase().contains(StringTable.get(1265))) {
                    player = StringTable.get(1266);
                    Intent intentStart = new Intent(getActivity(),AceStream.class);
                    intentStart.putExtra(player,categories[position]);
                    intentStart.putExtra(StringTable.get(1267),option);
                    intentStart.putExtra(StringTable.get(1268),channelName);
                    startActivity(intentStart);
                } else if (subtitles[position].toLowerCase().contains(StringTable.get(1269))) {
                    player = StringTable.get(1270);
                    // This branch and the next both open TvPlay and differ only in the key strings
                    // they use.
                    Intent intentStart = new Intent(getActivity(),TvPlay.class);
                    intentStart.putExtra(player,categories[position]);
                    intentStart.putExtra(StringTable.get(1271),option);
                    intentStart.putExtra(StringTable.get(1272),channelName);
                    startActivity(intentStart);
                } else if (subtitles[position].toLowerCase().contains(StringTable.get(1273))) {
                    player = StringTable.get(1274);
                    Intent intentStart = new Intent(getActivity(),TvPlay.class);
                    intentStart.putExtra(player,categories[position]);
                    intentStart.putExtra(StringTable.get(1275),option);
                    intentStart.putExtra(StringTable.get(1276),channelName);
                    startActivity(intentStart);
                } else {
                    player = StringTable.get(1277);
                    message = messageList.get(position);
                    AppConfig.selectedChannelId = message.getId();
                    AppConfig.selectedChannelMessage = message.getMessage();
                    Intent intentStart = new Intent(getActivity(),TvPlay.class);
                    intentStart.putExtra(player,categories[position]);
                    startActivity(intentStart);
                }

            }});

        return view;
    }








    /**
     * A non-static inner task that updates the fragment's views directly; the lint warning about
     * that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class ChannelLoader extends AsyncTask<String, String, String> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list while loading, so no click can reach arrays that are still empty.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... url) {
            // Only the first URL argument is fetched; a null or empty result is handled in
            // onPostExecute.
            return HttpUtils.fetchUrlSafe(url[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The fragment may have been detached while the request ran; without this check,
            // getString would throw IllegalStateException and the views would be updated for a
            // screen that is gone.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // On an empty response, messageList keeps its contents and no adapter is set.
            if (json == null || json.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }
            try {
                // A JSONException stops parsing at the failing entry, and channels added before it
                // stay in messageList and are still shown.
                JSONObject response = new JSONObject(json);
                JSONArray channelArray = response.getJSONArray(StringTable.get(1278));
                for (int i = 0; i < channelArray.length(); i++) {
                    JSONObject channelJson = channelArray.getJSONObject(i);
                    MessageInfo channel = new MessageInfo();
                    // The id must be a JSON number or numeric string, otherwise getInt throws and
                    // parsing stops here.
                    channel.setId(channelJson.getInt(StringTable.get(1279)));
                    channel.setMessage(channelJson.getString(StringTable.get(1280)));
                    channel.setUrl(channelJson.getString(StringTable.get(1281)));
                    channel.setLink(channelJson.getString(StringTable.get(1282)));
                    channel.setTitle(channelJson.getString(StringTable.get(1283)));
                    messageList.add(channel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each pass appends one value to every list and rebuilds its array, so after three
            // channels every array has length 3, and categories[1] holds the second channel's
            // title field. Labels come from the url field, titles and subtitles from message,
            // numbers and ids from id, categories from title, and urls from link.
            for (int j = 0; j < messageList.size(); j++) {
                message = messageList.get(j);

                //label
                labelList.add(message.getUrl());
                labels = labelList.toArray(labels);
                //title
                titleList.add(message.getMessage());
                titles = titleList.toArray(titles);
                //channel number
                numberList.add(String.valueOf(message.getId()));
                channelNumbers = numberList.toArray(channelNumbers);
                //channel id
                channelIdList.add(String.valueOf(message.getId()));
                channelIds = channelIdList.toArray(channelIds);
                //category
                categoryList.add(String.valueOf(message.getTitle()));
                categories = categoryList.toArray(categories);
                //subtitle
                subtitleList.add(String.valueOf(message.getMessage()));
                subtitles = subtitleList.toArray(subtitles);
                //url
                urlList.add(message.getLink());
                urls = urlList.toArray(urls);
            }
            // The adapter reads messageList directly rather than the arrays built above.
            updateAdapter();
        }
    }
}
