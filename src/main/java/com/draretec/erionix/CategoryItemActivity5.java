/*
 * Lists one category's channels from the secondary source. onCreate builds the URL and
 * LoadChannelsTask fetches it in the background. The task parses the rows into the channels list
 * on the UI thread, and populateGrid binds that list with the list_row layout. The toolbar title
 * comes from AppConfig.selectedCategoryTitle rather than the name field the primary screen uses. A
 * tap copies the channel's id and link into static AppConfig fields and opens TvPlay with the link
 * as an extra.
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
import com.meldeto.ImageTitleSubtitleVariantAdapter;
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
 * Same flow as CategoryItemActivity, but fetched from the secondary base URL with its own JSON
 * keys, a different row layout and adapter, and taps open TvPlay.
 */
public class CategoryItemActivity5 extends AppCompatActivity{


    ImageTitleSubtitleVariantAdapter adapter;

    GridView gridView;
    ProgressBar progressBar;

    /**
     * Owned by the activity and appended to by the task; grid positions index into it because the
     * adapter is built on it.
     */
    List<MessageInfo> channels;

    MessageInfo selectedChannel;
    private AdView adView;

    DialogHelper dialogHelper=new DialogHelper();

    public void populateGrid(){

        // A fresh adapter is made on each call, wrapping the live channels list rather than a
        // snapshot of it.
        adapter=new ImageTitleSubtitleVariantAdapter(this,R.layout.list_row,channels);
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

        toolbar.setTitle(AppConfig.selectedCategoryTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        gridView=(GridView)findViewById(R.id.lsv_latest);

        channels=new ArrayList<>();

        if(HttpUtils.isNetworkConnected(this)){
            // The category id is appended to the secondary path, and the same static
            // AppConfig.selectedCategoryId is shared with the primary screen.
            new LoadChannelsTask().execute(new String[]{AppConfig.secondaryBaseUrl +AppConfig.secondaryCategoryItemsPath+AppConfig.selectedCategoryId});

        }
        else{
            // Offline, no request is made; the grid stays empty and the exit dialog is shown.
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(this,getString(R.string.conn_msg4),getString(R.string.conn_msg2),false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // channels.get(position) works because the adapter holds this list in the same
                // order.
                selectedChannel=channels.get(position);
                AppConfig.channelId=selectedChannel.getId();
                AppConfig.channelLink=selectedChannel.getLink();

                Intent intent=new Intent(CategoryItemActivity5.this,TvPlay.class);
                // Same extra key as the primary screen, so TvPlay reads the link the same way from
                // either screen.
                intent.putExtra(StringTable.get(2208), selectedChannel.getLink());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as Back; returning true consumes the event.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask: params arrive as the String[] passed to execute, and the result is cast back
     * to String for parsing.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadChannelsTask extends AsyncTask {


        protected String fetchInBackground(String...strings) {


            // Only strings[0] is fetched, on a background thread.
            return HttpUtils.fetchUrlSafe(strings[0]);
        }

        protected void parseResponse(String body) {

            super.onPostExecute(body);
            // UI-thread step: the bar hides and the grid shows before the body is checked; a null
            // or empty body gives the nodata toast and leaves the grid without an adapter.
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            if(body==null||body.length()==0){
                showToast(getString(R.string.nodata));
            }else{

                try {

                    JSONObject response=new JSONObject(body);
                    // Keys come from this screen's own range of the table, separate from the
                    // primary screen's, so each source's JSON layout can differ.
                    JSONArray channelRows=response.getJSONArray(StringTable.get(928));

                    for(int i=0;i<channelRows.length();i++){

                        JSONObject row=channelRows.getJSONObject(i);
                        MessageInfo info=new MessageInfo();

                        info.setId(row.getInt(StringTable.get(929)));
                        info.setMessage(row.getString(StringTable.get(930)));
                        info.setUrl(row.getString(StringTable.get(931)));
                        info.setLink(row.getString(StringTable.get(932)));

                        channels.add(info);
                    }

                }catch (JSONException e) {
                    // Parsing ends at the first JSONException, but rows already appended remain;
                    // if row 0 parses and row 1 has a non-integer id, one channel is still shown.
                    e.printStackTrace();
                }

                populateGrid();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            parseResponse((String) s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the bar and removes the grid from layout while the request runs.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }
}
