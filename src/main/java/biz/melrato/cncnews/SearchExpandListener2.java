/*
 * On a click, expands the search action view and puts the current query back in its field. Passing
 * false to setQuery leaves the query unsubmitted.
 */
package biz.melrato.cncnews;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

final class SearchExpandListener2 implements View.OnClickListener {
  final Search search;
  private final MenuItem item;

  SearchExpandListener2(Search argSearch, MenuItem argItem) {
    search = argSearch;
    item = argItem;
  }

  @Override
  public final void onClick(View arg0) {
    MenuItemCompat.expandActionView(item);
    search.searchView.setQuery(Search.currentQuery, false);
  }
}
