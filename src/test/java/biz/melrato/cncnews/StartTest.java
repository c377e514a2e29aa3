/*
 * Robolectric tests of app start: Main hands over to Home, whose tab strip shows one tab per
 * top-level category plus "My report", and a start with the server stopped and no cache shows the
 * no-network dialog.
 */
package biz.melrato.cncnews;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    static List<String> tabTitles(Home home) {
        // The tab layout is the second child of the header view, and each of its tab strip's
        // children is a tab label.
        ViewPagerSlidingTabLayout tabs = (ViewPagerSlidingTabLayout)
                ((ViewPagerHeaderBreakingNews) home.findViewById(R.id.viewpager_header)).getChildAt(1);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.tabStrip.getChildCount(); i++) {
            titles.add(((TextView) tabs.tabStrip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startOpensHomeWithOneTabPerTopLevelCategoryAndMyReport() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Home home = NewsServerRule.next(main, Home.class);
        assertEquals(java.util.Arrays.asList("Politics", "Business", "Sports", "My report"), tabTitles(home));
    }

    @Test
    public void startWithoutServerOrCacheShowsNoNetwork() throws Exception {
        news.server.stop();
        // There is no Home to wait for here; the dialog appears after the failed load.
        Robolectric.buildActivity(Main.class).setup();
        NewsServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main().getString(R.string.nonetworkcontent),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
    }

    /**
     * The application context is used only to look up the expected string.
     */
    private static android.content.Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
