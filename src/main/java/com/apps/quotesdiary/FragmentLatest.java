/*
 * Shows the latest quotes in a two-column grid and loads more from the server as the user scrolls.
 * The list starts as a copy of Constants.arrayList_LastestQoute. Each time the scroll listener
 * asks for more, page grows by 10 and, after a 2 s delay, LoadLatest requests that many entries,
 * keeps only those past the ones already shown, and appends them on the UI thread. The static
 * arrayList is also updated by ImageDetails when a like count changes. It is copied into
 * Constants.arrayList_QuoteByCategory on every resume and after every load, so both lists keep the
 * same order.
 */
package com.apps.quotesdiary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class FragmentLatest extends Fragment {

    LinearLayout adLayout;

    RecyclerView recyclerView;
    AdapterImageByCat adapterImageByCat;
    /**
     * Static so that ImageDetails can update like counts by position; it is recreated in each
     * onCreateView, so it holds only the entries of the current view.
     */
    public static ArrayList<QuotesItem> arrayList;
    QuotesItem quotesItem;
    JSONArray products = null;
    JSONParser jParser = new JSONParser();
    Methods methods;
    /**
     * Number of entries to request next; it starts at 20 and grows by 10 before each request, so
     * requests ask for 30, 40, 50 and so on.
     */
    int page = 20;
    GridLayoutManager lLayout;
    /**
     * Set once an answer brings fewer than 10 new entries; nothing resets it, so paging stays
     * stopped for this fragment instance.
     */
    Boolean isOver = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest, container, false);
        setHasOptionsMenu(true);

        arrayList = new ArrayList<>();

        adLayout = (LinearLayout) v.findViewById(R.id.ll_adLayout_latest);

        lLayout = new GridLayoutManager(getActivity(), 2);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row spans both grid columns; every other item takes one.
                return adapterImageByCat.isFooter(position) ? lLayout.getSpanCount() : 1;
            }
        });


        methods = new Methods(getActivity());
        methods.showBannerAd(adLayout);


        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);

        // Seeds the grid with quotes loaded earlier; LoadLatest later skips this many entries of
        // each answer.
        arrayList.addAll(Constants.arrayList_LastestQoute);
        adapterImageByCat = new AdapterImageByCat(getActivity(), arrayList);
        recyclerView.setAdapter(adapterImageByCat);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(lLayout) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                // Grows before the delayed request runs, so the request uses the new count; from
                // 20 shown entries, the first scroll asks for 30.
                page = page + 10;
                arrayList.add(null);
                adapterImageByCat.notifyItemInserted(arrayList.size() - 1);
                arrayList.remove(arrayList.size() - 1);
                adapterImageByCat.notifyItemRemoved(arrayList.size());

                // Once a short response sets isOver, scrolling only hides the footer and shows a
                // toast.
                if (!isOver) {
                    Handler handler = new Handler();
                    // The Handler is bound to the main looper here, so LoadLatest is started on
                    // the UI thread after 2000 ms, as AsyncTask requires.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            new LoadLatest().execute();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((MainActivity) getActivity()).addSearch(menu, inflater, adapterImageByCat);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Latest");
        // Marks the third drawer entry as the current screen.
        MainActivity.navigationView.getMenu().getItem(2).setChecked(true);
        Constants.isFromTopLiked = false;
        Constants.isFromQuotesCat = false;
        // Only one source flag is true at a time; after a like, ImageDetails checks them to choose
        // which static list to update.
        Constants.isFromLatest = true;
        // Redraws the rows so that like counts changed in ImageDetails show on return.
        adapterImageByCat.notifyDataSetChanged();

        // The shared list is refilled from the shown quotes on every resume.
        Constants.arrayList_QuoteByCategory.clear();
        Constants.arrayList_QuoteByCategory.addAll(arrayList);
        super.onResume();
    }

    public class LoadLatest extends AsyncTask<String, String, String> {
        /**
         * The new entries, read on the background thread and added to arrayList on the UI thread.
         */
        ArrayList<QuotesItem> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Log.d("log", "LATEST URL:" + Constants.TAG_LATEST_QUOTES + page);
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_LATEST_QUOTES + page,
                    "POST", params);

            try {
                products = json.getJSONArray(Constants.TAG_ROOT);
                // With 20 shown, a 30-entry answer adds 10 entries and paging continues; a
                // 25-entry answer adds indices 20 to 24 and sets isOver, which the next scroll
                // sees.
                if (products.length() < arrayList.size() + 10) {
                    isOver = true;
                }

                // Starts at the current size because each answer repeats, from index 0, the
                // entries already shown.
                for (int i = arrayList.size(); i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);

                    String id = c.getString("id");
                    String l_id = c.getString("language_id");
                    String c_id = c.getString("cat_id");
                    String c_name = c.getString("category_name");
                    String quote = c.getString("quote");
                    String image = c.getString("quote_image");
                    String likes = c.getString("quotes_likes");
                    String dislikes = c.getString("quotes_unlikes");

                    quotesItem = new QuotesItem(id, l_id, c_id, c_name, quote, image, likes, dislikes);

                    loaded.add(quotesItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The list is changed here rather than in doInBackground so that arrayList, which the
            // adapter reads, is only changed on the UI thread.
            arrayList.addAll(loaded);
            adapterImageByCat.notifyDataSetChanged();
            Constants.arrayList_QuoteByCategory.clear();
            Constants.arrayList_QuoteByCategory.addAll(arrayList);

            super.onPostExecute(s);
        }
    }
}
