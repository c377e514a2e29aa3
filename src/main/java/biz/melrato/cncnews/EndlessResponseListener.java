package biz.melrato.cncnews;

import com.android.volley.Response;

/**
 * Stores a fetched next page under its offset and appends it.
 */
final class EndlessResponseListener implements Response.Listener {
    final NewsScrollListener scrollListener;

    EndlessResponseListener(NewsScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    @Override
    public final void onResponse(Object response) {
        String key = (String)response;
        // On null nothing is appended, so the loading row stays.
        if(key == null){
            return;
        }
        try{
            if(!key.equals("null") && key.length() > 0){
                AppUtils.getInstance().writeToFile(scrollListener.news, new StringBuilder(String.valueOf(AppState.labels[0])).append(scrollListener.news.currentCategory).append("-").append(scrollListener.news.offset).toString(), key);
                scrollListener.news.handleMoreResponse(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
