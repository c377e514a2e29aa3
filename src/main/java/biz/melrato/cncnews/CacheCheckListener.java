package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

/**
 * Compares the server's version with the stored one and fetches the content only when they differ.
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
        final String version = (String) response;
        try {
            // A "-1" response stops the load without hiding the progress indicator.
            if (!version.equals("-1")) {
                final String lastVersion = AppUtils.getInstance().readCachedText(fragment.getActivity(), AppState.labels[0] + fragment.categoryUrl);
                // A missing, empty or different stored version means the cached copy is out of date.
                if (lastVersion == null || lastVersion.length() == 0 || !lastVersion.equals(version))
                    MyNetworkRequest.getInstance().makeStringRequest(fragment.getActivity(), AppState.labels[0] + fragment.categoryUrl, version, new ContentResponseListener2(this, version, refresh), new CacheErrorListener(this, refresh), true);
                else
                    fragment.loadFromCache(refresh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
