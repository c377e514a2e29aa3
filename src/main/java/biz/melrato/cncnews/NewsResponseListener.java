package biz.melrato.cncnews;

import com.android.volley.Response;
import com.android.volley.my.MyNetworkRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives a key for the current category and decides whether the cached page is still valid.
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
        String key = (String)response;
        try{
            // "-1" means no usable key, so nothing is loaded or cleared.
            if(!key.equals("-1")){

                // The stored key for this category is compared with the new one; a match means the
                // cached page at this offset can be reused.
                String oldKey =  AppUtils.getInstance().readCachedText(news, new StringBuilder(String.valueOf(AppState.labels[0])).append(this.news.currentCategory).toString());
                if(oldKey != null && oldKey.length() != 0 && oldKey.equals(key)){
                    // A refresh reads page 0 and keeps the offset, so a later load more continues
                    // after the rows shown.
                    String cachedResponse = AppUtils.getInstance().readCachedText(this.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(this.news.currentCategory).append("-").append(refresh ? 0 : this.news.offset).toString());
                    this.news.handleNewsResponse(cachedResponse, refresh, false);
                }else {
                    if (refresh) {
                        // The offset is reset before the fetch so a refresh replaces rather than
                        // appends.
                        this.news.resetOffset();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put(AppState.labels[4], this.news.currentCategory);
                    params.put(AppState.labels[17], new StringBuilder(String.valueOf(this.news.offset)).toString());
                    // On mismatch the page is fetched with the new key; the content listeners
                    // store it or fall back to the cache.
                    MyNetworkRequest.getInstance().makeStringRequest(this.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(AppState.labels[13]).toString(), key, params, new NewsContentResponseListener(this, key, refresh), new NewsContentErrorListener(this, refresh), false);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
