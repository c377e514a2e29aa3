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

    static NewsListFragment page(Home home, int position) throws Exception {
        NewsListFragment[] found = new NewsListFragment[1];
        waitFor(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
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
            if (item != null && item.has("title")) {
                titles.add(item.getString("title"));
            }
        }
        return titles;
    }

    private AlertDialog dialogAtStart() throws Exception {
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void maintenanceShowsTheServersMessageOrTheGenericText() throws Exception {
        news.write("config.json", "{\"maintenance\":1,\"version\":1,\"admob\":0,\"message\":\"Back at noon\",\"popup\":0}");
        AlertDialog dialog = dialogAtStart();
        assertEquals("Back at noon", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        news.write("config.json", "{\"maintenance\":1,\"version\":1,\"admob\":0,\"message\":\"\",\"popup\":0}");
        ShadowAlertDialog.reset();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.maintenance),
                shadowOf(dialogAtStart()).getMessage().toString());
    }

    @Test
    public void newerVersionOffersTheStoreAndCloseFinishesMain() throws Exception {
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
        View headline = politics.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Parliament session 35", ((TextView) headline.findViewById(R.id.tvTitle)).getText().toString());
        View row = politics.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Parliament session 34", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivPlay).getVisibility());
        assertEquals("30-11-2026 08:00AM", ((TextView) row.findViewById(R.id.tvPublish)).getText().toString());

        news.server.stop();
        Home again = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(titles(politics).subList(0, 30), titles(page(again, 0)).subList(0, 30));
    }
}
