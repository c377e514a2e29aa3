package biz.melrato.cncnews;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Routes a drawer tap by the title of the matching categories entry.
 */
final class DrawerItemClickListener
  implements AdapterView.OnItemClickListener
{
  final Home home;
  
  DrawerItemClickListener(Home paramHome)
  {
    this.home = paramHome;
  }
  
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      // the first list row is a header, so positions are shifted by one
      String str1 = AppState.categories.getJSONObject(paramInt - 1).getString(AppState.labels[6]);
      // Titles are compared with string resources, so menu entries must use exactly those strings.
      if (str1.equals(this.home.getString(R.string.image_gallery)))
      {
        AppUtils.getInstance();
        AppUtils.startActivityWithFade(this.home, ImageGallery.class);
      }
      else if (str1.equals(this.home.getString(R.string.video_gallery)))
      {
        AppUtils.getInstance();
        AppUtils.startActivityWithFade(this.home, VideoGallery.class);
      }
      else if (str1.equals(this.home.getString(R.string.bookmark)))
      {
        // Bookmark and history open the same activity; the title passed under labels[6] tells it
        // which list to show.
        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put(AppState.labels[6], "" + str1);
        AppUtils.getInstance();
        AppUtils.startActivityWithMap(this.home, HistoryBookmark.class, localHashMap);
      }
      else if (str1.equals(this.home.getString(R.string.history)))
      {
        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put(AppState.labels[6], "" + str1);
        AppUtils.getInstance();
        AppUtils.startActivityWithMap(this.home, HistoryBookmark.class, localHashMap);
      }
      else
      {
        HashMap<String, String> localHashMap = new HashMap<>();
        // Any other title is a category. Its index is position - 1, the same shift used for the
        // lookup above.
        localHashMap.put(AppState.labels[4], "" + (paramInt - 1));
        AppUtils.getInstance();
        JSONArray localJSONArray = AppUtils.getItemsByCategory(paramInt - 1);
        // A category with sub-categories opens the grid screen starting at 0 and carries them as
        // JSON. Without them it opens the plain news list.
        if ((localJSONArray != null) && (localJSONArray.length() > 0))
        {
          localHashMap.put(AppState.labels[25], "0");
          localHashMap.put(AppState.labels[19], "" + localJSONArray.toString());
          AppUtils.getInstance();
          AppUtils.startActivityWithMap(this.home, NewsCategory.class, localHashMap);
        }
        else
        {
          AppUtils.getInstance();
          AppUtils.startActivityWithMap(this.home, News.class, localHashMap);
        }
      }
      // The drawer only closes when navigation succeeded; an exception, such as a tap on the
      // header row at index -1, is swallowed and leaves it open.
      if (this.home.drawerLayout != null) {
        this.home.drawerLayout.closeDrawers();
      }
    }
    catch (Exception localException) {}
  }
}
