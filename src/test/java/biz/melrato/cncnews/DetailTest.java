/*
 * Robolectric tests that open an article screen (Detail) by tapping a row on the Home list and
 * then check it. They cover its text, the clearing of its notification, history, bookmark
 * toggling, sharing, video and picture launches, category banners, the switch between ad views,
 * and menu actions. openArticle, menuItem and text are shared helpers that other test classes
 * import. Each test starts Home, waits for the row or menu item it needs, acts on it, and reads
 * the resulting activity or intent through the rule's next and nextIntent helpers. Row 1 of page 0
 * is the article most tests use: it has id 98, a picture and an http video.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.HomeTest.page;
import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.nextIntent;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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

/**
 * The qualifier fixes the screen at 411dp wide by 891dp tall, so size-dependent results such as
 * the picture height and which rows have view holders stay the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DetailTest {

    /**
     * A fresh rule serves each test, so a test that calls news.write changes a served file before
     * the screen under test loads it.
     */
    @Rule
    public NewsServerRule news = new NewsServerRule();

    /** Taps the row at position of a Home page and returns the Detail it opens. */
    static Detail openArticle(Home home, int pagePosition, int row) throws Exception {
        NewsListFragment list = page(home, pagePosition);
        // A row gets a view holder only after the RecyclerView lays it out, so the click waits
        // until position row has one; clicking earlier would dereference null.
        waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(row) != null);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // next(home, Detail.class) hands back the Detail started by the click, and callers then
        // act on that activity directly.
        return next(home, Detail.class);
    }

    static MenuItem menuItem(Detail detail, int id) throws Exception {
        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.actionbar);
        // The toolbar menu is filled after the activity is created, so the lookup waits until an
        // item with this id exists.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        return toolbar.getMenu().findItem(id);
    }

    static String text(Detail detail, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void articleShowsItsTextAndPictureClearsItsNotificationAndGoesIntoHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 98 is posted before opening the article whose id is 98, so the
        // later null check shows that opening the article cancels the notification with the same
        // id.
        notifications.notify(98, new Notification());
        // Page 0, row 1: the first regular row of the first category, below the headline at row 0.
        Detail detail = openArticle(startHome(), 0, 1);
        assertEquals("Parliament session 34", text(detail, R.id.tvTitle));
        assertEquals("30-11-2026 08:00AM", text(detail, R.id.tvPublish));
        assertEquals("The parliament met for session 34 and debated the budget.", text(detail, R.id.tvDetail));
        assertNull(shadowOf(notifications).getNotification(98));
        View picture = detail.findViewById(R.id.image_header);
        // The header picture's height is set from its width at 64:40; for example, a width of 640
        // px gives 640 * 40 / 64 = 400 px. The wait covers the size being applied after layout.
        waitFor(() -> picture.getLayoutParams().height == picture.getWidth() * 40 / 64);
        JSONArray history = AppUtils.loadHistory(detail);
        // The opened article must be the last entry of the stored history array.
        assertEquals(98, history.getJSONObject(history.length() - 1).getInt("id"));
    }

    @Test
    public void starAddsTheArticleToBookmarksAndRemovesItAgain() throws Exception {
        Detail detail = openArticle(startHome(), 0, 1);
        MenuItem star = menuItem(detail, R.id.favorite);
        assertTrue(star.isVisible());
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.favorite, 0);
        // The first favourite action makes AppUtils.isFavorite report this article's JSON as
        // bookmarked.
        assertTrue(AppUtils.isFavorite(detail, detail.articleJson));
        // Drawable instances differ, so the check compares the resource each was created from;
        // after the tap the star must show favorite_ico.
        assertEquals(shadowOf(detail.getResources().getDrawable(R.drawable.favorite_ico)).getCreatedFromResId(),
                shadowOf(star.getIcon()).getCreatedFromResId());
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.favorite, 0);
        // A second tap on the same item removes the bookmark, so the action toggles.
        assertFalse(AppUtils.isFavorite(detail, detail.articleJson));
    }

    @Test
    public void shareOffersTheArticlesLinkAndTheHeadlineOpensIt() throws Exception {
        Detail detail = openArticle(startHome(), 0, 1);
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The share action starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = nextIntent(detail);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected link ends in component/k2/item/ followed by id, a dash and alias. This is
        // the same form buildNewsUrl gives for a non-report category in the last test.
        String link = "http://news-portal.example/news/component/k2/item/98-story-98";
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Parliament session 34", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Tapping the title opens the same link through a view intent.
        detail.findViewById(R.id.tvTitle).performClick();
        assertEquals(link, nextIntent(detail).getDataString());
    }

    @Test
    public void anHttpVideoOpensThePlayerAndAVideoIdOpensTheVideoAppOrItsStorePage() throws Exception {
        Home home = startHome();
        Detail detail = openArticle(home, 0, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeVideo).getVisibility());
        detail.findViewById(R.id.relativeVideo).performClick();
        Intent player = nextIntent(detail);
        // An http video URL opens the in-app VideoPlayer. The extras arrive as a serializable
        // HashMap under "map", with the URL stored under the label at index 19 of AppState.labels.
        assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> extras = (HashMap<String, String>) player.getSerializableExtra("map");
        assertEquals("http://localhost:8080/videos/session.mp4", extras.get(AppState.labels[19]));

        // Row 0 of page 1 carries a video id instead of a URL. While the video app's package is
        // absent, the click opens that app's store page.
        Detail market = openArticle(home, 1, 0);
        market.findViewById(R.id.relativeVideo).performClick();
        assertEquals("market://details?id=com.google.android.youtube", nextIntent(market).getDataString());
        PackageInfo videoApp = new PackageInfo();
        videoApp.packageName = "com.google.android.youtube";
        // Once the shadow package manager lists the package as installed, the same click sends the
        // app's own link scheme with the id instead.
        shadowOf(market.getPackageManager()).installPackage(videoApp);
        market.findViewById(R.id.relativeVideo).performClick();
        assertEquals("vnd.youtube:abc123", nextIntent(market).getDataString());
    }

    @Test
    public void pictureOpensTheViewerOnTheArticlesPicture() throws Exception {
        Detail detail = openArticle(startHome(), 0, 1);
        detail.findViewById(R.id.relativeImage).performClick();
        Intent viewer = nextIntent(detail);
        assertEquals(ImageGalleryViewer.class.getName(), viewer.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> extras = (HashMap<String, String>) viewer.getSerializableExtra("map");
        // The picture viewer receives the article's "image" field under the same label index 19
        // that carries the video URL.
        assertEquals(detail.articleJson.getString("image"), extras.get(AppState.labels[19]));
    }

    @Test
    public void categoryBannersPageInTheArticleAndOpenTheirLink() throws Exception {
        Home home = startHome();
        // Waits until Home has cached the banner list under labels[0] + labels[43] before opening
        // the article, so the Detail finds a banner for its category.
        waitFor(() -> AppUtils.readCachedText(home, AppState.labels[0] + AppState.labels[43]).length() > 0);
        Detail detail = openArticle(home, 0, 1);
        ViewPager banners = (ViewPager) detail.findViewById(R.id.vpAds);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // Exactly one cached banner matches this article's category.
        assertEquals(1, banners.getAdapter().getCount());
        // The pager creates its page views only after layout.
        waitFor(() -> banners.getChildCount() > 0);
        View banner = banners.getChildAt(0).findViewById(R.id.ivAds);
        banner.performClick();
        assertEquals("http://localhost:8080/ads/offer", nextIntent(detail).getDataString());
        // The config served by default here has the ad flag off, so the built-in ad view stays
        // gone while category banners show; the next test turns the flag on.
        assertEquals(View.GONE, detail.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void withTheAdServiceOnItsBannerShowsOnceLoaded() throws Exception {
        // Only admob changes, to 1. The ad view then becomes visible once loaded, and the banner
        // pager is hidden.
        news.write("config.json", "{\"maintenance\":0,\"version\":1,\"admob\":1,\"message\":\"\",\"popup\":0}");
        Detail detail = openArticle(startHome(), 0, 1);
        waitFor(() -> detail.findViewById(R.id.adView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.vpAds).getVisibility());
    }

    @Test
    public void menuSharesAndRatesTheAppOpensContactAndUpCloses() throws Exception {
        Detail detail = openArticle(startHome(), 0, 1);
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.share_app, 0);
        // share_app also goes through a chooser, and its inner intent carries the app's store page
        // as text.
        Intent share = nextIntent(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=biz.melrato.cncnews", share.getStringExtra(Intent.EXTRA_TEXT));
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals("market://details?id=biz.melrato.cncnews", nextIntent(detail).getDataString());
        ((Toolbar) detail.findViewById(R.id.actionbar)).getMenu().performIdentifierAction(R.id.contact_cnc, 0);
        ContactUS contact = next(detail, ContactUS.class);
        int blue = detail.getResources().getColor(R.color.blue_cnc);
        // The Detail's video area and the contact screen's toolbar both use blue_cnc as a
        // ColorDrawable background.
        assertEquals(blue, ((ColorDrawable) detail.findViewById(R.id.relativeVideo).getBackground()).getColor());
        assertEquals(blue, ((ColorDrawable) contact.findViewById(R.id.actionbar).getBackground()).getColor());
        // The contact details are read from the second and third children of the toolbar's parent
        // layout; across the two, they must contain the mail address and the site link.
        String shown = ((TextView) ((android.view.ViewGroup) contact.findViewById(R.id.actionbar).getParent()).getChildAt(1)).getText().toString()
                + ((TextView) ((android.view.ViewGroup) contact.findViewById(R.id.actionbar).getParent()).getChildAt(2)).getText().toString();
        assertTrue(shown.contains("newsroom@localhost") && shown.contains("http://localhost:8080/"));
        // Up (android.R.id.home) finishes each screen in turn, contact first and then the article.
        shadowOf(contact).clickMenuItem(android.R.id.home);
        assertTrue(contact.isFinishing());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    /**
     * Returns today's date moved by offset days, as yyyyMMdd; Locale.US keeps the digits
     * independent of the device locale. For example, -1 gives yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    @Test
    public void cachedBannersAreThoseOfTheCategoryWithinTheirDates() throws Exception {
        // current runs from yesterday to tomorrow for categories 1 and 2. other is a copy limited
        // to category 21, and expired is a copy that ended yesterday.
        JSONObject current = new JSONObject().put("category", "1,2").put("startdate", day(-1)).put("enddate", day(1));
        JSONObject other = new JSONObject(current.toString()).put("category", "21");
        JSONObject expired = new JSONObject(current.toString()).put("enddate", day(-1));
        news.write("banners.json", new JSONArray().put(current).put(other).put(expired).toString());
        Home home = startHome();
        waitFor(() -> AppUtils.readCachedText(home, AppState.labels[0] + AppState.labels[43]).length() > 0);
        ArrayList<JSONObject> banners = AppUtils.getCachedItems(home, AppState.labels[43], "2");
        // A lookup for category "2" returns only current. So "2" must match an entry inside a
        // comma list but not "21", and expired, whose only difference is its end date, is dropped.
        assertEquals(1, banners.size());
        assertEquals("1,2", banners.get(0).getString("category"));
        // A query of "1,2" itself finds nothing, so the argument is matched as one category id,
        // not split as a list.
        assertEquals(0, AppUtils.getCachedItems(home, AppState.labels[43], "1,2").size());
    }

    @Test
    public void webLinkOfAReadersReportUsesTheReportPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The labels are loaded straight from resources because this test starts no activity.
        AppState.labels = context.getResources().getStringArray(R.array.labels);
        JSONObject report = new JSONObject().put("id", 7).put("alias", "flood").put("category", "My report");
        // Category "My report" selects the report path: the category name URL-encoded ('+' for the
        // space), then 10- with the name again, then id-alias, here 7-flood.
        assertEquals("http://news-portal.example/news/My+report/10-My+report/7-flood", AppUtils.buildNewsUrl(context, report));
        report.put("category", "Politics");
        // Any other category gives component/k2/item/ followed by id-alias.
        assertEquals("http://news-portal.example/news/component/k2/item/7-flood", AppUtils.buildNewsUrl(context, report));
    }
}
