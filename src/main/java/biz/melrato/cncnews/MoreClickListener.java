/*
 * Handles a grid row's More button. It opens NewsCategory with the adapter's category id, the
 * row's position and the JSON text of the items AppUtils returns for that id.
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;

final class MoreClickListener
  implements View.OnClickListener
{
  final NewsGridAdapter adapter;
  private final int position;
  
  MoreClickListener(NewsGridAdapter adapter,int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Any exception, including a null result from getItemsByCategory, is swallowed, and nothing
    // opens.
    try
    {
      JSONArray subCategories = AppUtils.getItemsByCategory(adapter.categoryId);
      HashMap<String, String> map = new HashMap<>();
      map.put(AppState.labels[4], String.valueOf(adapter.categoryId));
      map.put(AppState.labels[25], String.valueOf(position));
      map.put(AppState.labels[19], subCategories.toString());
      AppUtils.startActivityWithMap(adapter.context, NewsCategory.class, map);
    }
    catch (Exception e) {}
  }
}
