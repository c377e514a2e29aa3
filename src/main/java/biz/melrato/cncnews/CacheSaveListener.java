/*
 * Handles the string reply of a Volley request for one page of a news category list. An empty
 * reply, or the literal text "null", falls back to the text cached under the fragment's category
 * key and offset, which is delivered with false as the last argument. A real reply first clears
 * old cache files, then is saved under that key along with the version string, and is delivered
 * with true. The category key and offset are read from the owner's fragment when the reply
 * arrives.
 */
package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

final class CacheSaveListener implements Response.Listener {
    final ReloadResponseListener owner;
    /**
     * Version string written to the cache only after a non-empty reply has been saved.
     */
    private final String version;
    /**
     * Passed unchanged to deliverNewsResponse in both branches.
     */
    private final boolean refresh;

    CacheSaveListener(ReloadResponseListener owner, String version, boolean refresh) {
        this.owner = owner;
        this.version = version;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        try {
            // A null reply, an empty string and the text "null" all count as no data, so the
            // cached page is used instead.
            if(response == null || response.equals("null") || response.length() <= 0) {
                response = AppUtils.getInstance().readCachedText(owner.fragment.getActivity(), AppState.labels[0] + this.owner.fragment.categoryKey + "-" + this.owner.fragment.offset);
                NewsListFragment.deliverNewsResponse(this.owner.fragment, response, this.refresh, false);
            } else {
                // Old files are removed before the new page is written; the name passed has the
                // form <hash code of label plus category key>-<offset>.
                MyFunctionVolley.getInstance().deleteOldFiles(this.owner.fragment.getActivity().getFilesDir(),
                        (String.valueOf(AppState.labels[0] + this.owner.fragment.categoryKey).hashCode()) + "-" + this.owner.fragment.offset);
                AppUtils.getInstance().writeToFile(this.owner.fragment.getActivity(), AppState.labels[0] + this.owner.fragment.categoryKey + "-" + this.owner.fragment.offset, response);
                // The version is stored under the key without the offset, so a later check can
                // compare it with the next version.
                AppUtils.getInstance().writeToFile(this.owner.fragment.getActivity(), AppState.labels[0] + this.owner.fragment.categoryKey, this.version);
                NewsListFragment.deliverNewsResponse(this.owner.fragment, response, this.refresh, true);
            }
        } catch (Exception e) {
            // Any failure is only printed, including a null activity when the fragment is
            // detached.
            e.printStackTrace();
        }
    }
}
