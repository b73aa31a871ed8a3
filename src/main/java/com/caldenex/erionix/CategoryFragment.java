/*
 * Shows a grid of categories fetched from the server and opens the category item screen for the
 * one tapped. onCreateView builds the views and starts LoadCategoriesTask when a network is
 * available; otherwise it shows a toast and an exit dialog. The task hides the grid while
 * fetching, parses the JSON reply into the items list and calls bindAdapter to attach it. A tap
 * copies the chosen item's id and name into static AppConfig fields and then starts the next
 * activity with an intent that carries no extras.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.data.CategoryItem;
import com.calveto.PreferenceStore;
import com.meldeto.ImageTextAdapter;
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

public class CategoryFragment extends Fragment {
    /**
     * Filled by LoadCategoriesTask and read by position in the click listener. Grid positions
     * match list indices because the adapter is built over this same list.
     */
    List<CategoryItem> items;
    ImageTextAdapter adapter;
    GridView gridView;
    ProgressBar progressBar;
    DialogHelper dialogHelper = new DialogHelper();
    private CategoryItem selectedItem;
    /**
     * Creates a fresh adapter over items on each call. It runs once per fetch, after parsing, even
     * when parsing stopped early.
     */
    public void bindAdapter() {
        adapter = new ImageTextAdapter(getActivity(), R.layout.list_row, items);
        gridView.setAdapter(adapter);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {



        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        gridView = (GridView) rootView.findViewById(R.id.lsv_latest);
        items = new ArrayList<CategoryItem>();
        // The constructed PreferenceStore is not kept; only its constructor runs, with the
        // application context.
        new PreferenceStore(getActivity().getApplicationContext());


        if (HttpUtils.isNetworkConnected(getActivity())) {
            new LoadCategoriesTask().execute(AppConfig.baseUrl + AppConfig.categoriesPath);
        } else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),getString(R.string.conn_msg4),getString(R.string.conn_msg2),false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is passed on only through these static AppConfig fields, because the
                // intent below has no extras.
                selectedItem = items.get(position);
                AppConfig.selectedCategoryId = selectedItem.getId();
                AppConfig.selectedCategoryName = selectedItem.getName();
                Intent intent = new Intent(getActivity(), CategoryItemActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    /**
     * An inner, non-static task that works directly on the fragment's views; the lint warning for
     * that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCategoriesTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar shows and the grid hides until onPostExecute swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first url is fetched, on a background thread.
            return HttpUtils.fetchUrl(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fragment was detached while fetching, getString would throw, so the result is
            // dropped and the views are left as they are.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // A null or empty reply leaves the grid visible but empty, with no adapter bound.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            // A missing key or a wrong type throws JSONException and stops the loop. Items added
            // before that are kept and still shown. For example, if the third object lacks its id,
            // it is never added and two categories appear.
            try {
                JSONObject mainJson = new JSONObject(result);
                JSONArray jsonArray = mainJson.getJSONArray(StringTable.get(406));
                JSONObject itemJson;
                CategoryItem item;
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemJson = jsonArray.getJSONObject(i);

                    item = new CategoryItem();
                    item.setName(itemJson.getString(StringTable.get(407)));
                    item.setId(itemJson.getInt(StringTable.get(408)));
                    item.setImageUrl(itemJson.getString(StringTable.get(409)));

                    items.add(item);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // show data
            bindAdapter();


        }

    }
}
