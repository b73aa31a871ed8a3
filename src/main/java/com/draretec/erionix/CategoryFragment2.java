/*
 * Loads a list of categories from a configured web endpoint and shows them in a grid. Tapping a
 * category records its id and name in static AppConfig fields and opens CategoryItemActivity3.
 * onCreateView builds empty lists and, when the device is online, starts CategoryLoadTask;
 * otherwise it shows a toast and an exit dialog. The task hides the grid behind a progress bar and
 * downloads on a background thread. It then parses the JSON into listItem, copies each item into
 * parallel id, name and thumbnail arrays, and replaces the grid's adapter.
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

import com.app.data.CategoryItem;
import com.calveto.PreferenceStore;
import com.meldeto.ImageTextAltAdapter;
import com.util.AppConfig;
import com.util.DialogHelper;
import com.util.HttpUtils;

import io.strings.table.StringTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment2 extends Fragment {

    //Variables
    private CategoryItem item;
    /**
     * Backs the grid, so a grid position is also an index into this list; it is filled only by
     * populateGrid.
     */
    List<CategoryItem> listItem;
    ProgressBar simpleProgressBar;
    GridView gridview;
    ImageTextAltAdapter adapter;
    int itemsPerPage = 0;
    String tag = StringTable.get(801);

    /**
     * Parallel lists: index i of each holds the id, name and thumbnail of listItem's item i.
     */
    ArrayList<String> idList, nameList, thumbnailList;
    String[] ids, names, thumbnails;

    DialogHelper helper = new DialogHelper();

    /**
     * Builds a new adapter over listItem on each call instead of notifying the old one, so the
     * grid shows whatever the list holds at that moment.
     */
    public void refreshGrid() {

        adapter = new ImageTextAltAdapter(getActivity(), R.layout.list_row, listItem);
        gridview.setAdapter(adapter);

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_fragment, container, false);
        simpleProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        gridview = (GridView) rootView.findViewById(R.id.lsv_latest);
        listItem = new ArrayList<>();
        idList = new ArrayList<>();
        thumbnailList = new ArrayList<>();
        nameList = new ArrayList<>();
        // The arrays start empty. toArray allocates a larger array whenever the list outgrows the
        // one passed in, so after three items each array has length three.
        ids = new String[idList.size()];
        names = new String[nameList.size()];
        thumbnails = new String[thumbnailList.size()];
        PreferenceStore store = new PreferenceStore(getActivity().getApplicationContext());


        if (HttpUtils.isNetworkConnected(getActivity())) {

           new CategoryLoadTask().execute(new String[]{AppConfig.apiBaseUrl + AppConfig.categoriesEndpoint});

        } else {
            showToast(getString(R.string.conn_msg3));
            helper.showExitDialog(getActivity(), getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                // The position maps straight to listItem because the adapter set in refreshGrid
                // wraps this same list.
                item = listItem.get(position);
                AppConfig.selectedCategoryId = item.getId();
                AppConfig.selectedCategoryName = item.getName();
                Intent intent = new Intent(getActivity(), CategoryItemActivity3.class);
                startActivity(intent);

            }
        });

        return rootView;
    }

    /**
     * Declared as a raw AsyncTask, so its callbacks take Object and cast to String[] and String
     * themselves.
     */
    @SuppressLint("StaticFieldLeak")
    private class CategoryLoadTask extends AsyncTask {


        protected String downloadString(String... params) {
            return HttpUtils.fetchUrlSafe(params[0]);
        }

        protected void populateGrid(String response) {
            super.onPostExecute(response);
            simpleProgressBar.setVisibility(View.INVISIBLE);
            gridview.setVisibility(View.VISIBLE);


            // An empty or failed download leaves the grid without an adapter, so it stays empty
            // apart from the toast.
            if (response == null || response.length() == 0) {
                showToast(getString(R.string.nodata));
                return;
            }


            try {

                // Expects an object holding an array under one key, each row with a thumbnail
                // string, an int id and a name string. A JSONException stops the loop, but rows
                // added before it are still shown.
                JSONObject root = new JSONObject(response);

                JSONArray categoryRows = root.getJSONArray(StringTable.get(797));

                for (int i = 0; i < categoryRows.length(); i++) {
                    JSONObject row = categoryRows.getJSONObject(i);
                    CategoryItem categoryItem = new CategoryItem();

                    categoryItem.setThumbnail(row.getString(StringTable.get(798)));

                    categoryItem.setId(row.getInt(StringTable.get(799)));

                    categoryItem.setName(row.getString(StringTable.get(800)));

                    listItem.add(categoryItem);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < listItem.size(); i++) {
                item = listItem.get(i);


                idList.add(String.valueOf(item.getId()));
                // Each pass adds one element, so the list is one longer than the array and toArray
                // returns a fresh array.
                ids = idList.toArray(ids);
                nameList.add(item.getName());
                names = nameList.toArray(names);
                thumbnailList.add(item.getThumbnail());
                thumbnails = thumbnailList.toArray(thumbnails);


            }
            refreshGrid();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // execute received a String[], which arrives here unchanged as the varargs array, so
            // the cast holds.
            return downloadString((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // A screen left or rotated while loading has no activity to show the grid in.
            if (!isAdded()) return;
            populateGrid((String) o);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the progress bar shows for the whole
            // download.
            super.onPreExecute();
            //Show the progress bar
            simpleProgressBar.setVisibility(View.VISIBLE);


            //Hide the grid view
            gridview.setVisibility(View.GONE);
        }
    }


}
