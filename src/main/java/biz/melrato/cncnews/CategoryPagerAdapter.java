/*
 * Supplies one NewsListFragment per category page to a pager, passing the page position and the
 * selected index through the fragment's argument bundle. Page titles come from the shared category
 * array in AppState.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class CategoryPagerAdapter extends FragmentCachePagerAdapter {

    private int selectedIndex;
    private int pageCount;

    public CategoryPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override protected Fragment createFragment(final int position) {
        final NewsListFragment f = NewsListFragment.newInstance();
        Bundle args = new Bundle();
        // Key "1" carries the page position and key "2" the selected index.
        args.putInt("1", position);
        if(this.selectedIndex >= 0) args.putInt("2", this.selectedIndex);
        f.setArguments(args);
        return f;
    }

    @Override public int getCount() {
        // The pager shows four fewer pages than the count given, so 10 gives 6 pages.
        return this.pageCount - 4;
    }

    @Override public CharSequence getPageTitle(final int position){
        String categoryName = "";
        try {
            // A missing or malformed category entry leaves the title empty.
            categoryName = AppState.categories.getJSONObject(position).getString(AppState.labels[6]);
        } catch (Exception e) { e.printStackTrace(); }
        return categoryName;
    }

    @Override public int getItemPosition(final Object object) {
        // Every page is reported as changed, so the pager rebuilds its pages when notified of a
        // data change.
        return POSITION_NONE;
    }
}
