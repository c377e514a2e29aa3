/*
 * Screen that pages one category's sub-categories as news lists under a tab header and a
 * breaking-news ticker. onCreate reads its extras, titles the toolbar from AppState.categories and
 * wires the pager and layout listeners, which receive this activity and reach its package-visible
 * fields. onResume hands the ticker to AppState and reloads its text.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Pages the sub-categories of one category, one news list each. Its extras: labels[4] the
 * category's index in AppState.categories, labels[25] the page to open, labels[19] the
 * sub-categories as a JSON array.
 */
public class NewsCategory extends ActivityController {
    View headerView;
    ViewPager viewPager;
    int currentPage, headerHeight, collapsedOffset;
    private MarqueeTextView breakingNewsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_category);
        // A missing extra, a bad number or bad JSON jumps to the catch, so setup stops at the
        // failing step and the screen keeps whatever was wired before it.
        try {
            HashMap<String, String> map = AppUtils.getMapExtra(getIntent());
            int categoryIndex = Integer.parseInt(map.get(AppState.labels[4]));
            currentPage = Integer.parseInt(map.get(AppState.labels[25]));
            JSONArray subCategories = new JSONArray(map.get(AppState.labels[19]));

            Toolbar toolbar = (Toolbar) findViewById(R.id.actionbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(AppState.categories.getJSONObject(categoryIndex).getString(AppState.labels[6]));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // headerView is set before the listener is attached, since that listener can only run
            // on a later layout pass.
            headerView = toolbar;
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new CategoryTabLayoutListener(this));
            iReportActionPerform(findViewById(R.id.ivIReport));

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager(), subCategories));
            ViewPagerHeaderBreakingNews pager = (ViewPagerHeaderBreakingNews) findViewById(R.id.viewpager_header);
            pager.resetTabStyle();
            pager.setIndicatorColor(getResources().getColor(R.color.blue_cnc));
            pager.setViewPager(viewPager);
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new CategoryLayoutListener(this, pager));
            // Stays null if setup failed before this line, and onResume then skips the ticker.
            breakingNewsView = pager.getBreakingNewsView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the font is applied even when setup failed.
        TypefaceManager.getInstance().applyFont(this, getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (breakingNewsView != null) {
            // Each resume points the shared AppState.marquee at this screen's ticker, so the most
            // recently resumed screen owns it.
            AppState.marquee = breakingNewsView;
            AppUtils.getInstance().loadMarqueeText(this, breakingNewsView);
        }
    }
}
