package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Same behaviour as NewsClickListener, but for grid cells; it writes the grid adapter's category
 * name and key into the item.
 */
final class GridItemClickListener
  implements View.OnClickListener
{
  final NewsGridAdapter adapter;
  private final JSONObject newsJson;
  
  GridItemClickListener(NewsGridAdapter adapter,JSONObject newsJson)
  {
    this.adapter = adapter;
    this.newsJson = newsJson;
  }
  
  @Override
  public final void onClick(View v)
  {
    try
    {
      newsJson.put(AppState.labels[9], adapter.categoryName);
      newsJson.put(AppState.labels[5], adapter.categoryKey);
      AppUtils.getInstance().addToHistory(adapter.context, newsJson);
      HashMap<String, String> map = new HashMap<>();
      map.put(AppState.labels[19], newsJson.toString());
      map.put(AppState.labels[48], "0");
      AppUtils.startActivityWithMap(adapter.context, Detail.class, map);
    }
    catch (Exception e) {}
  }
}
