/*
 * Shows a list of channels downloaded as JSON and opens a player screen for the tapped row.
 * onCreateView inflates the layout and creates empty lists and zero-length arrays. When a network
 * is connected it starts ChannelLoader on the channels address from AppConfig; otherwise the list
 * stays empty. ChannelLoader fetches the text off the main thread, parses each row into a
 * MessageInfo in items, copies fields into the parallel arrays, then sets the adapter. The click
 * listener reads those arrays by the tapped position, so it relies on them being filled in the
 * same order as items.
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

import com.app.data.MessageInfo;
import com.app.browser.brkan;
import com.meldeto.TitleSubtitleAdapter;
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

public class ChannelListFragment extends Fragment
{
    int offset = 0;
    ProgressBar progressBar;
    DialogHelper dialogs = new DialogHelper();

    /**
     * Rows parsed from the response, in response order. The adapter shows this list, and the
     * parallel arrays below use the same indexes.
     */
    List<MessageInfo> items;
    TitleSubtitleAdapter adapter;
    MessageInfo selectedItem;

    /**
     * Growing lists that the loader appends to, one entry per item, before copying each into the
     * matching array below.
     */
    ArrayList<String> imageUrlList;
    ArrayList<String> descriptionList;
    ArrayList<String> idList;
    ArrayList<String> channelIdList;
    ArrayList<String> linkList;
    ArrayList<String> typeList;
    ArrayList<String> urlList;

    /**
     * Snapshots of the lists above, read by the click listener. As filled in handleResult,
     * streamUrls holds each item's title and types holds its message.
     */
    String[] itemIds;
    String[] channelIds;
    String[] streamUrls;
    String[] imageUrls;
    String[] types;
    String[] descriptions;
    String[] links;

    ListView channelList;
    GridView gridView;

    private int count;

    HttpUtils network;

    public ChannelListFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.category_live, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        channelList = (ListView) view.findViewById(R.id.lsv_latest);

        imageUrlList = new ArrayList<>();

        descriptionList = new ArrayList<>();

        channelIdList = new ArrayList<>();

        typeList = new ArrayList<>();

        idList = new ArrayList<>();

        urlList = new ArrayList<>();

        linkList = new ArrayList<>();

        // Zero-length typed arrays, so the later toArray calls in handleResult always have an
        // array of the right type to fill or replace.
        imageUrls = new String[imageUrlList.size()];

        descriptions = new String[descriptionList.size()];

        itemIds = new String[idList.size()];

        channelIds = new String[channelIdList.size()];

        streamUrls = new String[urlList.size()];

        types = new String[typeList.size()];

        links = new String[linkList.size()];

        network = new HttpUtils(getActivity());

        items = new ArrayList<>();

        // Offline, no loader runs: a toast and a non-cancellable status dialog are shown and the
        // list keeps no rows.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            new ChannelLoader().execute(new String[]{AppConfig.baseUrl + AppConfig.channelsPath});

        }
        else
        {
            showToast(getString(R.string.conn_msg3));

            dialogs.showStatusDialog(getActivity(), getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2),
                    false);
        }

        // Chooses a title and a target screen from the entries at the tapped position, then starts
        // that screen.
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // Default title. It is replaced by one of three others when the stream text
                // contains the matching marker, and the first marker found in this order wins.
                String title = StringTable.getString(1637);
                String streamUrl = streamUrls[position];

                if(streamUrls[position].contains(StringTable.getString(1638)))
                {
                    title = StringTable.getString(1639);

                }
                else if (streamUrls[position].contains(StringTable.getString(1640)))
                {
                    title = StringTable.getString(1641);

                }
                else if (streamUrls[position].contains(StringTable.getString(1642)))
                {
                    title = StringTable.getString(1643);

                }

                // Type checks run in order against the lower-cased types entry, and the first one
                // it contains picks the screen. Each matching branch passes the stream text, the
                // title, and the stream text again under three keys.
                if(types[position].toLowerCase().contains(StringTable.getString(1644)))
                {
                    Intent videoIntent = new Intent(getActivity(), brkan.class);
                    videoIntent.putExtra(StringTable.getString(1645), streamUrls[position]);
                    videoIntent.putExtra(StringTable.getString(1646), title);
                    videoIntent.putExtra(StringTable.getString(1647), streamUrl);
                    startActivity(videoIntent);

                }

                else if(types[position].toLowerCase().contains(StringTable.getString(1648)))
                {
                    Intent videoIntent = new Intent(getActivity(), JavaScript.class);
                    videoIntent.putExtra(StringTable.getString(1649), streamUrls[position]);
                    videoIntent.putExtra(StringTable.getString(1650), title);
                    videoIntent.putExtra(StringTable.getString(1651), streamUrl);
                    startActivity(videoIntent);

                }

                else if(types[position].toLowerCase().contains(StringTable.getString(1652)))
                {
                    Intent videoIntent = new Intent(getActivity(), AceStream.class);
                    videoIntent.putExtra(StringTable.getString(1653), streamUrls[position]);
                    videoIntent.putExtra(StringTable.getString(1654), title);
                    videoIntent.putExtra(StringTable.getString(1655), streamUrl);
                    startActivity(videoIntent);

                }

                else if(types[position].toLowerCase().contains(StringTable.getString(1656)))
                {
                    // This branch and the next both open TvPlay with the same three extras.
                    Intent videoIntent = new Intent(getActivity(), TvPlay.class);
                    videoIntent.putExtra(StringTable.getString(1657), streamUrls[position]);
                    videoIntent.putExtra(StringTable.getString(1658), title);
                    videoIntent.putExtra(StringTable.getString(1659), streamUrl);
                    startActivity(videoIntent);

                }

                else if(types[position].toLowerCase().contains(StringTable.getString(1660)))
                {
                    Intent videoIntent = new Intent(getActivity(), TvPlay.class);
                    videoIntent.putExtra(StringTable.getString(1661), streamUrls[position]);
                    videoIntent.putExtra(StringTable.getString(1662), title);
                    videoIntent.putExtra(StringTable.getString(1663), streamUrl);
                    startActivity(videoIntent);

                }

                else
                {
                    // With no type matched, the item's id and message go into AppConfig's static
                    // fields, and only the stream text is passed as an extra.
                    selectedItem =  items.get(position);
                    AppConfig.selectedChannelId = selectedItem.getId();
                    AppConfig.selectedDescription = selectedItem.getMessage();

                    Intent videoIntent = new Intent(getActivity(), TvPlay.class);
                    videoIntent.putExtra(StringTable.getString(1664), streamUrls[position]);
                    startActivity(videoIntent);
                }
            }

        });

        return view;
    }

    /**
     * Loads the channel JSON in the background, then fills items and the parallel arrays on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ChannelLoader extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] urls)
        {
            return download((String[]) urls);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The list is hidden while loading and shown again in handleResult, whatever the
            // response.
            progressBar.setVisibility(View.VISIBLE);
            channelList.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // A screen left or rotated while loading has no activity to show the list in.
            if (!isAdded()) return;
            handleResult((String) result);
        }

        protected String download(String... urls)
        {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }

        protected void handleResult(String response)
        {
            super.onPostExecute(response);

            progressBar.setVisibility(View.INVISIBLE);
            channelList.setVisibility(View.VISIBLE);

            // A null or empty response skips parsing and shows the no-data toast, leaving the list
            // empty.
            if (response != null && response.length() != 0)
            {
                try
                {

                    JSONObject jsonObj = new JSONObject(response);
                    // Each element of this array becomes one MessageInfo. A missing key or a wrong
                    // value type throws JSONException, which stops parsing at that row but keeps
                    // the items added before it.
                    JSONArray channelRows = jsonObj.getJSONArray(StringTable.getString(1665));

                    for (int i = 0; i < channelRows.length(); i++)
                    {
                        JSONObject row = channelRows.getJSONObject(i);

                        final MessageInfo item = new MessageInfo();

                        item.setId(row.getInt(StringTable.getString(1666)));
                        item.setMessage(row.getString(StringTable.getString(1667)));
                        item.setUrl(row.getString(StringTable.getString(1668)));
                        item.setLink(row.getString(StringTable.getString(1669)));
                        item.setTitle(row.getString(StringTable.getString(1670)));

                        items.add(item);

                    }

                }
                catch (final JSONException e)
                {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the arrays always match whatever reached
                // items.
                for (int i=0; i < items.size(); i++)
                {
                    selectedItem =  items.get(i);

                    imageUrlList.add(selectedItem.getUrl());
                    // toArray reuses the given array only when it is large enough. Here it is
                    // always one short after the add, so each call returns a new array. For
                    // example, with 3 items each array is rebuilt 3 times and ends at length 3.
                    imageUrls = imageUrlList.toArray(imageUrls);

                    descriptionList.add(selectedItem.getMessage());
                    descriptions = descriptionList.toArray(descriptions);

                    idList.add(String.valueOf(selectedItem.getId()));
                    itemIds = idList.toArray(itemIds);

                    channelIdList.add(String.valueOf(selectedItem.getId()));
                    channelIds = channelIdList.toArray(channelIds);

                    urlList.add(String.valueOf(selectedItem.getTitle()));
                    streamUrls = urlList.toArray(streamUrls);

                    typeList.add(String.valueOf(selectedItem.getMessage()));
                    types = typeList.toArray(types);

                    linkList.add(selectedItem.getLink());
                    links = linkList.toArray(links);

                }

                // Called once per successful response, after the arrays are filled, so clicks can
                // index them.
                refreshAdapter();

            }

            else
            {
                showToast(getString(R.string.nodata));
            }
        }
    }

    public void refreshAdapter()
    {
        // A new adapter over the same items list each time this is called.
        adapter = new TitleSubtitleAdapter(getActivity(), R.layout.list_live,
                items);

        channelList.setAdapter(adapter);
    }

    public void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG)
                .show();
    }
}
