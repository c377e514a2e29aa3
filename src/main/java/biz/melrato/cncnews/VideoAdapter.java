/*
 * Binds a list of video JSON objects to grid items. Each item loads a thumbnail whose quality
 * suffix depends on the screen width and opens the video on click through VideoClickListener. The
 * adapter keeps the list object it is given, which VideoListFragment fills in place, so
 * notifyDataSetChanged after a change to that list redraws the grid.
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

public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Half the screen width, passed to the image loader as the target width for the two-column
     * grid.
     */
    private int thumbnailWidth = 0;
    Context context;
    private ArrayList<JSONObject> videos;

    public VideoAdapter(Context c, ArrayList<JSONObject> v) {
        this.context = c;
        this.videos = v;
        this.thumbnailWidth = AppUtils.getInstance().getScreenWidth(c) / 2;
    }

    @Override
    public final int getItemCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any error is swallowed, for example an object without the id field, and the row is then
        // left without a new image or click listener.
        try {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            final JSONObject topObject = videos.get(position);
            final String videoId = topObject.getString(AppState.labels[11]);

            thumbnailHolder.thumbnail.setTag(MyImageLoader.getInstance().getPositionTag(), Integer.valueOf(position));
            // Thumbnail quality depends on the screen width
            final String url;
            // Example: a 600 px wide screen is not below 480 but is below 720, so the
            // medium-quality suffix is used.
            if (AppUtils.getInstance().getScreenWidth(context) < 480)
                url = context.getString(R.string.youtube_url_thumbnail) + videoId + context.getString(R.string.small_youtube);
            else if (AppUtils.getInstance().getScreenWidth(context) < 720)
                url = context.getString(R.string.youtube_url_thumbnail) + videoId + context.getString(R.string.mq_youtube);
            else
                url = context.getString(R.string.youtube_url_thumbnail) + videoId + context.getString(R.string.hq_youtube);
            MyImageLoader.getInstance().setImage(thumbnailHolder.thumbnail, url, null, thumbnailWidth, 0, position, R.drawable.loading, R.drawable.noimage);

            final View view = thumbnailHolder.itemView;
            AppUtils.getInstance().setTouchFeedback(view, false);
            view.setOnClickListener(new VideoClickListener(this, videoId));
        } catch (Exception e) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(context).inflate(R.layout.list_item_gallery, parent, false);
        return new ThumbnailHolder(layoutView);
    }
}
