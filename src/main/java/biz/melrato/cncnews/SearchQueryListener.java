/*
 * Turns a submitted search query into a Search activity launch, passing the query in a parameter
 * map. The search view is then cleared, iconified and its menu item collapsed. Text changes alone
 * are consumed with no action.
 */
package biz.melrato.cncnews;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import java.util.HashMap;

final class SearchQueryListener implements android.support.v7.widget.SearchView.OnQueryTextListener {
    final ActivityController activity;
    private final SearchView searchView;
    private final MenuItem searchItem;

    SearchQueryListener(ActivityController controller, SearchView searchView, MenuItem searchItem) {
        this.activity = controller;
        this.searchView = searchView;
        this.searchItem = searchItem;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // The query is already held in s, so clearing the field first loses nothing.
        searchView.setQuery("", false);
        this.searchView.setIconified(true);
        HashMap<String, String> params = new HashMap<>();
        params.put(AppState.labels[19], s);
        AppUtils.getInstance().startActivityWithMap(activity, Search.class, params);
        MenuItemCompat.collapseActionView(searchItem);
        // Returning false also leaves the submit to the SearchView's default handling.
        return false;
    }
}
