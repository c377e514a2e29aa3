/*
 * Reopens the toolbar search when its view is clicked, putting back Search.currentQuery.
 */
package biz.melrato.cncnews;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	final ActivityController controller;
	private final MenuItem searchItem;
	private final SearchView searchView;

	SearchClickListener(ActivityController controller, MenuItem searchItem,
			SearchView searchView) {
		this.controller = controller;
		this.searchItem = searchItem;
		this.searchView = searchView;
	}

	@Override
	public final void onClick(View v) {
		// Expand the search action and restore the stored query
		MenuItemCompat.expandActionView(searchItem);
		// Passing false fills in the text without submitting it, so no search runs until the user
		// submits.
		searchView.setQuery(Search.currentQuery, false);
	}
}
