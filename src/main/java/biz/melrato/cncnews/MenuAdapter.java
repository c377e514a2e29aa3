/*
 * List adapter that shows one row per entry of a JSON array, taking each row's text from the
 * entry's field named by AppState.labels[6]. Rows are inflated from the menu_item layout once and
 * then reused, with a MenuItemHolder in the view tag keeping the title view. The title font goes
 * through TypefaceManager.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

public final class MenuAdapter extends BaseAdapter {
  private JSONArray items;
  private LayoutInflater inflater;
  private Context context;

  public MenuAdapter(final Context context, final JSONArray newsItems) {
    this.items = newsItems;
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public final int getCount() {
    // A null array counts as empty, so the list shows no rows.
    return this.items != null ? this.items.length() : 0;
  }

  @Override
  public final Object getItem(final int position) {
    try {
      if (this.items != null) {
        // An index outside the array makes JSONArray throw, which lands in the empty catch and
        // yields null.
        return this.items.get(position);
      }
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public final long getItemId(final int position) {
    return position;
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    MenuItemHolder holder;
    try {
      if (view == null) {
        view = this.inflater.inflate(R.layout.menu_item, parent, false);
        holder = new MenuItemHolder();
        holder.title = (TextView) view.findViewById(R.id.tvItem);
        view.setTag(holder);
      } else {
        holder = (MenuItemHolder) view.getTag();
      }
    } catch (Exception e) {
      // If inflating or the tag cast fails, the row is returned as it stood, which is null when no
      // view was offered for reuse.
      return view;
    }

    try {
      final String title = this.items.getJSONObject(position).getString(AppState.labels[6]);
      holder.title.setText(title);
      TypefaceManager.getInstance().applyFont(this.context, holder.title);
    } catch (Exception ignored) {
    }

    return view;
  }
}
