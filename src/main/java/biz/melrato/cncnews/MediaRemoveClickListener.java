/*
 * Removes the media item at the stored position from the adapter's list, first clearing the
 * report's video state when the item is a video, then notifies the view and selectionListener.
 */
package biz.melrato.cncnews;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class MediaRemoveClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    private final int position;

    MediaRemoveClickListener(MediaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        try {

            if (((JSONObject) adapter.items.get(position)).getBoolean("isVideo")) {
                adapter.report.resetVideoAttached();
            }

            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            // Rows after the removed one are rebound so their listeners hold updated positions;
            // selectionListener must already be set.
            adapter.notifyItemRangeChanged(position, adapter.items.size());
            adapter.selectionListener.onListChanged(adapter.items);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
