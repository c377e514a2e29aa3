/*
 * Loads the next page of a news list when the endless scroll listener asks for more. It first
 * appends a null item and notifies the adapter. It then uses the page cached under the category
 * key and offset if one exists; otherwise it requests that page, and LoadedPageListener and
 * LoadPageErrorListener handle the outcome.
 */
package biz.melrato.cncnews;

import android.support.v7.widget.LinearLayoutManager;

import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

final class ScrollLoadMoreListener extends EndlessScrollListener {
    final NewsListFragment fragment;

    ScrollLoadMoreListener(NewsListFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        // Once endReached is set, further calls do nothing.
        if (!this.fragment.endReached) {
            fragment.items.add(null);
            // The inserted index is the new last one, so 20 for a list that held 20 items.
            fragment.listAdapter.notifyItemInserted(fragment.items.size() - 1);
            String response = AppUtils.getInstance().readCachedText(fragment.getActivity(), AppState.labels[0] + fragment.categoryKey + "-" + fragment.offset);
            // A cached page is appended directly, and no request is made.
            if (response != null && response.length() > 0 && !response.equals("null")) NewsListFragment.appendNextPage(fragment, response);
            else {
                Map<String, String> params = new HashMap<>();
                params.put(AppState.labels[4], fragment.categoryKey);
                // The offset is sent as a decimal string.
                params.put(AppState.labels[17], fragment.offset + "");
                LoadedPageListener synListener = new LoadedPageListener(this);
                LoadPageErrorListener errorListener = new LoadPageErrorListener(this);
                MyNetworkRequest.getInstance().makeStringRequest(fragment.getActivity(), AppState.labels[0] + AppState.labels[13], null, params, synListener, errorListener, false);
            }
        }
    }
}
