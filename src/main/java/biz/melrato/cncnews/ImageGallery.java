/*
 * Shows a two-column grid of gallery thumbnails for one fixed category, loaded from the network or
 * a local cache and refreshable by pull-to-refresh. Its header collapses with the same
 * height-and-translation math as the home screen, but the input comes from the recycler's
 * callbacks instead of raw touches. onDownMotionEvent, onScrollChanged and onUpOrCancelMotionEvent
 * feed handleTouch with actions 0, 1 and 2. Replies reach parseResponse either through
 * handleResponse, which sets the third flag, or through loadFromCache, which clears it. The
 * isRefreshing flag travels with each load so the matching indicator, either the swipe spinner or
 * the progress display, is stopped at the end.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGallery extends ActivityController implements NewsListCallback {
    Toolbar toolbar;

    ObservableRecyclerView recyclerView;

    private GridLayoutManager layoutManager;
    private ImageThumbnailAdapter adapter;
    private TextView emptyText;

    SwipeRefreshLayout swipeRefresh;

    View contentView;

    private View headerView, iReportView;
    /**
     * As on the home screen, contentView's height stays within [headerHeight - collapseRange,
     * headerHeight] and the header translation within [-collapseRange, 0]. Neither value is
     * assigned in this class.
     */
    int headerHeight, collapseRange;
    private float touchStartY, touchOffset;
    /**
     * scrollY holds the negated recycler scroll. touchState 0, 1 and 2 mean gesture start, header
     * last seen expanded and header last seen collapsed.
     */
    private int touchState = 0, startHeight, scrollY;

    /**
     * This list is passed to the adapter. A refresh refills the same list object and then notifies
     * the adapter.
     */
    private ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    /**
     * Set on each loadData call. loadFromCache builds its keys from it, so it must be set before
     * that method runs.
     */
    String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery);

        toolbar = (Toolbar) findViewById(R.id.actionbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.image_gallery));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyText = (TextView) findViewById(R.id.tvNoContent);
        emptyText.setText(getString(R.string.no_content));

        headerView = findViewById(R.id.header);
        contentView = findViewById(R.id.content);

        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new GalleryLayoutListener(this));

        iReportView = findViewById(R.id.ivIReport);
        iReportActionPerform(iReportView);

        // Two columns; the spacing decoration below is given the same span count of 2.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.shadow_size), 2));
        // GalleryScrollRunnable is deferred until the recycler has been laid out.
        ViewUtils.whenLaidOut(recyclerView, new GalleryScrollRunnable(this));
        // Routes the recycler's scroll and touch events to the three NewsListCallback methods of
        // this class.
        recyclerView.setScrollCallbacks(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.red_cnc, R.color.blue_cnc, R.color.black);
        // The spinner's end position is 1.2 times the tab height from the top.
        swipeRefresh.setProgressViewOffset(false, 0, (int) (getResources().getDimensionPixelOffset(R.dimen.tab_height) * 1.2f));
        swipeRefresh.setOnRefreshListener(new GalleryRefreshListener(this));
        // The first load is not a refresh, so it uses the progress display instead of the spinner.
        loadData(false);

        TypefaceManager.getInstance().applyFont(ImageGallery.this, getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * A pull while isBusy reports true loads nothing, but the spinner the pull started is stopped
     * so it does not keep turning.
     */
    static void refresh(ImageGallery gallery) {
        if (!gallery.isBusy()) {
            gallery.loadData(true);
        } else {
            gallery.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Replies arriving here are parsed with the third flag true, which on a refresh replaces the
     * grid contents.
     */
    static void handleResponse(ImageGallery gallery, String response, boolean isRefreshing) {
        gallery.parseResponse(response, isRefreshing, true);
    }

    /**
     * Starts the matching load indicator, then loads only when no adapter exists yet or this is a
     * refresh. A refresh always goes to the network. A first load goes to the network only when
     * isRequestAllowed accepts the key AppState.labels[0] + categoryId, and otherwise reads the
     * cache.
     */
    private void loadData(boolean isRefreshing) {
        try {
            if (isRefreshing) {
                swipeRefresh.setRefreshing(true);
            } else {
                showProgress();
            }

            categoryId = AppState.labels[31];
            if (adapter == null || isRefreshing) {
                if (isRefreshing || AppUtils.getInstance().isRequestAllowed(AppState.labels[0] + categoryId)) {
                    Map<String, String> getParams = new HashMap<String, String>();
                    getParams.put(AppState.labels[4], categoryId);
                    // Both listeners receive isRefreshing so the right indicator can be stopped
                    // when the reply or error arrives.
                    MyNetworkRequest.getInstance().makeStringRequest(ImageGallery.this, AppState.labels[0] + AppState.labels[3], null,
                            getParams, new GalleryResponseListener(ImageGallery.this, isRefreshing), new GalleryFallbackErrorListener(this, isRefreshing), false);
                } else {
                    loadFromCache(isRefreshing);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like the home screen's drag but resizes contentView, clamped to [headerHeight -
     * collapseRange, headerHeight]. It returns true when a height is written. Example with
     * headerHeight 400, collapseRange 120 and startHeight 300: value -150 asks for 450 and is
     * clamped to 400, value 50 asks for 250 and is clamped to 280, and value 10 gives 290.
     */
    private boolean dragHeader(float value) {
        try {
            touchOffset = value;
            int temp = (int) (startHeight - value);
            if (temp > headerHeight) {
                if (contentView.getLayoutParams().height < headerHeight) {
                    contentView.getLayoutParams().height = headerHeight;
                    contentView.requestLayout();
                    return true;
                }
            } else if (temp < headerHeight - collapseRange) {
                if (contentView.getLayoutParams().height > headerHeight - collapseRange) {
                    contentView.getLayoutParams().height = headerHeight - collapseRange;
                    contentView.requestLayout();
                    return true;
                }
            } else {
                contentView.getLayoutParams().height = (int) (startHeight - value);
                contentView.requestLayout();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the stored text under AppState.labels[0] + categoryId, derives a cache key from that
     * key and the text, and fetches the cached response for that key. The response is parsed with
     * the third flag false.
     */
    final void loadFromCache(boolean isRefreshing) {
        String content = AppUtils.getInstance().readCachedText(ImageGallery.this, AppState.labels[0] + categoryId);
        String cacheKey = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + categoryId, content);
        String response = MyNetworkRequest.getInstance().getCache(ImageGallery.this, cacheKey);
        parseResponse(response, isRefreshing, false);
    }


    /**
     * There are three paths. A refresh with the third flag true replaces items. A refresh with the
     * flag false only shows the up-to-date message. A non-refresh load parses, appends and
     * installs a new adapter.
     */
    final void parseResponse(String response, boolean isRefreshing, boolean isCache) {
        try {
            // A null or empty response changes no data, but the finally block still stops the
            // indicator.
            if (response != null && response.length() > 0) {
                if (isRefreshing) {
                    if (isCache) {
                        JSONObject result = new JSONObject(response);
                        String data = result.getString(AppState.labels[16]);

                        JSONArray array = new JSONArray(data);
                        // Cleared only once the reply has parsed, so a bad reply keeps the grid.
                        items.clear();
                        if (array.length() > 0) {
                            emptyText.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                items.add(json);
                            }
                            // A first load that showed nothing left no adapter to notify.
                            if (adapter == null) {
                                adapter = new ImageThumbnailAdapter(ImageGallery.this, items, result.getString(AppState.labels[29]));
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached, for example, when a refresh ends up parsing a cached response
                        // through loadFromCache.
                        AppUtils.getInstance().showMessageOnUiThread(ImageGallery.this, getString(R.string.data_uptodate));
                    }
                } else {
                    // A first load appends to items and installs a new adapter, built with the
                    // base URL read from the reply.
                    JSONObject result = new JSONObject(response);
                    String baseUrl = result.getString(AppState.labels[29]);

                    String data = result.getString(AppState.labels[16]);
                    JSONArray array = new JSONArray(data);
                    if (array.length() > 0) {
                        emptyText.setVisibility(View.GONE);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            items.add(json);
                        }
                        adapter = new ImageThumbnailAdapter(ImageGallery.this, items, baseUrl);
                        recyclerView.setAdapter(adapter);

                        // Only the first successful load time per key is stored; later loads keep
                        // the existing timestamp.
                        if (!AppState.cacheTimestamps.containsKey(AppState.labels[0] + categoryId)) {
                            AppState.cacheTimestamps.put(AppState.labels[0] + categoryId, System.currentTimeMillis());
                        }
                    } else {
                        // An empty array shows the no-content text and leaves the grid as it was.
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including a parse failure, so the indicator started by loadData
            // is always stopped.
            if (isRefreshing) {
                swipeRefresh.setRefreshing(false);
            } else {
                hideProgress();
            }
        }
    }

    private void expandHeader() {
        try {
            // Cancelling first stops an earlier slide from fighting this one when the direction
            // flips quickly.
            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView).translationY(0f).withDefaults().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collapseHeader() {
        try {
            // The button slides down by its ireport_size plus the margin15 dimension.
            int iReportHeight = getResources().getDimensionPixelSize(R.dimen.ireport_size);
            int iReportMargin = getResources().getDimensionPixelSize(R.dimen.margin15);
            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView).translationY(iReportHeight + iReportMargin).withDefaults().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean dragging) {
        // The value is negated so that scrolling the grid down gives a falling value, like a
        // finger moving up. The shared drag math then collapses the header as content scrolls.
        // Only drag-driven scrolls move the header; other scrolls just update the stored value.
        this.scrollY = -scrollY;
        if (dragging) {
            handleTouch(this.scrollY, 1);
        }
    }

    @Override
    public final void onDownMotionEvent() {
        handleTouch(scrollY, 0);
    }

    @Override
    public final void onUpOrCancelMotionEvent() {
        handleTouch(scrollY, 2);
    }

    // action: 0 = gesture start, 1 = scrolling, 2 = gesture end
    private void handleTouch(int scrollY, int action) {
        // Unlike the home screen, the gap is not halved, so the header follows the scroll one to
        // one.
        switch (action) {
            case 0:
                try {
                    touchStartY = scrollY;
                    touchOffset = 0;
                    startHeight = contentView.getLayoutParams().height;
                    touchState = 0;
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    // Example of a first move after a start, with touchOffset 0 and touchStartY 0:
                    // scrolling 40 px down makes scrollY -40 and the gap -40. contentView is then
                    // asked for startHeight + 40, and the header rises 40 px unless the height is
                    // clamped.
                    float touchGap = (scrollY + touchOffset - touchStartY);
                    // Fully expanded: positive gaps are dropped and the baseline moved. Arriving
                    // from the collapsed state restarts the baseline and brings the iReport button
                    // back.
                    if (ViewTranslationCompat.getTranslationY(headerView) == 0f) {
                        if (touchState == 2) {
                            touchStartY = scrollY;
                            touchOffset = 0;
                            startHeight = contentView.getLayoutParams().height;
                            expandHeader();
                        }
                        touchState = 1;
                        if (touchGap > 0f) {
                            touchStartY = scrollY;
                            touchGap = 0f;
                        }
                    } else if (ViewTranslationCompat.getTranslationY(headerView) == -collapseRange) {
                        if (touchState == 1) {
                            touchStartY = scrollY;
                            touchOffset = 0;
                            startHeight = contentView.getLayoutParams().height;
                            collapseHeader();
                        }
                        touchState = 2;
                        if (touchGap < 0f) {
                            touchStartY = scrollY;
                            touchGap = 0f;
                        }
                    }
                    if (touchGap != 0f) {
                        if (dragHeader(touchGap)) {
                            ViewTranslationCompat.setTranslationY(headerView, headerHeight - contentView.getLayoutParams().height - collapseRange);
                            // At either end the drag is counted from the current position.
                            if (ViewTranslationCompat.getTranslationY(headerView) == 0f || ViewTranslationCompat.getTranslationY(headerView) == -collapseRange) {
                                touchStartY = scrollY;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    // Only a header stopped between the ends is snapped. With collapseRange 120
                    // the midpoint is -60, so -40 opens and -80 closes.
                    if (ViewTranslationCompat.getTranslationY(headerView) != 0f && ViewTranslationCompat.getTranslationY(headerView) != -collapseRange) {
                        int half = -(collapseRange / 2);
                        if (ViewTranslationCompat.getTranslationY(headerView) > half) {
                            try {
                                contentView.getLayoutParams().height = headerHeight - collapseRange;
                                contentView.requestLayout();
                                ViewAnimator.animate(headerView).cancel();
                                ViewAnimator.animate(headerView).translationY(0f).withDefaults().start();
                                expandHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                contentView.getLayoutParams().height = headerHeight;
                                contentView.requestLayout();
                                ViewAnimator.animate(headerView).cancel();
                                ViewAnimator.animate(headerView).translationY(-collapseRange).withDefaults().start();
                                collapseHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
