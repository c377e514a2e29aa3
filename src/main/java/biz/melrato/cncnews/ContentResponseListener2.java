package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Stores the new key and shows the fresh content, or falls back to the cache when the response is
 * empty.
 */
final class ContentResponseListener2 implements Response.Listener {
    final CacheCheckListener parent;
    private final String cacheKey;
    private final boolean refresh;

    ContentResponseListener2(CacheCheckListener parent, String cacheKey, boolean refresh) {
        this.parent = parent;
        this.cacheKey = cacheKey;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        final String responseString = (String) response;
        try {
            if (responseString != null && !responseString.equals("null") && responseString.length() > 0) {
                AppUtils.getInstance().writeToFile(parent.fragment.getActivity(), new StringBuilder(String.valueOf(AppState.labels[0])).append(parent.fragment.categoryUrl).toString(), cacheKey);
                // Passing true replaces the list in place instead of appending.
                parent.fragment.parseVideos(responseString, refresh, true);
            } else
                parent.fragment.loadFromCache(refresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
