/*
 * Robolectric tests for the image gallery, its full-screen viewer, the zoomable TouchImageView2,
 * the video gallery with its category tabs, video thumbnails and the video player, all fed by
 * NewsServerRule's served files. The openGallery, openViewer, openVideos and videoPage helpers
 * reach a screen through Home's drawer or a tap, and wait for its adapter or fragment before a
 * test acts. swipe, pinch and twoFingers build synthetic MotionEvent sequences and dispatch them
 * straight to a view. Several tests rewrite a served file between refreshes: an empty first reply
 * must be refreshable, and a malformed reply must leave the shown items in place.
 */
package biz.melrato.cncnews;

import static biz.melrato.cncnews.DetailTest.openArticle;
import static biz.melrato.cncnews.HomeTest.latestToast;
import static biz.melrato.cncnews.HomeTest.pullToRefresh;
import static biz.melrato.cncnews.NewsServerRule.next;
import static biz.melrato.cncnews.NewsServerRule.nextIntent;
import static biz.melrato.cncnews.NewsServerRule.startHome;
import static biz.melrato.cncnews.NewsServerRule.waitFor;
import static biz.melrato.cncnews.NewsTest.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Same fixed 411dp by 891dp screen as the other test classes in this package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GalleryTest {

    @Rule
    public NewsServerRule news = new NewsServerRule();

    static ImageGallery openGallery() throws Exception {
        // Drawer position 5 is the Image gallery row, the same position HomeTest clicks to reach
        // ImageGallery.
        ImageGallery gallery = openFromDrawer(startHome(), 5, ImageGallery.class);
        // The adapter is set once the gallery feed has loaded.
        waitFor(() -> gallery.recyclerView.getAdapter() != null);
        return gallery;
    }

    @Test
    public void galleryShowsItsThumbnailsInTwoColumnsAndRefreshSaysUpToDate() throws Exception {
        ImageGallery gallery = openGallery();
        // The served gallery has three pictures, laid out in a two-column grid.
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        waitFor(() -> gallery.recyclerView.findViewHolderForAdapterPosition(0) != null);
        android.widget.ImageView thumb = (android.widget.ImageView) gallery.recyclerView
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumbnail);
        // Thumbnails decode to 32 px wide bitmaps, while the full pictures are 64 px wide. The
        // wait ends once the first thumbnail's bitmap is in its ImageView.
        waitFor(() -> ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 32);
        // The server records request paths without the scheme and host.
        assertTrue(news.server.requests.contains("gallery/thumbs/g1.png"));
        pullToRefresh(gallery.swipeRefresh);
        waitFor(() -> !gallery.swipeRefresh.isRefreshing());
        // Refreshing an unchanged feed ends with the up-to-date toast.
        assertEquals("Data are up to date.", latestToast());
    }

    @Test
    public void aGalleryThatFirstCameEmptyShowsItsRefreshAndABadReplyKeepsIt() throws Exception {
        String full = news.read("gallery.json");
        // The greedy, DOTALL regex replaces everything from the first '[' to the last ']' with [],
        // so the gallery first opens with no items.
        news.write("gallery.json", full.replaceAll("(?s)\\[.*\\]", "[]"));
        ImageGallery gallery = openFromDrawer(startHome(), 5, ImageGallery.class);
        // isBusy turning false marks the end of the empty first load.
        waitFor(() -> !gallery.isBusy());
        news.write("gallery.json", full);
        pullToRefresh(gallery.swipeRefresh);
        waitFor(() -> !gallery.swipeRefresh.isRefreshing());
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
        // "{" is not valid JSON; after refreshing with it, the grid still holds the three items
        // loaded before.
        news.write("gallery.json", "{");
        pullToRefresh(gallery.swipeRefresh);
        waitFor(() -> !gallery.swipeRefresh.isRefreshing());
        assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
    }

    static ImageGalleryViewer openViewer(ImageGallery gallery, int position) throws Exception {
        // The tapped cell needs a view holder, which exists only after layout.
        waitFor(() -> gallery.recyclerView.findViewHolderForAdapterPosition(position) != null);
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ImageGalleryViewer viewer = next(gallery, ImageGalleryViewer.class);
        // The counter text is filled once the viewer has set its page, so an empty counter means
        // it is not ready.
        waitFor(() -> viewer.counterText.length() > 0);
        return viewer;
    }

    /**
     * Sends one DOWN, five evenly spaced MOVEs 10 ms apart and an UP, along the view's vertical
     * middle. For 350 to 50 the moves land at 290, 230, 170, 110 and 50.
     */
    private static void swipe(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void viewerOpensAtTheTappedPictureAndASwipeAtNormalSizeTurnsThePage() throws Exception {
        ImageGalleryViewer viewer = openViewer(openGallery(), 1);
        // Position 1 is the second of three pictures; the counter is one-based.
        assertEquals("2/3", viewer.counterText.getText().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vpGallery);
        waitFor(() -> {
            for (Fragment page : NewsServerRule.fragments(viewer)) {
                View image = page.getView() == null ? null : page.getView().findViewById(R.id.ivGalleryPage);
                // The wait ends only when the current page (its "1" argument equals the pager's
                // current item) has measured its picture (origWidth > 0). That way the swipe
                // reaches a loaded picture at normal size.
                if (image != null && ((TouchImageView2) image).origWidth > 0 && pager.getCurrentItem() == page.getArguments().getInt("1")) {
                    return true;
                }
            }
            return false;
        });
        // A right-to-left swipe turns to the next picture, shown as 3/3.
        swipe(pager, 350, 50);
        waitFor(() -> viewer.counterText.getText().toString().equals("3/3"));
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aViewerRebuiltByTheSystemStillShowsItsPicture() throws Exception {
        ImageGallery gallery = openGallery();
        waitFor(() -> gallery.recyclerView.findViewHolderForAdapterPosition(1) != null);
        gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The viewer is rebuilt from the intent the gallery sent, so the controller owns it and
        // can recreate it.
        org.robolectric.android.controller.ActivityController<ImageGalleryViewer> controller =
                Robolectric.buildActivity(ImageGalleryViewer.class, nextIntent(gallery)).setup();
        waitFor(() -> controller.get().counterText.length() > 0);
        // recreate() destroys and rebuilds the activity the way the system does on a configuration
        // change.
        ImageGalleryViewer viewer = controller.recreate().get();
        waitFor(() -> {
            for (Fragment page : NewsServerRule.fragments(viewer)) {
                android.widget.ImageView image = page.getView() == null ? null : (android.widget.ImageView) page.getView().findViewById(R.id.ivGalleryPage);
                // The rebuilt viewer must show a full 64 px picture, not a 32 px thumbnail.
                if (image != null && image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * A first finger goes down left of centre, and a second joins as pointer 1. Both move
     * symmetrically about the centre in eight steps, then pointer 1 lifts and the first finger
     * goes up. For 200 to 1200 the span grows by 125 per step.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long time = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy, 0));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT packs pointer index 1 into the action, marking
        // it as the pointer going down.
        view.dispatchTouchEvent(twoFingers(time, time + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, fromSpan));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(twoFingers(time, time + 5 + step * 20, MotionEvent.ACTION_MOVE, cx, cy,
                    fromSpan + (toSpan - fromSpan) * step / 8));
        }
        view.dispatchTouchEvent(twoFingers(time, time + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, toSpan));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, cx - toSpan / 2, cy, 0));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, placed at cx minus and plus half the span on
     * one y. For example, cx 200 and span 200 give x values 100 and 300.
     */
    private static MotionEvent twoFingers(long down, long time, int action, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
        }
        // The trailing arguments are meta state, button state, x and y precision of 1, device id,
        // edge flags, source and flags.
        return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomStaysBetweenOneAndThreeTimesAndPanningStaysWithinTheEdges() throws Exception {
        // A standalone 400 by 400 px view holding a 200 by 100 bitmap, measured and laid out by
        // hand with no activity.
        TouchImageView2 image = new TouchImageView2(RuntimeEnvironment.getApplication());
        image.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 400, 400);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(image);
        // Spreading the fingers from 200 to 1200 asks for six times zoom, and the scale stops at
        // 3.
        pinch(image, 200, 1200);
        assertEquals(3f, image.saveScale, 0.001f);
        // Closing from 1200 to 180 asks for 0.15 of the current scale, and the scale stops at 1.
        pinch(image, 1200, 180);
        assertEquals(1f, image.saveScale, 0.001f);
        // 200 to 350 is a 1.75 ratio from scale 1, inside both limits.
        pinch(image, 200, 350);
        float scale = image.saveScale;
        assertTrue(scale > 1f && scale < 3f);
        long time = SystemClock.uptimeMillis();
        // A one-finger drag of 1800 px to the right over the zoomed picture. The pan is held at
        // the edge, so the matrix's x translation stays at 0 and the picture's left edge stays at
        // the view's left.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 2000, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 2000, 200, 0));
        float[] values = new float[9];
        image.matrix.getValues(values);
        assertEquals(0f, values[Matrix.MTRANS_X], 0.5f);
        int[] clicks = new int[1];
        image.setOnClickListener(v -> clicks[0]++);
        time = SystemClock.uptimeMillis();
        // A pinch whose centre also moves must not produce a click when the fingers lift.
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        image.dispatchTouchEvent(twoFingers(time, time + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 100));
        for (int step = 1; step <= 8; step++) {
            image.dispatchTouchEvent(twoFingers(time, time + 5 + step * 20, MotionEvent.ACTION_MOVE, 150 + step * 10, 200, 100 + step * 20));
        }
        image.dispatchTouchEvent(twoFingers(time, time + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 230, 200, 260));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 210, MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals(0, clicks[0]);
        // A plain 50 ms tap afterwards produces exactly one click.
        image.dispatchTouchEvent(MotionEvent.obtain(time + 300, time + 300, MotionEvent.ACTION_DOWN, 100, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time + 300, time + 350, MotionEvent.ACTION_UP, 100, 200, 0));
        assertEquals(1, clicks[0]);
    }

    static VideoGallery openVideos() throws Exception {
        // Drawer position 6 opens VideoGallery.
        VideoGallery videos = openFromDrawer(startHome(), 6, VideoGallery.class);
        waitFor(() -> videos.findViewById(R.id.viewpager) != null
                && ((ViewPager) videos.findViewById(R.id.viewpager)).getAdapter() != null);
        return videos;
    }

    /**
     * Finds the VideoListFragment whose "1" argument equals the tab position and whose list
     * already has an adapter; if several match, the last one scanned is kept.
     */
    static VideoListFragment videoPage(VideoGallery videos, int position) throws Exception {
        VideoListFragment[] found = new VideoListFragment[1];
        waitFor(() -> {
            for (Fragment fragment : NewsServerRule.fragments(videos)) {
                if (fragment instanceof VideoListFragment && fragment.getArguments().getInt("1") == position
                        && ((VideoListFragment) fragment).recyclerView.getAdapter() != null) {
                    found[0] = (VideoListFragment) fragment;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void videoGalleryShowsATabPerCategoryAndAVideoOpensTheVideoAppOrItsStorePage() throws Exception {
        VideoGallery videos = openVideos();
        ViewPagerSlidingTabLayout tabs = (ViewPagerSlidingTabLayout)
                ((ViewPagerHeader) videos.findViewById(R.id.viewpager_header)).getChildAt(0);
        // The tab titles come from the served video categories, in order.
        assertEquals("News clips", ((TextView) tabs.tabStrip.getChildAt(0)).getText().toString());
        assertEquals("Sports clips", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());
        RecyclerView grid = videoPage(videos, 0).recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View video = grid.findViewHolderForAdapterPosition(0).itemView;
        video.performClick();
        // With the video app absent, a tap opens its store page. After the shadow package manager
        // lists the package, the same tap sends the app's own link scheme with the video id.
        assertEquals("market://details?id=com.google.android.youtube", nextIntent(videos).getDataString());
        PackageInfo videoApp = new PackageInfo();
        videoApp.packageName = "com.google.android.youtube";
        shadowOf(videos.getPackageManager()).installPackage(videoApp);
        video.performClick();
        assertEquals("vnd.youtube:abc123", nextIntent(videos).getDataString());
    }

    @Test
    public void aVideoPageThatFirstCameEmptyShowsItsRefreshAndABadReplyKeepsIt() throws Exception {
        String full = news.read("video/1.json");
        // The first tab's feed is served empty, and its page is found once its progress bar is
        // gone.
        news.write("video/1.json", "[]");
        VideoGallery videos = openVideos();
        VideoListFragment[] page = new VideoListFragment[1];
        waitFor(() -> {
            for (Fragment fragment : NewsServerRule.fragments(videos)) {
                if (fragment instanceof VideoListFragment && fragment.getArguments().getInt("1") == 0
                        && fragment.getView().findViewById(R.id.progressBar1).getVisibility() == View.GONE) {
                    page[0] = (VideoListFragment) fragment;
                }
            }
            return page[0] != null;
        });
        android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout)
                page[0].getView().findViewById(R.id.swipe_container);
        news.write("video/1.json", full);
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, page[0].recyclerView.getAdapter().getItemCount());
        // "[" is malformed; the two videos already loaded remain.
        news.write("video/1.json", "[");
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, page[0].recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void videoCategoriesComeFromTheCacheWithTheServerGone() throws Exception {
        Home home = startHome();
        VideoGallery first = openFromDrawer(home, 6, VideoGallery.class);
        videoPage(first, 0);
        // With the server stopped after a first load, a new VideoGallery still gets both category
        // tabs, so they come from what the first run stored.
        news.server.stop();
        VideoGallery again = Robolectric.buildActivity(VideoGallery.class).setup().get();
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void videoThumbnailSizeFollowsTheScreenWidth() throws Exception {
        // At widths of 400dp, 600dp and 800dp, the same video id must request the default,
        // mqdefault and hqdefault thumbnails respectively.
        String[] expected = new String[] {"http://localhost:8080/vi/abc123/default.jpg", "http://localhost:8080/vi/abc123/mqdefault.jpg",
                "http://localhost:8080/vi/abc123/hqdefault.jpg"};
        String[] widths = {"w400dp", "w600dp", "w800dp"};
        for (int i = 0; i < 3; i++) {
            // The qualifier changes before each adapter is built, so the new width applies.
            // Binding holder 0 starts the thumbnail load, which is checked by its path appearing
            // among the server's requests.
            RuntimeEnvironment.setQualifiers(widths[i]);
            ArrayList<JSONObject> items = new ArrayList<JSONObject>();
            items.add(new JSONObject().put("videoid", "abc123"));
            VideoAdapter adapter = new VideoAdapter(RuntimeEnvironment.getApplication(), items);
            android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, 0);
            String path = expected[i].substring("http://localhost:8080/".length());
            waitFor(() -> news.server.requests.contains(path));
        }
    }

    @Test
    public void playerShowsTheLoadingMarkUntilTheVideoIsPrepared() throws Exception {
        Detail detail = openArticle(startHome(), 0, 1);
        detail.findViewById(R.id.relativeVideo).performClick();
        VideoPlayer player = next(detail, VideoPlayer.class);
        // The player stays busy until the video view reports that it is prepared; the test fires
        // the prepared listener itself, passing null.
        assertTrue(player.isBusy());
        android.widget.VideoView video = (android.widget.VideoView) player.findViewById(R.id.videoView);
        assertEquals("http://localhost:8080/videos/session.mp4", shadowOf(video).getVideoURIString());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(!player.isBusy());
        // headerOffset becomes positive only after preparation.
        waitFor(() -> player.headerOffset > 0);
    }
}
