/*
 * Opens the screen for a drawer row. The gallery, bookmark and history titles each open their own
 * screen; any other row opens a category list, with its sub-categories passed along when it has
 * any. The drawer closes only after a route succeeds. Any exception skips both the route and the
 * closing; for example, the header row at position 0 asks for index -1.
 */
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
  
  DrawerItemClickListener(Home home)
  {
    this.home = home;
  }
  
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    try
    {
      // the first list row is a header, so positions are shifted by one
      String title = AppState.categories.getJSONObject(position - 1).getString(AppState.labels[6]);
      if (title.equals(this.home.getString(R.string.image_gallery)))
      {
        AppUtils.startActivityWithFade(this.home, ImageGallery.class);
      }
      else if (title.equals(this.home.getString(R.string.video_gallery)))
      {
        AppUtils.startActivityWithFade(this.home, VideoGallery.class);
      }
      else if (title.equals(this.home.getString(R.string.bookmark)))
      {
        // Bookmark and history both open HistoryBookmark and differ only in the title put into the
        // map.
        HashMap<String, String> map = new HashMap<>();
        map.put(AppState.labels[6], "" + title);
        AppUtils.startActivityWithMap(this.home, HistoryBookmark.class, map);
      }
      else if (title.equals(this.home.getString(R.string.history)))
      {
        HashMap<String, String> map = new HashMap<>();
        map.put(AppState.labels[6], "" + title);
        AppUtils.startActivityWithMap(this.home, HistoryBookmark.class, map);
      }
      else
      {
        // The category index is passed as a string, so drawer position 3 becomes "2".
        HashMap<String, String> map = new HashMap<>();
        map.put(AppState.labels[4], "" + (position - 1));
        JSONArray subCategories = AppUtils.getItemsByCategory(position - 1);
        if ((subCategories != null) && (subCategories.length() > 0))
        {
          // With sub-categories, NewsCategory receives them as JSON text along with a fixed "0"
          // value; without them, News receives only the index.
          map.put(AppState.labels[25], "0");
          map.put(AppState.labels[19], "" + subCategories.toString());
          AppUtils.startActivityWithMap(this.home, NewsCategory.class, map);
        }
        else
        {
          AppUtils.startActivityWithMap(this.home, News.class, map);
        }
      }
      if (this.home.drawerLayout != null) {
        this.home.drawerLayout.closeDrawers();
      }
    }
    catch (Exception e) {}
  }
}
