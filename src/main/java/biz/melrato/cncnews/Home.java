/*
 * Runs the main news screen. It sets up the toolbar and navigation drawer, binds a category
 * ViewPager to a tab strip that also holds a breaking-news marquee, and sends category requests at
 * startup whose replies go to HomeResponseListener. The main local logic is a collapsible header
 * driven from dispatchTouchEvent. A vertical drag resizes the pager's layout height between
 * headerHeight - collapseRange and headerHeight and shifts the header by the matching amount, and
 * a release snaps it fully open or fully shut. touchStartY, touchOffset, startHeight and
 * touchState carry the drag across events, and the iReport button slides away or back as the
 * header reaches either end.
 */
package biz.melrato.cncnews;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.animation.view.ViewAnimator;
import com.animation.view.ViewTranslationCompat;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Home extends ActivityController implements NewsListCallback {
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private MarqueeTextView marqueeText;

    private View headerView, iReportView;
    /**
     * Pixel sizes the drag math depends on. The pager height stays within [headerHeight -
     * collapseRange, headerHeight] and the header translation within [-collapseRange, 0]. Neither
     * value is assigned in this class.
     */
    int headerHeight, collapseRange;
    /**
     * touchStartY is the Y the current drag stretch is measured from. touchOffset holds the last
     * gap passed to dragHeader and is added into the next gap.
     */
    private float touchStartY, touchOffset;
    /**
     * touchState is 0 after a down event, 1 once the header has been seen fully expanded and 2
     * once it has been seen fully collapsed. startHeight is the pager height at the start of the
     * current drag stretch.
     */
    private int touchState = 0, startHeight;
    /**
     * Hit boxes built from the views' left, top, right and bottom on the first dispatched touch,
     * then reused for every later touch.
     */
    private Rect headerBounds, iReportBounds;

    /**
     * While this is true, every touch skips the header logic. It is not assigned in this class.
     */
    boolean isDragging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        toolbar = (Toolbar) findViewById(R.id.actionbar);
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getString(R.string.home));
            // logo
            toolbar.setLogo(R.drawable.toobar_logo);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // HomeDrawerToggle receives both the activity and the drawer. Registering it as the drawer
        // listener lets it follow drawer slides, and the same instance is synced in onPostCreate
        // and onConfigurationChanged.
        drawerToggle = new HomeDrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerLayout.setOnTouchListener(new TouchStateListener(this));

        headerView = findViewById(R.id.header);
        // A global layout listener fires after layout passes, the first point at which the toolbar
        // and header have measured sizes.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));

        iReportView = findViewById(R.id.ivIReport);
        iReportActionPerform(iReportView);

        // The pager gets one page per entry of AppState.categories.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), AppState.categories.length());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(10);

        ViewPagerHeaderBreakingNews pager = (ViewPagerHeaderBreakingNews) findViewById(R.id.viewpager_header);
        pager.resetTabStyle();
        pager.setIndicatorColor(getResources().getColor(R.color.blue_cnc));
        pager.setViewPager(viewPager);

        marqueeText = pager.getBreakingNewsView();

        // If the launch intent carries a map, Detail opens with it straight away and the popup
        // request is skipped. Without a map, the popup category is requested only when
        // AppState.popupEnabled is set.
        HashMap<String, String> defaultData = AppUtils.getInstance().getMapExtra(getIntent());
        if (defaultData == null) {
            if (AppState.popupEnabled) {
                requestCategory(AppState.labels[42]);
            }
        } else {
            AppUtils.getInstance().startActivityWithMap(this, Detail.class, defaultData);
        }

        // These three categories are requested on every creation, whichever branch above ran. Each
        // HomeResponseListener receives its catId along with the activity.
        requestCategory(AppState.labels[43]);
        requestCategory(AppState.labels[44]);
        requestCategory(AppState.labels[1]);

        // Fonts are applied last, over the whole content tree, once every view above is in place.
        TypefaceManager.getInstance().applyFont(Home.this, getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (headerBounds == null) {
                headerBounds = new Rect(headerView.getLeft(), headerView.getTop(), headerView.getRight(), headerView.getBottom());
            }
            if (iReportBounds == null) {
                iReportBounds = new Rect(iReportView.getLeft(), iReportView.getTop(), iReportView.getRight(), iReportView.getBottom());
            }

            // Touches near the left edge (drawer swipe), on the header, on the iReport button,
            // while dragging or with the drawer open are left alone and only passed on; a release
            // near the edge or over the header or the button still snaps the header.
            if (((int) ev.getX() > getResources().getDimensionPixelSize(R.dimen.drag_edge) &&
                    !headerBounds.contains((int) ev.getX(), (int) ev.getY()) &&
                    !iReportBounds.contains((int) ev.getX(), (int) ev.getY())
                    || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) && !isDragging &&
                    !drawerLayout.isDrawerOpen(GravityCompat.START)) {

                // The action is masked so pointer-index bits in multi-touch events do not hide the
                // base action.
                switch ((ev.getAction()) & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture records its baseline: the finger Y, the current pager
                        // height, and a cleared offset and state.
                        touchStartY = ev.getY();
                        touchOffset = 0;
                        startHeight = viewPager.getLayoutParams().height;
                        touchState = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The gap is half the finger travel plus the last applied gap, so the
                        // header moves at half finger speed. For example, a first move 40 px down
                        // from touchStartY with touchOffset 0 gives a gap of 20.
                        float touchGap = (ev.getY() + touchOffset - touchStartY) * 0.5f;
                        // Fully expanded. A positive gap, meaning a pull further down, is dropped
                        // and the baseline moved, so overshoot does not build up. Arriving here
                        // from the collapsed state restarts the baseline and brings the iReport
                        // button back.
                        if (ViewTranslationCompat.getTranslationY(headerView) == 0f) {
                            if (touchState == 2) {
                                touchStartY = ev.getY();
                                touchOffset = 0;
                                startHeight = viewPager.getLayoutParams().height;
                                expandHeader();
                            }
                            touchState = 1;
                            if (touchGap > 0f) {
                                touchStartY = ev.getY();
                                touchGap = 0f;
                            }
                        } else if (ViewTranslationCompat.getTranslationY(headerView) == -collapseRange) {
                            if (touchState == 1) {
                                touchStartY = ev.getY();
                                touchOffset = 0;
                                startHeight = viewPager.getLayoutParams().height;
                                collapseHeader();
                            }
                            touchState = 2;
                            if (touchGap < 0f) {
                                touchStartY = ev.getY();
                                touchGap = 0f;
                            }
                        }
                        // dragHeader returns true only when it wrote a pager height. The header
                        // translation is then recomputed from that height; for example,
                        // headerHeight 300, collapseRange 100 and pager height 250 give -50.
                        if (touchGap != 0f) {
                            if (dragHeader(touchGap)) {
                                ViewTranslationCompat.setTranslationY(headerView, headerHeight - viewPager.getLayoutParams().height - collapseRange);
                                // At either end the drag is counted from the current position.
                                if (ViewTranslationCompat.getTranslationY(headerView) == 0f || ViewTranslationCompat.getTranslationY(headerView) == -collapseRange) {
                                    touchStartY = ev.getY();
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a header left between the two ends is snapped. With collapseRange
                        // 100 the midpoint is -50, so -30 snaps open and -70 snaps shut.
                        if (ViewTranslationCompat.getTranslationY(headerView) != 0f && ViewTranslationCompat.getTranslationY(headerView) != -collapseRange) {
                            int half = -(collapseRange / 2);
                            if (ViewTranslationCompat.getTranslationY(headerView) > half) {
                                try {
                                    // The pager is set to its final height first, so its size
                                    // matches where the header animation ends.
                                    viewPager.getLayoutParams().height = headerHeight - collapseRange;
                                    viewPager.requestLayout();
                                    ViewAnimator.animate(headerView).cancel();
                                    ViewAnimator.animate(headerView).translationY(0f).withDefaults().start();
                                    expandHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    viewPager.getLayoutParams().height = headerHeight;
                                    viewPager.requestLayout();
                                    ViewAnimator.animate(headerView).cancel();
                                    ViewAnimator.animate(headerView).translationY(-collapseRange).withDefaults().start();
                                    collapseHeader();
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

        // Every event reaches super, whether the header logic ran, was skipped or threw, so the
        // pager, drawer and buttons still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean dragging) {
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            // Forwarded so the toggle can update its indicator for the new configuration.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Called after onPostCreate, when any restored drawer state is in place, so the toggle
            // icon matches whether the drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume publishes the marquee view through the static AppState.marquee and reloads
        // its text.
        if (marqueeText != null) {
            AppState.marquee = marqueeText;
            AppUtils.getInstance().loadMarqueeText(Home.this, marqueeText);
        }
    }

    // Shows the popup carried by the response after a short delay when the check passes.
    static void handlePopupResponse(Home home, String response) {
        try {
            // A reply ending in "null" is skipped before parsing. A missing date key makes
            // getString throw, and the exception is caught and printed. The Handler is created on
            // the calling thread, so that thread needs a Looper.
            if (response != null && response.length() > 0 && !response.endsWith("null")) {
                JSONObject json = new JSONObject(response);
                String endDate = json.getString(AppState.labels[41]);
                String startDate = json.getString(AppState.labels[40]);
                if (AppUtils.getInstance().isDateInRange(startDate, endDate)) {
                    new Handler().postDelayed(new ShowInfoDialogRunnable(home, json), 500L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawer list: a tappable header whose inner block is given a height of
     * home.collapseRange, followed by one row per category from AppState.categories. Any failure
     * is caught and printed, and the list is left as far as it got.
     */
    static void setupDrawerMenu(Home home) {
        try {
            // Inflated without a parent because addHeaderView attaches it to the list.
            View menuHeader = LayoutInflater.from(home).inflate(R.layout.menu_header, null);
            AppUtils.getInstance().setTouchFeedback(menuHeader, false);
            menuHeader.setOnClickListener(new WebsiteClickListener(home));
            TypefaceManager.getInstance().applyFont(home, menuHeader);
            menuHeader.findViewById(R.id.relativeListHeader).getLayoutParams().height = home.collapseRange;
            ListView menuList = (ListView) home.findViewById(R.id.drawer_listview);
            // The header is added before setAdapter, which older ListView versions require. With a
            // header present, click positions count it as position 0.
            menuList.addHeaderView(menuHeader);
            menuList.setHeaderDividersEnabled(false);
            menuList.setAdapter(new MenuAdapter(home, AppState.categories));
            menuList.setOnItemClickListener(new DrawerItemClickListener(home));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one category request to the URL AppState.labels[0] + AppState.labels[3], with a single
     * parameter under the key AppState.labels[4] set to catId.
     */
    private void requestCategory(String catId) {
        Map<String, String> getParams = new HashMap<String, String>();
        getParams.put(AppState.labels[4], catId);
        MyNetworkRequest.getInstance().makeStringRequest(Home.this, AppState.labels[0] + AppState.labels[3], null,
                getParams, new HomeResponseListener(Home.this, catId),
                new HomeErrorListener(Home.this), false);
    }

    /**
     * Sets the pager height to startHeight - value, clamped to [headerHeight - collapseRange,
     * headerHeight], and records value as touchOffset. It returns true whenever it writes a
     * height, and false when the pager is already at the clamp or an exception is caught. Example
     * with headerHeight 300, collapseRange 100 and startHeight 250: value -80 asks for 330 and is
     * clamped to 300, while value 20 gives 230.
     */
    private boolean dragHeader(float value) {
        try {
            touchOffset = value;
            int temp = (int) (startHeight - value);
            if (temp > headerHeight) {
                if (viewPager.getLayoutParams().height < headerHeight) {
                    viewPager.getLayoutParams().height = headerHeight;
                    viewPager.requestLayout();
                    return true;
                }
            } else if (temp < headerHeight - collapseRange) {
                if (viewPager.getLayoutParams().height > headerHeight - collapseRange) {
                    viewPager.getLayoutParams().height = headerHeight - collapseRange;
                    viewPager.requestLayout();
                    return true;
                }
            } else {
                viewPager.getLayoutParams().height = (int) (startHeight - value);
                viewPager.requestLayout();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void expandHeader() {
        try {
            // Any running iReport animation is cancelled first, so a quick reversal does not leave
            // two animations competing. The button then slides back to rest.
            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView).translationY(0f).withDefaults().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collapseHeader() {
        try {
            // The button slides down by its own ireport_size plus the margin15 dimension.
            int iReportHeight = getResources().getDimensionPixelSize(R.dimen.ireport_size);
            int iReportMargin = getResources().getDimensionPixelSize(R.dimen.margin15);
            ViewAnimator.animate(iReportView).cancel();
            ViewAnimator.animate(iReportView).translationY(iReportHeight + iReportMargin).withDefaults().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
