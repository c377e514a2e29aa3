/*
 * Handles a failed list request by reading the page text cached under the fragment's category key
 * and current offset. That text goes to deliverNewsResponse with the refresh flag kept from
 * construction and false as the last argument.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ListFallbackErrorListener implements Response.ErrorListener {
    final NewsListFragment fragment;
    private final boolean refresh;

    ListFallbackErrorListener(NewsListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A missing cache entry is passed on to deliverNewsResponse as it stands.
        String response = AppUtils.getInstance().readCachedText(this.fragment.getActivity(), AppState.labels[0] + this.fragment.categoryKey + "-" + this.fragment.offset);
        NewsListFragment.deliverNewsResponse(this.fragment, response, this.refresh, false);
    }
}
