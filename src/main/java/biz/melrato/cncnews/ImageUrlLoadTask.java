/*
 * Builds the list of full image URLs for the viewer on a background thread. It reads the cached
 * version text for a fixed category, derives the Volley cache key from it, and parses the cached
 * response. Each image name is then prefixed with a label and the base URL. The viewer shows
 * progress before the work, and afterwards receives the array, or null on any failure, together
 * with the starting position.
 */
package biz.melrato.cncnews;

import android.os.AsyncTask;

import com.android.volley.my.MyFunctionVolley;
import com.android.volley.my.MyNetworkRequest;

import org.json.JSONArray;
import org.json.JSONObject;

final class ImageUrlLoadTask extends AsyncTask {
    final ImageGalleryViewer viewer;
    private final int position;

    ImageUrlLoadTask(ImageGalleryViewer viewer, int position) {
        this.viewer = viewer;
        this.position = position;
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return this.loadImageUrls();
    }

    private JSONArray loadImageUrls() {
        JSONArray images;
        try {
            String category = AppState.labels[31];
            String categories = AppUtils.getInstance().readCachedText(this.viewer, AppState.labels[0] + category);
            // The cached version text and the URL label together name the cached response to read.
            String cacheResponse = MyFunctionVolley.getInstance().getCacheKey(AppState.labels[0] + category, categories);
            String base64String = MyNetworkRequest.getInstance().getCache(this.viewer, cacheResponse);
            JSONObject object = new JSONObject(base64String);
            String baseUrl = object.getString(AppState.labels[28]);
            String jsonImages = object.getString(AppState.labels[16]);
            images = new JSONArray();
            JSONArray array = new JSONArray(jsonImages);
            for (int i = 0; i < array.length(); i++) {
                String image = array.getJSONObject(i).getString(AppState.labels[16]);
                JSONObject ji = new JSONObject();
                // For base "g1" and image "a.jpg", the stored value is the label prefix followed
                // by "g1/a.jpg", kept under the same field name as in the source.
                ji.put(AppState.labels[16], AppState.labels[56] + baseUrl + "/" + image);
                images.put(ji);
            }
        } catch (Exception e) { images = null; }
        return images;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.viewer.showProgress();
    }

    @Override
    protected void onPostExecute(Object object) {
        JSONArray jsonArray = (JSONArray) object;
        super.onPostExecute(jsonArray);
        // hideProgress runs before showImages, so the progress display ends even when the result
        // is null.
        this.viewer.hideProgress();
        this.viewer.showImages(jsonArray, this.position);
    }
}
