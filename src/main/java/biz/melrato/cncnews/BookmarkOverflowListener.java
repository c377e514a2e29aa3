/*
 * Shows a popup menu anchored on the clicked overflow button, inflated from
 * history_bookmark_overflow. Its item clicks go to a BookmarkMenuItemListener carrying the same
 * adapter and position.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

final class BookmarkOverflowListener implements View.OnClickListener {

	final BookmarkAdapter adapter;
	private final int position;

	BookmarkOverflowListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// A new menu is built on every click; position is the one captured when the row was bound.
		PopupMenu popupMenu = new PopupMenu(adapter.context, v);
		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.history_bookmark_overflow,
				popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new BookmarkMenuItemListener(
				adapter, adapter.context, position));
		popupMenu.show();
	}
}
