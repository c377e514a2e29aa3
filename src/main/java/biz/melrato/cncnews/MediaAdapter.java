/*
 * Lists the report's attached media in a RecyclerView, where each item is a JSON object with
 * "isVideo" and "path". Videos get a platform thumbnail and a visible indicator, and images are
 * decoded by report.decodeBitmap. The items list is the same object the remove listener edits, and
 * selectionListener is the callback that listener reports changes to.
 */
package biz.melrato.cncnews;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<JSONObject> items;

    MediaListListener selectionListener;

    final SendMyReport report;

    void setSelectionListener(MediaListListener listener) {
        this.selectionListener = listener;
    }

    private Context context;

    public MediaAdapter(SendMyReport report, Context context, ArrayList<JSONObject> items) {
        this.report = report;
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final MediaViewHolder itemHolder = (MediaViewHolder) holder;
            // Bitmaps are made on the UI thread at every bind; a JSON error is only printed,
            // leaving the recycled row's old content.
            JSONObject model = items.get(position);

            boolean isVideo = model.getBoolean("isVideo");

            if (isVideo) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(model.getString("path"), MediaStore.Video.Thumbnails.MINI_KIND);
                itemHolder.imageView.setImageBitmap(thumb);
                itemHolder.videoIndicator.setVisibility(View.VISIBLE);
            } else {
                itemHolder.videoIndicator.setVisibility(View.GONE);
                itemHolder.imageView.setImageBitmap(report.decodeBitmap(model.getString("path")));
            }

            // The position is fixed at bind time; the remove listener's range notification rebinds
            // later rows so they get updated positions.
            itemHolder.closeButton.setOnClickListener(new MediaRemoveClickListener(this, position));
            itemHolder.itemView.setOnClickListener(new MediaOpenClickListener(this, model.getString("path"), isVideo));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.send_my_report_media_item, parent, false);
        return new MediaViewHolder(this, itemView);
    }

}
