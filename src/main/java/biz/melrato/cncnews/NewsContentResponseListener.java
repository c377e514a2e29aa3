package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyFunctionVolley;

/**
 * Handles fetched page text; stores it and the key together so a later equal key reuses it.
 */
final class NewsContentResponseListener implements Response.Listener {
    final NewsResponseListener parent;

    private final String key;
    private final boolean refresh;

    NewsContentResponseListener(NewsResponseListener parent, String key, boolean refresh){
        this.parent = parent;
        this.key = key;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        String blogText = (String)response;
        try{
            // An empty, null or literal "null" body is treated as a failure and the cached page is
            // shown instead.
            if(blogText == null || blogText.equals("null") || blogText.length() <= 0){
                String cachedText = AppUtils.getInstance().readCachedText(parent.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(this.parent.news.currentCategory).append("-").append(this.parent.news.offset).toString());
                parent.news.handleNewsResponse(cachedText, refresh, false);
            }else{
                // Old files for this category and offset, named by the hash of the category name,
                // are deleted before the new page is written.
                MyFunctionVolley.getInstance().deleteOldFiles(parent.news.getFilesDir(), new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(AppState.labels[0])).append(this.parent.news.currentCategory).toString().hashCode())).append("-").append(this.parent.news.offset).toString());
                AppUtils.getInstance().writeToFile(this.parent.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(this.parent.news.currentCategory).append("-").append(this.parent.news.offset).toString(), blogText);
                // The key is written after the page, so it is only stored once its content exists.
                AppUtils.getInstance().writeToFile(this.parent.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(this.parent.news.currentCategory).toString(), this.key);
                parent.news.handleNewsResponse(blogText, refresh, true);
            }
        }catch (Exception e2){
            e2.printStackTrace();
        }
    }
}
