/*
 * Loads a JSON list of categories, shows them in a grid, and opens CategoryItemActivity5 for the
 * tapped one. onCreateView starts LoadItemsTask only when a network is connected; otherwise it
 * shows a toast and an exit dialog. The task parses each entry into a CategoryItem with a name, id
 * and image, then sets the adapter. A tap hands the category's id and name on through static
 * AppConfig fields rather than intent extras.
 */
package com.mirefen.erionix;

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
import com.meldeto.ImageTextVariantAdapter;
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

public class CategoryListFragment2 extends Fragment {

    GridView gridView;
    List<CategoryItem> items;
    ProgressBar progressBar;
    ImageTextVariantAdapter adapter;
    DialogHelper helper = new DialogHelper();
    private CategoryItem selectedItem;

    public CategoryListFragment2() {
        // Required empty public constructor
    }

    /**
     * Called once per fetch that returns a body, after items holds every parsed category; each
     * cell uses the list_row layout.
     */
    public void setUpAdapter() {
        adapter = new ImageTextVariantAdapter(getActivity(),
                R.layout.list_row, items);
        gridView.setAdapter(adapter);
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.category_fragment, container,
                false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        gridView = (GridView) view.findViewById(R.id.lsv_latest);

        items = new ArrayList<>();

        // Without a connection no task runs, items stays empty and the grid never gets an adapter.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            new LoadItemsTask()
                    .execute(AppConfig.categoriesUrl+AppConfig.categoriesPath);
        } else {
            showToast(getString(R.string.conn_msg3));
            helper.showExitDialog(getActivity(), getString(R.string.conn_msg4),
                    getString(R.string.conn_msg2), false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes items directly because the adapter is built over the same list;
                // the id and name are written to AppConfig before startActivity, so both are set
                // when CategoryItemActivity5 starts.
                selectedItem = items.get(position);
                AppConfig.selectedCategoryId = selectedItem.getId();
                AppConfig.selectedCategoryName = selectedItem.getName();
                Intent intent = new Intent(getActivity(),
                        CategoryItemActivity5.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * An inner, non-static task keeps a reference to the fragment while it runs, which the lint
     * suppression covers; the fetch runs on a worker thread and the callbacks around it on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadItemsTask extends AsyncTask<String, Boolean, String> {
        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A result that arrives after the fragment was detached is dropped, since getString
            // would have no host.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);
            // A null or empty body returns before setUpAdapter, so the grid keeps no adapter and
            // only the no-data toast appears.
            if (s == null || s.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }

            // A JSONException stops parsing at the failing entry and shows the no-data toast;
            // entries added before it stay and the adapter is still built from them.
            try {
                JSONObject response = new JSONObject(s);
                // If the array key is missing, getJSONArray throws before any entry is added, so
                // the adapter is built over an empty list.
                JSONArray jsonArray = response.getJSONArray(StringTable.get(416));

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    CategoryItem item = new CategoryItem();
                    // Each entry needs all three keys, and the id must be numeric for getInt;
                    // otherwise the catch below ends the loop.
                    item.setName((itemJson.getString(StringTable.get(417))));
                    item.setId(itemJson.getInt(StringTable.get(418)));
                    item.setImage((itemJson.getString(StringTable.get(419))));
                    items.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.nodata));
            }
            // Runs after both a full and a partial parse, so the grid always shows what was
            // parsed.
            setUpAdapter();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Until the result arrives the spinner shows and the grid is GONE.
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }
}
