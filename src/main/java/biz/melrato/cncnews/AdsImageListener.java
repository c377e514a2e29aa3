/*
 * Volley image callback for an ad row. When a bitmap arrives, it sets the ad ImageView's layout
 * height to match the bitmap's aspect ratio at the adapter's screen width minus a margin. Load
 * errors and null bitmaps leave the view as it was.
 */
package biz.melrato.cncnews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class AdsImageListener
  implements ImageLoader.ImageListener
{
  final NewsAdapter adapter;
  private final AdsViewHolder holder;
  
  AdsImageListener(NewsAdapter adapter,AdsViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public final void onErrorResponse(VolleyError error) {}
  
  @Override
  public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
  {
    if (response.getBitmap() != null)
    {
      // scale the ad image height to the available width, keeping its aspect ratio
      int height = AppUtils.scaleByRatio(response.getBitmap().getHeight(), adapter.screenWidth - adapter.context.getResources().getDimensionPixelSize(R.dimen.margin20), response.getBitmap().getWidth());
      // Changing the layout params alone does not re-measure the view, so requestLayout is needed
      // for the new height to show.
      this.holder.image.getLayoutParams().height = height;
      this.holder.image.requestLayout();
    }
  }
}
