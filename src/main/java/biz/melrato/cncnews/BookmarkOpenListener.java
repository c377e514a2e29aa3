/*
 * Opens Detail for a saved row through startActivityWithMap, passing the whole item as a JSON
 * string under labels[19] and "1" under labels[48].
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

final class BookmarkOpenListener implements View.OnClickListener {

	final BookmarkAdapter adapter;
	private final int position;

	BookmarkOpenListener(BookmarkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// A JSON error for this position, for example after the list shrank, is swallowed and
		// nothing opens.
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(AppState.labels[19], adapter.items
					.getJSONObject(position).toString()
					+ "");
			params.put(AppState.labels[48], "1");
			AppUtils.getInstance().startActivityWithMap(adapter.context, Detail.class,
					params);
		} catch (Exception e) {
		}
	}
}
