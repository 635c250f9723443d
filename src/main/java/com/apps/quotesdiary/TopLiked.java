/*
 * Shows top-liked quotes in a two-column grid and pages through them in memory. Each LoadTopLiked
 * run fetches the full list from the server and keeps only the next slice, 20 items for the first
 * page and 10 for each later one, starting at the current size of arrayList. The slice is built on
 * a background thread and added to arrayList in onPostExecute, which also copies the whole grid
 * into Constants.arrayList_QuoteByCategory. An endless scroll listener starts the next run after
 * two seconds until isOver is set. onResume marks this screen as the current source in the
 * Constants flags.
 */
package com.apps.quotesdiary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.Item.QuotesItem;
import com.example.adapter.AdapterImageByCat;
import com.example.utils.Constants;
import com.example.utils.EndlessRecyclerViewScrollListener;
import com.example.utils.JSONParser;
import com.example.utils.Methods;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopLiked extends Fragment{

    LinearLayout adLayout;
    RecyclerView recyclerView;
    GridLayoutManager lLayout;

    /**
     * Static, so other classes can read the grid's items, but it is replaced with a new list each
     * time the view is created.
     */
    public static ArrayList<QuotesItem> arrayList;
    QuotesItem quotesItem;

    JSONArray products = null;
    JSONParser jParser = new JSONParser();
    Methods methods;

    AdapterImageByCat adapterImageByCat;

    /**
     * Set to true by LoadTopLiked once the server list cannot fill a page, and only ever set to
     * true in this class. After that, scrolling shows "No more data" instead of loading.
     */
    Boolean isOver = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_latest, container, false);
        setHasOptionsMenu(true);

        adLayout = (LinearLayout)v.findViewById(R.id.ll_adLayout_latest);

        arrayList = new ArrayList<QuotesItem>();
        lLayout = new GridLayoutManager(getActivity(), 2);
        methods = new Methods(getActivity());

        methods.showBannerAd(adLayout);

        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row takes both of the 2 columns, and every other item takes 1. This
                // reads adapterImageByCat, which is only assigned further down, so the lookup must
                // not run before that assignment.
                return (adapterImageByCat.isFooter(position) ? lLayout.getSpanCount() : 1);
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);

        // The adapter wraps arrayList itself, so items appended to it appear after a notify call
        // without building a new adapter.
        adapterImageByCat = new AdapterImageByCat(getActivity(), arrayList);

        // Without a connection nothing is loaded and no adapter is attached, because setAdapter
        // only runs in onPostExecute.
        if(methods.isConnectingToInternet()) {
            new LoadTopLiked().execute();
        }

        //setting scroll listener on recyclerview
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(lLayout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                //add a null placeholder item
                arrayList.add(null);
                adapterImageByCat.notifyItemInserted(arrayList.size() - 1);

                //remove the placeholder item again
                arrayList.remove(arrayList.size() - 1);
                // After the removal the size equals the placeholder's old index. For example, with
                // 20 items the null is inserted at 20, the size becomes 21, and after removal it
                // is back to 20, which is the index reported removed.
                adapterImageByCat.notifyItemRemoved(arrayList.size());

                // Each further page is fetched after a 2000 ms delay; once isOver is set, the
                // footer is hidden and a toast is shown instead.
                if (!isOver) {

                    // A new handler is created for each load-more event, and its delayed task is
                    // not removed when the fragment's view is destroyed.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        new LoadTopLiked().execute();

                    }
                }, 2000);

                } else {

                    adapterImageByCat.hideFooter();
                    Toast.makeText(getActivity(), "No more data", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Loads one page. The result is kept in loaded and only added to arrayList on the UI thread,
     * so the adapter's list is never changed from the background thread.
     */
    public class LoadTopLiked extends AsyncTask<String, String, String> {

        /**
         * This page's items, read on the background thread and added to arrayList on the UI thread.
         */
        ArrayList<QuotesItem> loaded = new ArrayList<QuotesItem>();

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before each run, so this list holds only the latest page
            // rather than every page.
            Constants.arrayList_TopLiked.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_TOP_LIKED_QUOTES, "POST", params);

            try {

                products = json.getJSONArray(Constants.TAG_ROOT);

                // Paging is marked as over when the full response cannot fill this page: 20
                // entries for the first page, 10 for each later one.
                if(products.length() < arrayList.size() + (arrayList.isEmpty() ? 20 : 10)) {
                    isOver = true;
                }

                // Paging resumes at the current grid size. For example, after a first page of 20,
                // the next run reads indices 20 to 29 of the full response.
                int start = arrayList.size();
                int k;

                if(start == 0) {
                    k = 20;
                } else {
                    k = 10;
                }

                // If the response is shorter than start + k, getJSONObject throws at the first
                // missing index and the loop ends in the catch. For example, 25 entries on the
                // second page gives indices 20 to 24, five items, with isOver already set because
                // 25 is less than 30.
                for(int i = start; i < start + k; i++){

                    JSONObject c = products.getJSONObject(i);

                    String id = c.getString("id");
                    String language_id = c.getString("language_id");
                    String cat_id = c.getString("cat_id");
                    // The top-liked response carries no category name, so an empty one is passed.
                    String cat_name = "";
                    String quote = c.getString("quote");
                    String quote_image = c.getString("quote_image");
                    String like = c.getString("quotes_likes");
                    String dislike = c.getString("quotes_unlikes");

                    quotesItem = new QuotesItem(id, language_id, cat_id, cat_name, quote, quote_image, like, dislike);
                    Constants.arrayList_TopLiked.add(quotesItem);
                    loaded.add(quotesItem);
                }

            } catch (JSONException e) {
                // Entries read before the exception stay in loaded and are still shown by
                // onPostExecute.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            arrayList.addAll(loaded);

            // The category list is swapped for all the loaded items, as the grid shows them.
            Constants.arrayList_QuoteByCategory.clear();
            Constants.arrayList_QuoteByCategory.addAll(arrayList);

            // Attaches the adapter only after the first page, when the grid holds at most 20
            // items. Later pages, at 30 and above, only notify the already attached adapter.
            if(arrayList.size() < 21) {
                recyclerView.setAdapter(adapterImageByCat);
            }

            adapterImageByCat.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((MainActivity) getActivity()).addSearch(menu, inflater, adapterImageByCat);
    }

    @Override
    public void onResume() {
        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Top Liked");

        // Index 3 of the navigation menu is marked as the current screen.
        MainActivity.navigationView.getMenu().getItem(3).setChecked(true);
        Constants.isFromTopLiked = true;
        Constants.isFromQuotesCat = false;
        Constants.isFromLatest = false;

        // adapterImageByCat is always set here, because onCreateView assigns it before onResume
        // runs.
        adapterImageByCat.notifyDataSetChanged();

        // Restores the shared category list to this grid's items when the fragment comes back,
        // since another screen may have replaced it.
        Constants.arrayList_QuoteByCategory.clear();
        Constants.arrayList_QuoteByCategory.addAll(arrayList);

        super.onResume();
    }
}
