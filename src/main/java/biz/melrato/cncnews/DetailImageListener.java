/*
 * Resizes the Detail screen's image area from a loaded Volley bitmap: its height, its width and
 * the smaller screen dimension go through AppUtils.scaleByRatio, and the result goes to
 * detail.setMyParams.
 */
package biz.melrato.cncnews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class DetailImageListener implements ImageLoader.ImageListener {

    final Detail detail;

    DetailImageListener(Detail detail)
    {
        this.detail = detail;
    }

    @Override
    public final void onErrorResponse(VolleyError err)
    {
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean b)
    {
        // ImageLoader may first call back with no bitmap when the image is not cached, so sizing
        // waits for a real bitmap.
        if (imageContainer.getBitmap() != null) {
            int height = imageContainer.getBitmap().getHeight();
            int ratioDimension = AppUtils.scaleByRatio(height,
                    AppUtils.getMinScreenDimension(detail),
                    imageContainer.getBitmap().getWidth());

            detail.setMyParams(ratioDimension);
        }
    }
}
