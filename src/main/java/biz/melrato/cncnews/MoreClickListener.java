package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Opens the category screen with the category's items, the category id, and the tapped row's
 * position.
 */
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
    try
    {
      AppUtils.getInstance();
      // If this lookup or its toString fails, the exception is ignored and nothing opens.
      JSONArray localJSONArray1 = AppUtils.getItemsByCategory(adapter.categoryId);
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put(AppState.labels[4], String.valueOf(adapter.categoryId));
      localHashMap.put(AppState.labels[25], String.valueOf(position));
      localHashMap.put(AppState.labels[19], localJSONArray1.toString());
      AppUtils.getInstance();
      AppUtils.startActivityWithMap(adapter.context, NewsCategory.class, localHashMap);
    }
    catch (Exception localException) {}
  }
}
