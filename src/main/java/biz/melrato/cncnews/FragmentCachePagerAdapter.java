/*
 * Pager adapter that leaves page creation to subclasses: getItem forwards each position to
 * createFragment, while FragmentStatePagerAdapter keeps and restores each page's saved state.
 */
package biz.melrato.cncnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter whose pages are made by createFragment.
 */
public abstract class FragmentCachePagerAdapter extends FragmentStatePagerAdapter {

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
