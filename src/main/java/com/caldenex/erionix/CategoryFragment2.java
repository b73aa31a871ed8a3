/*
 * Shows a grid of categories loaded as JSON from AppConfig.baseUrl plus AppConfig.apiPath.
 * onCreateView resets all per-view state, checks the network and then either starts
 * CategoryLoadTask or shows an exit dialog. The task parses the response into items, copies each
 * item's id, name and image into parallel lists and arrays, then calls bindAdapter. A grid click
 * hands the chosen category to CategoryItemActivity3 through static AppConfig fields.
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

import com.calveto.PreferenceStore;
import com.app.data.CategoryItem;
import com.meldeto.ImageTextAltAdapter;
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

public class CategoryFragment2 extends Fragment {

    /**
     * Both views are looked up in onCreateView, and CategoryLoadTask switches their visibility, so
     * the task must not start before that.
     */
    GridView gridView;
    ProgressBar loadingBar;


    /**
     * The adapter and the click listener both use this list, so a grid position is also an index
     * into it.
     */
    List<CategoryItem> items;
    private CategoryItem currentItem;
    ImageTextAltAdapter adapter;
    int pageIndex = 0;
    DialogHelper dialogHelper = new DialogHelper();

    String defaultText =  StringTable.get(414);

    /**
     * Builds a new adapter over the shared items list on each call. gridView must already be set,
     * and until this runs the grid has no adapter and cannot be clicked.
     */
    public void bindAdapter() {
        adapter = new ImageTextAltAdapter(getActivity(),
                R.layout.list_row, items);
                gridView.setAdapter(adapter);
    }
    /**
     * Index i of each array and list below refers to the same parsed item.
     */
    String[] categoryIdArray;
    String[] categoryNameArray;
    String[] categoryImageArray;
    ArrayList<String> categoryIds;
    ArrayList<String> categoryNames;
    ArrayList<String> categoryImages;



    /**
     * The inner class keeps a reference to the fragment, which the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask
            extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... urls) {

            // Only the first URL passed to execute is fetched.
            return HttpUtils.fetchUrlSafe(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // The fragment may be detached by the time the fetch returns, and then getString and
            // the views can no longer be used.
            if (!isAdded()) {
                return;
            }
            loadingBar.setVisibility(View.INVISIBLE);
            gridView.setVisibility(View.VISIBLE);

            // An empty or null body gives a toast, and the grid is shown with no adapter.
            if (result == null || result.length() == 0) {
                showToast(getString(R.string.nodata));

            } else {
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                try {
                    jsonObject = new JSONObject(result);
                    // The payload must be an object holding an array, where each element has a
                    // string name, an int id and a string image.
                    jsonArray = jsonObject.getJSONArray(StringTable.get(410));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        CategoryItem item = new CategoryItem();
                        item.setName(jsonObject.getString(StringTable.get(411)));
                        item.setId(jsonObject.getInt(StringTable.get(412)));
                        item.setImage(jsonObject.getString(StringTable.get(413)));
                        items.add(item);
                    }
                } catch (JSONException e) {

                    // Items parsed before a bad element stay in the list, and the copy loop and
                    // bindAdapter still run.
                    e.printStackTrace();
                }


                for (int i = 0; i < items.size(); i++) {
                    currentItem = items.get(i);
                    categoryIds.add(String.valueOf(currentItem.getId()));
                    // The arrays start at length 0, so toArray returns a new array each time the
                    // list grows; after three items each array has length 3.
                    categoryIdArray=categoryIds.toArray(categoryIdArray);
                    categoryNames.add(currentItem.getName());
                    categoryNameArray=categoryNames.toArray(categoryNameArray);
                    categoryImages.add(currentItem.getImage());
                    categoryImageArray=categoryImages.toArray(categoryImageArray);
                }

                bindAdapter();
            }
        }
    }
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.category_fragment,
                container, false);
        loadingBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        gridView = (GridView) view.findViewById(R.id.lsv_latest);
        // Lists are recreated on every onCreateView, so a rebuilt view starts empty rather than
        // appending to an earlier load.
        items = new ArrayList<>();

        categoryIds = new ArrayList<>();
        categoryImages = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIdArray = new String[categoryIds.size()];
        categoryNameArray = new String[categoryNames.size()];
        categoryImageArray = new String[categoryImages.size()];

        PreferenceStore appPref;
        appPref = new PreferenceStore(getActivity().getApplicationContext());

        // load category items if network available
        boolean connected = HttpUtils.isNetworkConnected(getActivity());
        // Without a connection, no fetch is attempted and the user gets a toast and an exit
        // dialog.
        if (connected)
            new CategoryLoadTask().execute(AppConfig.baseUrl + AppConfig.apiPath);
        else {
            showToast(getString(R.string.conn_msg3));
            dialogHelper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView,
                                    int position, long id) {
                currentItem = items.get(position);
                // The selection goes through static fields, not intent extras, so it is whatever
                // was clicked last.
                AppConfig.selectedCategoryId = currentItem.getId();
                AppConfig.selectedCategoryName = currentItem.getName();

                Intent nextActivity = new Intent(getActivity(),
                        CategoryItemActivity3.class);
                startActivity(nextActivity);
            }
        });

        return view;
    }

}
