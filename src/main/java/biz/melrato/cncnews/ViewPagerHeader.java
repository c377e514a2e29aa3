package biz.melrato.cncnews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a sliding tab bar with a colored line below it.
 */
public class ViewPagerHeader extends LinearLayout {

    private ViewPagerSlidingTabLayout tabLayout;

    /**
     * Built from code, this constructor adds no children, so the tab methods would fail on a null
     * tabLayout.
     */
    public ViewPagerHeader(Context context)
    {
        super(context);
    }

    public ViewPagerHeader(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(VERTICAL);

        tabLayout = new ViewPagerSlidingTabLayout(context);

        View view = new View(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.tab_line_height));

        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.blue_cnc));

        addView(tabLayout);
        addView(view);
    }

    /**
     * Reset style of top tab indicator
     */
    public final void resetTabStyle()
    {
        tabLayout.setDefaultStyle();
    }

    /**
     * Define color to apply to top tab indicator
     */
    public final void setIndicatorColor(int color)
    {
        tabLayout.setIndicatorColors(color);
    }

    /**
     * Join topTabIndicator with viewpager
     */
    public final void setViewPager(ViewPager viewpager)
    {
        tabLayout.setViewPager(viewpager);
    }
}
