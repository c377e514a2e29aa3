/*
 * Handles a failed Volley request by reading the page text cached under the fragment's category
 * key and offset. That text goes to deliverNewsResponse with the stored flag and false, so the
 * list falls back to stored data.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class DetailFallbackErrorListener implements Response.ErrorListener {
    final ReloadResponseListener owner;
    private final boolean notifyFlag;

    DetailFallbackErrorListener(ReloadResponseListener fragment, boolean notifyFlag) {
        this.owner = fragment;
        this.notifyFlag = notifyFlag;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String response = AppUtils.getInstance().readCachedText(this.owner.fragment.getActivity(), AppState.labels[0] + this.owner.fragment.categoryKey + "-" + this.owner.fragment.offset);
        NewsListFragment.deliverNewsResponse(this.owner.fragment, response, this.notifyFlag, false);
    }
}
