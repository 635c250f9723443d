/*
 * Shows one category's quotes in a two-column grid, with an optional banner and a toolbar search.
 * onCreateView makes a new static arrayList, binds the adapter to it and, when online, starts
 * LoadQuotes with the cid argument. LoadQuotes appends the fetched quotes to that list and copies
 * it into Constants.arrayList_QuoteByCategory before the grid redraws. onResume sets the title
 * from the name argument, marks this screen as current through the three Constants flags and
 * copies the list again.
 */
package com.apps.quotesdiary;

import android.os.AsyncTask;
import android.os.Bundle;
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

import com.example.Item.QuotesItem;
import com.example.adapter.AdapterImageByCat;
import com.example.utils.Constants;
import com.example.utils.JSONParser;
import com.example.utils.Methods;

import java.util.ArrayList;

/**
 * Grid of the quotes of one category, given by the "cid" and "name" arguments.
 */
public class QuotesByCategory extends Fragment {

    LinearLayout adLayout;
    RecyclerView recyclerView;
    GridLayoutManager lLayout;

    /**
     * Static so ImageDetails can write new like counts into the shown items by position.
     */
    public static ArrayList<QuotesItem> arrayList;

    JSONParser jParser = new JSONParser();
    Methods methods;

    AdapterImageByCat adapterImageByCat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest, container, false);
        // Without this, the fragment's onCreateOptionsMenu, which adds the search field, is not
        // called.
        setHasOptionsMenu(true);

        adLayout = (LinearLayout) v.findViewById(R.id.ll_adLayout_latest);

        // A fresh list on every view creation, so coming back from the back stack fetches again
        // instead of adding to old results.
        arrayList = new ArrayList<QuotesItem>();
        lLayout = new GridLayoutManager(getActivity(), 2);
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans the whole row (2 of 2 columns) while each quote takes 1. The
                // adapter is assigned further down, but the lookup is only asked during layout,
                // after the adapter is set.
                return adapterImageByCat.isFooter(position) ? lLayout.getSpanCount() : 1;
            }
        });

        methods = new Methods(getActivity());
        // Reads Constants.adItem, which MainActivity's LoadAds filled before any screen was shown.
        methods.showBannerAd(adLayout);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_latest);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        adapterImageByCat = new AdapterImageByCat(getActivity(), arrayList);
        recyclerView.setAdapter(adapterImageByCat);

        if (methods.isConnectingToInternet()) {
            new LoadQuotes().execute(getArguments().getString("cid"));
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((MainActivity) getActivity()).addSearch(menu, inflater, adapterImageByCat);
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getArguments().getString("name"));
        Constants.isFromTopLiked = false;
        Constants.isFromLatest = false;
        Constants.isFromQuotesCat = true;

        // Redraws items whose fields were changed while another screen was on top.
        adapterImageByCat.notifyDataSetChanged();

        // If the load has not returned yet, this copy is empty or stale; LoadQuotes copies again
        // when it finishes.
        Constants.arrayList_QuoteByCategory.clear();
        Constants.arrayList_QuoteByCategory.addAll(arrayList);
        super.onResume();
    }

    public class LoadQuotes extends AsyncTask<String, String, String> {

        ArrayList<QuotesItem> quotes;

        @Override
        protected String doInBackground(String... strings) {
            quotes = MainActivity.loadQuotes(jParser, Constants.TAG_QUOTES_BY_CATEGORY + strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            arrayList.addAll(quotes);
            Constants.arrayList_QuoteByCategory.clear();
            Constants.arrayList_QuoteByCategory.addAll(arrayList);
            adapterImageByCat.notifyDataSetChanged();
        }
    }
}
