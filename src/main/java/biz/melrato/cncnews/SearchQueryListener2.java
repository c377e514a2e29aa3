/*
 * Ignores text changes. On submit, restores the last query in the field, iconifies the view and
 * collapses the action item. Returning false in both methods lets the SearchView carry out its
 * default handling.
 */
package biz.melrato.cncnews;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
  final Search search;
  private final MenuItem item;

  SearchQueryListener2(Search argSearch, MenuItem argItem) {
    search = argSearch;
    item = argItem;
  }

  @Override
  public final boolean onQueryTextChange(String keyword) {
    return false;
  }

  @Override
  public final boolean onQueryTextSubmit(String keyword) {
    search.searchView.setQuery(Search.lastQuery, false);
    search.searchView.setIconified(true);
    MenuItemCompat.collapseActionView(item);
    return false;
  }
}
