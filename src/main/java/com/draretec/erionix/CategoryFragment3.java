/*
 * Shows a grid of categories fetched as JSON and opens CategoryItemActivity5 for the tapped one.
 * onCreateView finds the views and, if a network is reported, starts LoadItemsTask; otherwise it
 * shows a toast and an exit dialog. The task fetches off the UI thread, parses each row of one
 * JSON array into a CategoryItem with a title, id and url, and binds the adapter. A click hands
 * the choice to the next activity through AppConfig static fields rather than intent extras.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meldeto.ImageTextVariantAdapter;
import com.app.data.CategoryItem;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;
import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment3 extends Fragment {

    ProgressBar progressBar;
    GridView gridView;
    /**
     * Filled only in onPostExecute; grid positions index straight into it.
     */
    List<CategoryItem> items;
    ImageTextVariantAdapter adapter;
    private CategoryItem selectedItem;

    DialogHelper dialogHelper = new DialogHelper();

    public CategoryFragment3() {}

    /**
     * Called once per non-empty response, after items is filled; each call makes a new adapter in
     * place of any earlier one.
     */
    public void bindAdapter() {
        adapter = new ImageTextVariantAdapter(getActivity(), R.layout.list_row, items);
        gridView.setAdapter(adapter);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        gridView = (GridView) rootView.findViewById(R.id.lsv_latest);

        items = new ArrayList<CategoryItem>();

        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            LoadItemsTask task = new LoadItemsTask();
            // Base URL and endpoint from AppConfig, joined with no separator added here.
            String url = AppConfig.categoriesBaseUrl + AppConfig.categoriesEndpoint;
            task.execute(url);
        }
        else {

            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                // Id and title are stored before startActivity so they are set when the new
                // activity starts; the intent itself carries no extras.
                selectedItem = items.get(position);
                AppConfig.selectedCategoryId = selectedItem.getId();
                AppConfig.selectedCategoryTitle = selectedItem.getTitle();

                Intent categoryIntent = new Intent(getActivity(), CategoryItemActivity5.class);
                startActivity(categoryIntent);
            }
        });

        return rootView;

    }

    /**
     * A non-static inner class that reads the fragment's views and items directly; the lint
     * warning for that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadItemsTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            // Background thread; the result, null and empty included, is handed to onPostExecute.
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // While loading, the spinner shows and the grid leaves the layout.
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // A screen left or rotated while loading has no activity to show the grid in.
            if (!isAdded()) return;

            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            if (result == null || result.length() == 0) {

                // No data: only a toast; items stays empty and no adapter is bound.
                showToast(getString(R.string.nodata));
            } else {

                try {

                    JSONObject mainObject = new JSONObject(result);
                    // The array key must exist, or JSONException is thrown and no row is added.
                    JSONArray jsonArray = mainObject.getJSONArray(StringTable.get(802));

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject row = jsonArray.getJSONObject(i);

                        CategoryItem item = new CategoryItem();

                        // A row missing any of its three keys throws and ends parsing; rows
                        // already added stay and are still shown by bindAdapter below.
                        String title = row.getString(StringTable.get(803));
                        item.setTitle(title);

                        int id = row.getInt(StringTable.get(804));
                        item.setId(id);

                        String url = row.getString(StringTable.get(805));
                        item.setUrl(url);



                        items.add(item);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                bindAdapter();
            }
        }

    }

}
