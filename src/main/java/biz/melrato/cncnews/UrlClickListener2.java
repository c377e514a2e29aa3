/*
 * On a click, asks AppUtils to open the stored URL using the ad fragment's current activity.
 */
package biz.melrato.cncnews;

import android.view.View;

final class UrlClickListener2 implements View.OnClickListener {
  final AdFragment fragment;
  private final String url;

  UrlClickListener2(AdFragment argFragment, String argUrl) {
    fragment = argFragment;
    url = argUrl;
  }

  @Override
  public final void onClick(View arg0) {
    AppUtils.getInstance().openUrl(fragment.getActivity(), url);
  }
}
