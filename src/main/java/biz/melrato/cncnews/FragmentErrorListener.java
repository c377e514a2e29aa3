/*
 * Falls back to the fragment's cached list when the version check request fails. The refresh flag
 * is passed on so parseVideos stops the swipe spinner or the progress bar.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class FragmentErrorListener implements Response.ErrorListener {
    final VideoListFragment fragment;
    private final boolean refresh;

    FragmentErrorListener(VideoListFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.loadFromCache(refresh);
    }
}
