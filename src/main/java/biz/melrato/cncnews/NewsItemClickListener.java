/*
 * On a tap, opens the Detail screen with a map that holds the tapped item's JSON text and "0"
 * under two label keys.
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

final class NewsItemClickListener implements View.OnClickListener {
  final SearchResultAdapter adapter;
  private final int position;

  NewsItemClickListener(SearchResultAdapter argAdapter, int argPosition) {
    adapter = argAdapter;
    position = argPosition;
  }

  @Override
  public final void onClick(View v) {
    try {
      HashMap<String, String> map = new HashMap<String, String>();
      map.put(AppState.labels[19], adapter.items.get(position).toString() + "");
      map.put(AppState.labels[48], "0");
      AppUtils.getInstance().startActivityWithMap(adapter.context, Detail.class, map);
    } catch (Exception e) {
    }
  }
}
