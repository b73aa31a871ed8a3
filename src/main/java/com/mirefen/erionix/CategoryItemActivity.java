/*
 * Shows a grid of items for the category whose id and name sit in AppConfig. onCreate titles the
 * toolbar and, when online, runs FetchCategoriesTask on server URL + category API + category id;
 * offline, it shows a toast and an exit dialog. The task downloads in the background, parses each
 * JSON entry into a MessageInfo in categoryItems, and builds the adapter. A tap stores the item's
 * id and message in AppConfig before starting TvPlay.
 */
package com.mirefen.erionix;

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
import com.google.android.gms.ads.AdView;
import com.meldeto.ImageTitleSubtitleAdapter;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import com.draretec.erionix.R;

import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items of the category stored in AppConfig and opens TvPlay for the
 * chosen item.
 */
public class CategoryItemActivity extends AppCompatActivity {

    ProgressBar progressBar;
    GridView gridView;
    /**
     * Filled by parseResult on the UI thread and read by the click listener. It starts empty, so
     * taps are impossible until the adapter exists.
     */
    List<MessageInfo> categoryItems;
    ImageTitleSubtitleAdapter adapter;
    MessageInfo selectedItem;
    private AdView adView;
    DialogHelper dialogHelper = new DialogHelper();
    /**
     * Builds a fresh adapter over the same list on every call.
     */
    public void populateGrid() {

        adapter = new ImageTitleSubtitleAdapter(this, R.layout.list_row2, categoryItems);
        gridView.setAdapter(adapter);

    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryitem);

        // The layout must contain a view with the toolbar id or this is null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.selectedCategoryName);
        setSupportActionBar(toolbar);

        // Valid only after setSupportActionBar above has installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        gridView = (GridView) findViewById(R.id.lsv_latest);
        categoryItems = new ArrayList<>();

        if (HttpUtils.isNetworkConnected(this)) {
            // The category id is appended last, after the server URL and the API path.
            new FetchCategoriesTask().execute(new String[]{AppConfig.serverUrl +AppConfig.categoryApi + AppConfig.selectedCategoryId});
        } else {
            showToast(getString(R.string.conn_msg3));
            // The click listener below is still installed on this path, but the grid has no
            // adapter, so nothing can be tapped.
            dialogHelper.showExitDialog(this,getString(R.string.conn_msg4),getString(R.string.conn_msg2),false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions match categoryItems because the adapter was built over this same list
                // in the same order.
                selectedItem = categoryItems.get(position);

                // The selection goes into static AppConfig fields; TvPlay takes the link from its
                // intent extra.
                AppConfig.selectedId = selectedItem.getId();
                AppConfig.selectedMessage = selectedItem.getMessage();

                Intent intent = new Intent(CategoryItemActivity.this, TvPlay.class);
                intent.putExtra(StringTable.get(2208), selectedItem.getLink());
                startActivity(intent);
            }

        });

    }

    //fetch categories task, json parsing, inflate categories
    @SuppressLint("StaticFieldLeak")
    private class FetchCategoriesTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        protected String downloadData(String... strings) {
            // Only the first parameter is fetched.
            return HttpUtils.fetchUrlSafe(strings[0]);
        }

        //parse result
        protected void parseResult(String response) {
            MessageInfo item;
            super.onPostExecute(response);
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            //if null display msg otherwise show list items
            if (response == null || response.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }
            try {

                // A JSONException stops the loop, but items already added stay and populateGrid
                // still runs. Example: in 5 entries where the third lacks a key, 2 items are
                // shown.
                JSONObject jsonResult = new JSONObject(response);

                JSONArray entries = jsonResult.getJSONArray(StringTable.get(420));
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);

                    item = new MessageInfo();
                    // getInt and getString throw JSONException when the key is missing or has the
                    // wrong type.
                    item.setId(entry.getInt(StringTable.get(421)));
                    item.setMessage(entry.getString(StringTable.get(422)));
                    item.setUrl(entry.getString(StringTable.get(423)));
                    item.setLink(entry.getString(StringTable.get(424)));
                    categoryItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            populateGrid();
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[], which the raw varargs signature passes through as this
            // array, so the cast succeeds.
            return downloadData( (String[])params );
        }

        @Override
        protected void onPostExecute(Object result) {
            parseResult((String) result);
        }
    }


    //back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
