package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Compares the server key with the stored one and fetches the content only when they differ.
 */
final class CacheCheckListener implements Response.Listener {
    final VideoListFragment fragment;
    private final boolean refresh;

    CacheCheckListener(VideoListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        final String cacheKey = (String) response;
        try {
            // A "-1" response stops the load without hiding the progress indicator.
            if (!cacheKey.equals("-1")) {
                final String topicData = AppUtils.getInstance().readCachedText(fragment.getActivity(), new StringBuilder(String.valueOf(AppState.labels[0])).append(fragment.categoryUrl).toString());
                // A missing, empty or different stored key means the cached copy is out of date.
                if (topicData == null || topicData.length() == 0 || !topicData.equals(cacheKey))
                    MyNetworkRequest.getInstance().makeStringRequest(fragment.getActivity(), new StringBuilder(String.valueOf(AppState.labels[0])).append(fragment.categoryUrl).toString(), cacheKey, new ContentResponseListener2(this, cacheKey, refresh), new CacheErrorListener(this, refresh), true);
                else
                    fragment.loadFromCache(refresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
