/*
 * Handles the remove action of a saved row's popup menu: it persists the list without the item,
 * then removes the item from the adapter's in-memory array and updates the RecyclerView.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

final class BookmarkMenuItemListener implements PopupMenu.OnMenuItemClickListener {

	final BookmarkAdapter adapter;
	private final Context context;
	private final int position;

	BookmarkMenuItemListener(BookmarkAdapter adapter,
			Context context, int position) {
		this.adapter = adapter;
		this.context = context;
		this.position = position;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		try {
			// The stored list is rewritten from adapter.items before the local removal, so both
			// use the same position.
			if (adapter.category.equals(context.getString(R.string.history))) {
				// remove from history list
				AppUtils.getInstance().saveHistoryWithout(context,
						adapter.items, position);
			} else {
				// remove from bookmarks list
				AppUtils.getInstance().saveFavoritesWithout(context,
						adapter.items, position);
			}
			adapter.items = AppUtils.getInstance().removeItemAt(
					adapter.items, position);
			adapter.notifyItemRemoved(position);
			// Rebinds the rows from position onward so their click listeners pick up the shifted
			// positions.
			adapter.notifyItemRangeChanged(position, adapter.items.length());
			// HistoryBookmark.emptyView is static and is shown once the last item is gone.
			if (adapter.items.length() == 0) {
				HistoryBookmark.emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even after a failure, marking the click as handled.
		return true;
	}
}
