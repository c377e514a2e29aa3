/*
 * Caches the child views of a bookmark_history_item row so binding does not look them up again.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder extends RecyclerView.ViewHolder {

	ImageView thumbnail;
	ImageView playIcon;
	TextView title;
	TextView publishDate;
	Button overflowButton;

	public BookmarkViewHolder(View view) {
		super(view);
		// The layout must use these ids with these widget types: a wrong type throws
		// ClassCastException here, and a missing id leaves the field null.
		thumbnail = (ImageView) view.findViewById(R.id.ivNews);
		playIcon = (ImageView) view.findViewById(R.id.ivPlay);
		title = (TextView) view.findViewById(R.id.tvTitle);
		publishDate = (TextView) view.findViewById(R.id.tvPublish);
		overflowButton = (Button) view.findViewById(R.id.btnOverflow);

	}
}
