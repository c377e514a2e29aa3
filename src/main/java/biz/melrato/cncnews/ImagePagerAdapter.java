/*
 * Backs the image viewer pager with one ImagePageFragment per entry of a JSON image array; each
 * fragment gets its index and the whole array. Every page reports POSITION_NONE, so the pager
 * recreates its pages when notified of a change.
 */
package biz.melrato.cncnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import org.json.JSONArray;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private JSONArray items;

    public ImagePagerAdapter(FragmentManager fm, JSONArray items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return ImagePageFragment.newInstance(position, this.items);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the base class removes the page, a separate transaction also removes the fragment
        // from its manager; failures are ignored.
        super.destroyItem(container, position, object);
        try {
            Fragment fragment = (Fragment) object;
            FragmentTransaction trans = fragment.getFragmentManager().beginTransaction();
            trans.remove(fragment);
            trans.commit();
        } catch (Exception e) { }
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return (this.items != null) ? this.items.length() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
