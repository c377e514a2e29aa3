/*
 * Click handler for NewsAdapter's ad rows. It opens the stored link with the adapter's context
 * through AppUtils.openUrl and ignores which view was clicked.
 */
package biz.melrato.cncnews;

import android.view.View;

final class UrlClickListener
  implements View.OnClickListener
{
  final NewsAdapter adapter;
  private final String url;
  
  UrlClickListener(NewsAdapter adapter,String url)
  {
    this.adapter = adapter;
    this.url = url;
  }
  
  @Override
  public final void onClick(View v)
  {
    AppUtils.openUrl(adapter.context, url);
  }
}
