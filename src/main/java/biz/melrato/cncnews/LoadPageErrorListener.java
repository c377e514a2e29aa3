package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Reports a failed page load to the fragment.
 */
final class LoadPageErrorListener implements Response.ErrorListener {
    final ScrollLoadMoreListener parent;

    LoadPageErrorListener(ScrollLoadMoreListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // "-1" is the value appendNextPage receives when the load has failed.
        NewsListFragment.appendNextPage(parent.fragment, "-1");
    }
}
