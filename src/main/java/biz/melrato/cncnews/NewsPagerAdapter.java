/*
 * Supplies a pager with one NewsListFragment2 for each entry of a JSON array and titles each page
 * from a field of its entry.
 */
package biz.melrato.cncnews;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.json.JSONArray;

public final class NewsPagerAdapter extends FragmentCachePagerAdapter {
  private JSONArray items;

  private int selectedIndex;

  public NewsPagerAdapter(FragmentManager fm, JSONArray argItems) {
    super(fm);
    items = argItems;
  }

  @Override
  protected final Fragment createFragment(int position) {
    // Each fragment gets the whole array, plus its own position under "1" and, when selectedIndex
    // is zero or more, that index under "2".
    NewsListFragment2 fragment = NewsListFragment2.newInstance(items);

    Bundle args = new Bundle();
    args.putInt("1", position);
    if (selectedIndex >= 0) {
      args.putInt("2", selectedIndex);
    }
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public final int getCount() {
    return (items != null ? items.length() : 0);
  }

  @Override
  public final int getItemPosition(Object object) {
    // Returning POSITION_NONE makes the pager treat every page as changed on each data-set change,
    // so it rebuilds them.
    return POSITION_NONE;
  }

  @Override
  public final CharSequence getPageTitle(int position) {
    String title = "";
    // A missing entry or field leaves the title empty.
    try {
      title = items.getJSONObject(position).getString(AppState.labels[6]);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return title;
  }
}
