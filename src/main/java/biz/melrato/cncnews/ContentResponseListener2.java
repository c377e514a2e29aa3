/*
 * Receives the category content that is fetched after CacheCheckListener finds a changed version,
 * and reaches the fragment through that parent's fragment field.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Stores the new version and shows the fresh content, or falls back to the cache when the response is
 * empty.
 */
final class ContentResponseListener2 implements Response.Listener {
    final CacheCheckListener parent;
    private final String version;
    private final boolean refresh;

    ContentResponseListener2(CacheCheckListener parent, String version, boolean refresh) {
        this.parent = parent;
        this.version = version;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        final String responseString = (String) response;
        try {
            if (responseString != null && !responseString.equals("null") && responseString.length() > 0) {
                // The version is stored only for a usable body, so an empty reply keeps the old
                // stored version and the next check still sees a difference and fetches again.
                AppUtils.getInstance().writeToFile(parent.fragment.getActivity(), AppState.labels[0] + parent.fragment.categoryUrl, version);
                // The third argument true means that a refresh replaces the list with this
                // content, while a first load appends to it.
                parent.fragment.parseVideos(responseString, refresh, true);
            } else
                parent.fragment.loadFromCache(refresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
