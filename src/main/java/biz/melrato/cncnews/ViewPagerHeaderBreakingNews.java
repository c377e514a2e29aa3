package biz.melrato.cncnews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout holding a breaking news marquee, a sliding tab bar and
 * a colored line below them.
 */
public class ViewPagerHeaderBreakingNews extends LinearLayout {

    private ViewPagerSlidingTabLayout tabLayout;
    private MarqueeTextView breakingNewsView;

    /**
     * Built from code, this constructor adds no children, and tabLayout stays null.
     */
    public ViewPagerHeaderBreakingNews(Context context)
    {
        super(context);
    }

    public ViewPagerHeaderBreakingNews(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(VERTICAL);

        breakingNewsView = (MarqueeTextView) LayoutInflater.from(context).inflate(R.layout.titlebar_breaking_news, null);
        // The marquee scrolls only while it is selected.
        breakingNewsView.setSelected(true);

        tabLayout = new ViewPagerSlidingTabLayout(context);

        View view = new View(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.tab_line_height));

        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.blue_cnc));

        addView(breakingNewsView);
        addView(tabLayout);
        addView(view);
    }

    public final MarqueeTextView getBreakingNewsView()
    {
        return breakingNewsView;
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

    /**
     * Reset style of top tab indicator
     */
    public final void resetTabStyle()
    {
        tabLayout.setDefaultStyle();
    }
}
