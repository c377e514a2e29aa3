/*
 * Robolectric tests of the start flow, with Main's maintenance, update and offline dialogs, and of
 * Home. The Home tests cover category tabs and pages, caching, paging and refresh, sub-category
 * grids, the drawer, the breaking-news marquee, pop-up and in-list ads, header collapse on drag
 * and the report button. page, titles, pullToRefresh, latestToast and scrollToEnd are shared
 * helpers that other test classes import. Tests change the served files through the rule, start a
 * screen, wait for the fragment or dialog they need, then check what is shown or which intent was
 * sent.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.nextIntent;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.animation.view.ViewTranslationCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    /**
     * Scans Home's fragments for the NewsListFragment at this tab position that already has one of
     * its two adapters set. The last match in the scan is kept, and waiting goes on until there is
     * one.
     */
    static NewsListFragment page(Home home, int position) throws Exception {
        NewsListFragment[] found = new NewsListFragment[1];
        waitFor(() -> {
            for (Fragment fragment : NewsServerRule.fragments(home)) {
                if (fragment instanceof NewsListFragment && ((NewsListFragment) fragment).position == position
                        && (((NewsListFragment) fragment).listAdapter != null || ((NewsListFragment) fragment).recyclerView.getAdapter() != null)) {
                    found[0] = (NewsListFragment) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static List<String> titles(NewsListFragment page) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (JSONObject item : page.items) {
            // Items can be null, as the placeholder that scrollToEnd waits to disappear, or can
            // lack a title; both are skipped, so counts below are of titled items only.
            if (item != null && item.has("title")) {
                titles.add(item.getString("title"));
            }
        }
        return titles;
    }

    private AlertDialog dialogAtStart() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        // Main shows its start dialog once the config has arrived, and the latest alert is
        // returned.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void maintenanceShowsTheServersMessageOrTheGenericText() throws Exception {
        // Maintenance 1 with a message shows that message, with Retry and Close buttons.
        news.write("config.json", "{\"maintenance\":1,\"version\":1,\"admob\":0,\"message\":\"Back at noon\",\"popup\":0}");
        AlertDialog dialog = dialogAtStart();
        assertEquals("Back at noon", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        news.write("config.json", "{\"maintenance\":1,\"version\":1,\"admob\":0,\"message\":\"\",\"popup\":0}");
        // Clears the remembered dialog so the next wait sees only the second start's dialog and
        // cannot return the first.
        ShadowAlertDialog.reset();
        // An empty message falls back to the app's maintenance string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.maintenance),
                shadowOf(dialogAtStart()).getMessage().toString());
    }

    @Test
    public void newerVersionOffersTheStoreAndCloseFinishesMain() throws Exception {
        // A higher version on the server brings the new-version dialog: positive opens the store,
        // negative finishes Main.
        news.write("config.json", "{\"maintenance\":0,\"version\":2,\"admob\":0,\"message\":\"\",\"popup\":0}");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.new_version_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = nextIntent(main);
        assertEquals("market://details?id=biz.melrato.cncnews", store.getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(main::isFinishing);
    }

    @Test
    public void offlineStartOpensHomeFromTheCachedCategories() throws Exception {
        // A first online start fills the cache. With the server stopped, Main shows the offline
        // warning, and its negative button goes on to Home built from the cached categories.
        startHome();
        news.server.stop();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.offine_warning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Home home = next(main, Home.class);
        assertEquals(Arrays.asList("Politics", "Business", "Sports", "My report"), StartTest.tabTitles(home));
    }

    @Test
    public void tappingATabShowsThatCategorysPage() throws Exception {
        Home home = startHome();
        ViewPagerSlidingTabLayout tabs = (ViewPagerSlidingTabLayout)
                ((ViewPagerHeaderBreakingNews) home.findViewById(R.id.viewpager_header)).getChildAt(1);
        tabs.tabStrip.getChildAt(1).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(Arrays.asList("Market opens higher", "New bank branch"), titles(page(home, 1)));
    }

    @Test
    public void categoryPageShowsHeadlineThenRowsAndComesFromTheCacheWithinFiveMinutes() throws Exception {
        Home home = startHome();
        NewsListFragment politics = page(home, 0);
        waitFor(() -> politics.recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Position 0 is the headline, the newest item; position 1 is the first regular row, which
        // shows a play mark because it has a video.
        View headline = politics.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Parliament session 35", ((TextView) headline.findViewById(R.id.tvTitle)).getText().toString());
        View row = politics.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Parliament session 34", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPlay).getVisibility());
        assertEquals("30-11-2026 08:00AM", ((TextView) row.findViewById(R.id.tvPublish)).getText().toString());

        news.server.stop();
        // With the server stopped, a new Home still shows the same first 30 titles, read from the
        // cache it filled moments before.
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(titles(politics).subList(0, 30), titles(page(again, 0)).subList(0, 30));
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
     * directly, so every refresh test depends on that field name in the support library.
     */
    static void pullToRefresh(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static String latestToast() {
        // The toast's view is a ViewGroup whose first child is the TextView; the text is trimmed.
        return ((TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString().trim();
    }

    static void scrollToEnd(NewsListFragment page) throws Exception {
        int before = page.items.size();
        // The position recorded through NewsTest.insertedAt must equal the old item count, so the
        // placeholder goes at the end; for example, with 30 items it is inserted at 30. The wait
        // ends when the count has changed and no null placeholder remains.
        int[] loadingRow = NewsTest.insertedAt(page.listAdapter);
        page.recyclerView.scrollToPosition(page.listAdapter.getItemCount() - 1);
        waitFor(() -> page.items.size() != before && !page.items.contains(null));
        assertEquals(before, loadingRow[0]);
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAShortPageEndsTheList() throws Exception {
        NewsListFragment politics = page(startHome(), 0);
        // The first page holds 30 items, and the next request returns five. Fewer than a full page
        // sets endReached.
        assertEquals(30, titles(politics).size());
        assertFalse(politics.endReached);
        scrollToEnd(politics);
        assertEquals(35, titles(politics).size());
        assertEquals("Parliament session 1", titles(politics).get(34));
        assertTrue(politics.endReached);
    }

    @Test
    public void refreshWithNothingNewSaysUpToDateAndLoadMoreRepeatsNoRow() throws Exception {
        NewsListFragment politics = page(startHome(), 0);
        pullToRefresh(politics.refreshLayout);
        waitFor(() -> !politics.refreshLayout.isRefreshing());
        assertEquals("News are up to date.", latestToast());
        scrollToEnd(politics);
        // The set of titles also has 35 entries, so neither the refresh nor the following page
        // load added a duplicate row.
        assertEquals(35, new java.util.HashSet<String>(titles(politics)).size());
        assertEquals(35, titles(politics).size());
    }

    @Test
    public void refreshAfterTheServersNewsChangedFetchesTheNewPage() throws Exception {
        NewsListFragment politics = page(startHome(), 0);
        JSONArray items = new JSONArray(news.read("news.json"));
        // Builds a feed with one new item, id 500, placed before the existing ones. After the
        // refresh it comes first, and the page still holds 30 titles.
        JSONObject fresh = new JSONObject(items.getJSONObject(0).toString()).put("id", 500).put("title", "Budget passed");
        JSONArray updated = new JSONArray().put(fresh);
        for (int i = 0; i < items.length(); i++) {
            updated.put(items.get(i));
        }
        news.write("news.json", updated.toString());
        pullToRefresh(politics.refreshLayout);
        waitFor(() -> titles(politics).get(0).equals("Budget passed"));
        assertEquals(30, titles(politics).size());
    }

    @Test
    public void aCategoryThatCantBeReadStopsItsProgressBar() throws Exception {
        // The regex drops the "ads": 0 field after Business's parent field. Business's page at
        // position 1 must still end with its progress bar gone.
        news.write("categories.json", news.read("categories.json")
                .replaceAll("(\"Business\",\\s*\"parent\": 0),\\s*\"ads\": 0", "$1"));
        Home home = startHome();
        waitFor(() -> {
            for (Fragment fragment : NewsServerRule.fragments(home)) {
                if (fragment instanceof NewsListFragment && ((NewsListFragment) fragment).position == 1) {
                    return ((NewsListFragment) fragment).progressBar.getVisibility() == View.GONE;
                }
            }
            return false;
        });
    }

    @Test
    public void subCategoryPageShowsEachChildsTwoNewestAndMoreOpensThePager() throws Exception {
        Home home = startHome();
        // Sports at position 2 has child categories, and each child row shows its two newest
        // items.
        home.viewPager.setCurrentItem(2);
        NewsListFragment sports = page(home, 2);
        // Waits for the second grid item's title, since the items are bound after the row itself
        // appears.
        waitFor(() -> sports.recyclerView.findViewHolderForAdapterPosition(1) != null
                && ((TextView) sports.recyclerView.findViewHolderForAdapterPosition(1).itemView
                        .findViewById(R.id.vGridItem2).findViewById(R.id.tvTitle)).length() > 0);
        View tennis = sports.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Tennis", ((TextView) tennis.findViewById(R.id.tvTitleCategory)).getText().toString());
        assertEquals("Open draw announced", ((TextView) tennis.findViewById(R.id.vGridItem1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Young player wins title", ((TextView) tennis.findViewById(R.id.vGridItem2).findViewById(R.id.tvTitle)).getText().toString());
        // More opens NewsCategory for Sports, already turned to the tapped child's page at index
        // 1.
        tennis.findViewById(R.id.linearMore).performClick();
        NewsCategory category = next(home, NewsCategory.class);
        waitFor(() -> category.viewPager.getCurrentItem() == 1);
        assertEquals("Sports", category.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void drawerListsCategoriesAndFixedEntriesAndEachRowOpensItsScreen() throws Exception {
        Home home = startHome();
        ListView drawer = (ListView) home.findViewById(R.id.drawer_listview);
        waitFor(() -> drawer.getAdapter() != null);
        List<String> rows = new ArrayList<String>();
        // Header views are skipped; the rows are the four categories followed by four fixed
        // entries.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++) {
            rows.add(((JSONObject) drawer.getAdapter().getItem(i)).getString("name"));
        }
        assertEquals(Arrays.asList("Politics", "Business", "Sports", "My report", "Image gallery", "Video gallery",
                "Bookmark", "History"), rows);
        // Click positions count the header row, so 5 is Image gallery and 1 is Politics. Adapter
        // view 0 is the header, whose click opens the site.
        drawer.performItemClick(null, 5, 0);
        assertEquals(ImageGallery.class.getName(), nextIntent(home).getComponent().getClassName());
        drawer.performItemClick(null, 1, 0);
        Intent politics = nextIntent(home);
        assertEquals(News.class.getName(), politics.getComponent().getClassName());
        drawer.getAdapter().getView(0, null, drawer).performClick();
        assertEquals("http://localhost:8080/", nextIntent(home).getDataString());
    }

    @Test
    public void marqueeShowsTheBreakingTextInItsColourAndOpensItsLink() throws Exception {
        Home home = startHome();
        MarqueeTextView marquee = ((ViewPagerHeaderBreakingNews) home.findViewById(R.id.viewpager_header)).getBreakingNewsView();
        waitFor(() -> marquee.getText().length() > 0);
        assertTrue(marquee.getText().toString().startsWith("Breaking: the budget passed its first reading"));
        // The served colour is compared as a parsed colour, here #C62828; the changed file below
        // gives its colour without a leading '#'.
        assertEquals(Color.parseColor("#C62828"), marquee.getCurrentTextColor());
        marquee.performClick();
        assertEquals("http://localhost:8080/", nextIntent(home).getDataString());

        news.write("breaking.json", "{\"text\":\"Breaking: polls close at eight\",\"color\":\"2E7D32\",\"link\":\"http://localhost:8080/polls\"}");
        Home next = startHome();
        MarqueeTextView changed = ((ViewPagerHeaderBreakingNews) next.findViewById(R.id.viewpager_header)).getBreakingNewsView();
        waitFor(() -> changed.getCurrentTextColor() == Color.parseColor("#2E7D32"));
        // The shown text is the breaking text twice, separated by spaces.
        assertTrue(changed.getText().toString().matches("Breaking: polls close at eight +Breaking: polls close at eight"));
        changed.performClick();
        assertEquals("http://localhost:8080/polls", nextIntent(next).getDataString());
    }

    @Test
    public void popupShowsTheBannerWithACountdownAndOpensItsLink() throws Exception {
        // popup 1 shows an AdSplashDialog with a countdown label. Its banner opens its link, and
        // the close button dismisses it.
        news.write("config.json", "{\"maintenance\":0,\"version\":1,\"admob\":0,\"message\":\"\",\"popup\":1}");
        Home home = startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AdSplashDialog);
        AdSplashDialog popup = (AdSplashDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> popup.waitingText.getText().toString().equals("2 seconds"));
        popup.findViewById(R.id.ivAds).performClick();
        assertEquals("http://localhost:8080/ads/offer", nextIntent(home).getDataString());
        popup.findViewById(R.id.closeButton).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void inListAdRowOpensItsLink() throws Exception {
        startHome();
        // A second Home is built after the first start. Item 5 of its first page must be an ad
        // entry, which has a link, bound to an AdsViewHolder.
        NewsListFragment politics = page(Robolectric.buildActivity(Home.class).setup().get(), 0);
        assertTrue(politics.items.get(5).has("link"));
        politics.recyclerView.scrollToPosition(5);
        waitFor(() -> politics.recyclerView.findViewHolderForAdapterPosition(5) != null);
        assertTrue(politics.recyclerView.findViewHolderForAdapterPosition(5) instanceof AdsViewHolder);
        politics.recyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("http://localhost:8080/ads/offer", nextIntent(politics.getActivity()).getDataString());
    }

    /**
     * Sends DOWN, four evenly spaced MOVEs and UP at x 200. From 700 to 300 the moves land at 600,
     * 500, 400 and 300.
     */
    private static void drag(Home home, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            home.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 200,
                    fromY + (toY - fromY) * step / 4, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void draggingUpCollapsesTheHeaderAndDraggingDownBringsItBack() throws Exception {
        Home home = startHome();
        page(home, 0);
        View header = home.findViewById(R.id.header);
        View report = home.findViewById(R.id.ivIReport);
        // collapseRange is known only after layout.
        waitFor(() -> home.collapseRange > 0);
        drag(home, 700, 300);
        // Dragging up moves the header up by the whole collapse range and pushes the report button
        // down. Dragging back down returns both to 0.
        waitFor(() -> ViewTranslationCompat.getTranslationY(header) == -home.collapseRange && report.getTranslationY() > 0);
        drag(home, 300, 700);
        waitFor(() -> ViewTranslationCompat.getTranslationY(header) == 0 && report.getTranslationY() == 0);
    }

    @Test
    public void reportButtonOpensTheReportForm() throws Exception {
        Home home = startHome();
        home.findViewById(R.id.ivIReport).performClick();
        // The report button opens SendMyReport.
        assertEquals(SendMyReport.class.getName(), nextIntent(home).getComponent().getClassName());
    }
}
