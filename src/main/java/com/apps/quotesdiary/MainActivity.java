/*
 * Hosts every screen of the app in one fragment container, under a toolbar and a navigation
 * drawer. onCreate starts LoadAds, whose onPostExecute starts LoadLatest, whose onPostExecute
 * shows FragmentHome. So no fragment appears until both requests have returned and
 * Constants.adItem and the latest-quotes list have been written. Drawer choices go through
 * showFragment, which empties the back stack first, while openCategory stacks a category screen
 * above the current one. FragmentHome reads languagePos to pick its language, and QuotesByCategory
 * reuses loadQuotes.
 */
package com.apps.quotesdiary;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.example.Item.AdItem;
import com.example.Item.CategoryItem;
import com.example.Item.QuotesItem;
import com.example.adapter.AdapterImageByCat;
import com.example.utils.Constants;
import com.example.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: a toolbar, and a drawer whose items show Home, the language choice, Latest and
 * Top Liked in the fragment container. The ad settings and the first latest quotes are loaded
 * before the first screen shows.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static so fragments can reach the drawer menu, as FragmentHome.onResume does; it is set only
     * once onCreate has run.
     */
    public static NavigationView navigationView;
    DrawerLayout drawer;
    Toolbar toolbar;
    JSONParser jParser = new JSONParser();
    /**
     * Index in Constants.arrayList_languageItem of the language Home shows.
     */
    int languagePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer button in the toolbar; syncState makes its icon match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs first so the ad settings are in Constants.adItem before any fragment exists that
        // may ask Methods to show a banner.
        new LoadAds().execute();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Language leaves the container unchanged and opens a dialog instead; picking an entry
        // there rebuilds Home. An id that matches no case only closes the drawer.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new FragmentHome());
                break;
            case R.id.nav_language:
                pickLanguage();
                break;
            case R.id.nav_latest:
                showFragment(new FragmentLatest());
                break;
            case R.id.nav_top_liked:
                showFragment(new TopLiked());
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the tapped item as selected.
        return true;
    }

    /**
     * Shows a screen of the drawer in place of whatever the container holds.
     */
    void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops every back-stack entry, so a category screen opened with openCategory is removed,
        // and back does not return to it after the switch.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commit is carried out later on the main thread, not within this call.
        fm.beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    /**
     * Opens the quotes of a category above Home, so back returns to Home.
     */
    public void openCategory(CategoryItem categoryItem) {
        Bundle args = new Bundle();
        // QuotesByCategory reads these two keys: cid for its request and name for the toolbar
        // title.
        args.putString("cid", categoryItem.getCID());
        args.putString("name", categoryItem.getCategoryName());
        QuotesByCategory fragment = new QuotesByCategory();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment)
                .addToBackStack(null).commit();
    }

    void pickLanguage() {
        // The names are listed in the order of Constants.arrayList_languageItem, so the chosen
        // index is also the index into that list. The current languagePos is shown checked.
        String[] names = new String[Constants.arrayList_languageItem.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Constants.arrayList_languageItem.get(i).getLanguageName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Language")
                .setSingleChoiceItems(names, languagePos, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        languagePos = i;
                        dialogInterface.dismiss();
                        // The new FragmentHome reads the updated languagePos in onCreateView and
                        // loads that language's categories.
                        showFragment(new FragmentHome());
                    }
                })
                .show();
    }

    /**
     * Puts a search field into the toolbar that narrows the given quote grid to the quotes holding
     * the typed text; an empty field shows them all again.
     */
    public void addSearch(Menu menu, MenuInflater inflater, final AdapterImageByCat adapter) {
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the grid is
                // already filtered while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change of the text, deletions included.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    /**
     * Requests the quotes at the URL. When the request fails or the answer can't be read, it gives
     * the quotes read before that.
     */
    static ArrayList<QuotesItem> loadQuotes(JSONParser jParser, String url) {
        ArrayList<QuotesItem> list = new ArrayList<QuotesItem>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            // A null answer from makeHttpRequest throws here and ends up as an empty list.
            JSONArray products = jParser.makeHttpRequest(url, "POST", params).getJSONArray(Constants.TAG_ROOT);
            for (int i = 0; i < products.length(); i++) {
                JSONObject c = products.getJSONObject(i);
                list.add(new QuotesItem(c.getString("id"), c.getString("language_id"), c.getString("cat_id"),
                        c.getString("category_name"), c.getString("quote"), c.getString("quote_image"),
                        c.getString("quotes_likes"), c.getString("quotes_unlikes")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * First of two chained loads: the ad settings, then the first latest quotes.
     */
    public class LoadAds extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_ADS, "POST", params);

            try {
                JSONObject c = json.getJSONArray(Constants.TAG_ROOT).getJSONObject(0);
                // Only the first element of the root array is read; if any key is missing,
                // Constants.adItem is left as it was.
                Constants.adItem = new AdItem(c.getBoolean("banner_ads_status"), c.getString("banner_ads"),
                        c.getBoolean("inter_ads_status"), c.getString("inter_ads"), c.getString("inter_ads_click"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Starting LoadLatest here rather than in onCreate makes the two requests run one
            // after the other.
            new LoadLatest().execute();
        }
    }

    public class LoadLatest extends AsyncTask<String, String, String> {

        ArrayList<QuotesItem> quotes;

        @Override
        protected String doInBackground(String... strings) {
            // The number 20 is appended to the URL as text.
            quotes = loadQuotes(jParser, Constants.TAG_LATEST_QUOTES + 20);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Replaced on the main thread before Home is shown; it holds only what loadQuotes
            // returned, which may be nothing.
            Constants.arrayList_LastestQoute.clear();
            Constants.arrayList_LastestQoute.addAll(quotes);
            showFragment(new FragmentHome());
        }
    }
}
