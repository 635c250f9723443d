/*
 * Drives MainActivity under Robolectric through its navigation drawer and checks what each screen
 * loads: Home with its apps and categories, the language dialog, a category's quotes, the paged
 * Latest and Top Liked grids, and search. The tests share one pattern: trigger a menu action or a
 * scroll, then give Host.idleUntil a condition on the shown fragment, the grid's rows or the
 * latest toast. Lists are read from the static fields of the fragments and Constants that the
 * screens fill. One test builds the grid adapter on its own to check its loading footer.
 */
package com.apps.quotesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Item.QuotesItem;
import com.example.adapter.AdapterImageByCat;
import com.example.adapter.AdapterImageByCat.ProgressViewHolder;
import com.example.utils.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives the fragment now in frame_layout, where the drawer's screens are placed.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static void pick(MainActivity main, int id, Class<?> screen) throws Exception {
        MainActivity.navigationView.getMenu().performIdentifierAction(id, 0);
        // Also waits for the resumed state, so the fragment's views and title are set before the
        // test reads them.
        Host.idleUntil(() -> screen.isInstance(shown(main)) && shown(main).isResumed());
    }

    private static List<String> texts(RecyclerView recyclerView, int id) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows the grid has attached as children, so rows scrolled away are
        // missing. Rows without the given view, such as a footer, are skipped.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView text = recyclerView.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Scrolls the grid to its end until "No more data" shows. */
    private static void scrollToEnd(RecyclerView grid) throws Exception {
        // Reset first so a No more data toast from an earlier grid cannot end the wait at once.
        ShadowToast.reset();
        Host.idleUntil(() -> {
            // Each check scrolls to the current last row. That can load another page and grow the
            // count, so the next check scrolls again to the new end.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return "No more data".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void mainScreenLoadsAdsAndLatestBeforeHome() throws Exception {
        MainActivity main = Host.openMain();

        // Home is the first screen, and its drawer item is the checked one.
        assertTrue(shown(main) instanceof FragmentHome);
        assertEquals("Home", main.getSupportActionBar().getTitle());
        Menu menu = MainActivity.navigationView.getMenu();
        assertEquals("Home", menu.getItem(0).getTitle());
        assertEquals("Language", menu.getItem(1).getTitle());
        assertEquals("Latest", menu.getItem(2).getTitle());
        assertEquals("Top Liked", menu.getItem(3).getTitle());
        assertTrue(menu.getItem(0).isChecked());
        // The ad settings and the latest quotes are already in Constants when openMain returns.
        assertEquals("3", Constants.adItem.getInter_ads_click());
        assertTrue(Constants.adItem.getBanner_ads_status());
        assertEquals(20, Constants.arrayList_LastestQoute.size());
        assertEquals("45", Constants.arrayList_LastestQoute.get(0).getID());
    }

    @Test
    public void homeShowsAppsAndCategoriesAndOpensThem() throws Exception {
        MainActivity main = Host.openMain();
        RecyclerView categories = main.findViewById(R.id.recyclerView_category);
        // Category rows appear after loading, hence the wait for all three before reading their
        // names.
        Host.idleUntil(() -> categories.getChildCount() == 3);
        assertEquals(List.of("Life", "Love", "Success"), texts(categories, R.id.textView_category));

        LinearLayout apps = main.findViewById(R.id.ll_apps);
        assertEquals(2, apps.getChildCount());
        // The second app row opens its URL with ACTION_VIEW.
        apps.getChildAt(1).performClick();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("http://apps.example/weather", app.getDataString());

        // Tapping a category replaces Home with QuotesByCategory, titled with the category name;
        // back returns to Home.
        categories.getChildAt(1).performClick();
        Host.idleUntil(() -> shown(main) instanceof QuotesByCategory);
        assertEquals("Love", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        Host.idleUntil(() -> shown(main) instanceof FragmentHome);
    }

    @Test
    public void languagePickedIsTheOneHomeShows() throws Exception {
        MainActivity main = Host.openMain();
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_language, 0);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists one entry per language.
        assertEquals(2, dialog.getListView().getCount());
        assertEquals("Español", dialog.getListView().getAdapter().getItem(1));

        // Picking the second entry reloads Home's categories in that language and closes the
        // dialog.
        shadowOf(dialog.getListView()).performItemClick(1);
        Host.idleUntil(() -> texts(main.findViewById(R.id.recyclerView_category), R.id.textView_category)
                .equals(List.of("Vida", "Amor")));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void categoryShowsItsQuotesAndOpensDetails() throws Exception {
        MainActivity main = Host.openMain();
        RecyclerView categories = main.findViewById(R.id.recyclerView_category);
        Host.idleUntil(() -> categories.getChildCount() == 3);
        categories.getChildAt(0).performClick();
        // Waits for the category's ten quotes and for at least three laid-out rows, so position 2
        // has a view holder to tap.
        Host.idleUntil(() -> shown(main) instanceof QuotesByCategory && QuotesByCategory.arrayList.size() == 10);
        RecyclerView grid = main.findViewById(R.id.recyclerView_latest);
        Host.idleUntil(() -> grid.getChildCount() > 2);

        assertEquals("Life", main.getSupportActionBar().getTitle());
        assertEquals("1", QuotesByCategory.arrayList.get(0).getID());
        // The flags record which screen opened the details, here the category list.
        assertTrue(Constants.isFromQuotesCat);
        assertFalse(Constants.isFromLatest);
        assertFalse(Constants.isFromTopLiked);

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView_by_cat).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageDetails.class.getName(), details.getComponent().getClassName());
        // The details intent carries the tapped position under "pos".
        assertEquals(2, details.getIntExtra("pos", -1));
    }

    @Test
    public void latestPagesUntilNoMoreData() throws Exception {
        MainActivity main = Host.openMain();
        pick(main, R.id.nav_latest, FragmentLatest.class);
        assertEquals("Latest", main.getSupportActionBar().getTitle());
        assertTrue(MainActivity.navigationView.getMenu().getItem(2).isChecked());
        assertEquals(20, FragmentLatest.arrayList.size());

        // A page read on the background thread reaches the grid's list only on the main thread.
        FragmentLatest latest = (FragmentLatest) shown(main);
        // LoadLatest is run directly with page set to 30, and get() waits only for its background
        // part.
        latest.page = 30;
        latest.new LoadLatest().execute().get();
        assertEquals(20, FragmentLatest.arrayList.size());
        // Once the main looper runs, this page adds ten quotes, taking the list from 20 to 30.
        Host.idleUntil(() -> FragmentLatest.arrayList.size() == 30);

        scrollToEnd(main.findViewById(R.id.recyclerView_latest));
        HashSet<String> ids = new HashSet<>();
        for (QuotesItem item : FragmentLatest.arrayList) {
            ids.add(item.getID());
        }
        // All pages end at 45 quotes with 45 distinct ids, so no quote was added twice.
        assertEquals(45, FragmentLatest.arrayList.size());
        assertEquals(45, ids.size());
    }

    @Test
    public void topLikedPagesAllQuotesUntilNoMoreData() throws Exception {
        MainActivity main = Host.openMain();
        pick(main, R.id.nav_top_liked, TopLiked.class);
        assertEquals("Top Liked", main.getSupportActionBar().getTitle());
        assertTrue(MainActivity.navigationView.getMenu().getItem(3).isChecked());
        RecyclerView grid = main.findViewById(R.id.recyclerView_latest);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(20, TopLiked.arrayList.size());
        // The most liked quote comes first.
        assertEquals("49", TopLiked.arrayList.get(0).getLikes());

        ((TopLiked) shown(main)).new LoadTopLiked().execute().get();
        // As with Latest, the executed page joins the list only on the main thread, taking it from
        // 20 to 30.
        assertEquals(20, TopLiked.arrayList.size());
        Host.idleUntil(() -> TopLiked.arrayList.size() == 30);

        scrollToEnd(grid);
        assertEquals(45, TopLiked.arrayList.size());
        // The last of the 45 quotes has 1 like.
        assertEquals("1", TopLiked.arrayList.get(44).getLikes());
    }

    @Test
    public void noMoreDataHidesTheSpinnerOfItsOwnGridOnly() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        AdapterImageByCat grid = new AdapterImageByCat(parent.getContext(), new ArrayList<>());
        // hideFooter is called before any footer exists, so it must cope with having none.
        grid.hideFooter();
        // View type 0 builds the footer holder with its progress bar.
        ProgressViewHolder footer = (ProgressViewHolder) grid.onCreateViewHolder(parent, 0);
        ProgressViewHolder other = (ProgressViewHolder) new AdapterImageByCat(parent.getContext(), new ArrayList<>())
                .onCreateViewHolder(parent, 0);

        // Only this adapter's footer hides; the footer of another adapter keeps showing.
        grid.hideFooter();
        assertEquals(View.GONE, footer.progressBar.getVisibility());
        assertEquals(View.VISIBLE, other.progressBar.getVisibility());
    }

    @Test
    public void searchNarrowsTheGridAndEmptyShowsAll() throws Exception {
        MainActivity main = Host.openMain();
        pick(main, R.id.nav_latest, FragmentLatest.class);
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        Host.idleUntil(() -> toolbar.getMenu().findItem(R.id.search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        RecyclerView grid = main.findViewById(R.id.recyclerView_latest);

        // Passing false sets the query without submitting it, and the grid narrows to 3 rows as it
        // is typed.
        search.setQuery("TAZA", false);
        Host.idleUntil(() -> grid.getAdapter().getItemCount() == 3);
        search.setQuery("", false);
        // An empty query brings back the full list: 21 rows, one more than the 20 loaded quotes.
        Host.idleUntil(() -> grid.getAdapter().getItemCount() == 21);
    }
}
