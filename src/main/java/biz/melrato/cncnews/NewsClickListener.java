/*
 * Opens the Detail screen for a tapped news row. It first writes the adapter's category name and
 * key into the row's JSON object, which is the same object held in the adapter's list. It then
 * adds the object to history and passes its JSON text with a fixed "0" flag.
 */
package biz.melrato.cncnews;

import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

final class NewsClickListener
  implements View.OnClickListener
{
  final NewsAdapter adapter;
  private final JSONObject newsJson;
  
  NewsClickListener(NewsAdapter adapter,JSONObject newsJson)
  {
    this.adapter = adapter;
    this.newsJson = newsJson;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Any failure, such as a JSON error, is swallowed, and nothing opens.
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
