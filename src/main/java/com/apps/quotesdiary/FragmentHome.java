/*
 * Builds the Home screen: a row of app banner images from Constants.arrayList_appItem, and a
 * two-column grid of categories backed by the shared Constants.arrayList_categoryItem. Each time
 * the view is created, it starts LoadCategory for the language that MainActivity.languagePos
 * points at, but only when the device is online and the index lies within the language list.
 * LoadCategory fetches into its own list on a background thread. Back on the main thread, it
 * replaces the shared list's contents and tells the grid's adapter, which holds that same list, to
 * redraw.
 */
package com.apps.quotesdiary;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.Item.AppItem;
import com.example.Item.CategoryItem;
import com.example.adapter.AdapterCategory;
import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The first screen: the apps of the home banner, and the categories of the chosen language.
 */
public class FragmentHome extends Fragment {

    LinearLayout linearLayoutApps;
    RecyclerView recyclerView;
    AdapterCategory adapterCategory;
    JSONParser jParser = new JSONParser();
    Methods methods;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        linearLayoutApps = (LinearLayout) v.findViewById(R.id.ll_apps);
        // Each app gets one image, half the screen width wide and the row's full height: on a
        // display 1080 px wide each image is 540 px. appItem is final so the click listener can
        // read it.
        for (final AppItem appItem : Constants.arrayList_appItem) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(appItem.getAppName());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the app's address to whatever activity handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appItem.getAppUrl())));
                }
            });
            linearLayoutApps.addView(imageView, new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT));
            Picasso.with(getActivity()).load(Constants.TAG_IMAGES + appItem.getAppImage())
                    .placeholder(R.drawable.placeholder).into(imageView);
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_category);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter holds the shared list itself, so categories left from an earlier load show
        // at once and are replaced when LoadCategory finishes.
        adapterCategory = new AdapterCategory(getActivity(), Constants.arrayList_categoryItem);
        recyclerView.setAdapter(adapterCategory);

        methods = new Methods(getActivity());
        int languagePos = ((MainActivity) getActivity()).languagePos;
        // With an empty language list the bound check fails even for index 0, so no request is
        // made and the grid keeps whatever the shared list holds.
        if (methods.isConnectingToInternet() && languagePos < Constants.arrayList_languageItem.size()) {
            new LoadCategory().execute(Constants.arrayList_languageItem.get(languagePos).getID());
        }
        return v;
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Home");
        // Marks the first drawer item checked when this screen comes back; it relies on
        // MainActivity.onCreate having set the static navigationView.
        MainActivity.navigationView.getMenu().getItem(0).setChecked(true);
        super.onResume();
    }

    /**
     * Loads the categories of the language whose id is given into Constants.arrayList_categoryItem.
     */
    public class LoadCategory extends AsyncTask<String, String, String> {

        /**
         * Filled on the background thread; only onPostExecute, on the main thread, moves it into
         * the shared list the adapter reads.
         */
        ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>();

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_CATEGORY_BY_LANGUAGE + strings[0], "POST", params);

            // A null answer from makeHttpRequest or a missing key throws here and is caught.
            // Categories read before the failure are kept, so a failed request leaves an empty or
            // partial list.
            try {
                JSONArray products = json.getJSONArray(Constants.TAG_ROOT);
                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);
                    categories.add(new CategoryItem(c.getString("cid"), c.getString("category_name"),
                            c.getString("category_image")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Clearing before adding replaces the previous language's categories instead of
            // appending to them.
            Constants.arrayList_categoryItem.clear();
            Constants.arrayList_categoryItem.addAll(categories);
            adapterCategory.notifyDataSetChanged();
        }
    }
}
