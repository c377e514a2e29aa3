/*
 * Tests the category screens: News lists opened from drawer rows 1 and 4, and the NewsCategory
 * pager opened from row 3. Each test starts Main, reaches Home, clicks a drawer row and builds the
 * activity that row starts. It then polls adapter fields with waitFor before asserting on the
 * titles in items or listItems. Some tests edit the server's copied data through news.read and
 * news.write. Edits made before openFromDrawer shape the first load, and edits made after it are
 * seen only by the following pull to refresh.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.HomeTest.latestToast;
import static biz.melrato.cncnews.HomeTest.pullToRefresh;
import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.nextIntent;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewsTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    /**
     * The adapter is polled first because the drawer is filled some time after Home starts.
     * performItemClick with a null view and id 0 calls the list's item listener for that position.
     */
    static <T extends android.app.Activity> T openFromDrawer(Home home, int row, Class<T> type) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
        waitFor(() -> drawer.getAdapter() != null);
        drawer.performItemClick(null, row, 0);
        return next(home, type);
    }

    /**
     * Null entries and entries without a title are skipped, so the result counts only titled rows.
     */
    static List<String> titles(List<JSONObject> items) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (JSONObject item : items) {
            if (item != null && item.has("title")) {
                titles.add(item.getString("title"));
            }
        }
        return titles;
    }

    /** The position of the next insert the adapter announces, -1 until then. */
    static int[] insertedAt(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer write back. Each insert overwrites the
        // value, so it holds the start of the latest insert, and the observer stays registered.
        int[] position = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                position[0] = positionStart;
            }
        });
        return position;
    }

    /**
     * After the scroll, the wait needs the item list to change size and hold no null entry. For
     * example, with 30 items before, the last announced insert must start at position 30, the old
     * end of the list.
     */
    static void scrollToEnd(RecyclerView list, List<JSONObject> items) throws Exception {
        int before = items.size();
        int[] loadingRow = insertedAt(list.getAdapter());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> items.size() != before && !items.contains(null));
        assertEquals(before, loadingRow[0]);
    }

    /** Keeps the first count news of category catid on the server, renamed so the version changes. */
    void keepNews(String catid, int count) throws Exception {
        // Rewrites news.json in the copied data, so only requests made after this call see the
        // change.
        JSONArray all = new JSONArray(news.read("news.json"));
        JSONArray kept = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            // Items of other categories always pass. Short-circuiting evaluates count-- only for
            // catid items, so just the first count of them pass. For example, catid "1" with count
            // 3 keeps three items, renamed "New …", and drops the rest.
            if (!item.getString("catid").equals(catid) || count-- > 0) {
                kept.put(item.getString("catid").equals(catid) ? item.put("title", "New " + item.getString("title")) : item);
            }
        }
        news.write("news.json", kept.toString());
    }

    @Test
    public void aRefreshWithFewerRowsThanTheFirstAdSlotShowsThemAndEndsTheList() throws Exception {
        News politics = openFromDrawer(startHome(), 1, News.class);
        waitFor(() -> politics.adapter != null);
        assertFalse(politics.endReached);
        // The trim happens after the first load, so only the refresh sees three rows.
        keepNews("1", 3);
        pullToRefresh(politics.swipeContainer);
        waitFor(() -> !politics.swipeContainer.isRefreshing());
        assertEquals(3, titles(politics.items).size());
        assertTrue(politics.endReached);
    }

    @Test
    public void categoryScreenListsItsNewsAndARowOpensTheArticle() throws Exception {
        News politics = openFromDrawer(startHome(), 1, News.class);
        waitFor(() -> politics.adapter != null);
        assertEquals("Politics", politics.getSupportActionBar().getTitle().toString());
        assertEquals(30, titles(politics.items).size());
        assertEquals(politics.headerHeight - politics.collapsedOffset, politics.content.getLayoutParams().height);
        RecyclerView list = (RecyclerView) politics.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextIntent(politics);
        assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
        // The clicked row travels as a JSON string under key "data" in a serialized HashMap extra
        // named "map", and parsing it gives back the row's title.
        @SuppressWarnings("unchecked")
        HashMap<String, String> extras = (HashMap<String, String>) detail.getSerializableExtra("map");
        assertEquals("Parliament session 34", new JSONObject(extras.get("data")).getString("title"));
    }

    @Test
    public void aShortPageEndsTheListAndARefreshWithNothingNewRepeatsNoRow() throws Exception {
        News politics = openFromDrawer(startHome(), 1, News.class);
        waitFor(() -> politics.adapter != null);
        pullToRefresh(politics.swipeContainer);
        waitFor(() -> !politics.swipeContainer.isRefreshing());
        // The data is unchanged, so the refresh reports through a toast instead of changing rows.
        assertEquals("News are up to date.", latestToast());
        scrollToEnd((RecyclerView) politics.findViewById(R.id.recycler_view), politics.items);
        // A set size equal to the list size means no title was added twice across the second page.
        assertEquals(35, new HashSet<String>(titles(politics.items)).size());
        assertEquals(35, titles(politics.items).size());
        assertTrue(politics.endReached);
    }

    @Test
    public void anInListAdRowOpensItsLink() throws Exception {
        Home home = startHome();
        // The category opens only after Home has cached non-empty text under this key. Position 5
        // must then hold an AdsViewHolder whose click starts a view intent for the server's ad
        // link.
        waitFor(() -> AppUtils.readCachedText(home, AppState.labels[0] + AppState.labels[44]).length() > 0);
        News politics = openFromDrawer(home, 1, News.class);
        waitFor(() -> politics.adapter != null);
        RecyclerView list = (RecyclerView) politics.findViewById(R.id.recycler_view);
        list.scrollToPosition(5);
        waitFor(() -> list.findViewHolderForAdapterPosition(5) != null);
        assertTrue(list.findViewHolderForAdapterPosition(5) instanceof AdsViewHolder);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("http://localhost:8080/ads/offer", nextIntent(politics).getDataString());
    }

    @Test
    public void myReportRowOpensTheReadersReports() throws Exception {
        News reports = openFromDrawer(startHome(), 4, News.class);
        waitFor(() -> reports.adapter != null);
        assertEquals("My report", reports.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Flooded road in the north"), titles(reports.items));
    }

    /**
     * Fragments are polled on each pass because pages are added after the activity starts and get
     * their adapter later. The fragments helper returns an empty list before any fragment exists,
     * and when several fragments match, the last one in the manager's order wins.
     */
    static NewsListFragment2 subPage(NewsCategory category, int index) throws Exception {
        NewsListFragment2[] found = new NewsListFragment2[1];
        waitFor(() -> {
            for (Fragment fragment : NewsServerRule.fragments(category)) {
                if (fragment instanceof NewsListFragment2 && ((NewsListFragment2) fragment).categoryIndex == index
                        && ((NewsListFragment2) fragment).adapter != null) {
                    found[0] = (NewsListFragment2) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void subCategoryPagerShowsOnePagePerChildAndATabShowsItsNews() throws Exception {
        NewsCategory sports = openFromDrawer(startHome(), 3, NewsCategory.class);
        // The tab layout is the header's child at index 1, and its tabStrip holds one view per
        // tab, here 2 for the 2 sub-categories.
        ViewPagerSlidingTabLayout tabs = (ViewPagerSlidingTabLayout)
                ((ViewPagerHeaderBreakingNews) sports.findViewById(R.id.viewpager_header)).getChildAt(1);
        assertEquals(2, tabs.tabStrip.getChildCount());
        // Waits until layout has given the pager the height it asked for, so its top position is
        // final.
        waitFor(() -> sports.viewPager.getHeight() == sports.viewPager.getLayoutParams().height);
        // No status bar is drawn here, while the sizing leaves room for one.
        assertEquals(sports.findViewById(R.id.header).getBottom() + AppUtils.getStatusBarHeight(sports), sports.viewPager.getTop());
        assertEquals("Football", ((android.widget.TextView) tabs.tabStrip.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("Cup final tonight", "Coach signs contract"), titles(subPage(sports, 0).listItems));
        tabs.tabStrip.getChildAt(1).performClick();
        assertEquals(1, sports.viewPager.getCurrentItem());
        NewsListFragment2 tennis = subPage(sports, 1);
        assertEquals(Arrays.asList("Open draw announced", "Young player wins title"), titles(tennis.listItems));
        pullToRefresh(tennis.refreshLayout);
        waitFor(() -> !tennis.refreshLayout.isRefreshing());
        assertEquals("News are up to date.", latestToast());
    }

    @Test
    public void aSubCategoryRefreshWithFewerRowsThanItsAdSlotShowsThemAndEndsTheList() throws Exception {
        String categories = news.read("categories.json");
        // Replacement "$12" is group 1 followed by a literal 2, because the pattern has only one
        // group. This turns Football's "ads": 0 into "ads": 2.
        news.write("categories.json", categories.replaceAll("(\"Football\",\\s*\"parent\": 3,\\s*\"ads\": )0", "$12"));
        String ads = news.read("ads.json");
        // Ads for category "1" are widened to "1,4", the category this test later trims and the
        // Football page shows.
        news.write("ads.json", ads.replace("\"category\": \"1\"", "\"category\": \"1,4\""));
        NewsCategory sports = openFromDrawer(startHome(), 3, NewsCategory.class);
        NewsListFragment2 football = subPage(sports, 0);
        assertEquals(2, football.listItems.size());
        // Two rows before the refresh and one afterwards; keepNews renames the kept row, so its
        // title changes.
        keepNews("4", 1);
        pullToRefresh(football.refreshLayout);
        waitFor(() -> !football.refreshLayout.isRefreshing());
        assertEquals(Arrays.asList("New Cup final tonight"), titles(football.listItems));
        assertTrue(football.endReached);
    }
}
