/*
 * Shows a grid of categories read as JSON from AppConfig.categoryBaseUrl plus categoryPath, and
 * opens CategoryItemActivity5 for the one tapped. onCreateView builds the view, starts
 * CategoryLoadTask when HttpUtils reports a connection, and sets the click handler. The task
 * downloads off the main thread, then fills categories and binds the adapter on the main thread.
 * The tap passes its choice through the static AppConfig fields, not through intent extras.
 * Without a connection no request is made, and a toast and an exit dialog appear instead.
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

import com.draretec.erionix.R;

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

public class CategoryListFragment extends Fragment {

    DialogHelper dialogHelper = new DialogHelper();
    ImageTextVariantAdapter adapter;
    /**
     * Filled only by CategoryLoadTask.parseResponse. The adapter wraps this same list, so a grid
     * position indexes it directly.
     */
    List<CategoryItem> categories;
    private CategoryItem selectedCategory;

    ProgressBar progressBar;
    GridView gridView;

    public CategoryListFragment() {

    }

    /**
     * Called once parsing stops, even after a partial parse, so the grid shows the entries read
     * before any error.
     */
    public void bindAdapter() {
        adapter = new ImageTextVariantAdapter(getActivity(), R.layout.list_row, categories);
        gridView.setAdapter(adapter);
    }
    public void showToast (String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        gridView = (GridView) rootView.findViewById(R.id.lsv_latest);

        // A new empty list for each created view, so a recreated view does not keep entries from
        // an earlier load.
        categories = new ArrayList<>();
        if (HttpUtils.isNetworkConnected(getActivity())){
            // The String[] is handed to the raw task as its whole varargs array. It keeps its
            // runtime type, which lets doInBackground cast it back to String[].
            new CategoryLoadTask().execute(new String[]{AppConfig.categoryBaseUrl+AppConfig.categoryPath});
        }else{
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(),getString(R.string.conn_msg4),getString(R.string.conn_msg2), false);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches categories because the adapter was built from that list in
                // the same order.
                selectedCategory = categories.get(position);
                AppConfig.selectedCategoryId = selectedCategory.getId();
                AppConfig.selectedCategoryTitle = selectedCategory.getTitle();
                Intent activityIntent = new Intent(getActivity(), CategoryItemActivity5.class);
                startActivity(activityIntent);
            }
        });

        return rootView;
    }

    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask {
        protected String request(String... urls) {
            return HttpUtils.fetchUrlSafe(urls[0]);
        }
        protected void parseResponse(String response){
            super.onPostExecute(response);
            // The fragment may no longer be added when the download ends. getString and
            // getActivity below need the host activity, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray(StringTable.get(415));
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        CategoryItem item = new CategoryItem();
                        item.setImage(itemJson.getString(StringTable.get(416)));
                        item.setId(itemJson.getInt(StringTable.get(417)));
                        item.setTitle(itemJson.getString(StringTable.get(418)));
                        categories.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bindAdapter();
            } else {
                // The grid was made visible above but has no adapter, so it stays empty under this
                // toast.
                showToast(getString(R.string.nodata));
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return request((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }
}
