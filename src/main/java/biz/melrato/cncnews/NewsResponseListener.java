package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the version of the current category and decides whether the cached page is still valid.
 */
final class NewsResponseListener implements Response.Listener {
    final News news;

    private final boolean refresh;

    NewsResponseListener(News news, boolean refresh){
        this.news = news;
        this.refresh = refresh;
    }

    @Override
    public final void onResponse(Object response) {
        String version = (String)response;
        try{
            // "-1" means no usable version, so nothing is loaded or cleared.
            if(!version.equals("-1")){

                // The stored version for this category is compared with the new one; a match means
                // the cached page at this offset can be reused.
                String lastVersion =  AppUtils.getInstance().readCachedText(news, AppState.labels[0] + this.news.currentCategory);
                if(lastVersion != null && lastVersion.length() != 0 && lastVersion.equals(version)){
                    // A refresh reads page 0 and keeps the offset, so a later load more continues
                    // after the rows shown.
                    String cachedResponse = AppUtils.getInstance().readCachedText(this.news, AppState.labels[0] + this.news.currentCategory + "-" + (refresh ? 0 : this.news.offset));
                    this.news.handleNewsResponse(cachedResponse, refresh, false);
                }else {
                    if (refresh) {
                        // The offset is reset before the fetch so a refresh replaces rather than
                        // appends.
                        this.news.resetOffset();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put(AppState.labels[4], this.news.currentCategory);
                    params.put(AppState.labels[17], String.valueOf(this.news.offset));
                    // On mismatch the page is fetched with the new version; the content listeners
                    // store it or fall back to the cache.
                    MyNetworkRequest.getInstance().makeStringRequest(this.news, AppState.labels[0] + AppState.labels[13], version, params, new NewsContentResponseListener(this, version, refresh), new NewsContentErrorListener(this, refresh), false);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
