/*
 * Robolectric tests of search results, reading history and bookmarks against the local news
 * server. shownTitles() reads every title an adapter would show by binding fresh holders, so rows
 * off screen count too. search() submits a keyword from Home's toolbar and returns the Search
 * activity it opens. removeRow() taps a row's overflow button and picks the popup's first entry.
 * The history and bookmark tests open articles through helpers from DetailTest and NewsTest, then
 * open the lists from the drawer.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.DetailTest.menuItem;
import static biz.melrato.cncnews.DetailTest.openArticle;
import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.nextIntent;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static biz.melrato.cncnews.NewsTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchHistoryTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    static List<String> shownTitles(RecyclerView list) throws Exception {
        List<String> titles = new ArrayList<String>();
        // A null adapter gives an empty list rather than failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Holders are made and bound by hand, so the result does not depend on which rows are
            // laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static Search search(String keyword) throws Exception {
        Home home = startHome();
        SearchView field = (SearchView) menuItemOf(home, R.id.search).getActionView();
        // Passing true submits the query, which is what starts Search.
        field.setQuery(keyword, true);
        return next(home, Search.class);
    }

    private static android.view.MenuItem menuItemOf(Home home, int id) throws Exception {
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.actionbar);
        // The toolbar menu is filled after the activity starts, so the item is waited for.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        return toolbar.getMenu().findItem(id);
    }

    @Test
    public void searchListsTheMatchesOpensOneAndANewSearchReplacesThem() throws Exception {
        Search search = search("session 3");
        waitFor(() -> search.recyclerView.getAdapter() != null);
        // "session 3" matches every title containing that text, including sessions 30 to 35,
        // listed from 35 down.
        assertEquals(Arrays.asList("Parliament session 35", "Parliament session 34", "Parliament session 33",
                "Parliament session 32", "Parliament session 31", "Parliament session 30", "Parliament session 3"),
                shownTitles(search.recyclerView));
        waitFor(() -> search.recyclerView.findViewHolderForAdapterPosition(0) != null);
        search.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Detail.class.getName(), nextIntent(search).getComponent().getClassName());

        // A new search intent on the open activity replaces both the results and the toolbar
        // title.
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bank"));
        waitFor(() -> shownTitles(search.recyclerView).equals(Arrays.asList("New bank branch")));
        assertEquals("bank", search.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aSearchWithoutMatchesSaysNotFoundAndWithoutTheServerNoNetwork() throws Exception {
        Search search = search("elections");
        waitFor(() -> search.noContentText.getVisibility() == View.VISIBLE);
        assertEquals("Nothing found for \"elections\"", search.noContentText.getText().toString());
        // With the server stopped, the same screen shows "No network" instead of the not-found
        // message.
        news.server.stop();
        search.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "market"));
        waitFor(() -> search.noContentText.getText().toString().equals("No network"));
    }

    private static void removeRow(RecyclerView list, int row) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnOverflow).performClick();
        waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View content = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's ListView is found by always descending into the first child.
        while (!(content instanceof android.widget.ListView)) {
            content = ((android.view.ViewGroup) content).getChildAt(0);
        }
        ((android.widget.ListView) content).performItemClick(null, 0, 0);
    }

    @Test
    public void historyListsTheOpenedArticlesNewestFirstOpensAndRemovesThem() throws Exception {
        Home home = startHome();
        // Position 1 is session 34 and position 2 is session 33, so 33 was opened last and is
        // listed first.
        openArticle(home, 0, 1);
        openArticle(home, 0, 2);
        HistoryBookmark history = openFromDrawer(home, 8, HistoryBookmark.class);
        RecyclerView list = history.recyclerView;
        assertEquals(Arrays.asList("Parliament session 33", "Parliament session 34"), shownTitles(list));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Detail.class.getName(), nextIntent(history).getComponent().getClassName());
        removeRow(list, 0);
        waitFor(() -> shownTitles(list).equals(Arrays.asList("Parliament session 34")));
        // The stored history shrinks with the list: 2, then 1, then 0 entries.
        assertEquals(1, AppUtils.loadHistory(history).length());
        removeRow(list, 0);
        waitFor(() -> history.findViewById(R.id.tvNoContent).getVisibility() == View.VISIBLE);
        assertEquals(0, AppUtils.loadHistory(history).length());
    }

    @Test
    public void bookmarksListTheStarredArticlesAndAnUnstarredOneIsGoneOnReturn() throws Exception {
        Home home = startHome();
        Detail detail = openArticle(home, 0, 1);
        // The call waits for the favorite item before the menu action below toggles it.
        menuItem(detail, R.id.favorite);
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.favorite, 0);
        android.widget.ListView drawer = (android.widget.ListView) home.findViewById(R.id.drawer_listview);
        waitFor(() -> drawer.getAdapter() != null);
        // Drawer entry 7 opens the bookmarks list; entry 8 opens history.
        drawer.performItemClick(null, 7, 0);
        org.robolectric.android.controller.ActivityController<HistoryBookmark> controller =
                Robolectric.buildActivity(HistoryBookmark.class, nextIntent(home)).setup();
        HistoryBookmark bookmarks = controller.get();
        assertEquals(Arrays.asList("Parliament session 34"), shownTitles(bookmarks.recyclerView));
        waitFor(() -> bookmarks.recyclerView.findViewHolderForAdapterPosition(0) != null);
        bookmarks.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list is paused while Detail is open and resumed afterwards, so it reloads on return
        // and drops the unstarred article.
        controller.pause();
        Detail fromList = next(bookmarks, Detail.class);
        menuItem(fromList, R.id.favorite);
        ((Toolbar) fromList.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.favorite, 0);
        controller.resume();
        waitFor(() -> bookmarks.findViewById(R.id.tvNoContent).getVisibility() == View.VISIBLE);
        assertEquals(0, shownTitles(bookmarks.recyclerView).size());
    }
}
