/*
 * Binds search results, each a JSON object, to news rows. Each row shows a title, a relative
 * publish time, a play icon when the video field is not blank, and an image loaded at the news
 * image width. Every row uses the list_item_news layout held in a NewsViewHolder2. Tapping a row
 * opens its detail through NewsItemClickListener with the row's position.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.my.MyImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  final Search search;

  Context context;
  /**
   * The list passed in is kept itself, not a copy, so the adapter reads whatever the caller later
   * puts in it.
   */
  ArrayList<JSONObject> items;

  public SearchResultAdapter(Search argSearch, Context argContext, ArrayList argItems) {
    super();
    search = argSearch;
    context = argContext;
    items = argItems;
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    try {
      // A wrong holder type or a missing JSON field throws, and the exception is swallowed. The
      // row may then be left partly bound or not updated at all.
      NewsViewHolder2 newsHolder = (NewsViewHolder2) holder;

      JSONObject item = items.get(position);
      String title = item.getString(AppState.labels[10]);
      String videoUrl = item.getString(AppState.labels[15]);
      String imageUrl = item.getString(AppState.labels[16]);
      String imageUrlTag = " " + imageUrl;

      // The image URL is rewritten for the news image width before it is loaded.
      imageUrl = AppUtils.getInstance().resizeImageUrl(imageUrl, context.getResources().getDimensionPixelSize(R.dimen.img_news_width));
      String resizedUrlTag = " " + imageUrl;

      String createdTime = item.getString(AppState.labels[18]);
      String relativeTime = AppUtils.getInstance().getRelativeTime(context, createdTime);

      newsHolder.titleView.setText(title);
      newsHolder.publishView.setText(relativeTime);


      if (videoUrl.trim().length() > 0) {
        newsHolder.playIcon.setVisibility(View.VISIBLE);
      } else {
        newsHolder.playIcon.setVisibility(View.GONE);
      }

      // The row position is set as a tag under the image loader's own tag key and is also passed
      // to setImage.
      newsHolder.newsImage.setTag(MyImageLoader.getInstance().getPositionTag(), position);

      MyImageLoader.getInstance().setImage(newsHolder.newsImage,
          imageUrl, createdTime,
          context.getResources().getDimensionPixelSize(R.dimen.img_news_width),
          0, position, R.drawable.loading, R.drawable.noimage);

      // On the last row, the bottom padding is set to the left padding; on every other row it is
      // set to the top padding. Both branches set the padding on each bind because holders are
      // recycled, so a holder that was last before gets its bottom padding back.
      if (position == getItemCount() - 1) {
        newsHolder.itemView.setPadding(
            newsHolder.itemView.getPaddingLeft(),
            newsHolder.itemView.getPaddingTop(),
            newsHolder.itemView.getPaddingRight(),
            newsHolder.itemView.getPaddingLeft());
      } else {
        newsHolder.itemView.setPadding(
            newsHolder.itemView.getPaddingLeft(),
            newsHolder.itemView.getPaddingTop(),
            newsHolder.itemView.getPaddingRight(),
            newsHolder.itemView.getPaddingTop());
      }

      View itemLayout = newsHolder.itemView;
      AppUtils.getInstance().setTouchFeedback(itemLayout, false);
      // A new click listener is made on each bind so that it carries the position this recycled
      // view now shows.
      itemLayout.setOnClickListener(new NewsItemClickListener(this, position));
    } catch (Exception e) {
    }
  } //end bind

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view

    View layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_news, parent, false);
    RecyclerView.ViewHolder viewHolder = new NewsViewHolder2(layoutView);
    return viewHolder;
  }
} //end class
