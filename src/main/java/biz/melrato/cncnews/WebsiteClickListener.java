/*
 * When the view is clicked, opens the website string resource through AppUtils.openUrl.
 */
package biz.melrato.cncnews;

import android.view.View;

final class WebsiteClickListener
  implements View.OnClickListener
{
  final Home home;
  
  WebsiteClickListener(Home home)
  {
    this.home = home;
  }
  
  public final void onClick(View view)
  {
    AppUtils.openUrl(this.home, this.home.getString(R.string.website));
  }
}
