/*
 * Feeds a RecyclerView of gallery thumbnails from a list of JSON objects. Each thumbnail URL is
 * built from a label prefix, the base URL and the item's file name, and the image is requested at
 * half the screen width. A tap opens ImageGalleryViewer at that position through
 * ThumbnailClickListener.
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

public final class ImageThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every row uses this single view type.
     */
    private final int itemViewType = 1;
    private ArrayList<JSONObject> items;
    private String baseUrl = "";
    Context context;
    private int columnWidth = 0;

    public ImageThumbnailAdapter(Context context, ArrayList<JSONObject> items, String baseUrl) {
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
        // The width thumbnails are requested at is half the screen, so 540 px on a 1080 px screen.
        columnWidth = AppUtils.getInstance().getScreenWidth(context) / 2;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            String url = items.get(position).getString(AppState.labels[30]);
            // For base "photos" and file "a.jpg", the URL is the label prefix followed by
            // "photos/a.jpg".
            String thumb = AppState.labels[0] + baseUrl + "/" + url;
            viewHolder.thumbnail.setTag(MyImageLoader.getInstance().getPositionTag(), position);
            MyImageLoader.getInstance().setImage(viewHolder.thumbnail, thumb, "", columnWidth, 0, position, R.drawable.loading, R.drawable.noimage);

            View view = viewHolder.itemView;
            // A click listener is attached on every bind, so a recycled row always opens its
            // current position.
            AppUtils.getInstance().setTouchFeedback(view, false);
            view.setOnClickListener(new ThumbnailClickListener(this, position));
        } catch (Exception e) { }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the stored context rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_gallery, parent, false);
        return new ThumbnailViewHolder(v);
    }
}
