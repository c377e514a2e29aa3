/*
 * Binds a JSONArray of saved news items to rows of one layout, for either bookmarks or history
 * depending on category. Each row gets a thumbnail through MyImageLoader, a relative publish time,
 * a play icon when the item has video, and two click listeners. One listener opens the item in
 * Detail. The other shows an overflow menu whose remove action edits items and notifies this
 * adapter.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.my.MyImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BookmarkAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Only one row layout exists, so every position reports the same type.
	 */
	private final int viewType = 1;
	Context context;
	JSONArray items;
	/**
	 * BookmarkMenuItemListener compares this with the history string to choose which saved list a
	 * removal rewrites.
	 */
	String category;

	public BookmarkAdapter(Context context, JSONArray items, String category) {
		this.context = context;
		this.items = items;
		this.category = category;
	}

	@Override
	public final int getItemCount() {
		// A null array shows as an empty list instead of failing.
		return ( items != null ) ? items.length() : 0;
	}

	@Override
	public final int getItemViewType(int position) {
		return viewType;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		try {
			BookmarkViewHolder viewHolder = (BookmarkViewHolder) holder;
			JSONObject news = items.getJSONObject(position);
			// Each item must hold string values under these labels keys; a missing key throws, and
			// the catch below leaves the row as it was, which for a recycled holder means the old
			// item's content.
			final String title = news.getString(AppState.labels[10]);
			final String video = news.getString(AppState.labels[15]);
			// resizeImageUrl rewrites the URL against the thumbnail width dimension before
			// loading.
			String image = news.getString(AppState.labels[16]);
			image = AppUtils.getInstance()
					.resizeImageUrl(image, context.getResources()
							.getDimensionPixelSize(R.dimen.img_news_width));
			String originalTimestamp = news.getString(AppState.labels[18]);
			String timestamp = AppUtils.getInstance().getRelativeTime(context,
					originalTimestamp);
			viewHolder.title.setText(title);
			viewHolder.publishDate.setText(timestamp);
			// A video value that is only whitespace counts as no video.
			if (video.trim().length() > 0) {
				viewHolder.playIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.playIcon.setVisibility(View.GONE);
			}
			// Tags the thumbnail with its position under the loader's own tag key before setImage,
			// which receives the same position.
			viewHolder.thumbnail.setTag(
					MyImageLoader.getInstance().getPositionTag(),
					position);
			MyImageLoader
					.getInstance().setImage(viewHolder.thumbnail, image,
							originalTimestamp,
							context.getResources().getDimensionPixelSize(
									R.dimen.img_news_width),
							0, position,
							R.drawable.loading, R.drawable.noimage);
			// The last row's bottom padding is set equal to its left padding, and every other
			// row's bottom to its top padding; with left 16 and top 8, the last row gets 16 at the
			// bottom and the others get 8.
			if (position == getItemCount() - 1) {
				viewHolder.itemView.setPadding(
						viewHolder.itemView.getPaddingLeft(),
						viewHolder.itemView.getPaddingTop(),
						viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingLeft());
			} else {
				viewHolder.itemView.setPadding(
						viewHolder.itemView.getPaddingLeft(),
						viewHolder.itemView.getPaddingTop(),
						viewHolder.itemView.getPaddingRight(), viewHolder.itemView.getPaddingTop());
			}
			TypefaceManager.getInstance().applyFont(context, viewHolder.title);
			View overflow = viewHolder.overflowButton;
			// These listeners capture the position at bind time, so rows must be rebound after a
			// removal or they would act on the wrong item; the menu listener's
			// notifyItemRangeChanged does this.
			overflow.setOnClickListener(new BookmarkOverflowListener(this,
					position));
			AppUtils.getInstance().setTouchFeedback(overflow, false);
			View rowView = viewHolder.itemView;
			AppUtils.getInstance()
					.setTouchFeedback(rowView, false);
			rowView.setOnClickListener(new BookmarkOpenListener(this, position));
		} catch (Exception e) {
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(
				R.layout.bookmark_history_item,
				parent, false);
		RecyclerView.ViewHolder viewHolder = new BookmarkViewHolder(view);
		return viewHolder;
	}
}
