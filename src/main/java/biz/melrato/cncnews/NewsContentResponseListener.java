package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

/**
 * Handles fetched page text; stores it and its version together so a later equal version reuses
 * it.
 */
final class NewsContentResponseListener implements Response.Listener {
    final NewsResponseListener parent;

    private final String version;
    private final boolean refresh;

    NewsContentResponseListener(NewsResponseListener parent, String version, boolean refresh){
        this.parent = parent;
        this.version = version;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        String page = (String)response;
        try{
            // An empty, null or literal "null" body is treated as a failure and the cached page is
            // shown instead.
            if(page == null || page.equals("null") || page.length() <= 0){
                String cachedText = AppUtils.getInstance().readCachedText(parent.news, AppState.labels[0] + this.parent.news.currentCategory + "-" + this.parent.news.offset);
                parent.news.handleNewsResponse(cachedText, refresh, false);
            }else{
                // Old files for this category and offset, named by the hash of the category name,
                // are deleted before the new page is written.
                MyFunctionVolley.getInstance().deleteOldFiles(parent.news.getFilesDir(), (AppState.labels[0] + this.parent.news.currentCategory).hashCode() + "-" + this.parent.news.offset);
                AppUtils.getInstance().writeToFile(this.parent.news, AppState.labels[0] + this.parent.news.currentCategory + "-" + this.parent.news.offset, page);
                // The version is written after the page, so it is only stored once its content exists.
                AppUtils.getInstance().writeToFile(this.parent.news, AppState.labels[0] + this.parent.news.currentCategory, this.version);
                parent.news.handleNewsResponse(page, refresh, true);
            }
        }catch (Exception e2){
            e2.printStackTrace();
        }
    }
}
