/*
 * Horizontally scrolling tab bar for a ViewPager. setViewPager fills the TabIndicatorView strip
 * with one tab per adapter page and registers a page change listener. scrollToTab keeps the
 * selected tab centred on the display as pages change. Tabs are inflated from the layout chosen by
 * setDefaultStyle, or built as plain bold TextViews when no layout id is set, so setDefaultStyle
 * must be called before setViewPager to take effect. Indicator colours are passed straight to the
 * strip.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant
 * feedback as to the user's scroll progress.
 * <p/>
 * To use the component, simply add it to your xml's file so it appears above the ViewPager
 * in the layout. Next, set the view pager using {@link #setViewPager(ViewPager)}.
 * Finally, just update the indicator colours by using {@link #setIndicatorColors(int...)}.
 * <p/>
 * Here is a crappy ASCII representation.
 * <p/>
 * +------------------+
 * | TAB | TAB | TAB  |
 * +------------------+
 * <p/>
 */
public class ViewPagerSlidingTabLayout extends HorizontalScrollView {

    /**
     * Optional outer listener; the internal page listener forwards each event to it when it is
     * set.
     */
    ViewPager.OnPageChangeListener pageChangeListener;

    ViewPager viewPager;

    /**
     * Holds the tab views as children, where child i is the tab for page i.
     */
    final TabIndicatorView tabStrip;
    /**
     * Id of the TextView inside the custom tab layout that receives the page title.
     */
    private int tabTitleResId;

    /**
     * Layout inflated for each tab; 0 means the default TextView tab is created instead.
     */
    private int tabLayoutResId;
    /**
     * Per-page accessibility text keyed by page index; pages without an entry get no description.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<String>();
    private Context context;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the strip width evenly.
     */
    private boolean distributeEqually;
    private int tabSpacing;

    public ViewPagerSlidingTabLayout(Context context)
    {
        this(context, null);
        this.context = context;
    }

    public ViewPagerSlidingTabLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context = context;
    }

    public ViewPagerSlidingTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp converted to pixels; at density 2.0 this is 48 px.
        tabSpacing = (int) (DEFAULT_TAB_SPACING * getResources().getDisplayMetrics().density);

        // The strip is the only direct child, as a HorizontalScrollView holds just one.
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls so the tab at tabIndex, shifted by positionOffset pixels, sits centred across the
     * display width; the first tab at rest is left at scroll 0. Example: a display width of 1080
     * and a tab at left 600 with width 200, at offset 0, give 600 - (1080 - 200) / 2 = 160.
     * Out-of-range indexes do nothing.
     */
    void scrollToTab(int tabIndex, int positionOffset)
    {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int tabScrollOffset = selectedChild.getLeft() + positionOffset;
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            size.x = display.getWidth();    // deprecated
            size.y = display.getHeight();
            if (tabIndex > 0 || positionOffset > 0) {
                tabScrollOffset -= (size.x - selectedChild.getWidth()) / 2;
            }

            scrollTo(tabScrollOffset, 0);
        }
    }

    /**
     * Default style
     */
    public final void setDefaultStyle()
    {
        // Read by populateTabStrip, so this only affects tabs built by a later setViewPager.
        tabLayoutResId = R.layout.viewpager_indicator;
        tabTitleResId = android.R.id.text1;
    }

    /**
     * Mirrors pager scrolling onto the strip indicator and the scroll position, then forwards
     * every callback to pageChangeListener.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Pixels to add for a partly scrolled page; for example, halfway (0.5) across a 200 px
            // tab gives 100.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position)
        {
            // Acts only when idle, because during a drag or settle onPageScrolled already keeps
            // the indicator and the scroll in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private void populateTabStrip()
    {
        // The pager must already have an adapter; its count decides how many tabs are built.
        final PagerAdapter adapter = viewPager.getAdapter();
        // Fully qualified to reach the package-level TabClickListener rather than the private
        // inner class of the same name, which would otherwise shadow it. One shared instance
        // serves all tabs.
        final biz.melrato.cncnews.TabClickListener tabClickListener = new biz.melrato.cncnews.TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // Inflated with the strip as parent but not attached, so the tab gets LinearLayout
            // params from the strip; it is added at the end of the loop.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // If no title id matched, a tab that is itself a TextView takes the title.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEqually) {
                final LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            // The tab for the pager's current item starts selected, so the highlight matches the
            // page on first display.
            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    public final void setViewPager(ViewPager viewPager)
    {
        // Clearing first keeps repeated calls from stacking duplicate tabs; a null pager leaves
        // the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // Replaces any single page change listener already set on the pager.
            viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
            populateTabStrip();
        }
    }

    public final void setIndicatorColors(int... colors)
    {
        tabStrip.setColors(colors);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Restores the scroll to the pager's current tab once the view is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Finds the clicked view's tab index, moves the selection highlight from the last clicked tab
     * to it, and asks the pager to scroll there smoothly. The last index starts at 0, so the first
     * click clears tab 0's highlight.
     */
    private class TabClickListener implements View.OnClickListener
    {

        /**
         * Index of the clicked tab
         */
        private int mCurrentClickedIndex = 0;

        public void onClick(View v)
        {
            // The tabs are the strip's children; they are compared by hash code.
            for (int i = 0, z = tabStrip.getChildCount(); i < z; i++) {

                View childAt = tabStrip.getChildAt(i);

                if (v.hashCode() == childAt.hashCode()) {
                    //get last and reset content
                    tabStrip.getChildAt(mCurrentClickedIndex).setSelected(false);
                    //set clicked index
                    mCurrentClickedIndex = i;
                    //set highlighted on view
                    childAt.setSelected(true);
                    //notify
                    viewPager.setCurrentItem(mCurrentClickedIndex, true);
                    break;
                }
            }
        }
    }

    /**
     * Base spacing in dp, scaled by display density in the constructor.
     */
    private static final int DEFAULT_TAB_SPACING = 24;

    /**
     * Create the default view to be used for a tab in case no custom view was set.
     * By default we use the default styling which creates no graphics and just changes
     * the text color and style.
     */
    protected TextView createDefaultTabView(Context context)
    {
        // Centred, bold 12 sp text sized to its content, with the theme's selectable background
        // for touch feedback.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        // 16 dp of padding on every side; at density 3.0 this is 48 px.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    private static final int TAB_VIEW_PADDING_DIPS = 16;

}
