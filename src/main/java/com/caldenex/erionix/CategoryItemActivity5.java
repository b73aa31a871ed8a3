/*
 * Builds the item grid for the selected category in the same way as the primary activity, but with
 * its own endpoint, title field, row layout and JSON keys. onCreate titles the toolbar from
 * AppConfig.selectedCategoryTitle and starts CategoryLoadTask only when connected. The task hides
 * the grid during the fetch, fetches on a background thread, parses the response into categories
 * and binds them with populateGrid. Taps read the same list by position and hand the item on to
 * TvPlay.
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
import com.meldeto.ImageTitleSubtitleVariantAdapter;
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
 * Same flow as CategoryItemActivity, but it uses the secondary base URL, a row adapter with
 * list_row, and opens TvPlay.
 */
public class CategoryItemActivity5 extends AppCompatActivity {

  ProgressBar progressBar;
  GridView gridView;
  /**
   * Written only by the task's parse step and read by the click handler. Its order defines the
   * grid positions.
   */
  List<MessageInfo> categories;
  ImageTitleSubtitleVariantAdapter adapter;
  MessageInfo selectedCategory;
  DialogHelper helper = new DialogHelper();
  private AdView adView;

  /**
   * Each call constructs a fresh row adapter over the current list and sets it on the grid.
   */
  public void populateGrid() {
    adapter = new ImageTitleSubtitleVariantAdapter(this, R.layout.list_row, categories);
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
    toolbar.setTitle(AppConfig.selectedCategoryTitle);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    gridView = (GridView) findViewById(R.id.lsv_latest);
    categories = new ArrayList<MessageInfo>();

    if (HttpUtils.isNetworkConnected(this)) {
      // The URL is the secondary base, the secondary path, then selectedCategoryId concatenated with no
      // separator.
      new CategoryLoadTask().execute(new String[]{AppConfig.secondaryBaseUrl
        + AppConfig.secondaryCategoryItemsPath
        + AppConfig.selectedCategoryId
      });
    } else {
      // With no network the task never starts. The toast and exit dialog appear, and the grid
      // remains empty.
      showToast(getString(R.string.conn_msg3));
      helper.showExitDialog(this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
    }

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        // Safe indexing depends on the adapter and this handler sharing the categories list.
        selectedCategory = categories.get(position);
        // These statics are written before the launch.
        AppConfig.selectedId = selectedCategory.getId();
        AppConfig.selectedMessage = selectedCategory.getMessage();
        Intent intent = new Intent(CategoryItemActivity5.this, TvPlay.class);
        // The link is the only intent extra. The id and message are passed to TvPlay through the
        // AppConfig statics.
        intent.putExtra(StringTable.get(2208), selectedCategory.getLink());
        startActivity(intent);

      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up button falls back to the back behaviour.
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }

  }

  @SuppressLint("StaticFieldLeak")
  private class CategoryLoadTask extends AsyncTask {

    /**
     * Reads only params[0]. The returned body may be null or empty, and that case is checked when
     * parsing.
     */
    protected String fetchCategories(String... params) {
      return HttpUtils.fetchUrlSafe(params[0]);
    }

    /**
     * Called on the UI thread from onPostExecute. An empty or null body ends with a toast and no
     * adapter.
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
        // Each element of the root array needs one int key and three string keys. The first bad
        // element throws JSONException, ending the loop, while earlier items are kept and still
        // shown by populateGrid.
        JSONObject root = new JSONObject(response);
        JSONArray array = root.getJSONArray(StringTable.get(541));

        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          MessageInfo cat = new MessageInfo();
          cat.setId(object.getInt(StringTable.get(542)));
          cat.setMessage(object.getString(StringTable.get(543)));
          cat.setUrl(object.getString(StringTable.get(544)));
          cat.setLink(object.getString(StringTable.get(545)));
          categories.add(cat);
        }

      } catch (JSONException e) {
        e.printStackTrace();
      }

      populateGrid();

    }

    @Override
    protected Object doInBackground(Object[] params) {
      // The cast is valid because execute received a String[] as its whole argument array.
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
