/*
 * Fills a grid for the category currently held in AppConfig. onCreate sets the toolbar title and
 * views, starts CategoryLoadTask only when a network is reported, and registers the item click
 * listener in every case. The task swaps the grid for a spinner in onPreExecute, fetches the
 * response body off the UI thread, then parses its JSON array into the categories list and binds
 * it through populateGrid. The click handler indexes that same list, so a grid position maps
 * directly to parse order.
 */
package com.caldenex.erionix;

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
import com.mirefen.erionix.TvPlay;

import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a category's items from the primary base URL into a grid. Tapping an item opens
 * TvPlay.
 */
public class CategoryItemActivity extends AppCompatActivity {

  ProgressBar progressBar;
  GridView gridView;
  /**
   * Filled only by CategoryLoadTask and read by the click handler. It stays empty when offline or
   * when the response is empty.
   */
  List<MessageInfo> categories;
  ImageTitleSubtitleAdapter adapter;
  MessageInfo selectedCategory;
  DialogHelper helper = new DialogHelper();
  private AdView adView;

  /**
   * Builds a new adapter over the live categories list on each call and replaces the grid's
   * adapter.
   */
  public void populateGrid() {
    adapter = new ImageTitleSubtitleAdapter(this, R.layout.list_row2, categories);
    gridView.setAdapter(adapter);
  }

  public void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_categoryitem);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(AppConfig.selectedCategoryName);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    gridView = (GridView) findViewById(R.id.lsv_latest);
    categories = new ArrayList<MessageInfo>();

    if (HttpUtils.isNetworkConnected(this)) {
      // The URL is built by plain concatenation, for example base + path + 12 when selectedCategoryId is
      // 12.
      new CategoryLoadTask().execute(new String[]{AppConfig.baseUrl
        + AppConfig.categoryItemsPath
        + AppConfig.selectedCategoryId
      });
    } else {
      // Offline path: no task runs, so the grid stays empty, although the click listener below is
      // still attached.
      showToast(getString(R.string.conn_msg3));
      helper.showExitDialog(this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
    }

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // position is valid for categories because the adapter was built from this same list.
        selectedCategory = categories.get(position);
        // These statics are written before startActivity; TvPlay takes the link from its intent
        // extra.
        AppConfig.selectedId = selectedCategory.getId();
        AppConfig.selectedMessage = selectedCategory.getMessage();
        Intent intent = new Intent(CategoryItemActivity.this, TvPlay.class);
        // Only the link travels as an intent extra. The id and message reach TvPlay through
        // AppConfig.
        intent.putExtra(StringTable.get(2208), selectedCategory.getLink());
        startActivity(intent);

      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up arrow is treated the same as the back button.
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @SuppressLint("StaticFieldLeak")
  private class CategoryLoadTask extends AsyncTask {

    /**
     * Only the first URL is used. A null or empty body is handled in parseCategories rather than
     * here.
     */
    protected String fetchCategories(String... params) {
      return HttpUtils.fetchUrlSafe(params[0]);
    }

    /**
     * Runs on the UI thread through onPostExecute. An empty or null response shows a toast and
     * returns before populateGrid, so no adapter is set.
     */
    protected void parseCategories(String response) {
      super.onPostExecute(response);
      progressBar.setVisibility(View.INVISIBLE);
      gridView.setVisibility(View.VISIBLE);

      if (response == null || response.length() == 0) {
        showToast(getString(R.string.nodata));
        return;
      }

      try {
        // Expects a root object holding an array, where each element has one int and three string
        // fields. A missing key or wrong type throws JSONException and stops the loop, but items
        // added before it remain and are still bound below. For example, if the third element
        // fails, two items appear.
        JSONObject root = new JSONObject(response);
        JSONArray array = root.getJSONArray(StringTable.get(419));

        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          MessageInfo cat = new MessageInfo();
          cat.setId(object.getInt(StringTable.get(420)));
          cat.setMessage(object.getString(StringTable.get(421)));
          cat.setUrl(object.getString(StringTable.get(422)));
          cat.setLink(object.getString(StringTable.get(423)));
          categories.add(cat);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      populateGrid();

    }

    @Override
    protected Object doInBackground(Object[] params) {
      // The cast succeeds because execute was called with a String[], which is passed as the whole
      // varargs array.
      return fetchCategories((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      parseCategories((String) result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressBar.setVisibility(View.VISIBLE);
      gridView.setVisibility(View.GONE);
    }

  }

}
