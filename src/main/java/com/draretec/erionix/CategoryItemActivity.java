/*
 * Builds a request URL from the static category id, downloads a JSON body off the main thread and
 * turns its rows into MessageInfo items for the grid. LoadChannelsTask hides the grid behind a
 * progress bar, fetches in doInBackground and parses on the UI thread in onPostExecute, appending
 * to the list the activity owns. The click listener indexes that same list and writes the chosen
 * channel's id and link into static AppConfig fields before starting TvPlay. Without a network no
 * request is made; a toast and an exit dialog are shown instead.
 */
package com.draretec.erionix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.data.MessageInfo;
import com.meldeto.ImageTitleSubtitleAdapter;
import com.google.android.gms.ads.AdView;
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
 * Lists the channels of the current category in a grid, fetched from the primary base URL; a tap
 * opens TvPlay.
 */
public class CategoryItemActivity extends AppCompatActivity{


    ImageTitleSubtitleAdapter adapter;

    GridView gridView;
    ProgressBar progressBar;

    /**
     * Filled only by parseResponse; the adapter wraps this same list, so grid positions match list
     * indices.
     */
    List<MessageInfo> channels;

    MessageInfo selectedChannel;
    private AdView adView;

    DialogHelper dialogHelper=new DialogHelper();

    /**
     * Creates a new adapter over channels on each call and attaches it; parsing calls it once per
     * non-empty reply.
     */
    public void populateGrid(){

        adapter=new ImageTitleSubtitleAdapter(this,R.layout.list_row2,channels);
        gridView.setAdapter(adapter);
    }

    public void showToast(String s){
        Toast.makeText(this,s,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_categoryitem);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setTitle(AppConfig.selectedCategoryName);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        gridView=(GridView)findViewById(R.id.lsv_latest);

        channels=new ArrayList<>();

        if(HttpUtils.isNetworkConnected(this)){
            // The category id is appended with no separator, so categoryItemsPath must end where
            // the id begins; the URL is the task's only parameter.
            new LoadChannelsTask().execute(new String[]{AppConfig.baseUrl+AppConfig.categoryItemsPath+AppConfig.selectedCategoryId});

        }
        else{
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(this,getString(R.string.conn_msg4),getString(R.string.conn_msg2),false);
        }

        // Registered while the data is still loading; the grid has no adapter until parsing
        // finishes, so nothing can be tapped before then.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stores the pick in static AppConfig fields; TvPlay takes the link from its
                // intent extra.
                selectedChannel=channels.get(position);
                AppConfig.channelId=selectedChannel.getId();
                AppConfig.channelLink=selectedChannel.getLink();

                Intent intent=new Intent(CategoryItemActivity.this,TvPlay.class);
                // The link is also passed as an extra, under the same table key used by both
                // category screens.
                intent.putExtra(StringTable.get(2208), selectedChannel.getLink());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; it acts like Back and returns true so
        // the event is consumed.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A raw AsyncTask, so doInBackground and onPostExecute take Object and cast to String[] and
     * String; as an inner class it uses the activity's views and list directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadChannelsTask extends AsyncTask {


        protected String fetchInBackground(String...strings) {


            // Runs on a background thread; only the first string, the URL, is used.
            return HttpUtils.fetchUrlSafe(strings[0]);
        }

        protected void parseResponse(String body) {

            super.onPostExecute(body);
            // Runs on the UI thread via onPostExecute; the bar is hidden and the grid shown before
            // the body is checked, so a null or empty reply leaves a visible grid with no adapter.
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            if(body==null||body.length()==0){
                showToast(getString(R.string.nodata));
            }else{

                try {

                    JSONObject response=new JSONObject(body);
                    // Expects a top-level array under a table key; each row must give an int id
                    // and three strings for the message, image URL and link setters.
                    JSONArray channelRows=response.getJSONArray(StringTable.get(806));

                    for(int i=0;i<channelRows.length();i++){

                        JSONObject row=channelRows.getJSONObject(i);
                        MessageInfo info=new MessageInfo();

                        info.setId(row.getInt(StringTable.get(807)));
                        info.setMessage(row.getString(StringTable.get(808)));
                        info.setUrl(row.getString(StringTable.get(809)));
                        info.setLink(row.getString(StringTable.get(810)));

                        channels.add(info);
                    }

                }catch (JSONException e) {
                    // A JSONException stops the loop but keeps rows already added: with five rows
                    // where row 2 lacks a key, rows 0 and 1 stay in channels and populateGrid
                    // still shows them.
                    e.printStackTrace();
                }

                populateGrid();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[], which the varargs Object... parameter takes as the
            // array itself, so this cast succeeds.
            return fetchInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            parseResponse((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Before the fetch the bar is shown and the grid is removed from layout.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }
}
