package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import org.json.JSONObject;

/**
 * Creates one VideoListFragment per category, passing the position as "1" and the selected index
 * as "2".
 */
public final class VideoPagerAdapter extends FragmentCachePagerAdapter {
    private int selectedIndex;
    private int count;

    public VideoPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    protected final Fragment createFragment(int position) {
        final VideoListFragment fragment = VideoListFragment.newInstance();
        final Bundle args = new Bundle();
        args.putInt("1", position);
        // A negative selected index leaves the argument unset, so no scroll position is restored.
        if (selectedIndex >= 0)
            args.putInt("2", selectedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the number of views available.
     */
    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Returns the title of the category at the given position, or an empty string if it cannot be read.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        String title = "";
        try {
            final JSONObject topObject = AppState.videoCategories.getJSONObject(position);
            title = topObject.getString(AppState.labels[6]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

}
