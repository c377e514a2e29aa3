/*
 * Video gallery screen that sends a categories request, parses the response into a JSON array, and
 * shows one ViewPager page per category under a sliding tab header. It can also show cached data
 * or a no-content message instead. A vertical drag outside the header and the iReport button
 * resizes the pager between expandedHeight - slideRange and expandedHeight, while the header
 * translates between 0 and -slideRange and slides away as the pager grows. On release, the header
 * snaps to the nearer end, and the iReport button moves down while the header is fully out. The
 * drag state is shared between dispatchTouchEvent and applyDragOffset.
 */
package biz.melrato.cncnews;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class VideoGallery extends ActivityController implements NewsListCallback
{

    /**
     * The view pager widget that allows swiping horizontally between the video pages.
     */
    ViewPager viewPager;

    private VideoPagerAdapter pagerAdapter;
    protected static TextView noContentView;
    Toolbar actionBar;

    private View headerView;
    private View iReportView;
    /**
     * Distance in pixels the header travels when collapsing; it is also how much the pager height
     * changes between its two ends.
     */
    int slideRange;

    /**
     * Touch Y that the current drag is measured from; it is reset whenever the header reaches an
     * end, so the next delta starts from zero.
     */
    private float touchStartY;
    /**
     * Last delta passed to applyDragOffset; it is fed back into the next move's delta.
     */
    private float dragOffset;
    /**
     * Pager height at the moment the current drag baseline was taken.
     */
    private int startHeight;

    /**
     * Pager height with the header fully out of view; with the header shown, the pager is
     * expandedHeight - slideRange tall.
     */
    int expandedHeight;

    /**
     * Hit areas built on the first touch and kept for all later events.
     */
    private Rect headerRect;
    private Rect iReportRect;
    /**
     * 0: not dragging, 1: dragging with the header shown, 2: dragging with the header hidden
     */
    private int dragState = 0;

    /**
     * Show the cached result, or the "no content" text when nothing is cached
     */
    static void loadCachedData(VideoGallery gallery)
    {
        // The saved text and the labels string together produce the cache key, which is then
        // looked up in the network request cache.
        try {
            String savedValue = AppUtils.readCachedText(gallery,
                    AppState.labels[0] + AppState.labels[36] + AppState.labels[2]);
            String cacheKey = MyFunctionVolley.getInstance()
                    .getCacheKey(AppState.labels[0] + AppState.labels[36] + AppState.labels[2], savedValue);
            String cache = MyNetworkRequest.getInstance().getCache(gallery, cacheKey);
            // A missing or empty cache shows the no-content text. noContentView is static and
            // assigned in onCreate, so an onCreate must have run before this.
            if (cache != null && cache.length() > 0) {
                gallery.populatePages(cache);
            } else {
                noContentView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        } finally {
            // Runs even when a read throws, so the loading mark is removed either way; on the
            // populate path, populatePages also hides it.
            gallery.hideProgress();
        }
    }

    /**
     * Static entry point that hands a response body to populatePages for the given gallery.
     */
    static void displayResult(VideoGallery gallery, String result)
    {
        gallery.populatePages(result);
    }

    private void populatePages(String result)
    {
        /* Get the ViewPager and set it's PagerAdapter so that it can display items */
        try {
            // The parsed array goes into the shared AppState.videoCategories, and its length sets
            // the page count. Invalid JSON throws here, before the adapter is replaced, and the
            // exception is swallowed.
            AppState.videoCategories = new JSONArray(result);
            pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), AppState.videoCategories.length());
            viewPager.setAdapter(pagerAdapter);
            // Leaves a 10 pixel gap between adjacent pages while swiping.
            viewPager.setPageMargin(10);

            // Set up the tab header
            ViewPagerHeader header = (ViewPagerHeader) findViewById(R.id.viewpager_header);
            // Must come before setViewPager, which builds the tabs at once from the layout chosen
            // here; the pager must already have its adapter, since tab building reads it.
            header.resetTabStyle();
            header.setIndicatorColor(getResources().getColor(R.color.blue_cnc));
            header.setViewPager(viewPager);

        } catch (Exception e) {
        } finally {
            // Applied after the tabs exist, so their titles also get the app typeface; this runs
            // even when parsing failed.
            TypefaceManager.getInstance().applyFont(this, getWindow().getDecorView().findViewById(android.R.id.content));
            hideProgress();
        }
    }

    /**
     * Sets the pager height to startHeight - currentDragOffset, clamped to the range
     * expandedHeight - slideRange to expandedHeight, and returns true only when the height
     * changed. It returns false at a limit already held and on any exception. Example with
     * expandedHeight 1000, slideRange 200 and startHeight 800: an offset of -50 gives 850, which
     * is in range; an offset of -300 gives 1100, which is clamped to 1000.
     */
    private boolean applyDragOffset(float currentDragOffset) {
        try {
            dragOffset = currentDragOffset;
            int h = (int) (startHeight - currentDragOffset);
            if (h > expandedHeight) {
                //if it is already on the exact size then do nothing
                if (viewPager.getLayoutParams().height < expandedHeight) {
                    viewPager.getLayoutParams().height = expandedHeight;
                    viewPager.requestLayout();
                    return true;
                }
            } else if ((h) < (expandedHeight - slideRange)) {
                //if it is already on the exact size then do nothing
                if (viewPager.getLayoutParams().height > expandedHeight - slideRange) {
                    viewPager.getLayoutParams().height = expandedHeight - slideRange;
                    viewPager.requestLayout();
                    return true;
                }
            } else {
                viewPager.getLayoutParams().height = (int) (startHeight - currentDragOffset);
                viewPager.requestLayout();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Move the ireport button back to its resting position
     */
    private void hideIReport()
    {
        try {
            // Cancelling first stops a running animation in the other direction from overriding
            // this one.
            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView)
                    .translationY(0)
                    .withDefaults()
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Move the ireport button down by its own size plus margin
     */
    private void showIReport()
    {
        try {
            // For example, an ireport_size of 56 px and a margin15 of 15 px give a 71 px downward
            // move.
            int iReportMargin = getResources().getDimensionPixelSize(R.dimen.ireport_size)
                    + getResources().getDimensionPixelSize(R.dimen.margin15);

            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView)
                    .translationY(iReportMargin)
                    .withDefaults()
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the collapsing-header drag before normal dispatch, then always passes the event to
     * super, so the pager and its pages still receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        try {
            // Hit areas are taken from the views' laid-out bounds at the first touch.
            if (headerRect == null) {
                headerRect = new Rect(headerView.getLeft(),
                        headerView.getTop(),
                        headerView.getRight(),
                        headerView.getBottom());
            }

            if (iReportRect == null) {
                iReportRect = new Rect(iReportView.getLeft(),
                        iReportView.getTop(),
                        iReportView.getRight(),
                        iReportView.getBottom());
            }

            // Events over the header or the iReport button skip the drag logic and are only
            // dispatched normally.
            if (!headerRect.contains((int) ev.getX(), (int) ev.getY())
                    && !iReportRect.contains((int)ev.getX(), (int) ev.getY())) {

                // Masking strips the pointer index, so the secondary-pointer actions of
                // multi-touch match none of these cases.
                switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                    // A new gesture takes a fresh baseline from the current pager height.
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = ev.getY();
                        dragOffset = 0;
                        startHeight = viewPager.getLayoutParams().height;
                        dragState = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float newTouchY = ev.getY();

                        // Half of the finger travel plus the previous delta; the value is negative
                        // when the finger moves up. Example: starting at Y 500, a move to 400
                        // gives (400 + 0 - 500) * 0.5 = -50. A further move to 380 then gives (380
                        // - 50 - 500) * 0.5 = -85.
                        float delta = (newTouchY + dragOffset - touchStartY) * 0.5f;

                        // Header fully shown: arriving from the hidden end resets the baseline and
                        // moves the button back. A downward drag (delta > 0) is zeroed because the
                        // header cannot come down further.
                        if (ViewTranslationCompat.getTranslationY(headerView) == 0) {
                            if (dragState == 2) {
                                touchStartY = ev.getY();
                                dragOffset = 0;
                                startHeight = viewPager.getLayoutParams().height;
                                hideIReport();
                            }
                            dragState = 1;
                            if (delta > 0) {
                                touchStartY = ev.getY();
                                delta = 0;
                            }
                        } else if (ViewTranslationCompat.getTranslationY(headerView) == -slideRange) {
                            if (dragState == 1) {
                                touchStartY = ev.getY();
                                dragOffset = 0;
                                startHeight = viewPager.getLayoutParams().height;
                                showIReport();
                            }
                            dragState = 2;
                            if (delta < 0) {
                                touchStartY = ev.getY();
                                delta = 0;
                            }
                        }

                        // The header translation follows from the new pager height as
                        // expandedHeight - height - slideRange. So a height of 850, with
                        // expandedHeight 1000 and slideRange 200, puts the header at -50.
                        if (delta != 0 && applyDragOffset(delta)) {
                            /* vertical scrolling */

                            ViewTranslationCompat.setTranslationY(headerView, expandedHeight - viewPager.getLayoutParams().height - slideRange);

                            // Reaching either end restarts measurement from the current finger
                            // position.
                            if ((ViewTranslationCompat.getTranslationY(headerView) == 0
                                    || ViewTranslationCompat.getTranslationY(headerView) == -slideRange)) {
                                touchStartY = ev.getY();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        // On release, a header left part-way snaps to the nearer end; at exactly 0
                        // or -slideRange nothing is done.
                        if (ViewTranslationCompat.getTranslationY(headerView) != 0
                                && ViewTranslationCompat.getTranslationY(headerView) != -slideRange) {
                            // Halfway is the cut-off. With slideRange 200, a translation of -60 is
                            // above -100, so the header returns fully and the pager shrinks to
                            // expandedHeight - slideRange; a translation of -140 collapses the
                            // header instead.
                            if (ViewTranslationCompat.getTranslationY(headerView) > -(slideRange / 2)) {
                                //expand to view
                                try {
                                    viewPager.getLayoutParams().height = expandedHeight - slideRange;
                                    viewPager.requestLayout();

                                    ViewAnimator.animate(headerView).cancel();
                                    ViewAnimator.animate(headerView)
                                        .translationY(0)
                                        .withDefaults()
                                        .start();

                                    hideIReport();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //slide down
                                try {
                                    viewPager.getLayoutParams().height = expandedHeight;
                                    viewPager.requestLayout();

                                    ViewAnimator.animate(headerView).cancel();
                                    ViewAnimator.animate(headerView)
                                            .translationY(-slideRange)
                                            .withDefaults()
                                            .start();

                                    showIReport();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }

        } catch (Exception e) {
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets up the toolbar, no-content text, header and iReport button, shows the loading mark, and
     * then starts the categories request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_gallery);
        actionBar = (Toolbar) findViewById(R.id.actionbar);
        if (actionBar != null) {
            setSupportActionBar(actionBar);
            getSupportActionBar().setTitle(getString(R.string.video_gallery));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        noContentView = (TextView) findViewById(R.id.tvNoContent);
        noContentView.setText(getString(R.string.no_content));

        headerView = findViewById(R.id.header);

        actionBar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener2(this));

        iReportView = findViewById(R.id.ivIReport);
        iReportActionPerform(iReportView);

        viewPager =  (ViewPager) findViewById(R.id.viewpager);

        // Loading stays visible until populatePages or loadCachedData calls hideProgress.
        showProgress();

        // The request carries one parameter, under labels[4], whose value repeats the labels[36] +
        // labels[2] pairing used by loadCachedData. Success and failure go to the two listener
        // objects passed here.
        Map<String,String> postParams = new HashMap<String,String>();
        postParams.put(AppState.labels[4], AppState.labels[36] + AppState.labels[2]);
        MyNetworkRequest.getInstance().makeStringRequest(this, AppState.labels[0] + AppState.labels[3], null, postParams,
                new CategoryResponseListener(this), new GalleryErrorListener2(this), false);

    }

    /**
     * No action here; the gallery's collapse is driven from dispatchTouchEvent instead.
     */
    @Override
    public final void onScrollChanged(int scrollY, boolean dragging)
    {
    }

    @Override
    public final void onDownMotionEvent()
    {
    }

    @Override
    public final void onUpOrCancelMotionEvent()
    {
    }
}
