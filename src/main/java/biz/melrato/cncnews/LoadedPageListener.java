/*
 * Handles the reply for the next page of a news list. A reply that is not null, empty or "null" is
 * cached under the category key and offset, then appended to the list. Any other reply is ignored,
 * and errors are only printed.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

final class LoadedPageListener implements Response.Listener {
    final ScrollLoadMoreListener parent;

    LoadedPageListener(ScrollLoadMoreListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        if (response != null) {
            try {
                if (!response.equals("null") && response.length() > 0) {
                    AppUtils.getInstance().writeToFile(parent.fragment.getActivity(), AppState.labels[0] + parent.fragment.categoryKey + "-" + parent.fragment.offset, response);
                    NewsListFragment.appendNextPage(parent.fragment, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
