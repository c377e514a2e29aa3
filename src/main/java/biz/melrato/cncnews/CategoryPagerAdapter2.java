/*
 * Pager adapter that supplies one AdFragment per JSON item, each built from its position and the
 * shared item list.
 */
package biz.melrato.cncnews;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CategoryPagerAdapter2
  extends FragmentStatePagerAdapter
{
  private ArrayList<JSONObject> items;
  
  public CategoryPagerAdapter2(FragmentManager fm, ArrayList<JSONObject> items)
  {
    super(fm);
    this.items = items;
  }
  
  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    super.destroyItem(container, position, object);
    // After the base class detaches the page, the fragment is also removed in its own committed
    // transaction; any exception here is ignored, so paging goes on.
    try
    {
      Fragment fragment = (Fragment)object;
      FragmentManager fragmentManager = fragment.getFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment);
      transaction.commit();
      return;
    }
    catch (Exception e) {}
  }
  
  @Override
  public final int getCount()
  {
    int i = 0;
    // A null list counts as zero pages.
    if (items != null) {
        i = items.size();
    }
    return i;
  }
  
  @Override
  public final Fragment getItem(int position)
  {
    return AdFragment.newInstance(position, this.items);
  }
  
  @Override
  public final int getItemPosition(Object object)
  {
    // Returning POSITION_NONE for every page makes the pager drop and recreate all pages on
    // notifyDataSetChanged, so a changed list is never shown through stale fragments.
    return POSITION_NONE;
  }
}
